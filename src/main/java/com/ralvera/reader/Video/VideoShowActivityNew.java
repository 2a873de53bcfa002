/*
 * Shows one video: the screen plays it, lists related videos and comments, and lets the user
 * favourite, like, comment on and share it. onCreate wires the views through initView, which ends
 * by setting the comment sort order. It then calls initData, which fetches the play record once
 * and fills the player, counts, related list, first comment page and share handlers from that one
 * response. Later comment pages come from onLoadMore, and re-sorted lists from refreshComment.
 * These share the page counter, the commentSeq generation number and commentDefultOrder, so a
 * re-sort resets paging and discards load-more replies still in flight. Replies posted through
 * CommentEvent reuse the same dialog path as top-level comments.
 */
package com.ralvera.reader.Video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.CommentDialog;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.Event.CommentEvent;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.User.UserPageActivity;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.ScreenUtils;
import com.ralvera.reader.Video.Model.VideoPlay;
import com.ralvera.reader.View.MScrollView;
import com.ralvera.reader.View.MyJZVideoPlayerNew;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.wx.goodview.GoodView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class VideoShowActivityNew extends BaseSupportActivity {
    /**
     * Set from the video_play_v3 response in initData; the favourite, like and share handlers all
     * read it after that load has succeeded.
     */
    VideoPlay video;
    TextView title1;
    TextView source;
    TextView time;
    SimpleDraweeView avatar;

    MyJZVideoPlayerNew myJZVideoPlayer;

    RecyclerView recyclerView;
    RecyclerView recyclerViewComment;
    /**
     * Related videos shown in the list; newsListMore holds the overflow past the first six until
     * the more button appends it.
     */
    ArrayList<Object> newsList;
    ArrayList<Object> newsListMore;
    /**
     * Backing list for adapterComment: initData and onLoadMore append to it, and refreshComment
     * clears and refills it.
     */
    ArrayList<Object> commentList;

    ListAdapter adapterComment;
    ListAdapter adapter;
    /**
     * Starts as the intent extra and is replaced by the id in the play response, so every later
     * request uses the server's id.
     */
    String id = "";
    String titleImage = "";
    String action = "";
    String userID = "";
    ImageView fav;
    TextView views;

    View moreButton;
    MScrollView scrollView;

    TextView commentCount;
    TextView likeCount;
    TextView topComment;
    View commentLine;
    ImageView commentImg;
    ShineButton shineButton;
    ImageView likeButtonNew;

    LoadingDialog loadingDialog;
    CommentDialog commentDialog;
    //share
    View mask;
    View shareLayout;
    View loading;
    TextView userName;


    TranslateAnimation animationUp;
    TranslateAnimation animationDown;
    AlphaAnimation animation0;
    AlphaAnimation animation1;
    TextView toComment;
    View lComment;

    TwinklingRefreshLayout refreshLayout;
    BallPulseView buttom_progress;
    /**
     * Current comment page. onLoadMore raises it before requesting, drops it back on error (never
     * below 1), and refreshComment resets it to 1.
     */
    int page = 1;
    /**
     * Generation counter for the comment list. refreshComment bumps it, and a load-more reply that
     * captured an older value is dropped, so a page of the old order is never appended to the new
     * one.
     */
    int commentSeq = 0;

    Activity activity = null;
    private IWXAPI api;
    /**
     * Draft text of the comment dialog. It survives closing the dialog and is cleared only after a
     * successful post.
     */
    String CommentContent = "";
    /**
     * Id of the comment being replied to. It is empty for a top-level comment and set from a
     * CommentEvent for a reply, then sent as comment_id.
     */
    String CommentId = "";
    String CommentUserName = "";
    /**
     * Direction used for time sorting, "new" or "old". It is kept while sorting by likes, so
     * returning to time sorting resumes the last direction.
     */
    String commentTimeOrder = "new";
    /**
     * Holds "hand" while comments are sorted by likes and "" while sorted by time. The time button
     * checks it to tell a switch from a direction flip.
     */
    String commentHand = "";
    /**
     * The ord value sent with every comment list request. It is "hand", "new" or "old".
     */
    String commentDefultOrder = "hand";
    ImageLoader imageLoader;
    private String type = "";


    /**
     * Creates and registers the WeChat API client kept in api. shareUrlCircle sends through it, so
     * this must run before any share, which onCreate ensures.
     */
    void regToWeixin() {
        api = WXAPIFactory.createWXAPI(VideoShowActivityNew.this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_video_show_new);

        // Any exception from status bar styling is swallowed, so the screen still opens without
        // the transparent bar.
        try {
            ImmersionBar.with(this)
                    .statusBarAlpha(0.00f)
                    .navigationBarEnable(false)
                    .init();
        } catch (Exception e) {

        }
        myJZVideoPlayer = (MyJZVideoPlayerNew) findViewById(R.id.videoplayer);
        myJZVideoPlayer.reSetRetryLayout();
        regToWeixin();

        imageLoader = ImageLoader.getInstance();
        // Registration lets onCommentEvent receive reply requests; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // initView must run first: initData's callbacks write into the lists, adapters and views
        // it creates, and initCommentOrderButton inside it sets the ord value initData sends.
        initView();
        initData();
    }

    void initView() {
        scrollView = (MScrollView) findViewById(R.id.scrollView);
        shineButton = findViewById(R.id.videoLike);
        shineButton.setShapeResource(R.raw.hand);
        likeButtonNew = findViewById(R.id.videoLikeNew);
        views = (TextView) findViewById(R.id.views);
        topComment = (TextView) findViewById(R.id.comment_count_top);
        likeCount = (TextView) findViewById(R.id.like_count);
        Intent intent = getIntent();
        this.id = intent.getStringExtra("id");
        this.titleImage = intent.getStringExtra("img");
        type = intent.getStringExtra("type");

        title1 = (TextView) findViewById(R.id.titleText);
        source = (TextView) findViewById(R.id.source);
        time = (TextView) findViewById(R.id.time);
        userName = (TextView) findViewById(R.id.user_name);
        toComment = (TextView) findViewById(R.id.toComment);
        avatar = (SimpleDraweeView) findViewById(R.id.user_avatar);
        title1.setTypeface(NurApplication.UIFont);
        source.setTypeface(NurApplication.UIFont);
        time.setTypeface(NurApplication.UIFont);
        userName.setTypeface(NurApplication.UIFont);
        toComment.setTypeface(NurApplication.UIFont);


        lComment = findViewById(R.id.comment);
        commentCount = (TextView) findViewById(R.id.comment_count);
        commentLine = findViewById(R.id.commentLine);
        commentImg = (ImageView) findViewById(R.id.commentImg);
        mask = findViewById(R.id.mask);
        shareLayout = findViewById(R.id.shareLayout);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Both lists use WrapContentLinearLayoutManager and have nested scrolling off, so they
        // expand to full height and the outer MScrollView does all the scrolling.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        this.newsList = new ArrayList<>();
        this.newsListMore = new ArrayList<>();
        this.adapter = new ListAdapter(this, newsList, activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Tapping the name behaves exactly like tapping the avatar by firing the avatar's click
        // listener.
        findViewById(R.id.userName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.userAvatar).callOnClick();
            }
        });
        findViewById(R.id.userAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token means not logged in: a toast is shown and login starts instead of
                // opening the uploader's page.
                if (NurApplication.token.equals("")) {
                    Toasty.normal(VideoShowActivityNew.this, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    startLogin();
                    return;
                }
                Intent intent = new Intent(VideoShowActivityNew.this, UserPageActivity.class);
                intent.putExtra("userID", userID);
                startActivity(intent);
            }
        });
        toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the reply target makes this a top-level comment, unlike the
                // CommentEvent path, which fills both fields before calling toComment.
                CommentId = "";
                CommentUserName = "";
                toComment();

            }
        });
        findViewById(R.id.videoBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the dimmed mask fades it out and slides the share panel down by a full
                // screen height over 300 ms.
                mask.startAnimation(animation0);
                mask.setVisibility(View.GONE);
                shareLayout.startAnimation(animationDown);
                shareLayout.setVisibility(View.GONE);
            }
        });
        // The slide animations move between a full screen height below and the resting position,
        // so the panel enters from and leaves off the bottom edge.
        animationUp = new TranslateAnimation(0, 0, ScreenUtils.getScreenHeight(this), 0);
        animationUp.setDuration(300);
        animationDown = new TranslateAnimation(0, 0, 0, ScreenUtils.getScreenHeight(this));
        animationDown.setDuration(300);
        animation0 = new AlphaAnimation(1, 0);
        animation1 = new AlphaAnimation(0, 1);
        animation0.setDuration(300);
        animation1.setDuration(300);
        this.loading = findViewById(R.id.loading_layout);
        this.fav = (ImageView) findViewById(R.id.fav);
        this.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NurApplication.token.equals("")) {
                    Toasty.normal(VideoShowActivityNew.this, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    startLogin();
                    return;
                }
                // The request action is chosen from the current favourite state: 0 adds the video
                // to the collection, and any other value removes it.
                if (video.getFavStatus() == 0) {
                    action = "collection_video_add";
                } else {
                    action = "collection_video_dell";
                }

                OkHttpUtils.get().url(Constants.getUrl()).addParams("a", action).addParams("id", id + "").build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String s, int i) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                        if (serverMessage == null) {
                        } else if (serverMessage.getStatus().equals("normal")) {
                            Toasty.normal(VideoShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            // The reply handler reads the shared action field to decide which way
                            // to flip favStatus and the icon; a non-normal status changes nothing.
                            if ("collection_video_dell".equals(action)) {
                                video.setFavStatus(0);
                                fav.setImageResource(R.mipmap.hand);
                            } else {
                                video.setFavStatus(1);
                                fav.setImageResource(R.mipmap.hand_blue);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }
                });
            }
        });


        recyclerViewComment = (RecyclerView) findViewById(R.id.recyclerViewComment);
        recyclerViewComment.setLayoutManager(new WrapContentLinearLayoutManager(this));
        this.commentList = new ArrayList<>();
        this.adapterComment = new ListAdapter(this, commentList);
        recyclerViewComment.setAdapter(adapterComment);
        recyclerViewComment.setNestedScrollingEnabled(false);


        moreButton = findViewById(R.id.relatedMore);
        moreButton.setVisibility(View.GONE);
        lComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollComment(scrollView, commentLine);
            }
        });
        // Any type extra, whatever its value, opens the screen scrolled to the comment section by
        // firing the comment button's click listener.
        if (type != null) {
            lComment.callOnClick();
        }

        // only loading more comments, no pull-to-refresh
        refreshLayout = findViewById(R.id.refresh_layout);

        refreshLayout.setEnableOverScroll(true);
        // Pull-to-refresh is off and only the bottom load-more is used; auto load-more requests
        // the next page when the list bottom is reached.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setAutoLoadMore(true);

        buttom_progress = new BallPulseView(this);
        buttom_progress.setScrollBarSize(DensityUtil.dp2px(this, 40));
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request so it names the page being fetched. For
                // example, after the first page is shown, page becomes 2 and ord is the current
                // commentDefultOrder.
                page++;
                // The generation is captured now so the reply can tell whether a re-sort happened
                // while it was in flight.
                final int seq = commentSeq;
//                尝试拿下一页
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "video_comment_list_v3").addParams("id", id).addParams("ord", commentDefultOrder).addParams("page", page + "").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        refreshLayout.finishLoadmore();
                        // On failure the page goes back so the same page is retried next time. The
                        // clamp keeps it at 1 or more.
                        page--;
                        if (page < 1) {
                            page = 1;
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // A reply from before a re-sort only stops the spinner. Its comments
                        // belong to the old order and would duplicate or misorder the fresh list.
                        if (seq != commentSeq) {
                            refreshLayout.finishLoadmore();
                            return;
                        }
                        commentList.addAll(JsonUtils.getNewsList(s, "comment_list"));
                        adapterComment.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();
                    }
                });
            }

        });
        // The BallPulseView footer is attached through post, so it is set from the view's message
        // queue instead of during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        myJZVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The intent's image is shown as a placeholder thumbnail right away; initData later loads
        // the server's title image over it.
        if (this.titleImage != null && !"".equals(titleImage)) {
            Glide.with(myJZVideoPlayer.getContext())
                    .load(this.titleImage)
                    .into(myJZVideoPlayer.thumbImageView);
        }
        // Called last so that commentDefultOrder holds the default "hand" before initData builds
        // its first request.
        initCommentOrderButton();
    }

    /**
     * Opens the comment dialog only for a logged-in user with a bound phone. Otherwise it shows a
     * toast and starts login or BindPhoneActivity instead.
     */
    void toComment() {
        if (NurApplication.token.equals("")) {
            Toasty.normal(VideoShowActivityNew.this, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
            startLogin();
            return;
        }
          if (!NurApplication.phone_bind){

            Toasty.normal(this, "\u062a\u06d0\u0644\u0649\u0641\u06c7\u0646\u063a\u0627 \u0628\u0627\u063a\u0644\u0627\u067e \u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a \u0642\u0649\u0644\u0649\u06ad", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivity(intent);
            return;
        }
        commentDialog = new CommentDialog();
        // The dialog is refilled with any unsent draft, and its hint shows the reply target name,
        // which is empty for a top-level comment.
        commentDialog.setContent(CommentContent);
        commentDialog.setHintContent(CommentUserName);
        commentDialog.setPostClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup dialogRoot = (ViewGroup) v.getParent();
                EditText commentEdit = dialogRoot.findViewById(R.id.comment_Content);

                // The dialog's text is copied into CommentContent before posting, so postComment
                // sends it and a failed post keeps it as the draft.
                CommentContent = commentDialog.getContent();

                Loger.e("----", CommentContent);
                postComment();
            }
        });
        commentDialog.show(getSupportFragmentManager());
    }

    /**
     * Scrolls the given scroll view so the comment section comes into view. It is posted so the
     * view positions are read later on the UI thread rather than at the call.
     */
    void scrollComment(final NestedScrollView scroll, final View view) {
        scroll.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                int[] location1 = new int[2];
                view.getLocationOnScreen(location);
                scroll.getLocationOnScreen(location1);

                int d = location[1] - scroll.getMeasuredHeight();
                Loger.e("location[1]", location[1] + "");
                Loger.e("view.getTop()", view.getTop() + "");
                Loger.e("getMeasuredHeight", scroll.getMeasuredHeight() + "");
                // The comment line's screen y, less 200 dp, is compared with the scroll view's
                // height. For example, with a 1800 px view, 200 dp = 600 px and the line at y
                // 2000: 1400 < 1800, so the view jumps to the top; at y 2500 (1900) it
                // smooth-scrolls to the line's top.
                if (location[1] - DensityUtil.dp2px(VideoShowActivityNew.this, 200) < scroll.getMeasuredHeight()) {
                    scroll.fullScroll(View.FOCUS_UP);
                } else {
                    scroll.smoothScrollTo(0, view.getTop());
                }
            }
        });
    }

    /**
     * Loads the play record (video_play_v3) with the current comment order and fills every part of
     * the screen from that one response. A network error makes the loading overlay tappable to
     * retry.
     */
    void initData() {
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "video_play_v3").addParams("ord", commentDefultOrder).addParams("id", id + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toasty.normal(VideoShowActivityNew.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                // The overlay becomes a retry button. The listener removes itself before calling
                // initData, so one tap makes exactly one new request.
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loading.setOnClickListener(null);
                        initData();
                    }
                });
            }

            @Override
            public void onResponse(String s, int i) {
                Loger.e("--" + id + "--", s);
                ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                if (serverMessage == null) {
                } else if ("normal".equals(serverMessage.getStatus())) {
                    // Only a "normal" status with a parsable video fills the screen. Any other
                    // status shows the server's title, and a null message does nothing.
                    video = JsonUtils.getVideoPlay(s);

                    if (video != null) {
                        Log.e("111111", video.getUrl());
                        id = video.getId();
                        // Spaces in the URL are percent-encoded before the player gets it; the
                        // player is set up in list window mode with the title.
                        myJZVideoPlayer.setUp(video.getUrl().replaceAll(" ", "%20"), JZVideoPlayer.SCREEN_WINDOW_LIST, video.getTitle() + "");
                        myJZVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        try {
                            Glide.with(myJZVideoPlayer.getContext())
                                    .load(video.getTitleImage())
                                    .into(myJZVideoPlayer.thumbImageView);
                        } catch (Exception e) {
                        }
                        // Playback starts as soon as the data arrives, with no tap needed.
                        myJZVideoPlayer.startVideo();
                        JZUtils.isWifiConnected(VideoShowActivityNew.this);
                        title1.setText(video.getTitle());
                        time.setText(video.getTime());
                        ((TextView) findViewById(R.id.userName)).setText(video.getUser().getName());
                        ((SimpleDraweeView) findViewById(R.id.userAvatar)).setImageURI(video.getUser().getAvatar());

                        loading.setVisibility(View.GONE);


                        // The list is cleared first so a retried initData does not duplicate
                        // related videos.
                        newsList.clear();
                        newsList.addAll(JsonUtils.getRelatedVideo(s));
                        Loger.e("favstatus", video.getFavStatus() + "");
                        Loger.e("likestatus", video.getLikeStatus() + "");
                        if (video.getFavStatus() == 0) {
                            fav.setImageResource(R.mipmap.hand);
                        } else {
                            fav.setImageResource(R.mipmap.hand_blue);
                        }
                        // show the first 6 related videos, keep the rest behind the "more" button
                        if (newsList.size() > 6) {
                            int listSize = newsList.size();
                            for (int index = 6; index < newsList.size(); index++) {
                                newsListMore.add(newsList.get(index));
                            }
                            newsList.subList(6, listSize).clear();
                            moreButton.setVisibility(View.VISIBLE);
                            moreButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    moreButton.setVisibility(View.GONE);
                                    newsList.addAll(newsListMore);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                        adapter.notifyDataSetChanged();


                        // The first comment page comes in the same response as the video, which is
                        // why onLoadMore starts its requests at page 2.
                        commentList.addAll(JsonUtils.getNewsList(s, "comment_list"));
                        adapterComment.notifyDataSetChanged();

                        // Saved for the avatar click, which passes it to UserPageActivity.
                        userID = video.getUser().getId();

                        // The share button gets its listener only after a successful load, so
                        // share handlers can rely on video being set.
                        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShareDialog shareDialog = new ShareDialog();
                                //微信好友
                                shareDialog.setWechatListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Target 1 makes shareUrlCircle send to a WeChat chat
                                        // (session scene).
                                        shareUrlCircle(1);
                                        shareDialog.dismiss();

                                    }
                                });
                                //微信朋友圈
                                shareDialog.setCircleListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Target 0 leaves the request at the default timeline
                                        // scene.
                                        shareUrlCircle(0);
                                        shareDialog.dismiss();

                                    }
                                });
                                //复制链接
                                shareDialog.setCopyListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            LinkUtils.copyLink(v.getContext(), video.getShareUrl());
                                            Toasty.normal(v.getContext(), "\u0626\u0627\u062f\u0631\u0649\u0633 \u0643\u06c6\u0686\u06c8\u0631\u06c8\u0644\u062f\u0649!").show();
                                            shareDialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                //系统分享
                                shareDialog.setSystemListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/plain");
                                        // The system share text is the title immediately followed
                                        // by the share URL, with no separator.
                                        intent.putExtra(Intent.EXTRA_TEXT, video.getTitle() + video.getShareUrl());
                                        startActivity(Intent.createChooser(intent, "\u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u06d5\u0634"));
                                        shareDialog.dismiss();
                                    }
                                });
                                shareDialog.show(getSupportFragmentManager());
                            }
                        });
                        views.setText(video.getViews() + " \u0642\u06d0\u062a\u0649\u0645 \u0642\u0648\u064a\u06c7\u0644\u062f\u0649");
                        // The view count is hidden but still takes space when the server sends ""
                        // or "0".
                        if (!"".equals(video.getViews()) && !"0".equals(video.getViews())) {
                            views.setVisibility(View.VISIBLE);
                        } else {
                            views.setVisibility(View.INVISIBLE);
                        }
                        topComment.setText(video.getCommentCount() + "");
                        commentCount.setText(video.getCommentCount() + "");
                        // The like count arrives as a string and is shown as is; the like handlers
                        // parse it with Integer.parseInt.
                        likeCount.setText(video.getLikeCount());
                        ((TextView) findViewById(R.id.commentTitleCount)).setText("\u062c\u06d5\u0645\u0626\u0649 " + video.getCommentCount() + " \u0626\u0649\u0646\u0643\u0627\u0633 ");
                        if (video.getFavStatus() != 0) {
                            fav.setImageResource(R.mipmap.hand_blue);
                        }
                        // An already liked video gets the blue icon and a disabled like button, so
                        // its click listener cannot fire.
                        if (video.getLikeStatus() != 0) {
                            likeButtonNew.setImageResource(R.mipmap.hand_blue);
                            likeButtonNew.setEnabled(false);
                        }
                        likeButtonNew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other gated actions, a logged-out tap here only shows
                                // the toast and does not start login.
                                if (NurApplication.token.equals("")) {
                                    Toasty.normal(v.getContext(), "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                likeINfo(v);

                            }
                        });
                        shineButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(View view, boolean checked) {
                                if (NurApplication.token.equals("")) {
                                    Toasty.normal(view.getContext(), "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Only the checked transition sends a request. The button is
                                // disabled right away, so the like goes out once and cannot be
                                // taken back here.
                                if (checked) {
                                    GoodView goodView = new GoodView(view.getContext());
                                    goodView.setTextInfo("+1", Color.parseColor("#0285F0"), 12);
                                    goodView.show(view);
                                    shineButton.setEnabled(false);
                                    OkHttpUtils.get().url(Constants.getUrl() + "&a=video_hand").addParams("id", id).build().execute(new StringCallback() {
                                        @Override
                                        public void onResponse(String s, int i) {
                                            ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                                            if (serverMessage == null) {

                                            } else if (serverMessage.getStatus().equals("normal")) {
                                                // The display becomes the loaded count plus one. For
                                                // example, "41" becomes 42, while video's stored
                                                // count is left unchanged.
                                                int temp = Integer.parseInt(video.getLikeCount());
                                                likeCount.setText(temp + 1 + "");
                                            } else {
                                                Toasty.normal(VideoShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int i) {

                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    if (serverMessage != null) {
                        Toasty.normal(VideoShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    /**
     * Sends the video_hand toggle and lets the reply's mState decide the direction. It then swaps
     * the icon and plays a +1 or -1 GoodView over the tapped view.
     */
    private void likeINfo(final View view) {
        OkHttpUtils.get().url(Constants.getUrl() + "&a=video_hand").addParams("id", id).build().execute(new StringCallback() {
            @Override
            public void onResponse(String s, int i) {
                ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                if (serverMessage == null) {

                } else if (serverMessage.getStatus().equals("normal")) {
                    // An mState of "1" shows the count plus one, and any other state shows it minus
                    // one; the new count is kept for the next toggle. parseInt throws if the count is
                    // not plain integer text.
                    int temp = Integer.parseInt(video.getLikeCount());
                    video.setLikeCount("" + (serverMessage.getmState().equals("1") ? temp + 1 : temp - 1));
                    if (serverMessage.getmState().equals("1")) {
                        likeCount.setText(temp + 1 + "");
                        likeButtonNew.setImageResource(R.mipmap.hand_blue);
                        GoodView goodView = new GoodView(view.getContext());
                        goodView.setTextInfo("+1", Color.parseColor("#0285F0"), 12);
                        goodView.show(view);
                    } else {
                        likeCount.setText(temp - 1 + "");
                        likeButtonNew.setImageResource(R.mipmap.hand);
                        GoodView goodView = new GoodView(view.getContext());
                        goodView.setTextInfo("-1", Color.parseColor("#0285F0"), 12);
                        goodView.show(view);

                    }
                } else {
                    Toasty.normal(VideoShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });
    }


    /**
     * Posts CommentContent for the current id as a new comment or, when CommentId is set, as a
     * reply, with a loading dialog open during the request.
     */
    void postComment() {
        try {
            // If the loading dialog cannot be built, the exception is swallowed and the post still
            // goes out.
            loadingDialog = new LoadingDialog.Builder(this).create();
            loadingDialog.show();
        } catch (Exception e) {

        }
        Loger.e("id----", id);
        Loger.e("commentid", CommentId);
        // The access token is sent as a form field along with the text. comment_id is "" for a
        // top-level comment.
        OkHttpUtils.post().url(Constants.getUrl() + "&a=video_comment_post").addParams("access_token", NurApplication.token).addParams("id", id).addParams("content", "" + CommentContent).addParams("comment_id", CommentId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                loadingDialog.cancel();
            }

            @Override
            public void onResponse(String s, int i) {
                loadingDialog.cancel();
                Loger.i("--commentpost--", s);
                ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                if (serverMessage == null) {

                } else if (serverMessage.getStatus().equals("normal")) {
                    Toasty.normal(VideoShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                    // Only on success is the dialog closed and the draft cleared; on an error
                    // status both stay, so the user can edit and resend.
                    commentDialog.close();
                    CommentContent="";
                } else {
                    Toasty.normal(VideoShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sets up the two sort buttons. The likes button always selects "hand"; the time button first
     * switches to time order and, once already there, flips between "new" and "old". Each choice
     * reloads page 1.
     */
    void initCommentOrderButton() {
        final TextView commentTimetxt = (TextView) findViewById(R.id.commentfortime);
        final TextView commentHandtxt = (TextView) findViewById(R.id.commentforhand);
        final ImageView commentDirectionImg = (ImageView) findViewById(R.id.commentDirection);
        commentDirectionImg.setColorFilter(SkinCompatResources.getColor(this, R.color.colorPrimary));
//        默认顺序
        commentHand = "hand";
//        默认顺序
        commentHandtxt.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
        // The starting state highlights the likes option, and commentDefultOrder becomes "hand".
        commentTimetxt.setTextColor(SkinCompatResources.getColor(this, R.color.main_tab_text));
        commentDirectionImg.setColorFilter(SkinCompatResources.getColor(this, R.color.main_tab_text));
//        默认顺序
        commentDefultOrder = commentHand;
        commentHandtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentHand = "hand";
                commentHandtxt.setTextColor(SkinCompatResources.getColor(VideoShowActivityNew.this, R.color.colorPrimary));
                commentTimetxt.setTextColor(SkinCompatResources.getColor(VideoShowActivityNew.this, R.color.main_tab_text));
                commentDirectionImg.setColorFilter(SkinCompatResources.getColor(VideoShowActivityNew.this, R.color.main_tab_text));
                commentDefultOrder = commentHand;
                refreshComment();
            }
        });
        commentTimetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentHandtxt.setTextColor(SkinCompatResources.getColor(VideoShowActivityNew.this, R.color.main_tab_text));
                commentTimetxt.setTextColor(SkinCompatResources.getColor(VideoShowActivityNew.this, R.color.colorPrimary));
                commentDirectionImg.setColorFilter(SkinCompatResources.getColor(VideoShowActivityNew.this, R.color.colorPrimary));
                // For example, from the start (hand, "new"), the first tap only switches to time
                // and sends "new"; a second tap flips to "old" with the down arrow; a third flips
                // back to "new" with the up arrow.
                if (commentHand.equals("hand")) {
                    commentHand = "";
                } else {
                    if (commentTimeOrder.equals("new")) {
                        commentTimeOrder = "old";
                        commentTimetxt.setText("\u0643\u0648\u0646\u0627 \u0626\u0649\u0646\u0643\u0627\u0633");
                        commentDirectionImg.setImageResource(R.mipmap.direction_down);
                    } else {
                        commentTimeOrder = "new";
                        commentTimetxt.setText("\u064a\u06d0\u06ad\u0649 \u0626\u0649\u0646\u0643\u0627\u0633");
                        commentDirectionImg.setImageResource(R.mipmap.direction_up);
                    }

                }
                // Whichever branch ran, the time direction becomes the ord for the reload.
                commentDefultOrder = commentTimeOrder;
                refreshComment();

            }
        });
    }

    /**
     * Reloads page 1 of comments in the current order. Bumping commentSeq makes load-more replies
     * already in flight discard themselves.
     */
    void refreshComment() {
        page = 1;
        commentSeq++;
        Loger.e("comment--", commentDefultOrder + "--" + page);
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "video_comment_list_v3").addParams("id", id).addParams("page", page + "").addParams("ord", commentDefultOrder).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                // The list is replaced, not appended, so the new order starts clean; on a network
                // error the old list stays.
                commentList.clear();
                commentList.addAll(JsonUtils.getNewsList(s, "comment_list"));
                adapterComment.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the share image as a 100x100 thumbnail, then sends a web page message with the share
     * URL and title to WeChat. shareTarget 1 picks a chat, 2 favourites, and any other value the
     * timeline.
     */
    private void shareUrlCircle(final int shareTarget) {
        ImageSize imageSize = new ImageSize(100, 100);
        imageLoader.loadImage(video.getShareImg(), imageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();

                //填写链接
                webpage.webpageUrl = video.getShareUrl();

                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);

                //填写网页标题、描述、位图
                msg.title = video.getTitle();
                msg.description = video.getTitle();
                msg.setThumbImage(loadedImage);
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id for this request.
                req.transaction = String.valueOf(System.currentTimeMillis());  //transaction字段用于唯一标识一个请求
                req.message = msg;
                // Timeline is the default scene; the two checks below override it for targets 1
                // and 2.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (shareTarget == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if (shareTarget == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                //调用api接口发送数据到微信
                api.sendReq(req);
                // The send is handed to WeChat before the dialog opened in onLoadingStarted is
                // cancelled.
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                try {
                    // The loading dialog opens when the thumbnail load starts and is cancelled
                    // when the load completes, fails or is cancelled.
                    VideoShowActivityNew.this.loadingDialog = new LoadingDialog.Builder(VideoShowActivityNew.this).create();
                    VideoShowActivityNew.this.loadingDialog.show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                loadingDialog.cancel();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired so the analytics library can time each
        // visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All players are released when the screen leaves the foreground, so playback stops
        // instead of going on in the background.
        JZVideoPlayer.releaseAllVideos();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering undoes the registration from onCreate; any exception from it is
            // swallowed.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread when another view asks to reply to a comment. It stores the target
     * id, builds the hint from the user name plus a fixed suffix and opens the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent messageEvent) {
        CommentId = messageEvent.commentId;
        CommentUserName = messageEvent.userName + " : \u0626\u0649\u0646\u0643\u0627\u0633";
        toComment();

    }

    @Override
    public void onBackPressedSupport() {
        // If the player handles the back press itself, the activity stays open; otherwise the
        // default back handling runs and the activity finishes.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressedSupport();
        this.finish();
    }
}

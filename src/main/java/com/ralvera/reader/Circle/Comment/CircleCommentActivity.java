/*
 * Shows one circle post (author, text with links, pictures, likers, follow button) above a paged
 * list of its comments. The user can like the post, follow its author, like single comments, and
 * write comments or replies. On open, the Circle from the intent fills the header, and the refresh
 * layout's first refresh loads page one of comments through CircleCommentModel. Pull-down reloads,
 * reaching the bottom fetches the next page, and the sort tabs change commentType and reload. A
 * generation counter drops list replies from requests sent before the last clear. Post likes and
 * follows go straight to the server over OkHttp, while comment lists, comment likes and comment
 * posting go through the model and call back here.
 */
package com.ralvera.reader.Circle.Comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.CircleAllContentActivity;
import com.ralvera.reader.Circle.CircleLikeListActivity;
import com.ralvera.reader.Circle.Model.Circle;
import com.ralvera.reader.Circle.Model.CircleAll;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.CommentDialog;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.ralvera.reader.MainActivity;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.Comment;
import com.ralvera.reader.News.PhotoViewActivity;
import com.ralvera.reader.News.SecondCommentListActivity;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.R;
import com.ralvera.reader.User.Model.SimpleUser;
import com.ralvera.reader.User.UserPageActivityNewBlur;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Utils.StringUtils;
import com.ralvera.reader.View.MScrollView;
import com.wx.goodview.GoodView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * The activity is its own click listener for the header, sort tabs and comment buttons. It is also
 * the callback the model reaches for list pages (onJsonIntentData) and for comment posting
 * (onSetCommentSuccess, onSetCommentError).
 */
public class CircleCommentActivity extends BaseSupportActivity implements CircleCommentImpl.CommentDataCallback, View.OnClickListener, CircleCommentImpl.SetCommentCallback {
    private RecyclerView recyclerViewComment;
    private CircleCommentModel circleCommentModel;
    /**
     * Page number of the comment list, starting at 1 and sent as text. reloadComments resets it to
     * 1 and onLoadMore raises it before requesting. myRun reads it to decide whether a header
     * refresh or a footer load is being closed.
     */
    private int page = 1;
    /**
     * Bumped whenever the list is cleared, so replies to requests made before that are ignored.
     */
    private int listGeneration = 0;


    private CommonAdapter<Comment> mAdapter;

    private TextView commentforhand, commentfortime;
    private ImageView commentDirection, circleLikeNew;
    /**
     * Sort key sent with every list request. It is "hand" for the hot tab, otherwise the current
     * value of newandOld ("new" or "old").
     */
    private String commentType = "hand";
    /**
     * Direction remembered for the time tab. It is kept while the hot tab is active, so going back
     * to the time tab resumes the last direction.
     */
    private String newandOld = "new";

    private TwinklingRefreshLayout refreshLayout;
    private BallPulseView buttom_progress;
    private ProgressLayout progress;

    private TextView turName, commentCount;

    private TextView totalcommentCountTv,circle_likeCount;

    /**
     * True while the hot tab is selected. The first tap on the time tab only clears it; later taps
     * on that tab flip newandOld.
     */
    private boolean isHand = true;
    //评论
    private CommentDialog commentDialog;
    /**
     * Draft text of the comment dialog. It is kept when a send fails, put back into the next
     * dialog, and cleared only when the server answers "normal".
     */
    String CommentContent = "";
    /**
     * Target of the next comment: empty for a top-level comment on the circle, otherwise the id of
     * the comment being replied to. CommentUserName becomes the dialog's hint.
     */
    String CommentId = "", CommentUserName = "";
    /**
     * Backing list shared with mAdapter. Only reloadComments clears it and only onJsonIntentData
     * appends to it; each is followed by notifyDataSetChanged.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Comment total read from the circle as text. initData parses it into totalInt, which feeds
     * both titles and the header's comment count.
     */
    private String totalCount;
    private String id;
private int totalInt;
    private MScrollView scrollView;

private AutoLinkTextView circle_text;
    private TextView _likeCount, showMore, circle_userName, circle_time;
    private SimpleDraweeView circle_userAvatar;

    /**
     * Post passed in the intent extra "circle". The header is read from it, and the like state and
     * like count are written back into it after like and unlike calls.
     */
    private Circle circle;
    private ImageView circle_userFollow;
    private RelativeLayout circle_image_layout;
    private LinearLayout item_backLyt, userFollowLyt;
    private ImageView item_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set up before the content view is inflated.
        initStatusBar();
        setContentView(R.layout.activity_circle_comment);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //给与id

        Intent intent = getIntent();

        // The post arrives serialized under the "circle" key. Its id is used by every list, like
        // and comment request, and its comment total by the titles.
        circle = (Circle) intent.getSerializableExtra("circle");

        if (circle != null) {
            id = circle.getId();
            totalCount = circle.getBahanum();
        }
        //实例化
        circleCommentModel = new CircleCommentModel();

        //控件
        recyclerViewComment = (RecyclerView) findViewById(R.id.recyclerViewComment);
        commentDirection = (ImageView) findViewById(R.id.commentDirection);
        turName = (TextView) findViewById(R.id.turName);
        commentforhand = (TextView) findViewById(R.id.commentforhand);
        commentfortime = (TextView) findViewById(R.id.commentfortime);
        totalcommentCountTv = (TextView) findViewById(R.id.commentTitleCount);
        scrollView = (MScrollView) findViewById(R.id.scrollView);
        findViewById(R.id.toComment).setOnClickListener(this);
        circleLikeNew = (ImageView) findViewById(R.id.circleLikeNew);
        circleLikeNew.setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        circle_userAvatar = (SimpleDraweeView) findViewById(R.id.circle_userAvatar);
        circle_userAvatar.setOnClickListener(this);
        circle_userName = (TextView) findViewById(R.id.circle_userName);
        circle_time = (TextView) findViewById(R.id.circle_time);

        circle_text = (AutoLinkTextView) findViewById(R.id.circle_text);
        item_backLyt = (LinearLayout) findViewById(R.id.item_backLyt);
        // The text color comes from the skin resources, so it follows the active day or night
        // skin.
        circle_text.setTextColor(SkinCompatResources.getColor(mActivity, R.color.main_tab_text));
        circle_text.setTypeface(NurApplication.UIFont);
        circle_text.addAutoLinkMode(AutoLinkMode.MODE_URL, AutoLinkMode.MODE_PHONE);
        circle_text.setPhoneModeColor(-10786140);
        circle_text.setUrlModeColor(-10786140);
        circle_text.setAutoLinkText(StringUtils.MString(circle.getText()));
        showMore = (TextView) findViewById(R.id.showMore);
        commentCount = (TextView) findViewById(R.id.commentCount);
        _likeCount = (TextView) findViewById(R.id.circle_likeCount);
        userFollowLyt = (LinearLayout) findViewById(R.id.userFollowLyt);
        item_back = (ImageView) findViewById(R.id.item_back);
        circle_userFollow = (ImageView) findViewById(R.id.circle_userFollow);
        circle_image_layout = (RelativeLayout) findViewById(R.id.circle_image_layout);
        findViewById(R.id.commentLyt).setOnClickListener(this);

        // initData must run before createCircleItemData, because it sets totalInt, which the
        // header's comment count reads.
        initData();
        createCircleItemData();
        // In the night skin the follow area, background image, avatar and image block are dimmed
        // to 30% opacity; the day skin restores full opacity.
        if (NurApplication.isSkinNightforNew) {
            userFollowLyt.setAlpha(0.3f);
            item_back.setAlpha(0.3f);
        } else {
            userFollowLyt.setAlpha(1.0f);
            item_back.setAlpha(1.0f);
        }

        if (NurApplication.isSkinNightforNew) {
            circle_userAvatar.setAlpha(0.3f);
        } else {
            circle_userAvatar.setAlpha(1.0f);
        }
        if (NurApplication.isSkinNightforNew) {
            circle_image_layout.setAlpha(0.3f);
        } else {
            circle_image_layout.setAlpha(1.0f);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //返回
        findViewById(R.id.back).setOnClickListener(view -> finish());
        //默认显示选择热点评论
        commentforhand.setOnClickListener(this);
        commentfortime.setOnClickListener(this);

        // Integer.parseInt needs totalCount to be decimal digits; null or other text throws
        // NumberFormatException here. The formatted title fills both the comment header and
        // turName.
        totalInt = Integer.parseInt(totalCount);
        String title = String.format(getResources().getString(R.string.total_comment), totalInt);

        totalcommentCountTv.setText(title);
        turName.setText(title);


        recyclerViewComment.setLayoutManager(new LinearLayoutManager(mActivity));
        // Nested scrolling is off, so the list does not take scroll events itself and the
        // enclosing MScrollView scrolls the page.
        recyclerViewComment.setNestedScrollingEnabled(false);
        recyclerViewComment.setHasFixedSize(true);

        // Change animations are turned off, so notifyDataSetChanged after each page redraws rows
        // in place instead of cross-fading them.
        RecyclerView.ItemAnimator itemAnimator = recyclerViewComment.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        (mAdapter = new CommonAdapter<Comment>(mActivity, R.layout.comment_item_simple, comments) {
            // Binds one Comment to a recycled comment_item_simple row. Because holders are reused,
            // every call sets each view's visibility, text and listener again instead of relying
            // on what an earlier comment left.
            protected void convert(ViewHolder holder, final Comment comment, int position) {
                SimpleDraweeView simpleDraweeView = holder.getView(R.id.circle_userAvatar);
                ImageView _commentLikeNew = holder.getView(R.id.commentLikeNew);
                TextView childComment = holder.getView(R.id.childComment);
                LinearLayout secondCommentLayout = holder.getView(R.id.secondCommentLayout);
                // The row's like-count view is stored in the activity field and handed straight to
                // this row's LikeClickListener below. The listener therefore updates the count
                // view it was bound with.
                circle_likeCount = holder.getView(R.id.circle_likeCount);
                simpleDraweeView.setImageURI(comment.getUser().getAvatar());
                //添加用户头像点击监听
                AvaterClickListener listener = new AvaterClickListener();
                listener.userID = comment.getUser().getId();
                simpleDraweeView.setOnClickListener(listener);
                holder.setText(R.id.circle_userName, comment.getUser().getName());
                // A support count of "0" hides the number but keeps its space (INVISIBLE), so the
                // row does not shift when the count appears.
                if (comment.getSupport().contentEquals("0")) {

                    circle_likeCount.setVisibility(View.INVISIBLE);
                } else {
                    circle_likeCount.setVisibility(View.VISIBLE);
                    circle_likeCount.setText(comment.getSupport());
                }

                holder.setText(R.id.circle_time, comment.getTime());
                holder.setText(R.id.circle_text, StringUtils.MString(comment.getContent()));
                // like_status "0" means the current user has not liked this comment (grey hand);
                // any other value shows the blue hand.
                if (comment.getLike_status().contentEquals("0")) {
                    _commentLikeNew.setImageResource(R.mipmap.circle_hand);
                } else {
                    _commentLikeNew.setImageResource(R.mipmap.hand_blue);
                }

                // A new listener per bind holds this comment's id and this row's icon and count
                // views, so the like reply updates the right row.
                _commentLikeNew.setOnClickListener(new LikeClickListener(comment.getId(), _commentLikeNew, circle_likeCount));
                // The arguments are (name, id): the name becomes the dialog hint and the comment's
                // id becomes CommentId, so the post is sent as a reply to this comment.
                childComment.setOnClickListener(new SendCommentListener(comment.getUser().getName(), comment.getId()));
                //评论最外层
                if (comment.getParent().trim().equals("0")) {
                    secondCommentLayout.setVisibility(View.GONE);
                    if (comment.getSecondList().size() > 0) {
                        int padding = (int) (secondCommentLayout.getResources().getDimension(R.dimen.dp_5));
                        secondCommentLayout.setPadding(padding, padding, padding, padding);
                        secondCommentLayout.setVisibility(View.VISIBLE);
                        // Removes reply rows left over from the comment this recycled row showed
                        // before; without this, rows would pile up on every bind.
                        secondCommentLayout.removeAllViews();
                        LayoutInflater inflater = LayoutInflater.from(holder.getConvertView().getContext());
                        // One second_comment_item per inlined reply. Each shows "name:" in the
                        // accent color followed by the content, parsed by Html.fromHtml and
                        // wrapped in U+061C on both ends.
                        for (int i = 0; i < comment.getSecondList().size(); i++) {

                            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.second_comment_item, null);
                            TextView textView = (TextView) relativeLayout.findViewById(R.id.seconComment_text);
                            textView.setText(Html.fromHtml("\u061c<font color='#5b6aa4'>" + comment.getSecondList().get(i).getUser().getName() + ":</font>" + comment.getSecondList().get(i).getContent() + "\u061c"));
                            secondCommentLayout.addView(relativeLayout);
                        }
                        // A final row shows getChildTotal, which can be larger than the number of
                        // replies inlined above. For example, two inlined replies and a total of 7
                        // give three rows, the last one stating 7.
                        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.second_comment_item, null);
                        TextView textView = (TextView) relativeLayout.findViewById(R.id.seconComment_text);
                        textView.setText(Html.fromHtml("\u061c<font color='#5b6aa4'>جەمئىي " + comment.getChildTotal() + " ئىنكاس</font>\u061c"));
                        secondCommentLayout.addView(relativeLayout);
                        // Tapping anywhere in the reply block opens SecondCommentListActivity with
                        // the parent comment and its type.
                        secondCommentLayout.setOnClickListener(v -> {

                            Intent intent = new Intent(v.getContext(), SecondCommentListActivity.class);
                            intent.putExtra("from", comment.getType());
                            intent.putExtra("parent", comment);
                            v.getContext().startActivity(intent);

                        });
                    } else {
                        secondCommentLayout.setVisibility(View.GONE);

                    }


                } else secondCommentLayout.setVisibility(View.GONE);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        }).setHasStableIds(true);
        recyclerViewComment.setAdapter(mAdapter);

        // Reaching the bottom of the list fires onLoadMore without a pull gesture.
        refreshLayout.setAutoLoadMore(true);

        // The header spinner uses the primary color as background and white as the spinner color;
        // the footer shows pulsing balls in the primary color.
        progress = new ProgressLayout(this);
        progress.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorPrimary));
        progress.setColorSchemeColors(getResources().getColor(R.color.white));


        buttom_progress = new BallPulseView(mActivity);
        buttom_progress.setScrollBarSize(DensityUtil.dp2px(mActivity, 40));
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorPrimary));


        refreshLayout.setBottomView(buttom_progress);
        refreshLayout.setHeaderView(progress);

        // Both callbacks start a request and, separately, schedule myRun one second later to close
        // the spinner, whether or not the reply has arrived by then.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-down refresh discards loaded comments and starts again from page 1.
                reloadComments();
                handler.postDelayed(myRun, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request, so the first load-more asks for page 2.
                // An empty reply adds nothing, but page stays raised.
                page++;
                request();
                handler.postDelayed(myRun, 1000);
            }
        });

        // Starts the header refresh right away, which runs onRefresh above and loads the first
        // page.
        refreshLayout.startRefresh();
    }

    /**
     * Created with the activity on the main thread, so myRun runs on the UI thread. It is used
     * only to post myRun.
     */
    private Handler handler = new Handler();
    private Runnable myRun = new Runnable() {
        @Override
        public void run() {
            // page 1 means the last action was a refresh or reload, so the header is closed; any
            // higher page means a footer load is closed.
            if (page == 1) {
                refreshLayout.finishRefreshing();
            } else {
                refreshLayout.finishLoadmore();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending myRun so it cannot reach the refresh layout after the activity is
        // destroyed.
        handler.removeCallbacks(myRun);
    }

    /**
     * Fills the post header from circle: author, time, like state and count, comment count, linked
     * text with collapse, up to three liker avatars, the picture grid or big pictures, and the
     * follow button.
     */
    private void createCircleItemData() {


        circle_userAvatar.setImageURI(circle.getUser().getAvatar());
        circle_userName.setText(circle.getUser().getName());
        circle_time.setText(circle.getTime());
        // Post status 1 means the current user has liked it (blue hand); likePost and likes_dell
        // keep this field in step.
        circleLikeNew.setImageResource(circle.getStatus() == 1 ? R.mipmap.hand_blue : R.mipmap.circle_hand);

        //赞的数量
        if (circle.getLike() == 0) {
            _likeCount.setVisibility(View.INVISIBLE);
        } else {
            _likeCount.setVisibility(View.VISIBLE);
            _likeCount.setText(circle.getLike() + "");
        }
//评论数量
        if (totalInt == 0) {
            commentCount.setVisibility(View.INVISIBLE);
        } else {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText("" + totalInt);
        }

        //设置内容点击
        ContentClickListener listener = new ContentClickListener();
        listener.circleId = circle.getId();
        listener.circle = circle;
        // Handles taps on auto-detected phone numbers and URLs in the post text; plain text taps
        // are not routed here.
        circle_text.setAutoLinkOnClickListener((autoLinkMode, matchedText) -> {
            if (autoLinkMode == AutoLinkMode.MODE_PHONE) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place a
                    // call. Failures such as no app to handle the intent are swallowed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + matchedText.trim()));
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
            if (autoLinkMode == AutoLinkMode.MODE_URL) {
                try {
                    if (!matchedText.contains("http") && !matchedText.contains("https")) {
                        matchedText="http://"+matchedText;
                    }
                    Loger.e("++000++",matchedText);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(matchedText.trim()));

                    startActivity(intent);
                } catch (Exception e) {

                }

            }

        });
        showMore.setOnClickListener(listener);

        // Runs after layout, when getLayout is available. More than five lines reveal showMore,
        // otherwise it is hidden; a null layout leaves showMore as the layout file set it.
        circle_text.post(() -> {
            Layout l = circle_text.getLayout();
            if (l != null) {
                int lines = l.getLineCount();
                if (lines > 5) {
                    showMore.setVisibility(View.VISIBLE);
                } else {
                    showMore.setVisibility(View.GONE);
                }
            }
        });

        // The expanded state is kept in showMore's own label. If it reads continue_to_txt, the
        // text opens to 1000 lines and the label becomes pack_up_txt; otherwise the text goes back
        // to five lines.
        showMore.setOnClickListener(view -> {

            if (showMore.getText().toString().contentEquals(getResources().getString(R.string.continue_to_txt))) {
                circle_text.setMaxLines(1000);
                showMore.setText(getResources().getString(R.string.pack_up_txt));
            } else {
                circle_text.setMaxLines(5);
                showMore.setText(getResources().getString(R.string.continue_to_txt));
            }
        });

        int[] likeUserIdArray = {

                R.id.circle_likeUser1,
                R.id.circle_likeUser2,
                R.id.circle_likeUser3,
                R.id.circle_likeUser4,
                R.id.circle_likeUser5
        };

        // All five liker slots are looked up, hidden and dimmed for the skin first, so slots past
        // the shown likers stay hidden.
        SimpleDraweeView[] likeUserArray = new SimpleDraweeView[5];
        for (int i = 0; i < likeUserArray.length && i < likeUserIdArray.length; i++) {
            likeUserArray[i] = new SimpleDraweeView(mActivity);
            likeUserArray[i] = (SimpleDraweeView) findViewById(likeUserIdArray[i]);
            likeUserArray[i].setVisibility(View.GONE);
            if (NurApplication.isSkinNightforNew) {
                likeUserArray[i].setAlpha(0.3f);
            } else {
                likeUserArray[i].setAlpha(1.0f);
            }
        }
        ArrayList<SimpleUser> likeUserList = circle.getLikeList();
        // With no likers, the whole liker strip is hidden.
        if (likeUserList.size() == 0) {
            item_backLyt.setVisibility(View.GONE);
        } else {
            item_backLyt.setVisibility(View.VISIBLE);
        }
        // At most three likers are shown (i <= 2), even though five slots exist. Each avatar opens
        // the full like list of this circle.
        for (int i = 0; i < likeUserList.size() && i <= 2; i++) {
            // Each avatar gets its own hierarchy with a 20dp corner radius and a 2dp white border.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(DensityUtil.dp2px(mActivity, 20));
            roundingParams.setBorderWidth(DensityUtil.dp2px(mActivity, 2));
            roundingParams.setBorderColor(SkinCompatResources.getColor(mActivity, R.color.white));
            GenericDraweeHierarchy hierarchy =
                    new GenericDraweeHierarchyBuilder(getResources())
                            .setRoundingParams(roundingParams)
                            .build();

            likeUserArray[i].setHierarchy(hierarchy);
            likeUserArray[i].setImageURI(likeUserList.get(i).getAvatar());
            likeUserArray[i].setVisibility(View.VISIBLE);
            LikeAvatarClickListener avatarClickListener = new LikeAvatarClickListener();
            avatarClickListener.circleId = circle.getId();
            likeUserArray[i].setOnClickListener(avatarClickListener);
        }


        int[] imageIdArray = {
                R.id.circle_image1,
                R.id.circle_image2,
                R.id.circle_image3,
                R.id.circle_image4,
                R.id.circle_image5,
                R.id.circle_image6,
                R.id.circle_image7,
                R.id.circle_image8,
                R.id.circle_image9
        };
        ArrayList<String> picList = circle.getImages();
        // Every grid cell is hidden with INVISIBLE (its space kept) before pictures are assigned.
        SimpleDraweeView[] circleImageArray = new SimpleDraweeView[9];
        for (int i = 0; i < circleImageArray.length && i < imageIdArray.length; i++) {
            circleImageArray[i] = new SimpleDraweeView(mActivity);
            circleImageArray[i] = (SimpleDraweeView) findViewById(imageIdArray[i]);
            circleImageArray[i].setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.circle_image_layout_6).setVisibility(View.VISIBLE);
        findViewById(R.id.circle_image_layout_line1).setVisibility(View.VISIBLE);
        findViewById(R.id.circle_image_layout_line2).setVisibility(View.VISIBLE);
        findViewById(R.id.circle_image_layout_line3).setVisibility(View.VISIBLE);
        findViewById(R.id.bigLayout).setVisibility(View.VISIBLE);
        if (picList.size() < 1) {
            findViewById(R.id.bigLayout).setVisibility(View.GONE);
            findViewById(R.id.circle_image_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bigLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.circle_image_layout).setVisibility(View.VISIBLE);
        }
        // With 0 pictures this branch still makes bigLayout visible. The try block below hides it
        // again, because its size check needs at least one picture.
        if (picList.size() <= 2) {
            findViewById(R.id.circle_image_layout_6).setVisibility(View.GONE);
            findViewById(R.id.bigLayout).setVisibility(View.VISIBLE);
        } else {
            if (picList.size() <= 3) {
                findViewById(R.id.circle_image_layout_6).setVisibility(View.VISIBLE);
                findViewById(R.id.circle_image_layout_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.circle_image_layout_line2).setVisibility(View.GONE);
                findViewById(R.id.circle_image_layout_line3).setVisibility(View.GONE);
                findViewById(R.id.bigLayout).setVisibility(View.GONE);
            } else if (picList.size() <= 6) {
                findViewById(R.id.circle_image_layout_6).setVisibility(View.VISIBLE);
                findViewById(R.id.circle_image_layout_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.circle_image_layout_line2).setVisibility(View.VISIBLE);
                findViewById(R.id.circle_image_layout_line3).setVisibility(View.GONE);
                findViewById(R.id.bigLayout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.circle_image_layout_6).setVisibility(View.VISIBLE);
                findViewById(R.id.circle_image_layout_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.circle_image_layout_line2).setVisibility(View.VISIBLE);
                findViewById(R.id.circle_image_layout_line3).setVisibility(View.VISIBLE);
                findViewById(R.id.bigLayout).setVisibility(View.GONE);
            }
        }

        // Up to nine cells get a picture (i <= 8), in list order. Each listener carries the whole
        // list and its own URL, so the viewer opens at the tapped picture. With 1 or 2 pictures
        // these cells are filled too, but they sit in the hidden grid.
        for (int i = 0; i < picList.size() && i <= 8; i++) {
            circleImageArray[i].setImageURI(picList.get(i));
            circleImageArray[i].setVisibility(View.VISIBLE);
            ImageClickListener imageSetOnclick = new ImageClickListener();
            imageSetOnclick.list = picList;
            imageSetOnclick.target = picList.get(i);
            imageSetOnclick.from = "circle";
            circleImageArray[i].setOnClickListener(imageSetOnclick);
        }

        // Big-picture mode: bigLayout is reset to hidden and shown again only for 1 or 2 pictures.
        // For example, 2 pictures show circle_image1big and circle_image2big with pictures 0 and
        // 1. Any exception here is swallowed, leaving the state reached so far.
        try {
            findViewById(R.id.bigLayout).setVisibility(View.GONE);
            findViewById(R.id.circle_image1big).setVisibility(View.INVISIBLE);
            findViewById(R.id.circle_image2big).setVisibility(View.INVISIBLE);
            if (picList.size() > 0 && picList.size() <= 2)
                findViewById(R.id.bigLayout).setVisibility(View.VISIBLE);

            if (picList.size() == 1) {
                findViewById(R.id.circle_image1big).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) findViewById(R.id.circle_image1big)).setImageURI(picList.get(0));
                ImageClickListener imageSetOnclick = new ImageClickListener();
                imageSetOnclick.list = picList;
                imageSetOnclick.target = picList.get(0);
                imageSetOnclick.from = "circle";
                findViewById(R.id.circle_image1big).setOnClickListener(imageSetOnclick);
            }
            if (picList.size() == 2) {
                findViewById(R.id.circle_image1big).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) findViewById(R.id.circle_image1big)).setImageURI(picList.get(0));
                ImageClickListener imageSetOnclick = new ImageClickListener();
                imageSetOnclick.list = picList;
                imageSetOnclick.target = picList.get(0);
                imageSetOnclick.from = "circle";
                findViewById(R.id.circle_image1big).setOnClickListener(imageSetOnclick);

                findViewById(R.id.circle_image2big).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) findViewById(R.id.circle_image2big)).setImageURI(picList.get(1));

                imageSetOnclick = new ImageClickListener();
                imageSetOnclick.list = picList;
                imageSetOnclick.target = picList.get(1);
                imageSetOnclick.from = "circle";
                findViewById(R.id.circle_image2big).setOnClickListener(imageSetOnclick);
            }
        } catch (Exception e) {
        }


        // 关注图标
        circle_userFollow.setImageResource(R.mipmap.new_flow_icon);
        circle_userFollow.setVisibility(View.VISIBLE);
        // Follow status "0" sets the button to follow ("follow_add") and "1" to unfollow
        // ("follow_dell"). Any other value keeps the default icon and attaches no listener.
        if ("0".equals(circle.getUser().getFollowStatus())) {
            circle_userFollow.setImageResource(R.mipmap.new_flow_icon);
            FollowClickListener followListener = new FollowClickListener(circle_userFollow);
            followListener.action = "follow_add";
            followListener.userId = circle.getUser().getId();
            userFollowLyt.setOnClickListener(followListener);
        }

        if ("1".equals(circle.getUser().getFollowStatus())) {
            circle_userFollow.setImageResource(R.mipmap.follow_on_new);
            FollowClickListener followListener = new FollowClickListener(circle_userFollow);
            followListener.action = "follow_dell";
            followListener.userId = circle.getUser().getId();
            userFollowLyt.setOnClickListener(followListener);
        }

        if (NurApplication.isSkinNightforNew) {
            userFollowLyt.setAlpha(0.3f);
            item_back.setAlpha(0.3f);
        } else {
            userFollowLyt.setAlpha(1.0f);
            item_back.setAlpha(1.0f);
        }
    }

    /**
     * Clears the list and loads page 1 again; replies to requests made before the clear are
     * ignored.
     */
    private void reloadComments() {
        comments.clear();
        // The generation bump must come before request, so the new request captures the new value
        // while replies still in flight hold the old one. For example, page 3 is in flight with
        // generation 4 and the user switches tab: generation becomes 5 and the page-3 reply is
        // dropped.
        listGeneration++;
        // The adapter is told at once, so the emptied list is drawn before the new page arrives.
        mAdapter.notifyDataSetChanged();
        page = 1;
        request();
    }

    /**
     * 数据请求
     */
    private void request() {
        // Snapshot of the generation at send time. The callback passes the reply on only if no
        // clear has happened since.
        final int generation = listGeneration;
        circleCommentModel.getCommentListData(id, commentType, page + "", new CircleCommentImpl.CommentDataCallback() {
            @Override
            public void onJsonIntentData(List<Comment> jsonDataList) {
                if (generation == listGeneration) {
                    CircleCommentActivity.this.onJsonIntentData(jsonDataList);
                }
            }
        });
    }

    @Override
    public void onJsonIntentData(List<Comment> jsonDataList) {
        // An empty page leaves the list untouched; otherwise rows are appended in reply order
        // after those already loaded.
        if (!jsonDataList.isEmpty()) {
            comments.addAll(jsonDataList);
            mAdapter.notifyDataSetChanged();

        }

    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.circleLikeNew:
                // The post's stored status chooses the call: status 1 unlikes, anything else
                // likes.
                if (circle.getStatus() == 1) {
                    likes_dell(circle.getId(), v);
                } else {
                    likePost(circle.getId(), v);
                }
                break;

            // item 用户头像
            case R.id.circle_userAvatar:

                // An empty token means no one is logged in, so the user is sent to login. The cast
                // is inside try, so a context that is not a BaseSupportActivity only shows the
                // toast.
                if (NurApplication.token.equals("")) {
                    Toasty.normal(v.getContext(), "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                    try {
                        ((BaseSupportActivity) v.getContext()).startLogin();
                    } catch (Exception e) {

                    }

                    return;
                }

                Intent userIntent = new Intent(v.getContext(), UserPageActivityNewBlur.class);

                userIntent.putExtra("userID", circle.getUser().getId());
                v.getContext().startActivity(userIntent);
                break;
            // 评论
            case R.id.commentLyt:
            // Both entry points open a top-level comment. The reply target and hint are reset, but
            // any unsent draft in CommentContent is kept.
            case R.id.toComment:

                CommentUserName = "";
                CommentId = "";
                setCommentDialog();
                break;
            // Switching to the hot tab colors it as selected and reloads from page 1 with sort
            // "hand".
            case R.id.commentforhand:
                commentforhand.setTextColor(getResources().getColor(R.color.newsShow_selection_tab_text));
                commentfortime.setTextColor(getResources().getColor(R.color.newsShow_tab_text));
                commentDirection.setColorFilter(getResources().getColor(R.color.newsShow_tab_text));
                commentType = "hand";
                isHand = true;
                reloadComments();
                break;
            case R.id.commentfortime:
                commentforhand.setTextColor(getResources().getColor(R.color.newsShow_tab_text));
                commentfortime.setTextColor(getResources().getColor(R.color.newsShow_selection_tab_text));
                commentDirection.setColorFilter(getResources().getColor(R.color.newsShow_selection_tab_text));
                // Example from the start state (hot tab, "new"): the first tap on time only clears
                // isHand and loads "new"; the next tap flips to "old" with the down arrow; the
                // next flips back to "new". Returning via the hot tab and tapping time again
                // resumes the last direction.
                if (isHand) {
                    isHand = false;
                } else {
                    if (newandOld.contentEquals("new")) {
                        newandOld = "old";
                        commentfortime.setText("كونا ئىنكاس");
                        commentDirection.setImageResource(R.mipmap.direction_down);
                    } else {
                        commentfortime.setText("يېڭى ئىنكاس");
                        newandOld = "new";
                        commentDirection.setImageResource(R.mipmap.direction_up);
                    }
                }
                commentType = newandOld;
                reloadComments();
                break;
        }
    }

    /**
     * Posts circle_likes_add for this circle. The change is applied only when the server message
     * status is "normal" and the raw JSON "status" is "1". The circle is then marked liked and its
     * count raised by one, with a negative count first set to 0 (for example, -2 becomes 1).
     */
    private void likePost(String id, View view) {

        OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=circle_likes_add")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int i) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        // GoodView shows the floating "+1" over the tapped icon, only on the
                        // success path below.
                        GoodView goodView = new GoodView(mActivity);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("status").contentEquals("1")) {
                                        Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                        goodView.setTextInfo("+1", Color.parseColor("#0285F0"), 12);
                                        circle.setStatus(1);
                                        circleLikeNew.setImageResource(R.mipmap.hand_blue);
                                        int currentLike = circle.getLike();
                                        if (currentLike <= 0) {
                                            currentLike = 0;
                                        }
                                        circle.setLike(currentLike + 1);
                                        _likeCount.setVisibility(View.VISIBLE);
                                        _likeCount.setText(circle.getLike() + "");
                                        goodView.show(view);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {


                    }
                });
    }

    /**
     * Mirror of likePost that needs raw status "0". The count is lowered by one with non-positive
     * counts treated as 1, so it never goes below 0 (0 stays 0, 3 becomes 2). At 0 the count view
     * is hidden but still given its text.
     */
    private void likes_dell(String id, View view) {

        OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=circle_likes_dell")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int i) {

                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        GoodView goodView = new GoodView(view.getContext());
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("status").contentEquals("0")) {
                                        Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                        goodView.setTextInfo("-1", Color.parseColor("#0285F0"), 12);
                                        circle.setStatus(0);
                                        circleLikeNew.setImageResource(R.mipmap.circle_hand);

                                        int currentLike = circle.getLike();
                                        if (currentLike <= 0) {
                                            currentLike = 1;
                                        }
                                        circle.setLike(currentLike - 1);
                                        if (circle.getLike() <= 0) {
                                            _likeCount.setVisibility(View.INVISIBLE);
                                        }
                                        _likeCount.setText(circle.getLike() + "");
                                        goodView.show(view);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }
                });
    }

    /**
     * 添加评论弹出框
     */
    private void setCommentDialog() {
        // Checks run in order: no token sends the user to login, then no bound phone opens
        // BindPhoneActivity. A dialog is built only when both checks pass.
        if (NurApplication.token.equals("")) {
            Toasty.normal(CircleCommentActivity.this, "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
            startLogin();
            return;
        }
        if (!NurApplication.phone_bind) {
            Toasty.normal(CircleCommentActivity.this, "تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(CircleCommentActivity.this, BindPhoneActivity.class));
            return;
        }
        // A new dialog is built each time, seeded with the saved draft and the reply hint. The
        // post button copies the text into CommentContent before sending, so a failed send keeps
        // it.
        commentDialog = new CommentDialog();
        commentDialog.isOpen = true;
        commentDialog.setContent(CommentContent);
        commentDialog.setHintContent(CommentUserName);
        commentDialog.setPostClick(view -> {
            CommentContent = commentDialog.getContent();
            showLoading();
            setCommentRequest();
        });
        commentDialog.show(getSupportFragmentManager());
    }

    /**
     * 提交评论
     */
    private void setCommentRequest() {
        //调用请求，第一个参数为当前圈子的ID
        circleCommentModel.setComment(id, CommentContent, CommentId, this);
    }

    @Override
    public void onSetCommentSuccess(String json) {
        // Closes the loading indicator opened when the dialog's post button was pressed.
        hideLoading();

        ServerMessage serverMessage = JsonUtils.getServerMessage(json);
        if (serverMessage != null) {
            // A "normal" answer closes the dialog and clears the draft. Other answers only show
            // the server's title, leaving the dialog and draft in place.
            if (serverMessage.getStatus().equals("normal")) {
                Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                commentDialog.close();
                CommentContent = "";
            } else {
                Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
            }
            // A "login" status ends the session both in memory and in the saved "user" preference.
            if ("login".equals(serverMessage.getStatus())) {
                NurApplication.isLogin = false;
                NurApplication.token = "";
                PreferencesUtils.putString(mActivity, "user", "");
            }
        }
    }

    @Override
    public void onSetCommentError(String error) {
        // A transport failure keeps the dialog and draft, so the user can press post again.
        hideLoading();
        Toasty.normal(mActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * 评论点击监听器
     */
    private class SendCommentListener implements View.OnClickListener {
        /**
         * userId receives the second constructor argument; at the bind site that is the comment's
         * id, not a user id.
         */
        private String userId, userName;

        SendCommentListener(String userName, String userId) {
            this.userId = userId;
            this.userName = userName;
        }

        @Override
        public void onClick(View v) {
            //添加评论
            CommentId = userId;
            CommentUserName = userName;
            setCommentDialog();
        }

    }


    /**
     * 点赞点击监听器
     */
    private class LikeClickListener implements View.OnClickListener, CircleCommentImpl.SetLikeCallback {
        /**
         * Holds a comment's id and its row's icon and count views. view is set on click and later
         * used as the GoodView anchor when the reply arrives.
         */
        private String id;
        private View view;
        private ImageView imageView;
        private TextView mTextView;

        LikeClickListener(String id, ImageView imageView, TextView mTextView) {
            this.id = id;
            this.imageView = imageView;
            this.mTextView = mTextView;
        }

        @Override
        public void onClick(View v) {
            view = v;

            // The model performs the request and calls back onLikeSuccess or onLikeError on this
            // listener.
            circleCommentModel.setLike(id, mActivity, this);
        }

        @Override
        public void onLikeSuccess(String json) {
            //改变点赞图标以及点赞数字
            GoodView goodView = new GoodView(view.getContext());
            try {
                JSONObject object = new JSONObject(json);
                // The reply carries the new like state in "status" ("1" means liked, anything else
                // not) and the new total in "count". Both are taken from the server rather than
                // computed here, and a count of "0" hides the number.
                if (object.getString("status").contentEquals("1")) {
                    goodView.setTextInfo("+1", mActivity.getResources().getColor(R.color.app_new_vi_color), 12);
                    imageView.setImageResource(R.mipmap.hand_blue);
                } else {
                    goodView.setTextInfo("-1", mActivity.getResources().getColor(R.color.app_new_vi_color), 12);
                    imageView.setImageResource(R.mipmap.circle_hand);
                }
                mTextView.setText(object.getString("count"));
                mTextView.setVisibility("0".equals(object.getString("count")) ? View.INVISIBLE : View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The floating text is shown even if parsing failed; in that case it has no text set.
            goodView.show(view);
        }

        @Override
        public void onLikeError(String error) {
            Toasty.normal(mActivity, error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens CircleAllContentActivity with the circle id and a CircleAll copy of the post's id,
     * time, pictures, like count, likers, text and user.
     */
    private class ContentClickListener implements View.OnClickListener {
        String circleId = "";
        Circle circle;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), CircleAllContentActivity.class);
            intent.putExtra("circleID", circleId);
            CircleAll c = new CircleAll();
            c.setId(circle.getId());
            c.setTime(circle.getTime());
            c.setImages(circle.getImages());
            c.setLike(circle.getLike());
            c.setLikeList(circle.getLikeList());
            c.setText(circle.getText());
            c.setUser(circle.getUser());
            intent.putExtra("circle", c);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * After the login check, opens CircleLikeListActivity for the circle whose id was set at bind
     * time.
     */
    private class LikeAvatarClickListener implements View.OnClickListener {
        String circleId = "";

        @Override
        public void onClick(View v) {

            if (NurApplication.token.equals("")) {
                Toasty.normal(v.getContext(), "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                try {
                    ((BaseSupportActivity) v.getContext()).startLogin();
                } catch (Exception e) {

                }

                return;
            }

            Intent intent = new Intent(v.getContext(), CircleLikeListActivity.class);
            intent.putExtra("circleID", circleId);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * Static and context-free: without a token it only shows the toast and does not open login,
     * unlike the other listeners.
     */
    private static class AvaterClickListener implements View.OnClickListener {
        private String userID = "";

        @Override
        public void onClick(View v) {
            if (NurApplication.token.equals("")) {
                Toasty.normal(v.getContext(), "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(v.getContext(), UserPageActivityNewBlur.class);
            intent.putExtra("userID", userID);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * One instance per follow button. action holds the next server action and is rewritten from
     * each reply, so consecutive taps alternate between follow and unfollow.
     */
    private class FollowClickListener implements View.OnClickListener {
        Context ctx;
        String userId = "";
        String action = "";
        ImageView view;

        public FollowClickListener(ImageView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {

            if (NurApplication.token.equals("")) {
                Toasty.normal(v.getContext(), "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                try {
                    ((BaseSupportActivity) v.getContext()).startLogin();
                } catch (Exception e) {

                }

                return;
            }

            // The tap's context is kept for the toasts shown when the asynchronous reply comes
            // back.
            ctx = v.getContext();
            OkHttpUtils.post()
                    .url(Constants.getUrl() + "&a=" + action)
                    .addParams("userid", userId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int i) {


                            ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                            if (serverMessage != null) {
                                if (serverMessage.getStatus().equals("normal")) {
                                    Toasty.normal(ctx, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();

                                    // The new status is cached in MainActivity.followMap under
                                    // userId + "follow" (for example "42follow"). "3" shows the
                                    // friend icon and, like "1", makes the next tap unfollow.
                                    String followStatus = JsonUtils.getFollowStatus(response);
                                    Loger.e("FollowResult--", followStatus);
                                    if (followStatus != null)
                                        MainActivity.followMap.put(userId + "follow", followStatus);
                                    if ("1".equals(followStatus)) {
                                        action = "follow_dell";
                                        view.setImageResource(R.mipmap.follow_on_new);
                                    } else if ("0".equals(followStatus)) {
                                        action = "follow_add";
                                        view.setImageResource(R.mipmap.new_flow_icon);
                                    } else if ("3".equals(followStatus)) {
                                        action = "follow_dell";
                                        view.setImageResource(R.mipmap.friend_new);
                                    }


                                } else {
                                    Toasty.normal(ctx, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Toasty.normal(mActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Opens PhotoViewActivity with the full picture list, the tapped URL as "target", and the
     * source tag "circle".
     */
    private class ImageClickListener implements View.OnClickListener {
        ArrayList<String> list = new ArrayList<>();
        String target = "";
        String from = "circle";

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);

            intent.putExtra("list", list);
            intent.putExtra("target", target);
            intent.putExtra("from", from);
            v.getContext().startActivity(intent);
        }
    }
}

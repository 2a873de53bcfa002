/*
 * Shows a full-screen vertical pager of videos related to the one passed in the intent, plays the
 * selected page and handles likes, follows, sharing, ad buttons and a sliding comment panel.
 * initDate fetches page 1, puts the opened video first and only then attaches the pager listener.
 * That listener's callbacks set positionNow and video and call playVideo or releaseVideo.
 * playVideo picks a source: an m3u8 served by M3u8Server on the loopback port, a proxy-cached mp4,
 * or a URL fetched from the server. playVideoInfo_baidu then starts it and prefetches the next
 * m3u8, while the current player, thumbnail and seek bar sit in fields shared with lifecycle
 * methods and the seek-bar poller.
 */
package com.ralvera.reader.Video.DouYin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hdl.m3u8.M3U8DownloadTask;
import com.hdl.m3u8.utils.MUtils;
import com.hdl.m3u8.utils.NetSpeedUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvera.bdvideo.widget.BDCloudVideoView;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.CommentDialog;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.Event.CommentEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.RefreshView.VideoRefreshView;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.User.UserPageActivityNewBlur;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.FileUtils;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Utils.ScreenUtils;
import com.ralvera.reader.Video.Model.Video;
import com.ralvera.reader.View.MyJZVideoPlayerDouYin;
import com.ralvera.reader.videoDown.DownloadUtil;
import com.ralvera.reader.videoDown.DwInfo;
import com.ralvera.reader.videoDown.FileNotFound;
import com.ralvera.reader.videoDown.M3u8Server;
import com.ralvera.reader.videoDown.OnDownloadListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.wx.goodview.GoodView;
import com.yanzhenjie.permission.AndPermission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * startLogin is not defined here, so it comes from BaseSupportActivity or above. The activity is
 * registered on EventBus from onCreate to onDestroy so onCommentEvent can open a reply.
 */
public class DouyinActivityJz extends BaseSupportActivity {

    private static final String TAG = "DouyinActivityJz--";

    private RecyclerView mRecyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private MyAdapter mAdapter;

    /**
     * Pager items are held as Object, and the pager callbacks cast entries to Video. The adapter
     * binds only entries that are Video and keeps this same list reference, so appends here show
     * after notifyDataSetChanged.
     */
    ArrayList<Object> videoList;
    /**
     * A new list is made each time the comment panel opens; refresh clears it and load-more
     * appends to it.
     */
    ArrayList<Object> commentList;
    ImageLoader imageLoader;

    ListAdapter adapterComment;

    View buttomLayout;

    /**
     * handler and runnable drive the repeating tutorial nudge from autoScrollTech; onDestroy
     * removes runnable from handler.
     */
    Handler handler;
    Runnable runnable;

    /**
     * Video on the current page, set by the pager callbacks. Comment loading, posting and WeChat
     * sharing all read this field rather than the tapped item.
     */
    Video video;
    RelativeLayout commentLayout;
    View mask;
    View hideMask;
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    BallPulseView buttom_progress;
    TextView commentTitleCount;

    private IWXAPI api;
    /**
     * Shared by postComment and shareUrlCircle; each of them creates a fresh dialog before using
     * it.
     */
    LoadingDialog loadingDialog;

    ImmersionBar immersionBar;

    Context context;

    /**
     * Set true in onPause and false in onResume.
     */
    boolean isPuase = false;

    /**
     * ID names the opened video and is sent as id with every related-list request; page is that
     * list's current page and starts at 1.
     */
    String ID = "0";
    String topImage = "";
    int page = 1;
    /**
     * positionNow is the selected pager index; getPlayInfo drops replies for any other index, and
     * onResume replays this one.
     */
    int positionNow = 0;
    String urlNow = "0";
    boolean statusVisible = false;
    String CommentContent = "";

    /**
     * Reply target for the next post: CommentId goes out as comment_id and CommentUserName becomes
     * the dialog hint. Both are cleared for a top-level comment and set by onCommentEvent.
     */
    String CommentId = "";
    String CommentUserName = "";
    int commentPage = 1;
    /**
     * Sent as i, with unixTime as t, on related-list and play-URL requests; both are derived from
     * the intent in onCreate.
     */
    int fromIndex;
    String unixTime;

    /**
     * Whether the tutorial overlay is still due; mirrored in preferences under the same key.
     */
    public boolean isDouyinFrist = true;

    final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
    /**
     * getvInfo() values of items followed in this session, so playVideo hides the follow button
     * without waiting for a rebind.
     */
    ArrayList<String> followList = new ArrayList<>();

    /**
     * commentDefultOrder is the ord parameter for comment requests: either commentHand's "hand" or
     * commentTimeOrder's "new" or "old". commentHand is emptied once time order is chosen, which
     * lets the next time tap flip the direction.
     */
    String commentTimeOrder = "new";
    String commentHand = "";
    String commentDefultOrder = "hand";

    /**
     * Player, seek bar and thumbnail of the page last passed to playVideo; lifecycle methods and
     * the seek-bar poller act on these fields rather than on holder views.
     */
    private BDCloudVideoView bd_video_view;
    private SeekBar videoSeekbar;
    private SimpleDraweeView imgThumb;
    private TextView testUrl;
    /**
     * Duration read when the player is prepared and used as the seek bar maximum; zeroed on each
     * page release.
     */
    private int getSeekbarDuration;
    CommentDialog commentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView or Android throws, so the
        // full-screen and keep-screen-on flags are also set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_douyin_jz);
        try {
            // Both cache folders are set inside the try, so if a call throws they stay empty
            // strings. tempDir gets the key file and the DownloadUtil output, and tempSaveDir is
            // where m3u8FileHashName looks for one folder per video.
            tempDir = FileUtils.getDiskCacheDir(this) + "/m3d";
            tempSaveDir = FileUtils.getDiskCacheDir(this) + "/m3v/";
            //沉浸式状态栏
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .statusBarAlpha(0.0f)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init();
        } catch (Exception e) {

        }
        // Started here and stopped by M3u8Server.finish in onDestroy; playVideo builds loopback
        // URLs on port 8999 for the files it serves.
        M3u8Server.execute();
        // Registration lets onCommentEvent receive CommentEvent posts; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        // A missing position becomes 0 and any given position is shifted by one. For example,
        // position 4 is sent as i=5.
        fromIndex = getIntent().getIntExtra("position", -1);
        if (fromIndex == -1) {
            fromIndex = 0;
        } else {
            fromIndex = fromIndex + 1;
        }
        // A missing timestamp is sent as an empty t parameter rather than as the text null.
        unixTime = getIntent().getStringExtra("unixTime");
        if (unixTime == null) {
            unixTime = "";
        }
        // Screen height over width, for example 2340/1080 ≈ 2.17. playVideo and onBindViewHolder
        // compare it with 1.85 to choose between cropping and fitting.
        NurApplication.ScreenScale = (float) ScreenUtils.getScreenHeight(this) / ScreenUtils.getScreenWidth(this);
        ID = getIntent().getStringExtra("id");
        topImage = getIntent().getStringExtra("image");
        if (topImage == null) topImage = "";

        regToWeixin();
        imageLoader = ImageLoader.getInstance();
        context = this;
        initView();
        initDate();


        // Decides whether the tutorial shows. No stored time means a first visit; otherwise it
        // reappears once 1296000000 ms (15 × 86,400,000 ms) have passed since it was dismissed.
        // Errors leave the stored flag unchanged.
        try {
            long lastTime = PreferencesUtils.getLong(this, "douyinFristTime", 0);
            if (lastTime == 0) {
                PreferencesUtils.putBoolean(this, "isDouyinFrist", true);
            } else {
                Log.e("fristTime", ((System.currentTimeMillis() - lastTime) / 1000) + "秒");
                if (System.currentTimeMillis() - lastTime >= 1296000000) {
                    //15天更新一次
                    PreferencesUtils.putBoolean(this, "isDouyinFrist", true);
                } else {
                    PreferencesUtils.putBoolean(this, "isDouyinFrist", false);
                }
            }
        } catch (Exception e) {

        }
        // Reads back what the block above stored, defaulting to true if nothing was written.
        isDouyinFrist = PreferencesUtils.getBoolean(this, "isDouyinFrist", true);
        if (isDouyinFrist) {
            findViewById(R.id.help1).setVisibility(View.VISIBLE);
        }

        // Tapping the first help screen swaps to the second. Tapping the second hides both and
        // stores the current time, which starts a new 15-day wait.
        findViewById(R.id.help1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.help1).setVisibility(View.GONE);
                findViewById(R.id.help2).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.help2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.help1).setVisibility(View.GONE);
                findViewById(R.id.help2).setVisibility(View.GONE);

                isDouyinFrist = false;
                PreferencesUtils.putBoolean(DouyinActivityJz.this, "isDouyinFrist", isDouyinFrist);
                PreferencesUtils.putLong(DouyinActivityJz.this, "douyinFristTime", System.currentTimeMillis());

            }
        });

        // proxy is only read once a page view exists, and that needs the list that initDate loads
        // later.
        proxy = NurApplication.getProxy(this);

    }

    /**
     * While the tutorial flag is true, every 4000 ms it nudges the pager with three 30 dp
     * smoothScrollBy calls at 0, 500 and 1000 ms, then re-posts itself. Each tick re-reads the
     * field, so the loop stops once a page change or the help dismissal sets it false; onDestroy
     * also removes the runnable.
     */
    void autoScrollTech() {

        isDouyinFrist = PreferencesUtils.getBoolean(this, "isDouyinFrist", true);
        if (isDouyinFrist) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (isDouyinFrist) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.smoothScrollBy(DensityUtil.dp2px(DouyinActivityJz.this, 30), 0);
                            }
                        }, 0);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.smoothScrollBy(DensityUtil.dp2px(DouyinActivityJz.this, 30), 0);
                            }
                        }, 500);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.smoothScrollBy(DensityUtil.dp2px(DouyinActivityJz.this, 30), 0);
                            }
                        }, 1000);
                        handler.postDelayed(this, 4000);
                    }
                }
            };
            handler = new Handler();
            handler.postDelayed(runnable, 4000);
        }
    }

    /**
     * api is later used by shareUrlCircle to send share requests; the app id comes from Constants.
     */
    void regToWeixin() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // 将应用的appId注册到微信
        api.registerApp(Constants.APP_ID);
    }

    /**
     * Sets up the pager and the comment panel widgets; the pager stays hidden until initDate's
     * response fills the list.
     */
    private void initView() {

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setVisibility(View.GONE);
        videoList = new ArrayList<>();
        mAdapter = new MyAdapter(videoList);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        commentLayout = (RelativeLayout) findViewById(R.id.commentLayout);
        hideMask = findViewById(R.id.hideMask);
        mask = findViewById(R.id.mask);

        // Tapping outside the open panel slides it down by its own height (Y from 0 to 1 of
        // itself) over 300 ms and fades the mask. The same sequence appears in toComment and
        // onKeyDown.
        hideMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    //播放隐藏动画
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    commentLayout.startAnimation(animation);
                    commentLayout.setVisibility(View.GONE);

                    AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
                    animation2.setDuration(300);
                    animation2.setInterpolator(new DecelerateInterpolator());
                    mask.setAnimation(animation2);
                    mask.setVisibility(View.GONE);
                }
            }
        });

        // Host of the comment list: pull-to-refresh reloads page 1, and auto load-more asks for
        // the next page once initCommentListDate has set the listeners.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new VideoRefreshView(context));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // 设置layoutManager
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);

        buttom_progress = new BallPulseView(context);
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorPrimary));
        // Re-applies the header and sets the ball footer on a later pass of the message loop,
        // after the layout has been attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(new VideoRefreshView(context));
                refreshLayout.setBottomView(buttom_progress);

            }
        });

        commentTitleCount = (TextView) findViewById(R.id.commentTitleCount);

        // Panel footer button: closes the panel if it is open, then opens the dialog with the
        // reply target cleared, so the post is a top-level comment.
        findViewById(R.id.toComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    //播放隐藏动画
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                    commentLayout.startAnimation(animation);
                    commentLayout.setVisibility(View.GONE);

                    AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
                    animation2.setDuration(300);
                    animation2.setInterpolator(new DecelerateInterpolator());
                    mask.setAnimation(animation2);
                    mask.setVisibility(View.GONE);
                }

                CommentId = "";
                CommentUserName = "";
                openCommentDialog();
            }
        });
    }

    /**
     * Attached only from initDate's success handler, so onInitComplete always runs against a
     * filled list.
     */
    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            // The first init plays item 0 and sets isInitComplete. A later init replays
            // positionNow, except index 0, which is left alone.
            @Override
            public void onInitComplete() {
                Log.e(TAG, "onInitComplete" + positionNow);
                if (isInitComplete) {
                    if (positionNow > 0) {
                        video = (Video) videoList.get(positionNow);
                        playVideo(positionNow);
                    }
                } else {
                    video = (Video) videoList.get(0);
                    playVideo(0);
                    isInitComplete = true;

                }


            }

            // isNext picks which attached child holds the released page: 0 when moving forward, 1
            // when moving back. The player is stopped only when the released page is the one
            // tracked as current.
            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "原位置：" + positionNow + " 释放位置:" + position + " 下一页:" + isNext);
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                getSeekbarDuration = 0;
                if (positionNow == position) {
                    releaseVideo(index);

                }

                try {
                    if (statusVisible) {

                    }
                } catch (Exception e) {

                }

            }


            // Updates the current video and index, resets comment paging, and marks the tutorial
            // done on reaching index 1. Every index but the last is played; the last one loads the
            // next related page instead. For example, with 11 items, selecting index 10 asks for
            // page 2 and appends its items without playing index 10.
            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + bottom);
                commentPage = 1;
                video = (Video) videoList.get(position);
                positionNow = position;
                if (position == 1) {
                    try {
                        isDouyinFrist = false;
                        PreferencesUtils.putBoolean(DouyinActivityJz.this, "isDouyinFrist", isDouyinFrist);
                        PreferencesUtils.putLong(DouyinActivityJz.this, "douyinFristTime", System.currentTimeMillis());
                    } catch (Exception e) {

                    }
                }

                if (position != videoList.size() - 1) {
                    playVideo(position);
                }
                if (position == videoList.size() - 1) {

                    Log.e(TAG, "刷新:" + position);
                    // page is raised before the request and lowered again on error, never below 1,
                    // so a failed page is asked for again on the next arrival at the end.
                    page = page + 1;
                    OkHttpUtils.get()
                            .url(Constants.getUrl())
                            .addParams("a", "video_related_list")
                            .addParams("id", "" + ID)
                            .addParams("page", "" + page)
                            .addParams("i", "" + fromIndex)
                            .addParams("t", unixTime)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    page = page - 1;
                                    if (page < 1) {
                                        page = 1;
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("related_list", "page" + page);
                                    // Results are appended rather than replaced, so earlier
                                    // indexes and positionNow stay valid.
                                    videoList.addAll(JsonUtils.getNewsList(response, "related_list"));
                                    mAdapter.notifyDataSetChanged();
                                }
                            });


                }

            }
        });
    }

    /**
     * Binds to the first attached child, taken as the selected page, and stores its player,
     * thumbnail and seek bar in fields. If that player is already playing nothing restarts.
     * Otherwise, for items whose isDown is "1", it uses a downloaded m3u8 folder or a proxy-cached
     * mp4, else it asks getPlayInfo for a URL.
     */
    private void playVideo(int position) {
        View itemView = mRecyclerView.getChildAt(0);
        bd_video_view = (BDCloudVideoView) itemView.findViewById(R.id.bd_video_view);
        imgThumb = (SimpleDraweeView) itemView.findViewById(R.id.image);

        final RelativeLayout rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
        final ProgressBar progressBarView = (ProgressBar) itemView.findViewById(R.id.loading);
        final ImageView startButton = (ImageView) itemView.findViewById(R.id.startButton);
        videoSeekbar = (SeekBar) itemView.findViewById(R.id.videoSeekbar);
        // Touching the bar resumes a paused video and hides the start button. Letting go seeks to
        // the bar's value only while playing, so a drag on a stopped player just moves the bar.
        videoSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!bd_video_view.isPlaying()) {
                    bd_video_view.start();
                    if (startButton.getVisibility() == View.VISIBLE) {
                        startButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (bd_video_view.isPlaying()) {
                    bd_video_view.seekTo(progress);
                }
            }
        });
        final TextView elanButton1 = (TextView) itemView.findViewById(R.id.elanButton1);
        final TextView elanButton2 = (TextView) itemView.findViewById(R.id.elanButton2);
        ImageView addUserView = (ImageView) itemView.findViewById(R.id.add_user);

        Video videoItem = (Video) videoList.get(position);
        // Ratio is height over width, and only 1.7 < ratio < 1.83 counts as tall, since the first
        // assignment is overwritten. For example, 1080×1920 gives 1.78, which is tall, and
        // 1080×2400 gives 2.22, which is not. A tall video on a screen above 1.85 uses mode 3 with
        // CENTER_CROP; anything else uses mode 1 with FIT_CENTER, as in onBindViewHolder.
        float videoScale = (float) videoItem.getHeight() / (float) videoItem.getWidth();
        boolean isBigVideo = videoScale > 1.7;
        if (videoScale > 1.7 && videoScale < 1.83) {
            isBigVideo = true;
        } else {
            isBigVideo = false;
        }
        Log.e(TAG, "-- " + NurApplication.ScreenScale);
        if (NurApplication.ScreenScale > 1.85f && isBigVideo) {
            bd_video_view.setVideoScalingMode(3);
            imgThumb.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            bd_video_view.setVideoScalingMode(1);
            imgThumb.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        Log.e(TAG, "followStatus:" + videoItem.getFollowStatus() + "_" + NurApplication.token);

        // The follow button fades in only when the item's getvInfo() is not in followList and its
        // followStatus is 0.
        if (!followList.contains(videoItem.getvInfo()) && videoItem.getFollowStatus() == 0) {
            AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1f);
            animation2.setDuration(300);
            animation2.setInterpolator(new DecelerateInterpolator());
            addUserView.setAnimation(animation2);
            addUserView.setVisibility(View.VISIBLE);
        } else {
            addUserView.setVisibility(View.INVISIBLE);
        }

        // A player that is already playing was started earlier, for example by a second
        // onInitComplete, so nothing is reloaded.
        if (bd_video_view.getCurrentPlayerState() == BDCloudVideoView.PlayerState.STATE_PLAYING) {
            if (isPuase) {
            }
        } else {
            try {
                // For ad items, the two ad buttons switch to their highlighted backgrounds after
                // 8000 ms.
                if (videoItem.getAdDouyin() != null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            elanButton1.setBackgroundResource(R.drawable.button_bg1);
                            elanButton2.setBackgroundResource(R.drawable.button_bg1_red);
                        }
                    }, 8000);
                }
            } catch (Exception e) {

            }

            startButton.setVisibility(View.GONE);

            // The URL is split at its last dot: ".../abc.m3u8" gives the base ".../abc" and the
            // type ".m3u8". The base's hashCode as a decimal string, possibly negative, names the
            // cache folder, the same name playVideoInfo_baidu passes to onDownload.
            if (videoItem.getIsDown() != null && !videoItem.getIsDown().isEmpty() && videoItem.getIsDown().equals("1")) {
                String temp_mp4 = videoItem.getMp4();
                if (!temp_mp4.isEmpty()) {
                    int dotPosition = temp_mp4.lastIndexOf(".");
                    String temp_mp4_2 = temp_mp4.substring(0, dotPosition);
                    String playType = videoItem.getMp4().substring(dotPosition);
                    if (playType.equals(".m3u8")) {
                        String m3u8Url = m3u8Url(String.valueOf(temp_mp4_2.hashCode()));
                        if (!m3u8Url.isEmpty()) {
                            // m3u8Url already holds an absolute file path; it is placed after the
                            // loopback host so M3u8Server can serve it.
                            m3u8Url = String.format("http://127.0.0.1:%d/%s", 8999, m3u8Url);
                            //文件夹里存在m3u8 并添加到播放器
                            playVideoInfo_baidu(m3u8Url, bd_video_view, position);
                            getSDNetPlayInfo(videoItem);


                        } else {
                            getPlayInfo(position, bd_video_view, videoItem);
                        }

                    }
                    // A cached mp4 plays from its proxy URL, and an uncached one goes to
                    // getPlayInfo. A type other than .m3u8 or .mp4 matches neither branch, so
                    // nothing is started.
                    if (playType.equals(".mp4")) {
                        //MP4处理
                        if (proxy.isCached(videoItem.getMp4())) {
                            playVideoInfo_baidu(proxy.getProxyUrl(videoItem.getMp4()), bd_video_view, position);
                            getSDNetPlayInfo(videoItem);
                        } else {
                            getPlayInfo(position, bd_video_view, videoItem);
                        }

                    }
                } else {
                    getPlayInfo(position, bd_video_view, videoItem);
                }

                // When M3u8Server reports a missing local file, playback falls back to a server
                // URL for the video captured here. The callback is replaced on every call.
                M3u8Server.setOnFileNotFound(new FileNotFound() {
                    @Override
                    public void error() {
                        //本地文件不存在时重新获取播放地址
                        getPlayInfo(position, bd_video_view, videoItem);
                    }
                });
            } else {
                getPlayInfo(position, bd_video_view, videoItem);
            }
        }
    }

    /**
     * Asks the server for the play URL and starts it only if the status is "normal" and the user
     * is still on that page, so a reply for a page already left is dropped. Request errors are
     * ignored.
     */
    private void getPlayInfo(int position, BDCloudVideoView bdVideoView, Video videoItem) {

        OkHttpUtils.get()
                .url(Constants.getUrl())
                .addParams("a", "video_get_url")
                .addParams("id", "" + videoItem.getId())
                .addParams("i", "" + fromIndex)
                .addParams("t", unixTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal") && position == positionNow) {
                                // urlNow keeps the last URL that was actually handed to the
                                // player.
                                urlNow = JsonUtils.getVideoUrl(response);
                                playVideoInfo_baidu(urlNow, bdVideoView, position);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the same video_get_url request as getPlayInfo after a local source has already
     * started; its callbacks leave playback as it is.
     */
    private void getSDNetPlayInfo(Video videoItem) {

        OkHttpUtils.get()
                .url(Constants.getUrl())
                .addParams("a", "video_get_url")
                .addParams("id", "" + videoItem.getId())
                .addParams("i", "" + fromIndex)
                .addParams("t", unixTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

    /**
     * Starts url on douyinView unless it keeps its current source, makes it loop, and sizes the
     * seek bar once the player is prepared. It then prefetches the next item: if that item is an
     * m3u8 with no folder in tempSaveDir and storage permissions are held, onDownload fetches it.
     */
    private void playVideoInfo_baidu(String url, BDCloudVideoView douyinView, int position) {

        douyinView.setmOnBufferingListener(new BDCloudVideoView.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int bufferingProgress) {
                // Integer arithmetic gives zero when progress or duration is 0 or their product is
                // under 100, and then the thumbnail fades 80 ms later. For example, 0% gives 0 and
                // fades, while 50% of 15000 gives 7500 and does not.
                if (bufferingProgress * douyinView.getDuration() / 100 == 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgThumb.animate().alpha(0).start();
                        }
                    }, 80);//延时80毫秒消失
                }
                // Each buffering update starts a poller thread that runs while the player plays.
                getSeekbarProgress(bd_video_view);
            }
        });

        // isUrl gates setVideoPath. It is true after releaseVideo or whenever the view is not
        // playing, and it is cleared once a path is set, so a call on a playing view with isUrl
        // false keeps its source.
        if (!douyinView.isPlaying()) {
            isUrl = true;
        }
        douyinView.setLogEnabled(false);
        if (isUrl) {
            douyinView.setVideoPath(url);
            douyinView.start();
            isUrl = false;

        }
        douyinView.setLooping(true);
        // getDuration is read from bd_video_view, the player of the page playVideo last bound, not
        // from douyinView.
        douyinView.setSetOnMPreparedListener(new BDCloudVideoView.setOnMPreparedListener() {
            @Override
            public void onPrepared(long l) {
                getSeekbarDuration = bd_video_view.getDuration();
                videoSeekbar.setMax(getSeekbarDuration);

            }
        });

        // 没有下一个视频时不预加载
        if (position + 1 >= videoList.size()) {
            return;
        }
        // The prefetch target is the next index; the early returns cover the last item and a URL
        // with no dot.
        Video videoItemNext = (Video) videoList.get(position + 1);
        int dotPosition = videoItemNext.getMp4().lastIndexOf(".");
        if (dotPosition == -1) {
            return;
        }
        String temp_mp4_2 = videoItemNext.getMp4().substring(0, dotPosition);
        String playType = videoItemNext.getMp4().substring(dotPosition);
        if (playType.equals(".m3u8")) {
            // Downloads need both storage permissions; without them no prefetch happens, and
            // m3u8Url also reports no local copy.
            if (AndPermission.hasPermissions(this, perimissonArray)) {
                String m3u8Url = m3u8FileHashName(String.valueOf(temp_mp4_2.hashCode()));
                if (m3u8Url.isEmpty()) {
                    //下载文件
                    onDownload(videoItemNext.getMp4(), String.valueOf(temp_mp4_2.hashCode()));
                }
            }
        }
        if (playType.equals(".mp4")) {
            //MP4处理
            String mp4Url = proxy.getProxyUrl(videoItemNext.getMp4());

        }

    }

    /**
     * Plays url on a MyJZVideoPlayerDouYin. The data source is an array holding a map keyed
     * URL_KEY_DEFAULT and a true flag. Saved progress for the URL is cleared so playback starts at
     * 0, and the next item's m3u8 is then prefetched as in playVideoInfo_baidu.
     */
    private void playVideoInfo(String url, MyJZVideoPlayerDouYin jzvdStd, int position) {
        Object[] dataSource = new Object[2];
        LinkedHashMap objectObjectMap = new LinkedHashMap();
        objectObjectMap.put("URL_KEY_DEFAULT", url);
        dataSource[0] = objectObjectMap;
        dataSource[1] = true;
        jzvdStd.setUp(dataSource, 0, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
        MyJZVideoPlayerDouYin.clearSavedProgress(this, url);
        jzvdStd.startVideo();


        Video videoItemNext = (Video) videoList.get(position + 1);
        int dotPosition = videoItemNext.getMp4().lastIndexOf(".");
        String temp_mp4_2 = videoItemNext.getMp4().substring(0, dotPosition);
        String playType = videoItemNext.getMp4().substring(dotPosition);
        if (playType.equals(".m3u8")) {
            if (AndPermission.hasPermissions(this, perimissonArray)) {
                String m3u8Url = m3u8FileHashName(String.valueOf(temp_mp4_2.hashCode()));
                if (m3u8Url.isEmpty()) {
                    //下载文件
                    onDownload(videoItemNext.getMp4(), String.valueOf(temp_mp4_2.hashCode()));
                }
            }
        }
        if (playType.equals(".mp4")) {
            //MP4处理
            String mp4Url = proxy.getProxyUrl(videoItemNext.getMp4());

        }

    }

    /**
     * Returns the absolute path tempSaveDir/h/h.m3u8 for hash name h when its folder exists, else
     * an empty string. The key path goes to M3u8Server before the check, so on a miss it is
     * tempSaveDir itself. Without storage permissions it returns empty at once.
     */
    private String m3u8Url(String fileName) {
        if (!AndPermission.hasPermissions(this, perimissonArray)) {
            return "";
        }
        String m3u8Url = "";
        //读取M3u8文件
        m3u8Url = m3u8FileHashName(fileName);
        //设置M3u8文件目录
        M3u8Server.setKeyPath(tempSaveDir + m3u8Url);
        if (!m3u8Url.isEmpty()) {
            m3u8Url = tempSaveDir + m3u8Url + File.separator + m3u8Url + ".m3u8";
            return m3u8Url;
        } else {
            return "";
        }
    }

    /**
     * A folder named after the hash in tempSaveDir counts as a finished download; its contents are
     * not checked.
     */
    private String m3u8FileHashName(String fileName) {
        //查找文件夹中是否存在指定的Hash名字的文件夹
        File cacheF = new File(tempSaveDir + fileName);
        if (cacheF.exists()) {
            return fileName;
        } else {
            return "";
        }
    }

    /**
     * Allows one download at a time: onDownload closes this gate, and task1's success or error
     * handler reopens it. Calls made while it is closed return without effect.
     */
    boolean isDown = true;
    /*下载*/

    public void onDownload(String url, String filename) {
        if (!isDown) {
            return;
        }
        isDown = false;
        // The key file is written into the video's temp folder before either download starts.
        saveM3u8Key(filename);

        String path = tempDir + "/" + filename;
        // DownloadUtil fetches the playlist into tempDir/filename as filename.m3u8; its callbacks
        // only log.
        DownloadUtil.get().download(url, path, filename + ".m3u8", new DwInfo(), new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(DwInfo save) {
                Log.d(TAG, "====" + save.file.getPath());
            }

            @Override
            public void onDownloadFailed(Exception e, DwInfo save) {

            }

            @Override
            public void onDownloading(DwInfo downInfo) {

            }
        });

        // task1 then downloads the stream with m3v as the save folder, the same folder as
        // tempSaveDir, and the per-video temp folder beside it.
        String cacheDir = FileUtils.getDiskCacheDir(this) + "/m3v";
        task1.setSaveFilePath(cacheDir, tempDir + "/" + filename, filename);
        task1.download(url, new com.hdl.m3u8.bean.OnDownloadListener() {
            @Override
            public void onDownloading(long itemFileSize, int totalTs, int curTs) {
                System.out.println("ccccccc===" + task1.getTaskId() + "下载中.....itemFileSize=" + itemFileSize + "\t" + "totalTs=" + totalTs + "\t" + "curTs=" + curTs);


            }

            @Override
            public void onSuccess() {
                System.out.println("ccccccc===" + task1.getTaskId() + "下载完成了");
                isDown = true;

            }

            @Override
            public void onProgress(long currentDownloadSize) {
                //下载速度
                if (currentDownloadSize - lastLength > 0) {
                    // Speed is the byte difference since the previous progress call with "/s"
                    // appended. For example, totals of 3,000,000 then 3,500,000 give 500,000
                    // bytes. lastLength is shared by all downloads.
                    String str = NetSpeedUtils.getInstance().displayFileSize(currentDownloadSize - lastLength) + "/s";
                    System.out.println("ccccccc===" + task1.getTaskId() + "speed = " + str);
                    DouyinActivityJz.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("ccccccc===更新了");


                        }
                    });


                    lastLength = currentDownloadSize;
                }
            }

            @Override
            public void onStart() {
                System.out.println("ccccccc===" + task1.getTaskId() + "开始下载了");
            }


            @Override
            public void onError(Throwable errorMsg) {
                // An error wipes the whole tempDir, including other videos' partial files and key
                // copies, and reopens the gate.
                MUtils.clearDir(new File(tempDir));//出错时清空临时目录
                System.out.println("ccccccc===" + task1.getTaskId() + "出错了" + errorMsg);

                isDown = true;
            }


        });
    }

    /*保存密钥key文件到本地文件夹上*/
    private void saveM3u8Key(String fileName) {
        //目录不存在时新建
        File file = new File(tempDir + "/" + fileName);
        // Creates tempDir/fileName if needed, then copies the asset mu38Key/ff_hls_enc.key into it
        // as ff_hls_enc.key.
        if (!file.exists()) {
            file.mkdirs();
        }
        //保存ff_hls_enc.key文件
        try {
            //创建文件
            File key = new File(file + File.separator + "ff_hls_enc.key");
            //读取密钥文件
            try (InputStream is = getResources().getAssets().open("mu38Key/ff_hls_enc.key");
                 FileOutputStream fos = new FileOutputStream(key)) {
                int bytesRead = 0;
                // Uses an 8 MiB buffer (1024 × 1024 × 8 = 8,388,608 bytes). Try-with-resources
                // closes both streams, and any failure is only printed, so the downloads still
                // start.
                byte[] buffer = new byte[1024 * 1024 * 8];
                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A single task object is reused for every m3u8 download; the isDown gate stops a new
     * onDownload while one is running.
     */
    M3U8DownloadTask task1 = new M3U8DownloadTask();

    public String tempDir = "";

    private int m3u8TsFileSize = 0;

    /**
     * Last reported download size, used to work out the speed difference.
     */
    private long lastLength = 0L;


    //释放
    private void releaseVideo(int index) {

        // Child index 0 or 1 comes from onPageRelease. The thumbnail is made opaque again over the
        // old frame, isUrl is set so the next play loads a new path, and playback stops 100 ms
        // later.
        View itemView = mRecyclerView.getChildAt(index);

        final BDCloudVideoView bdVideoView = (BDCloudVideoView) itemView.findViewById(R.id.bd_video_view);

        final SimpleDraweeView thumbImg = (SimpleDraweeView) itemView.findViewById(R.id.image);
        thumbImg.animate().alpha(100).start();
        isUrl = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bdVideoView.stopPlayback();
            }
        }, 100);

    }

    /**
     * tempSaveDir ends with a slash, so folder names are appended to it directly.
     */
    public String tempSaveDir = "";
    /**
     * False until the first onInitComplete has played item 0.
     */
    boolean isInitComplete = false;
    private HttpProxyCacheServer proxy;
    /**
     * Both storage permissions must be held before any m3u8 is looked up or prefetched.
     */
    String[] perimissonArray = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True means the next playVideoInfo_baidu call must set the video path.
     */
    boolean isUrl = true;
    /**
     * Posts the delayed thumbnail fade from the buffering listener.
     */
    Handler mHandler = new Handler();

    /**
     * Loads page 1 of the related list. On success it shows the pager, attaches the pager
     * listener, replaces the list and, when the response holds one, puts the opened video at index
     * 0 so it is the first page. On error only a toast is shown and the pager stays hidden.
     */
    void initDate() {
        page = 1;
        OkHttpUtils.get()
                .url(Constants.getUrl())
                .addParams("a", "video_related_list")
                .addParams("id", "" + ID)
                .addParams("page", "" + page)
                .addParams("i", "" + fromIndex)
                .addParams("t", unixTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toasty.normal(DouyinActivityJz.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        initListener();
                        videoList.clear();
                        videoList.addAll(JsonUtils.getNewsList(response, "related_list"));
                        Log.e(TAG, "related_list ::" + videoList.size());
                        Video topVideo = JsonUtils.getSimpleVideo(response);
                        if (topVideo != null) {
                            videoList.add(0, topVideo);
                        }
                        Log.e(TAG, "related_list+1" + videoList.size());
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Runs each time the panel opens. It sets the title with the current video's comment count,
     * gives the list a fresh adapter and backing list, wires paging, starts a refresh and resets
     * the order buttons.
     */
    void initCommentListDate() {


        commentTitleCount.setText("\u0628\u0627\u0631\u0644\u0649\u0642 \u0626\u0649\u0646\u0643\u0627\u0633(" + video.getCommentCount() + ")");
        commentList = new ArrayList<>();
        adapterComment = new ListAdapter(DouyinActivityJz.this, commentList);
        recyclerView.setAdapter(adapterComment);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh loads page 1 in the current order and replaces the list.
                commentPage = 1;
                Log.e(TAG, "ord--" + commentDefultOrder);
                OkHttpUtils.get()
                        .url(Constants.getUrl())
                        .addParams("a", "video_comment_list_v3")
                        .addParams("id", video.getId())
                        .addParams("ord", commentDefultOrder)
                        .addParams("page", "" + commentPage)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishRefreshing();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                commentList.clear();
                                commentList.addAll(JsonUtils.getNewsList(response, "comment_list"));
                                adapterComment.notifyDataSetChanged();
                                refreshLayout.finishRefreshing();
                                if (commentList.size() == 0) {
                                }

                            }
                        });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more raises commentPage first and undoes it on error, never below 1, so the
                // same page is asked for again next time.
                commentPage = commentPage + 1;
                OkHttpUtils.get()
                        .url(Constants.getUrl())
                        .addParams("a", "video_comment_list_v3")
                        .addParams("id", video.getId())
                        .addParams("ord", commentDefultOrder)
                        .addParams("page", "" + commentPage)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                commentPage = commentPage - 1;
                                if (commentPage < 1) commentPage = 1;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                commentList.addAll(JsonUtils.getNewsList(response, "comment_list"));
                                adapterComment.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            }
                        });
            }
        });

        // startRefresh triggers the onRefresh above, which fetches the first page.
        refreshLayout.startRefresh();
        initCommentOrderButton();
    }

    /**
     * Highlights the active order and handles taps. Tapping time after hand only switches mode and
     * sends the stored commentTimeOrder; each later time tap flips new and old along with its
     * label and arrow. For example, hand then time sends new, a second tap sends old, a third
     * sends new. The label text and commentTimeOrder carry over between panel openings.
     */
    void initCommentOrderButton() {
        TextView commentTimetxt = (TextView) findViewById(R.id.commentfortime);
        TextView commentHandtxt = (TextView) findViewById(R.id.commentforhand);
        ImageView commentDirectionImg = (ImageView) findViewById(R.id.commentDirection);

        commentHandtxt.setTextColor(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.main_tab_text));
        commentTimetxt.setTextColor(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.colorPrimary));
        commentDirectionImg.setColorFilter(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.colorPrimary));

        // Every call resets the order to "hand" with matching colours.
        commentHand = "hand";
        commentHandtxt.setTextColor(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.colorPrimary));
        commentTimetxt.setTextColor(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.main_tab_text));
        commentDirectionImg.setColorFilter(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.main_tab_text));
        commentDefultOrder = commentHand;


        // A hand tap restores commentHand, so the next time tap switches mode instead of flipping
        // the direction.
        commentHandtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentHand = "hand";
                commentHandtxt.setTextColor(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.colorPrimary));
                commentTimetxt.setTextColor(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.main_tab_text));
                commentDirectionImg.setColorFilter(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.main_tab_text));
                commentDefultOrder = commentHand;
                refreshComment();
            }
        });
        commentTimetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentHandtxt.setTextColor(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.main_tab_text));
                commentTimetxt.setTextColor(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.colorPrimary));
                commentDirectionImg.setColorFilter(SkinCompatResources.getColor(DouyinActivityJz.this, R.color.colorPrimary));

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
                commentDefultOrder = commentTimeOrder;
                refreshComment();

            }
        });


    }

    /**
     * startRefresh runs the panel's onRefresh, which reloads page 1 with commentDefultOrder.
     */
    void refreshComment() {
        refreshLayout.startRefresh();
    }

    /**
     * Needs a login token, else it starts login, and then a bound phone, else it opens
     * BindPhoneActivity. The dialog is prefilled with the unsent draft in CommentContent and shows
     * CommentUserName as its hint, so a reply keeps its target.
     */
    void openCommentDialog() {
        if (NurApplication.token.equals("")) {
            Toasty.normal(this, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
            startLogin();
            return;
        }

        if (!NurApplication.phone_bind) {
            Toasty.normal(this, "\u062a\u06d0\u0644\u0649\u0641\u06c7\u0646\u063a\u0627 \u0628\u0627\u063a\u0644\u0627\u067e \u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a \u0642\u0649\u0644\u0649\u06ad", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, BindPhoneActivity.class));
            return;
        }

        commentDialog = new CommentDialog();
        commentDialog.setContent(CommentContent);
        commentDialog.setHintContent(CommentUserName);
        commentDialog.setPostClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup dialogRoot = (ViewGroup) v.getParent();
                EditText commentEdit = (EditText) dialogRoot.findViewById(R.id.comment_Content);
                // The draft is copied out before posting, so it survives a failed post.
                CommentContent = commentDialog.getContent();
                Log.e("----", CommentContent);
                postComment();

            }
        });
        commentDialog.show(getSupportFragmentManager());
    }


    /**
     * Posts CommentContent for the current video, with CommentId as comment_id, empty for a
     * top-level comment. Only a "normal" status closes the dialog and clears the draft; other
     * statuses show the server title and keep it, and network errors just close the loading
     * dialog.
     */
    void postComment() {
        try {
            loadingDialog = new LoadingDialog.Builder(this).create();
            loadingDialog.show();
        } catch (Exception e) {

        }
        OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=video_comment_post")
                .addParams("access_token", NurApplication.token)
                .addParams("id", video.getId())
                .addParams("content", "" + CommentContent)
                .addParams("comment_id", CommentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.cancel();

                        Log.i("--commentpost--", response);

                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                Toasty.normal(DouyinActivityJz.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                commentDialog.close();
                                CommentContent = "";
                            } else {
                                Toasty.normal(DouyinActivityJz.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Binds each Video to a full-screen page and wires its buttons; list is the activity's
     * videoList itself.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        ArrayList<Object> list;

        public List<BDCloudVideoView> bdVideoList = new ArrayList<>();

        private String[] newImg = {"http://cdn.media.example/videofile/2018/0817/2018081714130884838.jpg",
                "http://cdn.media.example/videofile/2018/0816/2018081617192511013.jpg",

        };
        private String[] newUrl = {"http://vtls.media.example/videofile/2018/0816/15585687765420803270652.mp4",
                "http://vtls.media.example/videofile/2018/0816/15384178348212259145428.mp4",
        };
        long exitTime = 0;

        public MyAdapter(ArrayList<Object> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_pager_douyin_jz, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // Entries that are not Video are left unbound.
            if (list.get(position) instanceof Video) {
                final Video videoItem = (Video) list.get(position);

                holder.img_thumb.setImageURI(videoItem.getTitleImage());

                // Same tall-video rule as playVideo; ButtomView shows only in the crop case.
                float videoScale = (float) videoItem.getHeight() / (float) videoItem.getWidth();
                boolean isBigVideo = videoScale > 1.7;//高/宽
                if (videoScale > 1.7 && videoScale < 1.83) {
                    isBigVideo = true;
                } else {
                    isBigVideo = false;
                }
                Log.e("ScreenScale", "-- " + NurApplication.ScreenScale);
                if (NurApplication.ScreenScale > 1.85f && isBigVideo) {
                    holder.ButtomView.setVisibility(View.VISIBLE);
                    holder.img_thumb.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    holder.bdVideoView.setVideoScalingMode(3);
                } else {
                    holder.bdVideoView.setVideoScalingMode(1);
                    holder.ButtomView.setVisibility(View.GONE);
                    holder.img_thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.img_thumb.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }

                bdVideoList.add(holder.bdVideoView);

                holder.avatar.setImageURI(videoItem.getUser().getAvatar());
                holder.text.setText(videoItem.getTitle());
                holder.name.setText(videoItem.getUser().getName());
                // The like count is a string and is hidden on "0"; the comment count is an int and
                // is hidden on 0.
                holder.hand_count.setVisibility(videoItem.getLikeCount().equals("0") ? View.GONE : View.VISIBLE);
                holder.comment_count.setVisibility(videoItem.getCommentCount() == 0 ? View.GONE : View.VISIBLE);
                holder.hand_count.setText("" + videoItem.getLikeCount());
                holder.comment_count.setText("" + videoItem.getCommentCount());

                if (videoItem.getLikeStatus() != 0) {
                    holder.hand.setImageResource(R.mipmap.heart_douyin_on_new);
                } else {
                    holder.hand.setImageResource(R.mipmap.heart_douyin_new);
                }

                //点赞
                holder.hand.setOnClickListener(new View.OnClickListener() {
                    // The heart fills at once, then the server's mState decides: "0" means unliked
                    // and anything else means liked. A network error restores the heart from
                    // likeStatus. The count text is not changed here.
                    @Override
                    public void onClick(View v) {
                        statusVisible = true;
                        if (NurApplication.token.equals("")) {
                            Toasty.normal(v.getContext(), "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                            startLogin();
                            return;
                        }

                        GoodView goodView = new GoodView(v.getContext());
                        goodView.setImage(R.mipmap.heart_douyin_on_new_big);
                        goodView.show(holder.centerView);

                        holder.hand.setImageResource(R.mipmap.heart_douyin_on_new);
                        OkHttpUtils.get().url(Constants.getUrl() + "&a=video_hand_collection").addParams("id", videoItem.getId()).build().execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                if (serverMessage != null) {
                                    if (serverMessage.getStatus().equals("normal")) {
                                        if (serverMessage.getmState().contentEquals("0")) {
                                            videoItem.setLikeStatus(0);
                                            holder.hand.setImageResource(R.mipmap.heart_douyin_new);
                                        } else {
                                            videoItem.setLikeStatus(1);
                                            holder.hand.setImageResource(R.mipmap.heart_douyin_on_new);
                                        }
                                    } else {
                                        Toasty.normal(DouyinActivityJz.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();

                                    }
                                }

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                holder.hand.setImageResource(videoItem.getLikeStatus() != 0 ? R.mipmap.heart_douyin_on_new : R.mipmap.heart_douyin_new);
                            }
                        });

                    }
                });

                //添加关注
                holder.addUser.setOnClickListener(new View.OnClickListener() {
                    // The button fades out before the request. A "normal" reply with a follow
                    // status other than "0" marks the item followed and records its getvInfo() in
                    // followList. Otherwise the button stays hidden until playVideo next evaluates
                    // it.
                    @Override
                    public void onClick(final View v) {
                        try {
                            if (NurApplication.token.equals("")) {
                                Toasty.normal(v.getContext(), "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                                startLogin();
                                return;
                            }
                            AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
                            animation2.setDuration(300);
                            animation2.setInterpolator(new DecelerateInterpolator());
                            holder.addUser.setAnimation(animation2);
                            holder.addUser.setVisibility(View.INVISIBLE);
                            OkHttpUtils.post().url(Constants.getUrl() + "&a=follow_add").addParams("userid", videoItem.getUser().getId()).build().execute(new StringCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                    if (serverMessage != null) {
                                        if (serverMessage.getStatus().equals("normal")) {
                                            Toasty.normal(v.getContext(), serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                            if (!"0".equals(JsonUtils.getFollowStatus(response))) {
                                                videoItem.setFollowStatus(1);
                                                followList.add(videoItem.getvInfo());
                                            }
                                        } else {
                                            Toasty.normal(v.getContext(), serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toasty.normal(v.getContext(), v.getContext().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                });


                //转到个人页面
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    // Opening a user page needs a login; the user id goes in the userID extra.
                    @Override
                    public void onClick(View v) {
                        statusVisible = true;

                        if (NurApplication.token.equals("")) {
                            Toasty.normal(v.getContext(), "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                            startLogin();
                            return;
                        }
                        Intent intent = new Intent(v.getContext(), UserPageActivityNewBlur.class);
                        intent.putExtra("userID", videoItem.getUser().getId());
                        v.getContext().startActivity(intent);

                    }
                });


                //视频框点击 暂停播放
                final GestureDetector detector = new GestureDetector(DouyinActivityJz.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                    // A double tap only likes: callOnClick runs the heart handler only when the
                    // item is not yet liked, so a double tap never unlikes.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        Log.e("onDoubleTap------", "--------");
                        //双击事件
                        if (videoItem.getLikeStatus() == 0) {
                            holder.hand.callOnClick();
                        }
                        return super.onDoubleTap(e);
                    }

                    // A confirmed single tap waits out a possible double tap. It pauses in
                    // STATE_PLAYING or STATE_VIDEOSIZE_CHANGED, and in STATE_PAUSED it resumes and
                    // restarts the seek-bar poller. Other states are ignored.
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Log.e("onSingle----", "--------");
                        //单击事件
                        if (holder.bdVideoView.getCurrentPlayerState() == BDCloudVideoView.PlayerState.STATE_PLAYING ||
                                holder.bdVideoView.getCurrentPlayerState() == BDCloudVideoView.PlayerState.STATE_VIDEOSIZE_CHANGED) {
                            AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1f);
                            animation2.setDuration(200);
                            animation2.setInterpolator(new DecelerateInterpolator());
                            holder.startButton.setAnimation(animation2);
                            holder.startButton.setVisibility(View.VISIBLE);
                            holder.bdVideoView.pause();

                        } else if (holder.bdVideoView.getCurrentPlayerState() == BDCloudVideoView.PlayerState.STATE_PAUSED) {

                            AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
                            animation2.setDuration(200);
                            animation2.setInterpolator(new DecelerateInterpolator());
                            holder.startButton.setAnimation(animation2);
                            holder.startButton.setVisibility(View.GONE);
                            holder.bdVideoView.start();
                            getSeekbarProgress(holder.bdVideoView);
                        }

                        return super.onSingleTapConfirmed(e);
                    }
                });


                // Returning true claims the whole touch sequence, including ACTION_DOWN, which the
                // detector needs to recognise taps.
                holder.clickView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        detector.onTouchEvent(motionEvent);
                        return true;
                    }
                });

                // With no comments the dialog opens directly. Otherwise, if the panel is hidden,
                // it slides up from its own height, the mask fades in and the list loads.
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusVisible = true;
                        CommentId = "";
                        CommentUserName = "";
                        if (videoItem.getCommentCount() == 0) {
                            openCommentDialog();
                        } else {


                            if (commentLayout.getVisibility() != View.VISIBLE) {
                                //播放显示动画
                                TranslateAnimation animation = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                animation.setDuration(300);
                                animation.setInterpolator(new DecelerateInterpolator());
                                commentLayout.startAnimation(animation);
                                commentLayout.setVisibility(View.VISIBLE);

                                AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
                                animation2.setDuration(300);
                                animation2.setInterpolator(new DecelerateInterpolator());
                                mask.setAnimation(animation2);
                                mask.setVisibility(View.VISIBLE);

                                initCommentListDate();
                            }
                        }
                    }
                });

                // The WeChat chat option passes 1 and the timeline option passes 0 to
                // shareUrlCircle, which shares the activity's current video rather than videoItem.
                // Copy and system share use videoItem, and the system text is the title and URL
                // joined with no separator.
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        statusVisible = true;

                        final ShareDialog shareDialog = new ShareDialog();
                        shareDialog.setWechatListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareUrlCircle(1);

                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.setCircleListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareUrlCircle(0);

                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.setCopyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    LinkUtils.copyLink(context, videoItem.getShareUrl());
                                    Toasty.normal(context, "\u0626\u0627\u062f\u0631\u0649\u0633 \u0643\u06c6\u0686\u06c8\u0631\u06c8\u0644\u062f\u0649!").show();
                                    shareDialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        });
                        shareDialog.setSystemListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent textIntent = new Intent(Intent.ACTION_SEND);
                                textIntent.setType("text/plain");
                                textIntent.putExtra(Intent.EXTRA_TEXT, videoItem.getTitle() + videoItem.getShareUrl());
                                startActivity(Intent.createChooser(textIntent, "\u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u06d5\u0634"));
                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.show(getSupportFragmentManager());


                    }
                });

                // finish is called first, then the player of the last played page is stopped.
                holder.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        if (bd_video_view != null) {
                            bd_video_view.stopPlayback();

                        }

                    }
                });
                // Opens the dialog for a top-level comment without showing the panel.
                holder.toComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusVisible = true;
                        CommentId = "";
                        CommentUserName = "";
                        openCommentDialog();
                    }
                });
                // Ad items swap the bottom bar for the ad layout, and INVISIBLE keeps the bar's
                // space. A blank phone hides the second button. A blank download URL makes the
                // first button open the ad URL through UrlClickListener, using an AdSimple built
                // from the video; otherwise it opens the download URL.
                if (videoItem.getAdDouyin() == null) {
                    holder.elanLayout.setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.bottom).setVisibility(View.INVISIBLE);
                    holder.elanLayout.setVisibility(View.VISIBLE);
                    if ("".equals(videoItem.getAdDouyin().getTel().trim())) {
                        holder.elanButton2.setVisibility(View.GONE);
                    } else {
                        holder.elanButton2.setText("\u0626\u0627\u0644\u0627\u0642\u0649\u0644\u0649\u0634\u0649\u0634");
                        holder.elanButton2.setOnClickListener(new TelClickListener(videoItem.getAdDouyin().getTel()));
                    }


                    if ("".equals(videoItem.getAdDouyin().getDownUrl().trim())) {
                        holder.elanButton1.setText("\u062a\u06d5\u067e\u0633\u0649\u0644\u0627\u062a\u0649");
                        AdSimple ad = new AdSimple();
                        ad.setTitle(videoItem.getTitle());
                        ad.setPic(videoItem.getShareImg());
                        ad.setUrl(videoItem.getAdDouyin().getUrl());
                        holder.elanButton1.setOnClickListener(new UrlClickListener(videoItem.getAdDouyin().getUrl(), ad));
                    } else {
                        holder.elanButton1.setText("\u0686\u06c8\u0634\u06c8\u0631\u06c8\u0634");
                        holder.elanButton1.setOnClickListener(new DownClickListener(videoItem.getAdDouyin().getDownUrl()));
                    }
                }

            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        /**
         * Looks up every page view once. The constructor also writes the activity fields
         * buttomLayout and testUrl, so they point at the most recently created holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView img_thumb, avatar;
            TextView text, name, hand_count, comment_count;
            BDCloudVideoView bdVideoView;
            ImageView saveImage, hand, comment, close, share;
            View toComment, centerView, ButtomView;

            View contentCenter;
            ProgressBar progressBar;

            View elanLayout;
            TextView elanButton1, elanButton2;
            ImageView addUser;
            ImageView startButton;
            View clickView;
            RelativeLayout rootView;

            public ViewHolder(View itemView) {
                super(itemView);
                img_thumb = (SimpleDraweeView) itemView.findViewById(R.id.image);
                clickView = itemView.findViewById(R.id.clickView);
                rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
                bdVideoView = (BDCloudVideoView) itemView.findViewById(R.id.bd_video_view);
                contentCenter = itemView.findViewById(R.id.contentCenter);
                progressBar = (ProgressBar) itemView.findViewById(R.id.loading);

                avatar = (SimpleDraweeView) itemView.findViewById(R.id.userAvatar);
                text = (TextView) itemView.findViewById(R.id.text);
                name = (TextView) itemView.findViewById(R.id.userName);
                hand_count = (TextView) itemView.findViewById(R.id.hand_count);
                comment_count = (TextView) itemView.findViewById(R.id.comment_count);
                hand = (ImageView) itemView.findViewById(R.id.hand);
                comment = (ImageView) itemView.findViewById(R.id.comment);
                close = (ImageView) itemView.findViewById(R.id.close);
                share = (ImageView) itemView.findViewById(R.id.share);
                toComment = itemView.findViewById(R.id.toComment);
                centerView = itemView.findViewById(R.id.centerView);
                ButtomView = itemView.findViewById(R.id.ButtomView);
                startButton = (ImageView) itemView.findViewById(R.id.startButton);


                elanLayout = itemView.findViewById(R.id.elan);
                elanButton1 = (TextView) itemView.findViewById(R.id.elanButton1);
                elanButton2 = (TextView) itemView.findViewById(R.id.elanButton2);
                buttomLayout = itemView.findViewById(R.id.bottom);

                addUser = (ImageView) itemView.findViewById(R.id.add_user);
                saveImage = (ImageView) itemView.findViewById(R.id.saveImage);
                testUrl = (TextView) itemView.findViewById(R.id.testUrl);

            }
        }

        /**
         * Opens the dialer with the number filled in via ACTION_DIAL, which needs no call
         * permission; a failure such as having no dialer app is swallowed.
         */
        class TelClickListener implements View.OnClickListener {
            private String value;

            public TelClickListener(String value) {
                this.value = value;
            }

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }

        /**
         * Hands the download URL to whatever app handles ACTION_VIEW for it; failures are
         * swallowed.
         */
        class DownClickListener implements View.OnClickListener {
            private String value;

            public DownClickListener(String value) {
                this.value = value;
            }

            @Override
            public void onClick(View v) {
                try {

                    Uri uri = Uri.parse(value);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }

        /**
         * LinkUtils.isNurLinks picks the route: matching links go to openUrl with the AdSimple
         * author, and other links go to openTilUrl with the whole AdSimple.
         */
        class UrlClickListener implements View.OnClickListener {
            private String value;
            private AdSimple adSimple;

            public UrlClickListener(String value, AdSimple adSimple) {
                this.value = value;
                this.adSimple = adSimple;
            }

            @Override
            public void onClick(View v) {
                try {

                    if (LinkUtils.isNurLinks(value)) {
                        LinkUtils.openUrl(DouyinActivityJz.this, value, adSimple.getAuthor());
                    } else {
                        LinkUtils.openTilUrl(DouyinActivityJz.this, adSimple);
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    ////////////////退出页面时的释放操作////////////////////////////

    @Override
    protected void onPause() {
        // Pauses analytics, the JZ players and the current page's player. onResume's playVideo
        // then sees a non-playing state and loads the source again.
        super.onPause();
        MobclickAgent.onPause(this);
        isPuase = true;

        Log.e("onPause", "onPause-----------------------");

        try {
            JZVideoPlayer.releaseAllVideos();
            if (bd_video_view != null) {
                bd_video_view.pause();
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isPuase = false;

        Log.e("onResume", "onResume-----------------------");
        // Replays the current page. Before the list arrives the pager has no child view, so the
        // exception from playVideo is swallowed here.
        try {
            playVideo(positionNow);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart");
        // enterForeground and enterBackground are paired across onRestart and onStop, and only the
        // last played page's player receives them.
        if (bd_video_view != null) {
            bd_video_view.enterForeground();
        }
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop");
        if (bd_video_view != null) {
            bd_video_view.enterBackground();

        }
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Stops the player, drops the EventBus registration, stops M3u8Server and removes the
        // tutorial runnable from its handler.
        super.onDestroy();
        if (bd_video_view != null) {
            bd_video_view.stopPlayback();

        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }

        M3u8Server.finish();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the comment panel first and consumes the key; with the panel hidden, the
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                //播放隐藏动画
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
                animation.setDuration(300);
                animation.setInterpolator(new DecelerateInterpolator());
                commentLayout.startAnimation(animation);
                commentLayout.setVisibility(View.GONE);

                AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
                animation2.setDuration(300);
                animation2.setInterpolator(new DecelerateInterpolator());
                mask.setAnimation(animation2);
                mask.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread. Sets the reply target from the event and builds the hint from
     * the user name, " : " and a fixed suffix, then opens the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        CommentId = event.commentId;
        CommentUserName = event.userName + " : \u0626\u0649\u0646\u0643\u0627\u0633";
        openCommentDialog();
    }


    /**
     * Polls on a new thread every 500 ms while the given player plays and writes its position into
     * videoSeekbar, the bar of the last bound page. The first read comes after the first sleep,
     * the loop ends when isPlaying turns false, and exceptions are only printed.
     */
    private void getSeekbarProgress(BDCloudVideoView bdVideoView2) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // 播放期间每500毫秒更新进度条
                    while (bdVideoView2.isPlaying()) {
                        sleep(500);
                        int progress = bdVideoView2.getCurrentPosition();
                        videoSeekbar.setProgress(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Loads the share image at 100×100 with a loading dialog shown meanwhile, then sends a webpage
     * message for the current video, with its title as both title and description. Scene 1 goes to
     * a chat, 2 to favourites and anything else, such as 0, to the timeline. The transaction id is
     * the current time in milliseconds.
     */
    private void shareUrlCircle(final int shareItem) {
        ImageSize targetSize = new ImageSize(100, 100);
        imageLoader.loadImage(video.getShareImg(), targetSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                try {
                    LoadingDialog.Builder builder = new LoadingDialog.Builder(DouyinActivityJz.this);
                    loadingDialog = builder.create();
                    loadingDialog.show();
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

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = video.getShareUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = video.getTitle();
                msg.description = video.getTitle();
                msg.setThumbImage(loadedImage);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (shareItem == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if (shareItem == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                api.sendReq(req);
                loadingDialog.cancel();
            }
        });
    }

}

/*
 * Plays a horizontally paged feed of short videos: the video named by the intent's "id" first,
 * then pages of related videos fetched from the server. initDate loads the first page and only
 * then installs the pager listener. Page changes release the outgoing item's player and call
 * playVideo, which resumes an already loaded video or fetches its stream URL. The last item
 * triggers loading the next related page. Each item's buttons handle likes, a slide-up comment
 * panel, a comment compose dialog and sharing. The shared video field always points at the current
 * item, so comments and shares act on it.
 */
package com.ralvera.reader.Video.DouYin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.CommentDialog;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.RefreshView.VideoRefreshView;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.User.LoginActivityNew;
import com.ralvera.reader.User.UserPageActivityNew;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Utils.ScreenUtils;
import com.ralvera.reader.Video.Model.Video;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wx.goodview.GoodView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

public class DouyinActivity2 extends AppCompatActivity {
    /**
     * Tag used for this activity's log lines.
     */
    private static final String TAG = "DouyinActivity2--";
    private MyAdapter mAdapter;
    private ViewPagerLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Set in onPause and cleared in onResume; the player's info callback reads it to decide
     * between pause and play.
     */
    boolean isPuase = false;
    /**
     * Id of the starting video, read from the intent; sent as "id" with every related-list
     * request.
     */
    String ID = "0";
    String topImage = "";
    /**
     * Page number of the related list last requested. It starts at 1, is raised before each
     * next-page request, and is lowered again on failure.
     */
    int page = 1;
    /**
     * Index in videoList of the page the pager has selected. Async URL responses are checked
     * against it so that a late answer is dropped.
     */
    int positionNow = 0;
    /**
     * Repeating auto-scroll hint task created in autoScrollTech; onPageSelected and onDestroy
     * remove it from handler.
     */
    Runnable runnable;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen and keep-screen-on are set before setContentView, so the first layout already
        // uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activty_douyin2);
        // Screen height over width, for example 2340 / 1080 ≈ 2.17; the adapter compares it with
        // 1.85 to choose center-crop.
        NurApplication.ScreenScale = (float) ScreenUtils.getScreenHeight(this) / ScreenUtils.getScreenWidth(this);
        // getStringExtra returns null when the extra is absent. ID is then sent as the text
        // "null", because it is concatenated into the request parameter.
        ID = getIntent().getStringExtra("id");
        topImage = getIntent().getStringExtra("image");
        if (topImage == null){
            topImage = "";
        }
        // Creates and registers the share API before any share button can be pressed;
        // shareUrlCircle sends through it.
        regToWeixin();
        imageLoader = ImageLoader.getInstance();
        // context must be set before initView, which builds the refresh header and footer with it.
        context = this;
        initView();
        // Starts the first network load; the pager stays hidden until its response arrives.
        initDate();

        // The preference defaults to true, so the help overlays and auto-scroll hint appear until
        // the user dismisses them once.
        isDouyinFrist = PreferencesUtils.getBoolean(this, "isDouyinFrist", true);

        if (isDouyinFrist) {
            findViewById(R.id.help1).setVisibility(View.VISIBLE);
        }
        // First tap on the help overlay swaps it for the second overlay.
        findViewById(R.id.help1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.help1).setVisibility(View.GONE);
                findViewById(R.id.help2).setVisibility(View.VISIBLE);
            }
        });
        // Second tap hides both overlays and stores false. Later launches then skip the help and
        // autoScrollTech's hint.
        findViewById(R.id.help2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.help1).setVisibility(View.GONE);
                findViewById(R.id.help2).setVisibility(View.GONE);
                isDouyinFrist = false;
                PreferencesUtils.putBoolean(DouyinActivity2.this, "isDouyinFrist", isDouyinFrist);
            }
        });
    }

    /**
     * Shows the user that pages swipe sideways. While the first-run flag is set, every 4000 ms the
     * pager is nudged three times by 30 dp, at 0, 500 and 1000 ms. The nudges are too small to
     * change page. The flag is re-read from preferences at call time.
     */
    void autoScrollTech() {
        isDouyinFrist = PreferencesUtils.getBoolean(this, "isDouyinFrist", true);

        if (isDouyinFrist) {
            // Each run checks the flag again, so once it becomes false the chain stops
            // rescheduling itself.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (isDouyinFrist) {
                        // Each nudge is posted on a new Handler. Removing runnable from handler
                        // stops only the repeat, not nudges already queued.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.smoothScrollBy(DensityUtil.dp2px(DouyinActivity2.this, 30), 0);
                            }
                        }, 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.smoothScrollBy(DensityUtil.dp2px(DouyinActivity2.this, 30), 0);
                            }
                        }, 500);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.smoothScrollBy(DensityUtil.dp2px(DouyinActivity2.this, 30), 0);
                            }
                        }, 1000);

                        // Reschedules this same runnable on the shared handler; that is why
                        // onDestroy and onPageSelected can cancel it by reference.
                        handler.postDelayed(this, 4000);
                    }
                }
            };
            // handler is assigned only when the hint runs, so the cancel sites check it for null.
            handler = new Handler();
            handler.postDelayed(runnable, 4000);
        }
    }

    /**
     * Registers with the same app id used to create the API; api is later used only by
     * shareUrlCircle.
     */
    void regToWeixin() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Binds the pager and the comment panel views. It sets up the pager's layout manager and
     * adapter over the empty videoList, and the comment panel's refresh layout and close handlers.
     * No network work is done here.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Horizontal pager layout: one item fills the screen, and its listener reports init,
        // release and selection events that drive playback.
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.HORIZONTAL);
        // Hidden until initDate's response, which shows it after filling the list.
        mRecyclerView.setVisibility(View.GONE);
        videoList = new ArrayList<>();
        // The adapter keeps the same list object as videoList, so later addAll and clear calls
        // followed by notifyDataSetChanged are reflected without a new adapter.
        mAdapter = new MyAdapter(videoList);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);


        hideMask = findViewById(R.id.hideMask);
        commentLayout = (RelativeLayout) findViewById(R.id.commentLayout);
        mask = findViewById(R.id.mask);
        // Tapping outside the comment panel slides it down by its own height over 300 ms and fades
        // the mask out. It does nothing when the panel is already hidden.
        hideMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    // Y moves from 0 to 1.0 of the view's own height, that is, from its resting
                    // place to fully below.
                    TranslateAnimation mHiddenAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    mHiddenAction.setDuration(300);
                    mHiddenAction.setInterpolator(new DecelerateInterpolator());
                    commentLayout.startAnimation(mHiddenAction);
                    commentLayout.setVisibility(View.GONE);

                    AlphaAnimation mHiddenAction2 = new AlphaAnimation(1.0f, 0.0f);
                    mHiddenAction2.setDuration(300);
                    mHiddenAction2.setInterpolator(new DecelerateInterpolator());
                    mask.setAnimation(mHiddenAction2);
                    mask.setVisibility(View.GONE);
                }
            }
        });

        // Pull-to-refresh wrapper for the comment list; its listener is set each time the panel
        // opens in initCommentListDate.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        VideoRefreshView headerView = new VideoRefreshView(context);
        refreshLayout.setHeaderView(headerView);

        // This is the comment list, separate from mRecyclerView, which is the video pager.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        // Auto load-more makes reaching the bottom of the comment list call onLoadMore without an
        // extra pull.
        refreshLayout.setAutoLoadMore(true);
        buttom_progress = new BallPulseView(context);
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorPrimary));

        // The header is applied again, together with the ball-pulse footer, in a runnable that
        // runs after the view's current layout pass.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(new VideoRefreshView(context));
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        commentTitleCount = (TextView) findViewById(R.id.commentTitleCount);

        // The panel's compose button first hides the panel with the same animation as the mask
        // tap, then opens the compose dialog.
        findViewById(R.id.toComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    TranslateAnimation mHiddenAction = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    mHiddenAction.setDuration(300);
                    mHiddenAction.setInterpolator(new DecelerateInterpolator());
                    commentLayout.startAnimation(mHiddenAction);
                    commentLayout.setVisibility(View.GONE);

                    AlphaAnimation mHiddenAction2 = new AlphaAnimation(1.0f, 0.0f);
                    mHiddenAction2.setDuration(300);
                    mHiddenAction2.setInterpolator(new DecelerateInterpolator());
                    mask.setAnimation(mHiddenAction2);
                    mask.setVisibility(View.GONE);
                }
                // openCommentDialog may send the user to login or phone binding instead of showing
                // the dialog.
                openCommentDialog();
            }
        });

    }

    /**
     * Installed once, from initDate's first successful response, so the callbacks never index an
     * empty videoList at startup.
     */
    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Called after each layout of the pager, including the relayout caused by
                // notifyDataSetChanged after a next page loads.
                Loger.e(TAG, "onInitComplete" + positionNow);
                //初始化之后调用
                if (isInitComplete) {
                    // After the first time, only a non-zero current page is replayed. Example: the
                    // user reaches item 5, the last one, and the next page arrives; the relayout
                    // plays item 5.
                    if (positionNow > 0) {
                        video = (Video) videoList.get(positionNow);
                        playVideo(positionNow);
                    }
                } else {
                    // The first call always plays index 0, the intent's own video when the server
                    // returned it.
                    video = (Video) videoList.get(0);
                    playVideo(0);
                    isInitComplete = true;
                }

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Loger.e(TAG, "原位置：" + positionNow + " 释放位置:" + position + " 下一页:" + isNext);
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                // releaseVideo catches its own exceptions, so a missing child is ignored.
                releaseVideo(index); //on Scroll的时候，默认把前一个视频对象释放掉
                try {
                    // Clears the flag that a share tap set, once the page changes.
                    if (statusVisible) {
                        statusVisible = false;
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Loger.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                // A new video's comments start from page 1 when its panel is opened.
                commentPage = 1;
                video = (Video) videoList.get(position);
                positionNow = position;
                // Reaching index 1 proves the user can swipe, so the hint loop is cancelled and
                // the first-run flag is stored as false.
                if (position == 1) {
                    try {
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        isDouyinFrist = false;
                        PreferencesUtils.putBoolean(DouyinActivity2.this, "isDouyinFrist", isDouyinFrist);
                    } catch (Exception e) {

                    }
                }

                // The last item is never played here. Reaching it requests the next related page
                // instead; its answer lays the page out again, and onInitComplete then plays it.
                if (position != videoList.size() - 1) {
                    playVideo(position);
                }
                // Example: with 11 items, selecting index 10 sends page 2 and appends its results;
                // the following relayout calls onInitComplete, which plays index 10.
                if (position == videoList.size() - 1) {//滑到最后一条时加载下一页视频
                    Loger.e(TAG, "刷新:" + position);
                    // page is raised before the request; onError lowers it again, never below 1,
                    // so a retry asks for the same page.
                    page++;
                    OkHttpUtils.get().url(Constants.getUrl())
                            .addParams("a", "video_related_list")
                            .addParams("id", "" + ID)
                            .addParams("page", "" + page)
                            .build().execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            page--;
                            if (page < 1) {
                                page = 1;
                            }

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Loger.e("related_list", "page" + page);
                            // Results are appended to the shared list; an empty result adds
                            // nothing and leaves the last item as it was.
                            videoList.addAll(JsonUtils.getNewsList(response, "related_list"));
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * 播放位置
     *
     * @param position
     */
    private void playVideo(final int position) {
        // Works on attached child 0, which this code treats as the on-screen page. It shows the
        // spinner and attaches an info listener. Then it either resumes a video that has a
        // duration or fetches the item's stream URL and starts it.
        final View itemView = mRecyclerView.getChildAt(0);
        final TextureVideoView videoView = itemView.findViewById(R.id.video_view);
        final SimpleDraweeView imgThumb = itemView.findViewById(R.id.image);
        final RelativeLayout rootView = itemView.findViewById(R.id.root_view);
        final ProgressBar progressBar = itemView.findViewById(R.id.loading);
        // Only GONE becomes VISIBLE; a spinner that is VISIBLE or INVISIBLE keeps its state.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // The player is kept in the shared one-slot array so onDestroy can release the most recent
        // one.
        mediaPlayer[0] = videoView.getmMediaPlayer();
        // The listener is replaced on every call, so its captured views and the isPuase check
        // always refer to the current page.
        mediaPlayer[0].setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Any info event fades the thumbnail out over 200 ms; onError and releaseVideo
                // fade it back in.
                imgThumb.animate().alpha(0).setDuration(200).start();
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }

                // Buffering start keeps the spinner up. Any other info code hides it and applies the
                // current pause flag, so a callback that arrives after onPause does not restart
                // playback.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (isPuase) {
                        videoView.pause();
                    } else {
                        videoView.play();
                    }
                }

                return false;
            }
        });
        // A positive duration means this view already has a prepared source, for example after
        // onResume or a return to the page.
        boolean isLoadNewVideo = false;
        try {
            // getDuration may throw when the player has no source yet; the catch leaves the flag
            // false so a URL is fetched.
            isLoadNewVideo = videoView.getDuration() > 0;
            Loger.e(TAG, "--位置:" + position + "--CurrentPosition:" + videoView.getDuration());
        } catch (Exception e) {
            Loger.e(TAG, "--e--:" + e);
        }

        // Both branches call play, so a loaded video always resumes here whatever the pause flag
        // says.
        if (isLoadNewVideo) {
            if (isPuase) {
                videoView.play();
            } else {
                videoView.play();
            }
        } else {
            // Asks the server for the stream URL of the item at position; the thumbnail stays
            // visible until playback reports info.
            OkHttpUtils.get().url(Constants.getUrl())
                    .addParams("a", "video_get_url")
                    .addParams("id", "" + ((Video) videoList.get(position)).getId())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    progressBar.setVisibility(View.INVISIBLE);
                    imgThumb.animate().alpha(1).start();
                }

                @Override
                public void onResponse(String response, int id) {
                    ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                    // position == positionNow drops answers for a page the user has already left,
                    // so an old URL is not loaded into the new page's view.
                    if (serverMessage != null && serverMessage.getStatus().equals("normal") && position == positionNow) {
                        // The last URL loaded is kept in urlNow.
                        urlNow = JsonUtils.getVideoUrl(response);
                        videoView.setDataSource(DouyinActivity2.this, Uri.parse(urlNow));
                        videoView.play();

                    }
                }
            });
        }


    }

    /**
     * 释放位置
     *
     * @param position
     */
    private void releaseVideo(int position) {
        // Stops playback in attached child position, 0 or 1, and restores the thumbnail so the
        // item shows its cover when it comes back.
        Loger.e("releaseVideo", "----" + position);
        try {
            // With no such child, the resulting exception is caught and nothing is released.
            View itemView = mRecyclerView.getChildAt(position);
            TextureVideoView videoView = itemView.findViewById(R.id.video_view);
            SimpleDraweeView imgThumb = itemView.findViewById(R.id.image);
            videoView.stopPlayback();
            imgThumb.animate().alpha(1).start();

        } catch (Exception e) {

        }
    }


    /**
     * Set true when the share dialog opens and cleared on page release.
     */
    boolean statusVisible = false;

    /**
     * Loads related page 1 for ID. On success it shows the pager, installs the page listener and
     * puts the intent's own video, when present, at index 0 ahead of the related list. It then
     * refreshes the adapter and may start the swipe hint.
     */
    void initDate() {

        // Resets the related-list page so later next-page requests continue from 2.
        page = 1;
        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "video_related_list")
                .addParams("id", "" + ID)
                .addParams("page", "" + page)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toasty.normal(DouyinActivity2.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Shown first, so the layout that follows notifyDataSetChanged can report
                // onInitComplete.
                mRecyclerView.setVisibility(View.VISIBLE);
                // The listener is attached here and not in initView, so onInitComplete never runs
                // while videoList is empty.
                initListener();
                videoList.clear();
                videoList.addAll(JsonUtils.getNewsList(response, "related_list"));
                // The single video for ID is inserted at index 0, so it is the first page played.
                Video simpleVideo = JsonUtils.getSimpleVideo(response);
                if (simpleVideo != null) {
                    videoList.add(0, simpleVideo);
                }
                mAdapter.notifyDataSetChanged();
                // Started after data is shown, so the hint nudges a pager that has items.
                autoScrollTech();
            }
        });
    }

    /**
     * Stream URL most recently loaded by playVideo; starts as "0" until the first URL arrives.
     */
    String urlNow = "0";

    ImageLoader imageLoader;
    /**
     * False until onInitComplete has played index 0 once; later init callbacks replay positionNow
     * instead.
     */
    boolean isInitComplete = false;

    /**
     * A final one-slot array holding the last player from playVideo; onDestroy releases it when
     * set.
     */
    final MediaPlayer[] mediaPlayer = new MediaPlayer[1];


    /**
     * Binds each Video item in the shared list to a full-screen page with its thumbnail, scaling,
     * user info, like, comment, share and close controls.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private String[] newImg = {"http://cdn.example/videofile/2018/0817/2018081714130884838.jpg",
                "http://cdn.example/videofile/2018/0816/2018081617192511013.jpg"
        };

        private String[] newUrl = {"http://vtls.example/videofile/2018/0816/15585687765420803270652.mp4",
                "http://vtls.example/videofile/2018/0816/15384178348212259145428.mp4"
        };
        long exitTime = 0;

        /**
         * Same object as the activity's videoList.
         */
        ArrayList<Object> list;

        public MyAdapter(ArrayList<Object> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each page is inflated from the pager item layout; the ViewHolder caches its child
            // views.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_pager_douyin2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, int position) {

            // Only Video items are bound; any other object leaves the recycled view as it was.
            if (list.get(position) instanceof Video) {

                final Video video = (Video) list.get(position);

                holder.img_thumb.setImageURI(video.getTitleImage());
                // Video height over width. Example: 1920 / 1080 ≈ 1.78, inside (1.7, 1.83), so it
                // counts as big. Floating division means a zero width gives Infinity or NaN, which
                // fails the test.
                double videoScale = (float) video.getHeight() / video.getWidth();
                boolean isBigVideo;
                if (videoScale > 1.7 && videoScale < 1.83) {
                    isBigVideo = true;
                } else {
                    isBigVideo = false;
                }
                Loger.e("ScreenScale", "-- " + NurApplication.ScreenScale);

                // Center-crop is used only when the screen is taller than 1.85:1 and the video is
                // near 16:9, with the bottom view shown. Every other case fits the whole video
                // inside the screen.
                if (NurApplication.ScreenScale > 1.85f && isBigVideo) {
                    holder.ButtomView.setVisibility(View.VISIBLE);
                    holder.videoView.isCenterCrop = true;
                    holder.img_thumb.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    holder.ButtomView.setVisibility(View.GONE);
                    holder.videoView.isCenterCrop = false;
                    holder.img_thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.img_thumb.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                }

                // A double tap likes the video through the heart's own click handler, but only
                // when it is not already liked.
                holder.videoView.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
                    @Override
                    public void onDoubleClick() {
                        if (video.getLikeStatus() == 0) {
                            holder.hand.callOnClick();
                        }
                    }
                }));
                holder.avatar.setImageURI(video.getUser().getAvatar());
                holder.text.setText(video.getTitle());
                holder.name.setText(video.getUser().getName());
                holder.hand_count.setText("" + video.getLikeCount());
                holder.comment_count.setText("" + video.getCommentCount());
                // A liked video shows the filled heart and a disabled button, so it cannot be
                // liked twice.
                if (video.getLikeStatus() != 0) {
                    holder.hand.setImageResource(R.mipmap.heart_douyin_on_new);
                    holder.hand.setEnabled(false);
                } else {
                    holder.hand.setImageResource(R.mipmap.heart_douyin_new);
                    holder.hand.setEnabled(true);
                }

                // The avatar opens the author's page when signed in, and otherwise shows a toast
                // and opens login; an empty token means signed out.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NurApplication.token.equals("")) {
                            Toasty.normal(v.getContext(), "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(v.getContext(), LoginActivityNew.class);
                            v.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(v.getContext(), UserPageActivityNew.class);
                            intent.putExtra("userID", video.getUser().getId());
                            v.getContext().startActivity(intent);
                        }
                    }
                });
                // Like is optimistic. The heart is filled and disabled before the request,
                // reverted on a network error, and kept filled when the server answers with a
                // non-normal status.
                holder.hand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NurApplication.token.equals("")) {
                            Toasty.normal(v.getContext(), "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(v.getContext(), LoginActivityNew.class);
                            v.getContext().startActivity(intent);
                        } else {
                            // Plays the big-heart effect over the page's center view.
                            GoodView goodView = new GoodView(v.getContext());
                            goodView.setImage(R.mipmap.heart_douyin_on_new_big);
                            goodView.show(holder.centerView);
                            holder.hand.setEnabled(false);
                            holder.hand.setImageResource(R.mipmap.heart_douyin_on_new);
                            // The action is part of the URL string, and only the video id is added
                            // as a parameter.
                            OkHttpUtils.get().url(Constants.getUrl() + "&a=video_hand")
                                    .addParams("id", video.getId())
                                    .build().execute(new StringCallback() {

                                @Override
                                public void onResponse(String response, int id) {
                                    ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                    if (serverMessage != null) {
                                        // On success, video's like status and count are updated in
                                        // memory, so a rebind shows the liked state.
                                        if (serverMessage.getStatus().equals("normal")) {
                                            video.setLikeStatus(1);
                                            // Expects the like count as a numeric string; a
                                            // non-numeric value makes parseInt throw.
                                            video.setLikeCount("" + (Integer.parseInt(video.getLikeCount()) + 1));
                                            holder.hand_count.setText(video.getLikeCount());
                                        } else {
                                            Toasty.normal(DouyinActivity2.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network error re-enables the heart and restores the empty
                                    // icon.
                                    holder.hand.setEnabled(true);
                                    holder.hand.setImageResource(R.mipmap.heart_douyin_new);
                                }

                            });

                        }

                    }

                });
                // With zero comments the compose dialog opens directly. Otherwise, if the panel is
                // hidden, it slides up from its own height below and the mask fades in over 300
                // ms. The list is then loaded for the current video.
                holder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count is compared as a number here, while the like count is handled
                        // as a string.
                        if (video.getCommentCount() == 0) {
                            openCommentDialog();
                            return;
                        }
                        //未展开才执行展开动画
                        if (commentLayout.getVisibility() != View.VISIBLE) {
                            // Y moves from 1.0 of the view's own height back to 0, the reverse of
                            // the hide animation.
                            TranslateAnimation mHiddenAction = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                            mHiddenAction.setDuration(300);
                            mHiddenAction.setInterpolator(new DecelerateInterpolator());
                            commentLayout.startAnimation(mHiddenAction);
                            commentLayout.setVisibility(View.VISIBLE);

                            AlphaAnimation mHiddenAction2 = new AlphaAnimation(0.0f, 1.0f);
                            mHiddenAction2.setDuration(300);
                            mHiddenAction2.setInterpolator(new DecelerateInterpolator());
                            mask.setAnimation(mHiddenAction2);
                            mask.setVisibility(View.VISIBLE);
                            initCommentListDate();
                        }
                    }
                });
                // Opens the share dialog with four targets. Two share targets differ only in the
                // scene sent to shareUrlCircle, one copies the share link, and one opens the
                // system chooser.
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusVisible = true;
                        final ShareDialog shareDialog = new ShareDialog();
                        shareDialog.setWechatListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View wechatView) {
                                // Type 1 selects the chat scene in shareUrlCircle.
                                shareUrlCircle(1);
                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.setCircleListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View circleView) {
                                // Type 0 keeps the default timeline scene.
                                shareUrlCircle(0);
                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.setCopyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View CopyView) {
                                try {
                                    // Copy failures are caught, which leaves the dialog open.
                                    LinkUtils.copyLink(context, video.getShareUrl());
                                    Toasty.normal(context, "ئادرىس كۆچۈرۈلدى!").show();
                                    shareDialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        });
                        shareDialog.setSystemListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // Title and URL are joined with no separator.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, video.getTitle() + video.getShareUrl());
                                startActivity(Intent.createChooser(sendIntent, "ھەمبەھىرلەش"));
                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.show(getSupportFragmentManager());
                    }
                });
                // Closes the whole activity; onDestroy then releases the player and cancels the
                // hint.
                holder.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                holder.toComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommentDialog();
                    }
                });
                // Binding ends here for Video items.
                return;
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds one page's views; fields are looked up once per inflated view and reused on
         * rebind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView img_thumb;
            TextureVideoView videoView;
            RelativeLayout rootView;
            View contentCenter;
            ProgressBar progressBar;

            SimpleDraweeView avatar;
            TextView text;
            TextView name;
            TextView hand_count;
            TextView comment_count;
            ImageView hand;
            ImageView comment;
            ImageView close;
            ImageView share;
            View toComment;
            View centerView;
            View ButtomView;

            /**
             * Every field is looked up by id in the item layout.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                img_thumb = (SimpleDraweeView) itemView.findViewById(R.id.image);
                videoView = itemView.findViewById(R.id.video_view);
                rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
                contentCenter = (View) itemView.findViewById(R.id.contentCenter);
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

                toComment = (View) itemView.findViewById(R.id.toComment);
                centerView = (View) itemView.findViewById(R.id.centerView);
                ButtomView = (View) itemView.findViewById(R.id.ButtomView);
            }
        }
    }

    /**
     * Shared first-run flag. The help overlays, autoScrollTech and onPageSelected read it, and all
     * three clear and store it.
     */
    public boolean isDouyinFrist = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Set before pausing, so a late info callback from the player pauses instead of playing.
        isPuase = true;
        Loger.e("onPause", "onPause-----------------------");
        try {
            // Pauses attached child 0, the page playVideo also uses; before any page exists the
            // exception is caught.
            View itemView = mRecyclerView.getChildAt(0);
            TextureVideoView videoView = itemView.findViewById(R.id.video_view);
            SimpleDraweeView imgThumb = itemView.findViewById(R.id.image);
            videoView.pause();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so playVideo's info listener resumes.
        isPuase = false;
        Loger.e("onResume", "onResume-----------------------");
        try {
            // Also runs on first start, before the list loads; the missing child then throws, and
            // the exception is caught.
            playVideo(positionNow);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases only the most recent player kept by playVideo.
        if (mediaPlayer[0] != null) {
            mediaPlayer[0].release();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

    }

    /**
     * Draft comment text, restored into each new dialog and cleared only after a successful post.
     */
    String CommentContent = "";

    /**
     * Shows the compose dialog only to a signed-in user with a bound phone; otherwise it shows a
     * toast and opens login or phone binding.
     */
    void openCommentDialog() {
        //评论
        if (NurApplication.token.equals("")) {
            Toasty.normal(this, "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivityNew.class);
            startActivity(intent);
        } else if (!NurApplication.phone_bind) {
            Toasty.normal(this, "تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivity(intent);

        } else {
            // A new dialog each time, filled with the saved draft so unsent text survives closing
            // it.
            commentDialog = new CommentDialog();
            // The draft is restored before the dialog is shown.
            commentDialog.setContent(CommentContent);
            commentDialog.setPostClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post button saves the dialog's text into CommentContent before
                    // postComment reads it.
                    ViewGroup fatherView = (ViewGroup) v.getParent();
                    EditText editText = (EditText) fatherView.findViewById(R.id.comment_Content);
                    CommentContent = commentDialog.getContent();
                    Loger.e("----", CommentContent);
                    postComment();
                }
            });
            commentDialog.show(getSupportFragmentManager());
        }
    }

    CommentDialog commentDialog;
    ListAdapter adapterComment;
    ArrayList<Object> commentList;
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    RelativeLayout commentLayout;
    TextView commentTitleCount;
    View mask;
    View hideMask;

    /**
     * Opens the comment panel's list for the current video. It sets the title count, installs a
     * new list and adapter, and sets the refresh and load-more listeners. startRefresh then loads
     * page 1.
     */
    void initCommentListDate() {
        commentTitleCount.setText("بارلىق ئىنكاس("+video.getCommentCount()+")");
        // A new list and adapter each time, so comments of the previous video are not shown.
        commentList = new ArrayList<>();
        adapterComment = new ListAdapter(this, commentList);
        recyclerView.setAdapter(adapterComment);
        // Listeners capture the field video, so they always load comments of the currently
        // selected item.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh always restarts from page 1 and replaces the list.
                commentPage = 1;
                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", "video_comment_list")
                        .addParams("id", video.getId())
                        .addParams("page", "" + commentPage)
                        .build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Cleared only on success, so a failed refresh keeps the old comments.
                        commentList.clear();
                        commentList.addAll(JsonUtils.getNewsList(response, "comment_list"));
                        adapterComment.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                    }
                });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Raised before the request and lowered on failure, never below 1.
                commentPage++;
                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", "video_comment_list")
                        .addParams("id", video.getId())
                        .addParams("page", "" + commentPage)
                        .build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        // Undoing the increment lets the next load-more ask for the same page
                        // again.
                        commentPage--;
                        if (commentPage < 1) {
                            commentPage = 1;
                        }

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
        // Triggers onRefresh at once, which fetches page 1.
        refreshLayout.startRefresh();
    }

    /**
     * Page of the comment list last requested; reset on page change and on refresh.
     */
    int commentPage = 1;

    /**
     * Posts CommentContent for the current video with the access token behind a loading dialog. On
     * a normal status it closes the compose dialog and clears the draft; otherwise it shows the
     * server's message and keeps the draft.
     */
    void postComment() {
        try {
            // Creation or show failures are caught, and the request is still sent.
            loadingDialog = new LoadingDialog.Builder(this).create();
            loadingDialog.show();
        } catch (Exception e) {

        }

        // POST with token, video id and content; the action is part of the URL.
        OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=video_comment_post")
                .addParams("access_token", NurApplication.token)
                .addParams("id", video.getId())
                .addParams("content", "" + CommentContent)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.cancel();
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.cancel();
                Loger.i("--commentpost--", response);
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                if (serverMessage != null) {
                    // Any status other than normal shows the server title and keeps the dialog and
                    // draft, so the user can retry.
                    if (serverMessage.getStatus().equals("normal")) {
                        Toasty.normal(DouyinActivity2.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                        commentDialog.close();
                        CommentContent = "";
                    } else {
                        Toasty.normal(DouyinActivity2.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    Context context;
    Video video;
    private IWXAPI api;
    LoadingDialog loadingDialog;
    BallPulseView buttom_progress;
    /**
     * Feed items for the pager, shared with the adapter. It holds the intent's video at index 0,
     * then related pages appended as they load.
     */
    ArrayList<Object> videoList;


    /**
     * Loads the current video's share image at 100×100, then sends a webpage message with the
     * share URL, title and thumbnail. Type 1 sends to a chat, 2 to favorites, and anything else,
     * including 0, to the timeline.
     */
    private void shareUrlCircle(final int type) {
        // Target size for the loaded thumbnail bitmap.
        ImageSize ImageSize = new ImageSize(100, 100);
        imageLoader.loadImage(video.getShareImg(), ImageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = video.getShareUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = video.getTitle();
                msg.description = video.getTitle();
                msg.setThumbImage(arg2);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                //默认分享到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                // Type 2 is not used by the share dialog here.
                if (type == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if (type == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                api.sendReq(req);
                // Cancels the dialog created in onLoadingStarted.
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);

                try {
                    // The loading dialog is shown while the thumbnail loads and cancelled on
                    // completion, failure or cancellation.
                    loadingDialog = new LoadingDialog.Builder(DouyinActivity2.this).create();
                    loadingDialog.show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                // Cancelled and failed loads also close the dialog, and no message is sent.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open comment panel with the slide-down and fade, and consumes the key so
        // the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && commentLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            mHiddenAction.setDuration(300);
            mHiddenAction.setInterpolator(new DecelerateInterpolator());
            commentLayout.startAnimation(mHiddenAction);
            commentLayout.setVisibility(View.GONE);

            AlphaAnimation mHiddenAction2 = new AlphaAnimation(1.0f, 0.0f);
            mHiddenAction2.setDuration(300);
            mHiddenAction2.setInterpolator(new DecelerateInterpolator());
            mask.setAnimation(mHiddenAction2);
            mask.setVisibility(View.GONE);
            return true;
        }

        // Any other key, or Back with the panel hidden, gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}

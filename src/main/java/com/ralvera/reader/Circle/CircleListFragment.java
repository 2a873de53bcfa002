/*
 * Shows a paged feed for one category in a RecyclerView inside a pull-to-refresh layout, with the
 * category passed in as a serialized SimpleTur argument. On creation it fills the list from a
 * response cached per category in preferences, then starts a refresh at once. A refresh replaces
 * the list with page 1 and load-more appends the next page; after each successful fetch, ads are
 * spliced into the list. The one circleList instance is shared by reference with ListAdapter, so
 * every change is followed by a notify call. Row videos are released when their row detaches and
 * auto-started on Wi-Fi or 4G when scrolling stops.
 */
package com.ralvera.reader.Circle;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.AreaEventBus;
import com.ralvera.reader.Event.DellStatusEvent;
import com.ralvera.reader.Event.FollowStatusEvent;
import com.ralvera.reader.MainActivity;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.AdBigImg;
import com.ralvera.reader.News.Model.AdNormalImg;
import com.ralvera.reader.News.Model.AdSmalImage;
import com.ralvera.reader.News.Model.AdThreeImg;
import com.ralvera.reader.News.Model.AdVideo;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.RefreshView.CircleRefreshView;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.JsonUtilsAd;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.NetWorkUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.View.MyJZVideoPlayerVol;
import com.shizhefei.fragment.LazyFragment;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class CircleListFragment extends LazyFragment {

    /**
     * Argument key for the Serializable SimpleTur category. onCreateViewLazy reads it without a
     * null check, so the fragment must be created with this argument set.
     */
    public static final String INTENT_INT_INDEX = "circle_tab_index";


    RecyclerView recyclerView;
    ListAdapter adapter;
    /**
     * Mixed list of feed items and ad objects handed to the adapter. It is cleared and refilled in
     * place on refresh and appended to on load-more, so the adapter's reference stays valid.
     */
    ArrayList<Object> circleList;

    Context context;


    /**
     * Page sent with each request: set to 1 on refresh, raised before load-more and lowered again
     * if that request fails.
     */
    int page = 1;

    View rePostView;


    /**
     * Raw ad JSON, read from the "NurAds" preference at the end of onCreateViewLazy and replaced
     * whenever the ad URL answers.
     */
    String adsString = "";


    SimpleTur tur;
    /**
     * Size of the list just before the last load-more append, so ad insertion can start at the new
     * range.
     */
    int sIndex = 0;
    /**
     * Ads parsed by setAds; the refresh error path treats an empty list as "no ads inserted yet".
     */
    ArrayList<Object> adList;

    ProgressLayout progress;
    BallPulseView buttom_progress;
    TwinklingRefreshLayout refreshLayout;

    private int tabIndex;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // Placeholder with a rotating indicator, chosen by class name string, shown before the
        // real content view exists.
        View view = inflater.inflate(R.layout.preview_layout, container, false);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi.setIndicatorColor(getResources().getColor(R.color.white));
        avi.setIndicator("com.ralvera.reader.Indicator.RotateIndicatorCircle");
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network callbacks; onCreateViewLazy falls back to getContext() if this
        // never ran.
        this.context = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_circle_list);
        if (context == null) {
            context = getContext();
        }
        // Every request parameter and the cache key below use tur.getId(), so a missing argument
        // fails here.
        tur = (SimpleTur) getArguments().getSerializable(INTENT_INT_INDEX);

        rePostView = findViewById(R.id.repostView);
        rePostView.setVisibility(View.GONE);
        Constants.isSearchLocation = false;


        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new CircleRefreshView(context));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            // Stops any video in a row scrolling off screen; the three separate try blocks keep a
            // failure in one check from skipping the others.
            @Override
            public void onChildViewDetachedFromWindow(View view) {

                try {

                    // Ad rows with a VideoView are hidden and their playback stopped
                    // unconditionally.
                    View rootView = view.findViewById(R.id.playerAdLayout);
                    if (rootView != null) {
                        Loger.e("stopVideo", "-------------------");
                        rootView.setVisibility(View.GONE);
                        VideoView videoView = rootView.findViewById(R.id.ad_video_view);
                        if (videoView != null) {
                            videoView.stopPlayback();
                        }
                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++News", "onChildViewDetachedFromWindow");
                }


                try {
                    JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.my_jzplayer_list_vol);
                    // Releases only when this row holds the currently playing source, so detaching
                    // some other video row leaves playback alone.
                    if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        Loger.e("stopVideo", "-------------------");
                        JZVideoPlayer.releaseAllVideos();

                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++News", "onChildViewDetachedFromWindow");
                }

                try {
                    JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.my_jzplayer_list);
                    if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        Loger.e("stopVideo", "-------------------");
                        // Not released while the current player is fullscreen, so fullscreen
                        // playback survives its row leaving the list.
                        if (JZVideoPlayerManager.getCurrentJzvd().currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }

                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++", "onChildViewDetachedFromWindow");
                }

            }
        });

        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                page = 1;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", "circle_list_910")
                        .addParams("catid", tur.getId() + "")
                        .addParams("page", page + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                refreshLayout.finishRefreshing();
                                // Shows the retry view only when nothing is listed, not even
                                // cached items.
                                if (circleList.size() < 1) {
                                    rePostView.setVisibility(View.VISIBLE);
                                }

                                // With cached rows and cached ad JSON but no ads inserted yet, ads
                                // are still placed over the whole list; e.g. 10 cached rows gives
                                // setAds(adsString, 0, 10).
                                if (adList.size() == 0 && !adsString.equals("")&&circleList.size() > 0) {
                                    setAds(adsString, 0, circleList.size());
                                }
                            }

                            @Override
                            public void onResponse(String response, int i) {

                                rePostView.setVisibility(View.GONE);

                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);

                                if (serverMessage != null) {
                                    // Any status other than "normal" toasts the server's title;
                                    // "login" also clears the static login state and the stored
                                    // user.
                                    if (!serverMessage.getStatus().equals("normal")) {

                                        Toasty.normal(context, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();

                                    }
                                    if ("login".equals(serverMessage.getStatus())) {
                                        NurApplication.isLogin = false;
                                        NurApplication.token = "";
                                        PreferencesUtils.putString(context, "user", "");
                                    }
                                }

                                // Raw response cached under the category id so the next creation
                                // can list items before the network answers.
                                PreferencesUtils.putString(context, "circleList_" + tur.getId(), response);


                                circleList.clear();
                                circleList.addAll(JsonUtils.getNewsList(response));


                                if (circleList.size() > 0) {
                                    tur.getId();

                                }

                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefreshing();

                                // Fresh page 1, so ad positions are checked from index 0.
                                initAds(0, circleList.size());

                            }
                        });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

                // Raised before the request; onError lowers it back, never below 1, so a failed
                // load-more retries the same page.
                page += 1;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", "circle_list_910")
                        .addParams("catid", tur.getId() + "")
                        .addParams("page", page + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                refreshLayout.finishLoadmore();
                                page -= 1;
                                if (page < 1) {
                                    page = 1;
                                }
                            }

                            @Override
                            public void onResponse(String response, int i) {
                                // E.g. 20 rows plus 10 loaded gives initAds(20, 30), so only ads
                                // positioned at 20 or later are inserted.
                                sIndex = circleList.size();
                                circleList.addAll(JsonUtils.getNewsList(response));
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();

                                initAds(sIndex, circleList.size());

                            }
                        });
            }
        });
        // Created after the refresh listener is installed; that listener touches them only from
        // network callbacks, which arrive later.
        circleList = new ArrayList<>();
        adList = new ArrayList<>();


        try {
            // Cached page for this category; a parse exception is logged and leaves whatever was
            // already added.
            String cache = PreferencesUtils.getString(context, "circleList_" + tur.getId(), "");
            if (!cache.equals("")) {

                circleList.addAll(JsonUtils.getNewsList(cache));




                if (circleList.size() > 0) {
                    tur.getId();

                }
            }

        } catch (Exception e) {
            Loger.e("circleList_cache", "" + e);
        }


        // The adapter gets this same list instance, which the callbacks above mutate.
        adapter = new ListAdapter(context, circleList);
        adapter.initAds("circle");
        recyclerView.setAdapter(adapter);


        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context,R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context,R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context,R.color.colorPrimary));

        // Header and footer are applied on the next UI message, replacing the header set earlier.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setHeaderView(new CircleRefreshView(context));
                refreshLayout.setBottomView(buttom_progress);

            }
        });


        // Triggers onRefresh at once; the request completes asynchronously, so adsString below is
        // set before its callbacks read it.
        refreshLayout.startRefresh();

        rePostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rePostView.setVisibility(View.GONE);
                refreshLayout.startRefresh();
            }
        });
        //get Ads
        adsString = PreferencesUtils.getString(context, "NurAds", "");
        initListener();
    }

    /**
     * Uses cached ad JSON only if it is non-empty and the static MainActivity.isNewAd flag says
     * ads were fetched this run; otherwise fetches, stores and flags them. If the fetch fails, it
     * falls back to whatever adsString holds, possibly empty.
     */
    void initAds(int startIndex, int endIndex) {
        if (!adsString.equals("") && MainActivity.isNewAd) {
            setAds(adsString, startIndex, endIndex);
        } else {
            OkHttpUtils
                    .get()
                    .url(Constants.getAdUrl())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            setAds(adsString, startIndex, endIndex);
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            MainActivity.isNewAd = true;
                            adsString = response;
                            PreferencesUtils.putString(context, "NurAds", adsString);

                            setAds(response, startIndex, endIndex);
                        }
                    });
        }
    }

    /**
     * Each ad of the five known types is inserted at its own position when its category matches
     * and that position lies in [startIndex, current size). Inserts grow the list, so later ads
     * see shifted indexes: with 10 rows and ads at 3 and 5, the first goes to 3 (size 11) and the
     * second to 5.
     */
    void setAds(String ads, int startIndex, int endIndex) {
        adList = JsonUtilsAd.getCateAdList(ads, "circle_category_ads");
        // Size before inserting, so the adapter is notified only if something was added.
        int tempSize = circleList.size();

        AdSmalImage adSmalImage;
        AdNormalImg adNormalImg;
        AdBigImg adBigImg;
        AdThreeImg adThreeImg;
        AdVideo adVideo;

        for (int i = 0; i < adList.size(); i++) {
            if (adList.get(i) instanceof AdSmalImage) {
                adSmalImage = (AdSmalImage) adList.get(i);
                // The upper bound is the live list size, not endIndex; endIndex is not read here.
                if (adSmalImage.getCatId() == tur.getId() && adSmalImage.getPosition() >= startIndex && adSmalImage.getPosition() < circleList.size()) {
                    // get(0) cannot fail here, since a position at least 0 and below the size
                    // implies a non-empty list. A String first entry pushes an ad meant for
                    // position 1 to position 2.
                    if (circleList.get(0) instanceof String && adSmalImage.getPosition() == 1) {
                        circleList.add(adSmalImage.getPosition() + 1, adSmalImage);
                    } else {
                        circleList.add(adSmalImage.getPosition(), adSmalImage);
                    }

                }
            } else if (adList.get(i) instanceof AdNormalImg) {
                adNormalImg = (AdNormalImg) adList.get(i);
                if (adNormalImg.getCatId() == tur.getId() && adNormalImg.getPosition() >= startIndex && adNormalImg.getPosition() < circleList.size()) {
                    if (circleList.get(0) instanceof String && adNormalImg.getPosition() == 1) {
                        circleList.add(adNormalImg.getPosition() + 1, adNormalImg);
                    } else {
                        circleList.add(adNormalImg.getPosition(), adNormalImg);
                    }

                }
            } else if (adList.get(i) instanceof AdBigImg) {
                adBigImg = (AdBigImg) adList.get(i);
                if (adBigImg.getCatId() == tur.getId() && adBigImg.getPosition() >= startIndex && adBigImg.getPosition() < circleList.size()) {
                    if (circleList.get(0) instanceof String && adBigImg.getPosition() == 1) {
                        circleList.add(adBigImg.getPosition() + 1, adBigImg);
                    } else {
                        circleList.add(adBigImg.getPosition(), adBigImg);
                    }

                }
            } else if (adList.get(i) instanceof AdThreeImg) {
                adThreeImg = (AdThreeImg) adList.get(i);
                if (adThreeImg.getCatId() == tur.getId() && adThreeImg.getPosition() >= startIndex && adThreeImg.getPosition() < circleList.size()) {
                    if (circleList.get(0) instanceof String && adThreeImg.getPosition() == 1) {
                        circleList.add(adThreeImg.getPosition() + 1, adThreeImg);
                    } else {
                        circleList.add(adThreeImg.getPosition(), adThreeImg);
                    }

                }
            } else if (adList.get(i) instanceof AdVideo) {
                adVideo = (AdVideo) adList.get(i);
                if (adVideo.getCatId() == tur.getId() && adVideo.getPosition() >= startIndex && adVideo.getPosition() < circleList.size()) {
                    if (circleList.get(0) instanceof String && adVideo.getPosition() == 1) {
                        circleList.add(adVideo.getPosition() + 1, adVideo);
                    } else {
                        circleList.add(adVideo.getPosition(), adVideo);
                    }

                }
            }
        }

        if (tempSize != circleList.size()) {
            adapter.notifyDataSetChanged();
        }

    }

    private RecyclerView.OnScrollListener onScrollListener;

    void initListener() {
        // Auto-play is checked only when scrolling settles to idle.
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView);
                }

            }

        };
        // setOnScrollListener replaces any earlier scroll listener instead of adding another.
        recyclerView.setOnScrollListener(onScrollListener);
    }

    private void autoPlayVideo(RecyclerView recyclerView) {

        try {
            // Auto-play runs only on Wi-Fi or 4G connections.
            if (NetWorkUtils.getAPNType(context) == NetWorkUtils.WIFI || NetWorkUtils.getAPNType(context) == NetWorkUtils.NET_4G) {
                // Scans at most the first 20 attached children for a volume player.
                for (int i = 0; i < 20; i++) {
                    if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.my_jzplayer_list_vol) != null) {
                        MyJZVideoPlayerVol jzVideoPlayer = (MyJZVideoPlayerVol) recyclerView.getChildAt(i).findViewById(R.id.my_jzplayer_list_vol);
                        Rect rect = new Rect();
                        jzVideoPlayer.getLocalVisibleRect(rect);
                        int videoheight = jzVideoPlayer.getHeight();
                        // start only the first fully visible player
                        if (rect.top == 0 && rect.bottom == videoheight) {
                            // Only an idle or errored player is started, after releasing all
                            // others; one already playing is left as it is.
                            if (jzVideoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL || jzVideoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_ERROR) {
                                JZVideoPlayer.releaseAllVideos();
                                jzVideoPlayer.startVideo();
                            }

                            // Stops at the first fully visible player even when it was not
                            // started, so at most one player is started.
                            return;
                        }


                    }
                }
            }
        } catch (Exception e) {

        }


    }


    /**
     * 关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent event) {
        try {
            // A follow-state change redraws every row, since any of them may show the affected
            // user.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAreaEventBus(AreaEventBus eventBus) {
        try {
            eventBus.isFlag();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        try {
            // Registered when the lazy fragment starts and unregistered when it stops, so events
            // arrive only while it is started; the try blocks swallow errors such as a repeated
            // registration.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDellStatusEvent(DellStatusEvent event) {
        try {
            // A delete event reloads page 1, which also re-inserts ads.
            refreshLayout.startRefresh();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                // This can be called before onCreateViewLazy has built the adapter, so the null
                // check is needed.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            Loger.e("visible-----", isVisibleToUser + "");
        } catch (Exception e) {
        }
    }
}

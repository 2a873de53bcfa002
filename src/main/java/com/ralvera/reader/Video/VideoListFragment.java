/*
 * Shows one category tab's videos as a paged, pull-to-refresh list that also mixes in ads and, for
 * one tab, a "search" header row. onCreateViewLazy builds the views, fills videoList from the
 * cached response and starts a refresh. onRefreshRequest then replaces the list with page 1, and
 * onLoadMore appends later pages after dropping videos whose vIndex is already in showedList. Both
 * paths end in initAds, which reuses or fetches the ad JSON, and setAds, which inserts matching
 * ads into the same videoList the adapter draws from. When scrolling stops, the first fully
 * visible player is auto-played. Detaching rows, pausing and hiding the tab stop playback.
 */
package com.ralvera.reader.Video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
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
import com.melnykov.fab.FloatingActionButton;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.AreaEventBus;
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
import com.ralvera.reader.RefreshView.VideoRefreshView;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.JsonUtilsAd;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.NetWorkUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Video.Model.Video;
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

/**
 * Lazily built fragment: recyclerView, adapter and the lists stay null until onCreateViewLazy
 * runs, so callbacks that can arrive earlier, such as setUserVisibleHint, check them for null.
 */
public class VideoListFragment extends LazyFragment {

    /**
     * Argument key holding this tab's SimpleTur; onCreateViewLazy casts it straight to SimpleTur
     * and later uses its id, so the fragment must be created with that argument set.
     */
    public static final String INTENT_INT_INDEX = "video_tab_index";
    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private int tabIndex;
    Context context;
    SimpleTur tur;
    FloatingActionButton fabVideo;
    View rePostView;
    /**
     * Ad JSON last seen: read from the "NurAds" preference, replaced on each successful ad fetch;
     * while it is empty, initAds always goes to the network.
     */
    String adsString = "";
    /**
     * Backing list shared by reference with ListAdapter; holds Video items, ad objects and
     * possibly the "search" string at index 0, and every change to it is followed by a notify call
     * on the adapter.
     */
    ArrayList<Object> videoList;
    /**
     * Replaced with the freshly parsed ads on every setAds call; onRefreshRequest's error path
     * treats an empty list as "no ads placed yet".
     */
    ArrayList<Object> adList;
    ListAdapter adapter;
    /**
     * One-based page last requested: a refresh resets it to 1, and load-more increments it before
     * the request and rolls it back if the request fails.
     */
    int page = 1;
    ProgressLayout progress;
    BallPulseView buttom_progress;
    /**
     * videoList size just before the latest page was appended, so the next setAds only considers
     * ad positions from there on.
     */
    int sIndex = 0;
    /**
     * vIndex values of videos already shown, used to drop repeats from later pages; it is rebuilt
     * on each refresh and trimmed once it grows past 200.
     */
    ArrayList<String> showedList = new ArrayList<>();
    private RecyclerView.OnScrollListener onScrollListener;

    /**
     * Placeholder view, a spinning indicator, shown until the lazy content view is created.
     */
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.preview_layout, container, false);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        avi.setIndicatorColor(getResources().getColor(R.color.white));
        avi.setIndicator("com.ralvera.reader.Indicator.RotateIndicatorVideo");
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the later toasts, preference reads and writes, view construction and
        // network-type checks.
        this.context = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // The night-mode flag is read once, so switching modes only affects a view created later.
        if (NurApplication.NightMode) {
            setContentView(R.layout.fragment_video_list_night);
        } else {
            setContentView(R.layout.fragment_video_list);
        }

        // Fails if no arguments were set, because getArguments is dereferenced directly.
        tur = (SimpleTur) getArguments().getSerializable(INTENT_INT_INDEX);
        rePostView = findViewById(R.id.repostView);
        rePostView.setVisibility(View.GONE);
        // Resets the shared search-location flag every time this view is created.
        Constants.isSearchLocation = false;

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new VideoRefreshView(context));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Stops playback in rows as they scroll out, so no hidden row keeps playing sound.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Ad rows: hide the ad layout and stop its VideoView; any exception is only
                // logged, so the player checks below still run.
                try {
                    View layout = view.findViewById(R.id.playerAdLayout);
                    if (layout != null) {
                        layout.setVisibility(View.GONE);
                        VideoView videoView = (VideoView) layout.findViewById(R.id.ad_video_view);
                        if (videoView != null) {
                            videoView.stopPlayback();
                        }
                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++News", "onChildViewDetachedFromWindow");
                }


                // Sound-enabled list player: release all players only if the source now playing
                // belongs to this detached row, so playback in another row is left alone.
                try {
                    JZVideoPlayer videoPlayer = (JZVideoPlayer) view.findViewById(R.id.my_jzplayer_list_vol);
                    if (videoPlayer != null) {
                        if (JZUtils.dataSourceObjectsContainsUri(videoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                            Loger.e("stopVideo", "-------------------");
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++News", "onChildViewDetachedFromWindow");
                }

                // Plain list player, released the same way as the one above.
                try {
                    JZVideoPlayer videoPlayer = (JZVideoPlayer) view.findViewById(R.id.my_jzplayer_list);
                    if (videoPlayer != null) {
                        if (JZUtils.dataSourceObjectsContainsUri(videoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                            Loger.e("stopVideo", "-------------------");
                            // The list player is left running while it is full screen.
                            if (JZVideoPlayerManager.getCurrentJzvd().currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                                JZVideoPlayer.releaseAllVideos();
                            }
                        }
                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++", "onChildViewDetachedFromWindow");
                }
            }
        });

        // Ties the post button to the list's scrolling.
        fabVideo = (FloatingActionButton) findViewById(R.id.fab_video);
        fabVideo.attachToRecyclerView(recyclerView);
        fabVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty token counts as not logged in: show a toast and stop here.
                if (NurApplication.token.equals("")) {
                    Toasty.normal(context, "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A logged-in user without a bound phone is sent to BindPhoneActivity instead of
                // the post screen.
                if (!NurApplication.phone_bind) {
                    Toasty.normal(context, "تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    startActivity(intent);
                    return;
                }

                // Reached only when both checks pass.
                Intent intent = new Intent(context, VideoPostActivity.class);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        // Lets the list ask for the next page by itself when scrolled to the end.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Must be reset before onRefreshRequest, which sends the current page value.
                page = 1;
                Log.d("VIDEO_FRAGMENT::", "onCreateViewLazy initilizing... ");
                onRefreshRequest();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Incremented before the request, e.g. from 2 to 3; onError undoes it and clamps
                // at 1 so the same page is retried next time.
                page++;

                // Same endpoint and parameters as onRefreshRequest; only the page number differs.
                OkHttpUtils.get()
                        .url(Constants.getUrl())
                        .addParams("a", "video_list_910")
                        .addParams("catid", tur.getId() + "")
                        .addParams("page", page + "").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        page--;

                        if (page < 1) {
                            page = 1;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Removing repeats: with showedList [a, b] and a page of [b, c], the
                        // backward loop keeps c and records it, then drops b, leaving [c]. Going
                        // from the end keeps the remaining indices valid after a removal.
                        // Non-Video items pass through untouched.
                        ArrayList<Object> list = JsonUtils.getNewsList(response);

                        if (list.size() > 0) {
                            try {
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    if (list.get(i) instanceof Video) {
                                        int position = showedList.indexOf(((Video) list.get(i)).getvIndex());
                                        if (position != -1) {
                                            list.remove(i);
                                            Loger.i("remove", showedList.get(position));
                                        } else {
                                            showedList.add(((Video) list.get(i)).getvIndex());
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        try {
                            // Drops the 50 oldest entries once there are more than 200, e.g. 201
                            // becomes 151, so videos seen that long ago are no longer filtered
                            // out.
                            if (showedList.size() > 200) {
                                for (int i = 0; i < 50; i++) showedList.remove(0);
                            }

                        } catch (Exception e) {

                        }

                        // Old size taken before addAll: with 20 items and 10 new ones, initAds(20,
                        // 30) places ads only in the new part.
                        sIndex = videoList.size();
                        videoList.addAll(list);
                        adapter.notifyDataSetChanged();

                        refreshLayout.finishLoadmore();
                        initAds(sIndex, videoList.size());
                    }
                });
            }
        });
        // Both lists are created before the adapter and before startRefresh below, whose listener
        // is the first code to use them.
        videoList = new ArrayList<>();
        adList = new ArrayList<>();

        try {
            // Shows the cached response for this category, keyed "videoList_" plus the tab id,
            // while the refresh runs; a parse failure is swallowed and leaves the list empty.
            String cache_news = PreferencesUtils.getString(context,
                    "videoList_" + tur.getId(), "");

            if (!cache_news.equals("")) {
                videoList.addAll(JsonUtils.getNewsList(cache_news));
                // Tab id 1 gets a "search" string at index 0 when it has items; setAds checks
                // index 0 for a String to detect it.
                if (videoList.size() > 0 && tur.getId() == 1) {
                    videoList.add(0, "search");
                }
            }
        } catch (Exception e) {

        }

        // The adapter gets the same list object, so later changes to videoList show up after a
        // notify call.
        adapter = new ListAdapter("new", context, videoList);
        adapter.recyclerView = recyclerView;
        // Tab id 777 calls initItems("ok"); every other tab calls initItems(true).
        if (tur.getId() == 777) {
            adapter.initItems("ok");
        } else {
            adapter.initItems(true);
        }
        adapter.initAds("video");
        recyclerView.setAdapter(adapter);

        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        // Colours come from the skin resources, so they follow the current skin.
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));

        // Deferred to the view's message queue, so the header and bottom views are set again once
        // the layout is attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(new VideoRefreshView(context));
                refreshLayout.setBottomView(buttom_progress);
            }
        });

        // Starts the refresh, which runs the onRefresh listener above and with it
        // onRefreshRequest.
        refreshLayout.startRefresh();

        // The retry view appears only after a failed refresh with nothing to show; tapping it
        // hides it and refreshes again.
        rePostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rePostView.setVisibility(View.GONE);
                refreshLayout.startRefresh();
            }
        });

        // Cached ads are read here, after the refresh was started; they are used once a response
        // arrives and calls initAds or setAds.
        adsString = PreferencesUtils.getString(context, "NurAds", "");
        initListener();
    }

    /**
     * Reloads page 1 and replaces the whole list; used for pull-to-refresh, the first load and
     * retries.
     */
    private void onRefreshRequest() {

        OkHttpUtils.get()
                .url(Constants.getUrl())
                .addParams("a", "video_list_910")
                .addParams("catid", tur.getId() + "")
                .addParams("page", page + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.finishRefreshing();

                // The retry view is shown only when not even cached items are on screen.
                if (videoList.size() < 1) {
                    rePostView.setVisibility(View.VISIBLE);
                }

                // If the request fails while the cached list is visible and no ads have been
                // placed yet, cached ad JSON is placed over the whole list.
                if (adList.size() == 0 && !adsString.equals("") && videoList.size() > 0) {
                    setAds(adsString, 0, videoList.size());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                rePostView.setVisibility(View.GONE);
                ServerMessage message = JsonUtils.getServerMessage(response);

                if (message != null) {
                    // A parsed server message whose status is not "normal" has its title shown as
                    // a toast.
                    if (!message.getStatus().equals("normal")) {
                        Toasty.normal(context, message.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                }

                // The raw response is cached before parsing, so any reply, even one with no items,
                // overwrites the stored list.
                PreferencesUtils.putString(context, "videoList_" + tur.getId(), response);
                videoList.clear();
                videoList.addAll(JsonUtils.getNewsList(response));
                if (videoList.size() > 0 && tur.getId() == 1) {
                    videoList.add(0, "search");
                }

                try {
                    // Rebuilt from page 1 only, so repeat checks on later pages compare against
                    // what is now shown.
                    showedList.clear();
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i) instanceof Video) {
                            showedList.add(((Video) videoList.get(i)).getvIndex());
                        }
                    }
                } catch (Exception e) {

                }

                adapter.notifyDataSetChanged();
                refreshLayout.finishRefreshing();
                // A fresh list has no ads yet, so ads are placed over its whole range.
                initAds(0, videoList.size());
            }
        });
    }

    /**
     * Fetches the ad JSON when none is cached or when the static MainActivity.isNewAd flag is
     * false. After one success sets the flag, later calls reuse adsString without a request. A
     * failed fetch falls back to whatever adsString holds, even an empty one.
     */
    void initAds(final int startIndex, final int endIndex) {
        if (adsString.equals("") || !MainActivity.isNewAd) {
            OkHttpUtils
                    .get()
                    .url(Constants.getAdUrl()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    setAds(adsString, startIndex, endIndex);
                }

                @Override
                public void onResponse(String response, int id) {
                    MainActivity.isNewAd = true;
                    adsString = response;
                    PreferencesUtils.putString(context, "NurAds", adsString);
                    setAds(response, startIndex, endIndex);
                }
            });
        } else {
            setAds(adsString, startIndex, endIndex);
        }

    }

    /**
     * Parses the "video_category_ads" ads and inserts each known type into videoList when its
     * catId matches this tab and its position lies between startIndex and the list's current size.
     * Insertions grow the list and shift later items, so each check uses the list size at that
     * moment. Example: with 10 items, an ad at position 3 and startIndex 0, the ad goes to index 3
     * and the list becomes 11. On load-more with startIndex 20, only ads with position 20 or more
     * are placed.
     */
    void setAds(String response, int startIndex, int endIndex) {
        adList = JsonUtilsAd.getCateAdList(response, "video_category_ads");
        // Size before insertion, compared at the end so the adapter is notified only when an ad
        // was actually added.
        int size = videoList.size();
        for (int i = 0; i < adList.size(); i++) {
            if (adList.get(i) instanceof AdSmalImage) {
                AdSmalImage ad = (AdSmalImage) adList.get(i);
                if (ad.getCatId() == tur.getId() && ad.getPosition() >= startIndex && ad.getPosition() < videoList.size()) {

                    // With the "search" string at index 0, a small-image ad at position 1 goes to
                    // index 2; every other position keeps its own index.
                    if (videoList.get(0) instanceof String) {
                        if (ad.getPosition() == 1) {
                            videoList.add(ad.getPosition() + 1, ad);
                        } else {
                            videoList.add(ad.getPosition(), ad);
                        }
                    } else {
                        videoList.add(ad.getPosition(), ad);
                    }
                }
            } else if (adList.get(i) instanceof AdNormalImg) {
                AdNormalImg ad = (AdNormalImg) adList.get(i);
                if (ad.getCatId() == tur.getId() && ad.getPosition() >= startIndex && ad.getPosition() < videoList.size()) {
                    // Same placement as the small-image ad above: position 1 moves to index 2 when
                    // index 0 holds the "search" string.
                    if (videoList.get(0) instanceof String) {
                        if (ad.getPosition() == 1) {
                            videoList.add(ad.getPosition() + 1, ad);
                        } else {
                            videoList.add(ad.getPosition(), ad);
                        }
                    } else {
                        videoList.add(ad.getPosition(), ad);
                    }

                }
            } else if (adList.get(i) instanceof AdBigImg) {
                // Big-image ads are always inserted at their position, whether or not the "search"
                // row is present.
                AdBigImg ad = (AdBigImg) adList.get(i);
                if (ad.getCatId() == tur.getId() && ad.getPosition() >= startIndex && ad.getPosition() < videoList.size()) {
                    if (videoList.get(0) instanceof String) {
                        if (ad.getPosition() == 1) {
                            videoList.add(ad.getPosition(), ad);
                        } else {
                            videoList.add(ad.getPosition(), ad);
                        }
                    } else {
                        videoList.add(ad.getPosition(), ad);
                    }
                }
            } else if (adList.get(i) instanceof AdThreeImg) {
                // Three-image ads are always inserted at their own position.
                AdThreeImg ad = (AdThreeImg) adList.get(i);
                if (ad.getCatId() == tur.getId() && ad.getPosition() >= startIndex && ad.getPosition() < videoList.size()) {

                    if (videoList.get(0) instanceof String) {
                        if (ad.getPosition() == 1) {
                            videoList.add(ad.getPosition(), ad);
                        } else {
                            videoList.add(ad.getPosition(), ad);
                        }
                    } else {
                        videoList.add(ad.getPosition(), ad);
                    }
                }
            } else if (adList.get(i) instanceof AdVideo) {
                // Video ads are always inserted at their own position.
                AdVideo ad = (AdVideo) adList.get(i);
                if (ad.getCatId() == tur.getId() && ad.getPosition() >= startIndex && ad.getPosition() < videoList.size()) {

                    if (videoList.get(0) instanceof String) {
                        if (ad.getPosition() == 1) {
                            videoList.add(ad.getPosition(), ad);
                        } else {
                            videoList.add(ad.getPosition(), ad);
                        }
                    } else {
                        videoList.add(ad.getPosition(), ad);
                    }
                }
            }
        }

        if (size != videoList.size()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Auto-play runs only when scrolling comes to rest, not on every scroll step.
     */
    void initListener() {
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Works only when NetWorkUtils.getAPNType reports 1 or 4. Scans at most the first 20 attached
     * rows for a sound-enabled player and acts on the first one fully in view. If that player is
     * idle or in error, all players are released and it starts; otherwise it is left as it is. The
     * method returns at that row either way. Any exception ends the scan silently.
     */
    private void autoPlayVideo(RecyclerView recyclerView) {
        try {
            if (NetWorkUtils.getAPNType(context) == 1 || NetWorkUtils.getAPNType(context) == 4) {
                for (int i = 0; i < 20; i++) {
                    if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.my_jzplayer_list_vol) != null) {
                        MyJZVideoPlayerVol jzvd = (MyJZVideoPlayerVol) recyclerView.getChildAt(i).findViewById(R.id.my_jzplayer_list_vol);
                        Rect rect = new Rect();
                        jzvd.getLocalVisibleRect(rect);
                        int videoheight = jzvd.getHeight();
                        // Only a fully visible player is started
                        if (rect.top == 0 && rect.bottom == videoheight) {
                            if (jzvd.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL || jzvd.currentState == JZVideoPlayer.CURRENT_STATE_ERROR) {
                                JZVideoPlayer.releaseAllVideos();
                                jzvd.startVideo();
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * Checks only the first five attached rows and stops the first ad video found, first bringing
     * its cover image back to full opacity; a second ad video in view keeps playing. An exception
     * ends the scan.
     */
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();

        for (int i = 0; i < 5; i++) {
            try {
                if (recyclerView != null && recyclerView.getChildAt(i) != null) {
                    View layout = recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout);

                    if (layout != null) {
                        VideoView videoView = (VideoView) layout.findViewById(R.id.ad_video_view);
                        if (videoView != null) {
                            View ad_image = layout.findViewById(R.id.ad_image);

                            if (ad_image != null) {
                                ad_image.animate().alpha(1.0f).start();
                            }
                            videoView.stopPlayback();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                break;
            }
        }
    }

    /**
     * Delivered on the main thread; when the event's flag is set, only row 0 is rebound, with the
     * "search" payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAreaEventBus(AreaEventBus eb) {
        try {
            if (eb.isFlag()) {
                adapter.notifyItemChanged(0, "search");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Registered while started and unregistered in onFragmentStopLazy; exceptions such as a
     * repeated register are ignored.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();

        try {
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

    /**
     * Can be called before the view exists, hence the null checks. Becoming visible rebinds every
     * row. Becoming hidden stops the first ad video among the first five rows, as onPauseLazy
     * does, and returns before the log line.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            if (isVisibleToUser) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    if (recyclerView != null && recyclerView.getChildAt(i) != null) {
                        View layout = recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout);

                        if (layout != null) {
                            VideoView videoView = (VideoView) layout.findViewById(R.id.ad_video_view);
                            if (videoView != null) {
                                View ad_image = layout.findViewById(R.id.ad_image);

                                if (ad_image != null) {
                                    ad_image.animate().alpha(1.0f).start();
                                }
                                videoView.stopPlayback();
                                return;
                            }
                        }
                    }
                }
            }
            Loger.e("visible-----", "" + isVisibleToUser);
        } catch (Exception e) {

        }
    }
}

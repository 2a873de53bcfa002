/*
 * Shows a two-column grid of short videos for one category id, loaded page by page from the server
 * inside a pull-to-refresh layout. onCreateViewLazy wires the views and ends with startRefresh, so
 * the first network load runs through onRefresh. Before that load, the grid is filled from a
 * cached response kept in preferences under a key built from action and turId. A refresh replaces
 * the list and rebuilds showedList from it, while load-more appends a page after dropping videos
 * whose vIndex is already in showedList. A child-detach listener stops ad playback and releases
 * the shared player when a playing row scrolls away.
 */
package com.ralvera.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.AdapterNighList.VideoItemShort;
import com.ralvera.reader.Adapter.AllEmptyItem;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.RefreshView.VideoRefreshView;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Video.Model.Video;
import com.ralvera.reader.Video.VideoPostActivity;
import com.shizhefei.fragment.LazyFragment;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

public class ShortVideoFragment extends LazyFragment {

    /**
     * Bundle key for the category id; newInstance writes it and onCreateViewLazy reads it back
     * into turId.
     */
    static final String ARG_PARAMS = "itemId";
    /**
     * Sent as the tag parameter of every request and used in the cache key; if no arguments were
     * set it stays null and the key contains the text "null".
     */
    String turId;
    //views
    View mainView;
    Context context;
    RecyclerView recyclerView;

    //adapter
    MultiItemTypeAdapter adapter;

    //connection info
    int page = 1;
    /**
     * vIndex values of videos already in the grid, used by load-more to skip repeats; trimmed by
     * 50 oldest entries once it passes 200.
     */
    ArrayList<String> showedList = new ArrayList<>();
    /**
     * Request action, also part of the preferences cache key, so each action and category pair has
     * its own cached page.
     */
    String action = "video_list_vertical_v4";

    //data
    ArrayList<Object> videoList;

    //refresh layout
    TwinklingRefreshLayout refreshLayout;
    ProgressLayout progress;
    BallPulseView buttom_progress;

    //view
    View rePostView;
    ImageView postVideo;

    /**
     * Puts the id into the fragment arguments rather than a field, so it is still available when
     * the fragment is recreated from its saved state.
     */
    public static ShortVideoFragment newInstance(String itemId) {

        Bundle args = new Bundle();
        ShortVideoFragment fragment = new ShortVideoFragment();
        args.putString(ARG_PARAMS, itemId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Stored for toasts, preferences and view construction; onAttach runs before
        // onCreateViewLazy, so it is set by the time the views are built.
        this.context = activity;
    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // Loading placeholder returned to the lazy fragment, with a white rotating indicator.
        View view = inflater.inflate(R.layout.preview_layout, container, false);
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        avi.setIndicatorColor(getResources().getColor(R.color.white));
        // The indicator is named by its full class name as a string, which the library resolves.
        avi.setIndicator("com.ralvera.reader.Indicator.RotateIndicatorVideo");
        return view;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {


        super.onCreateViewLazy(savedInstanceState);
        if (getArguments() != null) {
            turId = getArguments().getString(ARG_PARAMS);
            Log.d("SHORT_VIDEO", "SHORT_VIDEO_TUR_IDS::" + turId);

        }
        // The content view must be set before any findViewById call below.
        setContentView(R.layout.fragment_short_video);


        rePostView = findViewById(R.id.repostView);

        // Retry view starts hidden; it is shown only when a refresh fails while the list is empty.
        rePostView.setVisibility(View.GONE);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new VideoRefreshView(context));


        //recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Stops media when a row leaves the window, so audio does not keep playing from an
        // off-screen item.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

                // Three separate try blocks, so an exception in one check, such as a failed cast,
                // does not skip the later ones.
                try {
                    //ad
                    View adView = view.findViewById(R.id.playerAdLayout);
                    if (adView != null) {
                        Loger.e("stopVideo", "-------------------");
                        adView.setVisibility(View.GONE);
                        VideoView videoView =  adView.findViewById(R.id.ad_video_view);
                        if (videoView != null) {
                            videoView.stopPlayback();
                        }
                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++" + "News", "onChildViewDetachedFromWindow");
                }
                try {
                    JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.my_jzplayer_list_vol);
                    // Releases only when this row's player holds the data source now playing, so
                    // detaching a row whose video is not active leaves the current video running.
                    if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        Log.e("stopVideo", "-------------------");
                        JZVideoPlayer.releaseAllVideos();
                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++" + "News", "onChildViewDetachedFromWindow");
                }
                try {
                    JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.my_jzplayer_list);
                    if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        Loger.e("stopVideo", "-------------------");
                        // 2: full screen player, keep it playing
                        if (JZVideoPlayerManager.getCurrentJzvd().currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++", "onChildViewDetachedFromWindow");
                }
            }
        });


        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));


        //refresh layout
        refreshLayout.setEnableOverScroll(true);
        // With auto load-more on, onLoadMore fires when the grid nears its end, without the user
        // pulling up.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so load-more continues from page 2 after
                // it.
                page = 1;
                Log.d("VIDEO_FRAGMENT::", "onCreateViewLazy initilizing... ");

                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("page", "" + page)
                        .addParams("tag", turId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishRefreshing();
                                // videoList is created further down, before startRefresh, so it is
                                // non-null here; cached items count, so retry appears only when
                                // nothing at all is shown.
                                if (videoList.size() < 1) rePostView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                rePostView.setVisibility(View.GONE);

                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                // A status other than "normal" shows the server's title as a
                                // toast, but the response is still cached and shown.
                                if (serverMessage != null && !serverMessage.getStatus().equals("normal")) {
                                    Toasty.normal(context, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                }
                                //cache and parse json
                                PreferencesUtils.putString(context, "videoList_Short" + action + turId, response);
                                // Replaces the list rather than appending, and showedList is
                                // rebuilt so load-more compares against exactly what page 1 shows.
                                videoList.clear();
                                videoList.addAll(JsonUtils.getNewsList(response));
                                try {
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
                            }
                        });


            }


            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request; onError steps it back so the next
                // attempt asks for the same page again.
                page++;
                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("page", "" + page)
                        .addParams("tag", turId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                page--;
                                // Keeps page at least 1 if an error arrives after a refresh has
                                // already reset it.
                                if (page < 1) page = 1;
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                ArrayList<Object> list = JsonUtils.getNewsList(response);
                                //jump those already existed in this list
                                int i = list.size();
                                if(i>0) {
                                    i = i - 1;
                                    while (i >= 0) {
                                        try {
                                            if (list.get(i) instanceof Video) {
                                                int showedIndex = showedList.indexOf(((Video) list.get(i)).getvIndex());
                                                if (showedIndex != -1) {
                                                    list.remove(i);
                                                    Loger.i("remove", showedList.get(showedIndex));
                                                } else {
                                                    showedList.add(((Video) list.get(i)).getvIndex());
                                                }
                                            }
                                            // The decrement sits inside the try, so an exception
                                            // stops the walk and leaves the remaining earlier
                                            // entries unchecked.
                                            i--;
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }
                                }
                                //trim the showedList
                                try {
                                    // Once the list passes 200 ids the 50 oldest are dropped, for
                                    // example 201 becomes 151; videos with dropped ids can then
                                    // appear again.
                                    if(showedList.size()>200){
                                        for(int j =0;j<50;j++){
                                            showedList.remove(0);
                                        }
                                    }
                                } catch (Exception e) {
                                }


                                //jump those already existed in this list  end
                                videoList.addAll(list);
                                // The adapter wraps videoList directly, so appending to it and
                                // notifying is enough to show the new page.
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            }
                        });
            }
        });


        //adapter
        videoList = new ArrayList<>();
        try {
            // An empty string means no cached response yet, and the grid starts empty until the
            // first refresh returns.
            String json = PreferencesUtils.getString(context, "videoList_Short" + action + turId, "");
            if (!json.equals("")) {
                ArrayList<Object> cacheList = JsonUtils.getNewsList(json);
                videoList.addAll(cacheList);
            }
        } catch (Exception e) {
        }

        // The adapter holds this same list instance, which is why refresh and load-more mutate
        // videoList instead of assigning a new one.
        adapter = new MultiItemTypeAdapter(context, videoList);
        // Two delegates are registered; each item is drawn by the delegate that accepts its type.
        adapter.addItemViewDelegate(new VideoItemShort(true));
        adapter.addItemViewDelegate(new AllEmptyItem());
        recyclerView.setAdapter(adapter);

        //setStyle for refresh and load progress
        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        // Posted so it runs after the layout pass; it sets a new header view in place of the one
        // set earlier and installs the pulsing footer.
        refreshLayout.post(() -> {
            refreshLayout.setHeaderView(new VideoRefreshView(context));
            refreshLayout.setBottomView(buttom_progress);
        });


        // Retry hides itself and starts a refresh, which runs the same onRefresh request.
        rePostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rePostView.setVisibility(View.GONE);
                refreshLayout.startRefresh();
            }
        });

        postVideo = (ImageView) findViewById(R.id.image_send_video);
        postVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token is taken as not logged in: a toast is shown and login starts,
                // which needs the host activity to be a BaseSupportActivity or the cast fails.
                if (NurApplication.token.equals("")) {
                    Toasty.normal(context, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) context).startLogin();
                    return;
                }
                Intent intent = new Intent(context, VideoPostActivity.class);
                startActivity(intent);
            }
        });

        // Triggers the first network load through onRefresh, replacing any cached items already
        // shown.
        refreshLayout.startRefresh();
    }
}

/*
 * Shows search results for a key in a lazily created tab, loading them from the server page by
 * page with pull-to-refresh and automatic load-more. onCreateViewLazy reads the action and key
 * from the arguments and registers a refresh listener: onRefresh replaces the shared newsList, and
 * onLoadMore appends to it. It then starts the first refresh. Both callbacks share the page
 * counter: refresh resets it to 1, and load-more raises it before the request and lowers it again
 * on error. Pausing, hiding or stopping the tab halts ad videos or embedded players, and starting
 * the tab resumes players and registers with EventBus.
 */
package com.ralvera.reader.News;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class SearchFragment extends LazyFragment {

    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    ArrayList<Object> newsList;
    ListAdapter adapter;
    ProgressLayout progress;
    BallPulseView buttom_progress;
    /**
     * Argument keys that the creator of this fragment must put in its Bundle: one holds the value
     * sent as the "a" request parameter, the other holds the search key.
     */
    public static final String INTENT_INT_INDEX = "search_tab_index";
    public static final String INTENT_INT_text = "search_tab_text";
    View listWating;
    String action = "";
    String key = "";
    ImageView statusView;
    /**
     * 1-based number of the last page requested; onRefresh and onLoadMore both read and change it.
     */
    int page=1;
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.preview_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_news_list);
        listWating = findViewById(R.id.listWaiting);
        statusView = (ImageView) findViewById(R.id.statusView);
        statusView.setVisibility(View.GONE);
        // getArguments() must not be null here, so the fragment has to be created with a Bundle. A
        // missing key falls back to "", which sends an empty parameter.
        action = getArguments().getString(INTENT_INT_INDEX, "");
        key = getArguments().getString(INTENT_INT_text, "");
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // This plain header is only temporary; the posted Runnable below swaps in the skinned
        // progress header.
        refreshLayout.setHeaderView(new ProgressLayout(requireActivity()));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(requireActivity()));
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh always restarts from the first page. For example, after pages 1 to 3
                // have loaded, page is 3 and this sets it back to 1.
                page = 1;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("key", key)
                        .addParams("page", "" + page)
                        .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int i) {
                        refreshLayout.finishRefreshing();
                        listWating.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        listWating.setVisibility(View.GONE);
                        // The list is cleared before adding because a refresh replaces the results
                        // instead of appending. The adapter is notified before the refresh
                        // indicator is closed.
                        newsList.clear();
                        newsList.addAll(JsonUtils.getNewsList(s));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                        try {
                            // Returns the view to the first result after replacing the data; any
                            // failure while scrolling is ignored.
                            recyclerView.scrollToPosition(0);
                        } catch (Exception e) {
                        }

                        // The same response body is parsed a second time for a status message. A
                        // "normal" status with zero results shows the search_404 image and turns
                        // off both gestures, so the empty state cannot be pulled away.
                        ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                if (newsList.size() == 0) {
                                    statusView.setVisibility(View.VISIBLE);
                                    statusView.setImageResource(R.mipmap.search_404);
                                    refreshLayout.setEnableRefresh(false);
                                    refreshLayout.setEnableLoadmore(false);
                                }
                            } else if (isAdded()) {
                                Toasty.normal(requireActivity(), serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request so that the request asks for the next
                // page. For example, with page 1 shown, this sends page=2.
                page++;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("key", key)
                        .addParams("page", "" + page)
                        .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int i) {
                        refreshLayout.finishLoadmore();
                        // Undoes the increment so the failed page is asked for again on the next
                        // load-more. For example, if page 2 fails, page returns to 1. The clamp
                        // keeps the value at 1 or higher.
                        page--;
                        if (page < 1)
                            page = 1;
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // New results are appended after the existing ones. An empty page adds
                        // nothing and leaves load-more enabled.
                        newsList.addAll(JsonUtils.getNewsList(s));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();
                    }
                });

            }
        });
        // The list and adapter must exist before startRefresh below, because the response handlers
        // clear and fill this list and notify this adapter.
        newsList = new ArrayList<>();
        adapter = new ListAdapter(requireActivity(), newsList);
        recyclerView.setAdapter(adapter);
        progress = new ProgressLayout(requireActivity());
        buttom_progress = new BallPulseView(requireActivity());
        // Colors come from SkinCompatResources, so the indicators follow the active skin and not a
        // fixed color.
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(requireActivity(), R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(requireActivity(), R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(requireActivity(), R.color.colorPrimary));
        // post defers the header and footer swap to a later pass of the UI thread, after this
        // setup has finished.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        // Triggers onRefresh at once, so the first page loads without any user gesture.
        refreshLayout.startRefresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * Checks only the first five attached rows. The first row found with a playerAdLayout that
     * contains ad_video_view gets its ad_image faded back to full opacity and its playback
     * stopped, and then the loop breaks, so at most one ad video is stopped. Any exception is
     * swallowed.
     */
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        try {
            for (int i = 0; i < 5; i++) {
                if (recyclerView != null)
                    if (recyclerView.getChildAt(i) != null)
                        if (recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout) != null) {
                            View playerAdLayout = recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout);
                            if (playerAdLayout != null) {
                                VideoView adVideoView = playerAdLayout
                                        .findViewById(R.id.ad_video_view);
                                if (adVideoView != null) {
                                    View adImage = playerAdLayout.findViewById(R.id.ad_image);
                                    if (adImage != null)
                                        adImage.animate().alpha(1f).start();
                                    adVideoView.stopPlayback();
                                    break;
                                }
                            }
                        }
            }
        } catch (Exception ee) {
        }

    }

    /**
     * Resumes the embedded video player and registers this fragment with the default EventBus.
     * Both calls are paired with onFragmentStopLazy, and exceptions from either call are
     * swallowed.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        try {
            cn.jzvd.JZVideoPlayer.goOnPlayOnResume();
            EventBus.getDefault().register(SearchFragment.this);
        } catch (Exception e) {

        }


    }

    @Override
    protected void onFragmentStopLazy() {
        // Releases every video player and unregisters from EventBus, undoing onFragmentStartLazy.
        super.onFragmentStopLazy();
        try {
            JZVideoPlayer.releaseAllVideos();
            EventBus.getDefault().unregister(SearchFragment.this);
        } catch (Exception e) {
        }

    }


    /**
     * When the tab becomes visible, all rows are redrawn. When it is hidden, the same five-row ad
     * scan as onPauseLazy runs, but it returns right after stopping a video, so the log line only
     * runs when no ad video is found or when the tab is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < 5; i++) {
                    if (recyclerView != null)
                        if (recyclerView.getChildAt(i) != null)
                            if (recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout) != null) {
                                View playerAdLayout = recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout);
                                if (playerAdLayout != null) {
                                    VideoView adVideoView = playerAdLayout
                                            .findViewById(R.id.ad_video_view);
                                    if (adVideoView != null) {
                                        View adImage = playerAdLayout.findViewById(R.id.ad_image);
                                        if (adImage != null)
                                            adImage.animate().alpha(1f).start();
                                        adVideoView.stopPlayback();
                                        return;
                                    }
                                }
                            }
                }
            }
            Loger.e("visible-----", isVisibleToUser + "");
        } catch (Exception e) {
        }
    }
}

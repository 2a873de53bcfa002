/*
 * Shows one category's article list inside a lazily created page. On creation it restores the list
 * cached under "newsList_" plus the category id, then either only places ads or starts a pull
 * refresh. The refresh listener sets the page field and calls request, whose answer replaces or
 * extends newsList and then calls initAds with the index where the new rows begin. initAds either
 * reuses adsString or fetches ads, and setAds inserts matching AdGroup rows into the same newsList
 * that was given to the ListAdapter. Video ads are released when their row leaves the window and
 * when the page pauses.
 */
package com.ralvera.reader.News;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.MainActivity;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.AdGroup;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.JsonUtilsAd;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import es.dmoral.toasty.Toasty;
import okhttp3.Call;
import skin.support.content.res.SkinCompatResources;

/**
 * One news category: its articles page by page (pull to refresh, load more at the end, a retry
 * button when nothing could be loaded), with the category's ads at their positions. The last list
 * is kept and shown first; reopened within minutes (MainActivity.needRefresh "no") it is not
 * reloaded.
 */
public class NewsListFragment extends LazyFragment {
    /**
     * Argument key for the SimpleTur of this page; NewsFragment's adapter sets it and
     * onCreateViewLazy reads it back.
     */
    public static final String INTENT_INT_INDEX = "news_list_tab_index";
    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    View rePostView;
    View listWaiting;
    Context context;
    SimpleTur tur;
    /**
     * Typed Object because it holds both article rows from JsonUtils.getNewsList and AdGroup rows
     * added by setAds.
     */
    ArrayList<Object> newsList;
    ListAdapter adapter;
    /**
     * Last ad answer, read from "NurAds" on creation and replaced by a newly fetched one.
     */
    String adsString = "";
    /**
     * Page asked for by the next request; 1 means a refresh that replaces the list.
     */
    int page = 1;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.preview_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        if (NurApplication.NightMode) {
            setContentView(R.layout.fragment_news_list_night);
        } else {
            setContentView(R.layout.fragment_news_list);
        }
        // Read before any request, since request and setAds use tur.getId() as the category id.
        tur = (SimpleTur) getArguments().getSerializable(INTENT_INT_INDEX);
        rePostView = findViewById(R.id.repostView);
        rePostView.setVisibility(View.GONE);
        listWaiting = findViewById(R.id.listWaiting);
        findViewById(R.id.statusView).setVisibility(View.GONE);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A video ad scrolled out of sight stops if it is the one playing.
                JZVideoPlayer player = (JZVideoPlayer) view.findViewById(R.id.my_jzplayer_list_vol);
                if (player != null && JZUtils.dataSourceObjectsContainsUri(player.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                    JZVideoPlayer.releaseAllVideos();
                }
            }
        });
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always starts again from the first page, whether pulled by hand,
                // started by the retry button or started at creation.
                page = 1;
                request();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Raised before the request; onError lowers it again, so a failed load-more asks
                // for the same page next time.
                page++;
                request();
            }
        });

        newsList = new ArrayList<>();
        adapter = new ListAdapter(context, newsList);
        adapter.recyclerView = recyclerView;
        adapter.initAds("news");
        recyclerView.setAdapter(adapter);
        adsString = PreferencesUtils.getString(context, "NurAds", "");

        // The cache key is per category, e.g. category 7 reads "newsList_7". The stored text is
        // the raw page-1 answer and is parsed the same way as a fresh one.
        String cache = PreferencesUtils.getString(context, "newsList_" + tur.getId(), "");
        if (!cache.equals("")) {
            newsList.addAll(JsonUtils.getNewsList(cache));
            listWaiting.setVisibility(View.GONE);
        }

        final ProgressLayout progress = new ProgressLayout(context);
        final BallPulseView buttomProgress = new BallPulseView(context);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        buttomProgress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        refreshLayout.setHeaderView(progress);
        refreshLayout.setBottomView(buttomProgress);

        rePostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rePostView.setVisibility(View.GONE);
                refreshLayout.startRefresh();
            }
        });
        // With cached rows and needRefresh "no", only ads are placed, from index 0 so that every
        // ad position can match. Otherwise a refresh runs, which calls request with page 1.
        if (newsList.size() > 0 && "no".equals(MainActivity.needRefresh)) {
            initAds(0);
        } else {
            refreshLayout.startRefresh();
        }
    }

    /**
     * Loads the current page: page 1 replaces the list, later pages are added to its end.
     */
    private void request() {
        OkHttpUtils.get()
                .url(Constants.getUrl())
                .addParams("a", "news_list")
                .addParams("catid", tur.getId() + "")
                .addParams("page", page + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed first page keeps any rows already shown; the retry button appears only
                // when the list is empty, e.g. with no cache and no network.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                    if (newsList.size() < 1) {
                        listWaiting.setVisibility(View.GONE);
                        rePostView.setVisibility(View.VISIBLE);
                    }
                } else {
                    refreshLayout.finishLoadmore();
                    // Undoes the increment from onLoadMore, e.g. a failed page 3 leaves page at 2.
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ServerMessage message = JsonUtils.getServerMessage(response);
                // A status other than "normal" shows its title as a toast, but the rows are still
                // parsed and shown below.
                if (message != null && !message.getStatus().equals("normal")) {
                    Toasty.normal(context, message.getTitle(), Toast.LENGTH_SHORT).show();
                }
                listWaiting.setVisibility(View.GONE);
                // Index where the new rows begin, passed to initAds so that ads are only placed
                // among them. It is 0 after a refresh, or the old size when appending, e.g. 20
                // rows plus page 2 gives start 20.
                int start = 0;
                if (page == 1) {
                    // Only the first page is stored, so the cache restored at creation holds page
                    // 1 of this category.
                    PreferencesUtils.putString(context, "newsList_" + tur.getId(), response);
                    newsList.clear();
                    refreshLayout.finishRefreshing();
                } else {
                    start = newsList.size();
                    refreshLayout.finishLoadmore();
                }
                newsList.addAll(JsonUtils.getNewsList(response));
                adapter.notifyDataSetChanged();
                initAds(start);
            }
        });
    }

    /**
     * Ads are fetched once a run (MainActivity.isNewAd) and kept; the stored ones serve if that
     * fails.
     */
    void initAds(final int start) {
        if (!adsString.equals("") && MainActivity.isNewAd) {
            setAds(adsString, start);
            return;
        }
        OkHttpUtils.get().url(Constants.getAdUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                setAds(adsString, start);
            }

            @Override
            public void onResponse(String response, int id) {
                // Marks the ads as fetched for this run, so the next initAds call with a stored
                // answer skips the network.
                MainActivity.isNewAd = true;
                adsString = response;
                PreferencesUtils.putString(context, "NurAds", response);
                setAds(response, start);
            }
        });
    }

    /**
     * Puts each ad of this category at its position, if that falls in the rows loaded from start on.
     */
    void setAds(String ads, int start) {
        // Size before insertion, compared afterwards so that the adapter is notified only when at
        // least one ad was added.
        int size = newsList.size();
        for (Object o : JsonUtilsAd.getCateAdList(ads, "news_category_ads")) {
            AdGroup ad = (AdGroup) o;
            // An ad is placed only for this category, at a position among the new rows and not
            // past the list's current end, e.g. with start 20 and 40 rows, position 25 is placed
            // and positions 5 and 45 are not.
            if (ad.getCatId() == tur.getId() && ad.getPosition() >= start && ad.getPosition() < newsList.size()) {
                newsList.add(ad.getPosition(), ad);
            }
        }
        if (size != newsList.size()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Leaving the page stops any playing video.
        JZVideoPlayer.releaseAllVideos();
    }
}

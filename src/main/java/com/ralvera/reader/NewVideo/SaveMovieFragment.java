/*
 * Shows saved titles in a three-column grid with pull-to-refresh and automatic load-more. Both
 * gestures set the page number and call request. Its callback replaces the list on page 1 or
 * appends to it on later pages, then shows the empty image when nothing is left. A DellStatusEvent
 * posted on the event bus starts a fresh refresh, so the grid reloads after an item is removed.
 * The fragment registers with the bus when its view is built and unregisters when that view is
 * destroyed.
 */
package com.ralvera.reader.NewVideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralvera.reader.Adapter.VideoSaveListAdapter;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.DellStatusEvent;
import com.ralvera.reader.NewVideo.Bean.SaveVideoBean;
import com.ralvera.reader.NewVideo.NewVideoDetails.NewVideoPlayActivity;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.Loger;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The member's saved movies and series (collection_movie_list), a tab of the saved list: a tap opens
 * the title, its delete button removes it and the list reloads.
 */
public class SaveMovieFragment extends LazyFragment {
    /**
     * Filled by request and read by position in the click handler, so its order must match what
     * the grid shows.
     */
    List<SaveVideoBean.ListBean> list = new ArrayList<>();
    VideoSaveListAdapter adapter;
    TwinklingRefreshLayout refreshLayout;
    ImageView statusView;
    /**
     * Last requested page, counted from 1. Load-more increments it before the request and failures
     * step it back: a failed load of page 3 leaves 2, so the next load-more asks for 3 again.
     */
    int page = 1;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_music_searc_list);
        findViewById(R.id.listWaiting).setVisibility(View.GONE);
        statusView = (ImageView) findViewById(R.id.statusView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new VideoSaveListAdapter(getContext(), R.layout.video_save_item, list);
        adapter.setSaveStatus(true);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                Intent intent = new Intent(getContext(), NewVideoPlayActivity.class);
                // pos indexes list, the list handed to the adapter, so the tapped item's id is
                // passed under the key "id".
                intent.putExtra("id", list.get(pos).getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                request();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                page++;
                request();
            }
        });
        // Paired with the unregister in onDestroyViewLazy, so events reach the fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        // Starts a refresh, which is how the first page is requested; nothing else calls request
        // at creation.
        refreshLayout.startRefresh();
    }

    void request() {
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "collection_movie_list").addParams("page", "" + page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the increment made by onLoadMore. Page 1 is never decremented, so page
                // stays at least 1.
                if (page > 1) {
                    page--;
                }
                // Both indicators are stopped because either gesture may have started this
                // request.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onResponse(String response, int id) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // Page 1 replaces the list; any later page appends to it.
                if (page == 1) {
                    list.clear();
                }
                try {
                    // Any exception here, including a response that fails to parse, is logged and
                    // rolls the page back like a network error. The grid is still redrawn below,
                    // and on page 1 it is left empty.
                    list.addAll(new Gson().fromJson(response, SaveVideoBean.class).getList());
                } catch (Exception e) {
                    Loger.e("collection_movie_list", "" + e);
                    if (page > 1) {
                        page--;
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty image shows only when the list is empty after this update.
                statusView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                statusView.setImageResource(R.mipmap.search_404);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDellStatusEvent(DellStatusEvent event) {
        // Runs on the main thread and reloads from page 1 whenever a DellStatusEvent is posted.
        refreshLayout.startRefresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Pages a server list into a RecyclerView with pull-to-refresh and automatic load-more.
 * onCreateView inflates a night or day layout depending on NurApplication.NightMode.
 * onLazyInitView wires the list and starts the first refresh. Each request sends action() and the
 * current page; page 1 replaces the list and later pages append. Subclasses override only action()
 * to show another list through the same paging and layout.
 */
package com.ralvera.reader.News.Hot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.Call;

/**
 * The most read articles, page by page.
 */
public class HotNewsFragment extends SupportFragment {
    View mainView;
    TwinklingRefreshLayout refreshLayout;
    ArrayList<Object> list = new ArrayList<>();
    ListAdapter adapter;
    /**
     * Current page, counted from 1; load-more increments it first and a failed request steps it
     * back.
     */
    int page = 1;

    public static HotNewsFragment newInstance() {
        HotNewsFragment fragment = new HotNewsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The list's action.
     */
    String action() {
        // Sent as the "a" parameter. It is package-private and non-final so a subclass in this
        // package can override it.
        return "news_hot_list";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(NurApplication.NightMode ? R.layout.fragment_news_list_night : R.layout.fragment_news_list, container, false);
        return mainView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Hides the repost and status views of the shared layout.
        mainView.findViewById(R.id.repostView).setVisibility(View.GONE);
        mainView.findViewById(R.id.statusView).setVisibility(View.GONE);
        RecyclerView recyclerView = mainView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(_mActivity));
        adapter = new ListAdapter(_mActivity, list);
        recyclerView.setAdapter(adapter);
        refreshLayout = mainView.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(_mActivity));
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
        // Starts the refresh whose onRefresh requests page 1.
        refreshLayout.startRefresh();
    }

    private void request() {
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", action()).addParams("page", page + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                // Undoes the load-more increment so the same page is asked for again; page 1 is
                // never decremented.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The waiting view is hidden only on success; after an error it stays visible.
                mainView.findViewById(R.id.listWaiting).setVisibility(View.GONE);
                if (page == 1) {
                    list.clear();
                }
                // Parsing is left to JsonUtils.getNewsList, and its result is appended without a
                // check here.
                list.addAll(JsonUtils.getNewsList(response));
                adapter.notifyDataSetChanged();
                // Indicators are finished after the adapter is notified, on both refresh and
                // load-more.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }
}

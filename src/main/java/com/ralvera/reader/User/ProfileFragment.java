/*
 * Shows one paged list for a profile tab. The request action and the user id come from the
 * fragment arguments. Both refresh and load-more go through load(), which reads the shared page
 * field when it is called, so each caller sets page first. Refresh sets page to 1 and replaces
 * newsList; load-more increments page, appends, and steps back on error so the same page is asked
 * for again. startRefresh at the end of setup triggers the first load.
 */
package com.ralvera.reader.User;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

/**
 * One tab of a profile page: the list the "action" argument names for the user the "id" argument
 * names. Refresh reloads page 1, load-more appends the next page.
 */
public class ProfileFragment extends LazyFragment {

    /**
     * Shared by the adapter and both callbacks; it changes only on the main thread through the
     * callbacks.
     */
    ArrayList<Object> newsList = new ArrayList<>();
    ListAdapter adapter;
    String action = "";
    String userId = "";
    /**
     * The page last asked for. load() sends it, and load-more moves it before the request.
     */
    int page = 1;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.preview_layout, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The night layout is picked once here, so a mode change shows only after the fragment is
        // recreated.
        setContentView(NurApplication.NightMode ? R.layout.fragment_news_list_night : R.layout.fragment_news_list);
        // Arguments must be set on the fragment; missing keys fall back to "".
        action = getArguments().getString("action", "");
        userId = getArguments().getString("id", "");
        // The placeholder hides on the first successful refresh and stays visible if that refresh
        // fails.
        final View listWaiting = findViewById(R.id.listWaiting);

        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new ListAdapter(getContext(), newsList);
        recyclerView.setAdapter(adapter);

        ProgressLayout progress = new ProgressLayout(getContext());
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(getContext(), R.color.white));
        BallPulseView bottomProgress = new BallPulseView(getContext());
        bottomProgress.setAnimatingColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        refreshLayout.setHeaderView(progress);
        refreshLayout.setBottomView(bottomProgress);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Reset before load() because load reads page, so the request asks for page 1.
                page = 1;
                load(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed refresh only stops the spinner; the old rows stay.
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        listWaiting.setVisibility(View.GONE);
                        // Cleared before adding so a refresh replaces the rows instead of
                        // duplicating them.
                        newsList.clear();
                        newsList.addAll(JsonUtils.getNewsList(response));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                    }
                });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Incremented first, so load() asks for the next page, e.g. 2 after the first
                // refresh.
                page++;
                load(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        // Rolls back the step: a failure on page 3 returns page to 2, so the next
                        // load-more asks for 3 again.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Appends whatever getNewsList returns; an empty page adds nothing and
                        // leaves page increased.
                        newsList.addAll(JsonUtils.getNewsList(response));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });
        // Starts the header refresh, which calls onRefresh and loads page 1.
        refreshLayout.startRefresh();
    }

    /**
     * Sends the tab's action, the user id and the current page as GET parameters; the caller's
     * callback handles the answer.
     */
    private void load(StringCallback callback) {
        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", action)
                .addParams("userid", userId)
                .addParams("page", "" + page)
                .build().execute(callback);
    }
}

/*
 * Shows a pull-to-refresh, auto-load-more list of hot news for one category, which arrives as a
 * SimpleTur argument. When its view is lazily created, it wires the refresh layout to two requests
 * to the same endpoint. A refresh resets the page to 1 and replaces the list, while a load-more
 * increments the page and appends. Both write into newsList, which the ListAdapter shares by
 * reference, then notify the adapter. An error view appears when a refresh fails with an empty
 * list and retries on tap, and a playing video is released when its row leaves the screen.
 */
package com.ralvera.reader.News.Hot;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

public class HotCommentNewsListFragment extends LazyFragment {
    /**
     * The parent pager passes the SimpleTur under this key as a Serializable.
     */
    public static final String INTENT_INT_INDEX = "hot_comment_news_tab_index";
    RecyclerView recyclerView;
    /**
     * Its header and bottom views are replaced by styled ones after the first layout pass.
     */
    TwinklingRefreshLayout refreshLayout;
    /**
     * 网络错误的View
     */
    View rePostView;
    /**
     * The context saved in onAttach is used for the layout manager, toasts, skin colours and
     * progress views.
     */
    Context context;
    /**
     * 列表获取数据的等待框
     */
    View listWating;
    /**
     * The adapter holds this same list, so it is updated with clear and addAll; reassigning the
     * field would leave the adapter showing stale data.
     */
    ArrayList<Object> newsList;


    ProgressLayout progress;
    BallPulseView buttom_progress;

    /**
     * Holds the last requested page: refresh sets it to 1, and load-more increments it before its
     * request and steps it back on failure.
     */
    int page = 1;
    ListAdapter adapter;// 列表的绑定

    private int tabIndex;
    SimpleTur tur;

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
    protected void onCreateViewLazy(@Nullable Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The global NightMode flag picks the layout, so both layouts must contain the ids looked
        // up below.
        if (NurApplication.NightMode)
            setContentView(R.layout.fragment_news_list_night);
        else
            setContentView(R.layout.fragment_news_list);

        Bundle bundle = getArguments();
        // If there are no arguments, getSerializable throws here on the null bundle.
        tur = (SimpleTur) bundle.getSerializable(INTENT_INT_INDEX);

        rePostView = findViewById(R.id.repostView);
        rePostView.setVisibility(View.GONE);
        listWating = findViewById(R.id.listWaiting);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // This plain header is temporary until the posted runnable installs the styled one.
        refreshLayout.setHeaderView(new ProgressLayout(context));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {}

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                try {
                    JZVideoPlayer jzvdStd = (JZVideoPlayer) view.findViewById(R.id.my_jzplayer_list);
                    // Playback is released only when the detached row holds the currently playing
                    // source, so scrolling past other video rows keeps the current video playing.
                    // A view that isn't a JZVideoPlayer throws a cast exception, which is only
                    // logged.
                    if (jzvdStd != null && JZUtils.dataSourceObjectsContainsUri(jzvdStd.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        Loger.e("stopVideo", "-------------------");
                        JZVideoPlayer.releaseAllVideos();
                    }
                } catch (Exception e) {
                    Loger.e("recyclerView++", "onChildViewDetachedFromWindow");
                    Loger.e("recyclerView++", "" + e);
                }
            }
        });
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, and the category id is sent as the "time"
                // parameter.
                page = 1;
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "news_hot_list2").addParams("time", tur.getId() + "").addParams("page", page + "").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefreshing();
                        // The error view appears only when nothing is listed, so earlier items
                        // stay visible after a failed refresh.
                        if (newsList.size() < 1) {
                            rePostView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        rePostView.setVisibility(View.GONE);
                        // A status other than "normal" shows the server title as a toast, but the
                        // list is still replaced by whatever the response parses to.
                        ServerMessage message = JsonUtils.getServerMessage(response);
                        if (message != null)
                            if (!message.getStatus().equals("normal"))
                                Toasty.normal(context, message.getTitle(), Toast.LENGTH_SHORT).show();
                        // Replacing the list drops any pages that load-more had appended.
                        newsList.clear();
                        newsList.addAll(JsonUtils.getNewsList(response));
                        if (newsList.size() > 0)
                            tur.getId();
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                        // The waiting view stays visible when a refresh returns no items.
                        if (newsList.size() > 0)
                            listWating.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Incrementing first means page 3 requests page 4, and on failure page returns to
                // 3 and is never allowed below 1.
                page++;
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "news_hot_list2").addParams("time", tur.getId() + "").addParams("page", page + "").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        page--;
                        if (page < 1)
                            page = 1;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //将后面的数据添加进列表并且刷新列表
                        newsList.addAll(JsonUtils.getNewsList(response));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });

        // The refresh callbacks use newsList and adapter, so these must be created before
        // startRefresh below triggers the first request.
        newsList = new ArrayList<Object>();
        adapter = new ListAdapter(context, newsList);
        recyclerView.setAdapter(adapter);

        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        // The refresh spinner uses the current skin's primary colour for its background and white
        // for its arc.
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));

        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        //布局完成后再设置头部和底部视图
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        // This triggers onRefresh right away, so page 1 loads as soon as the view is created.
        refreshLayout.startRefresh();

        //重新获取新闻按钮
        rePostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error view is hidden before retrying, and a failed refresh with an empty
                // list shows it again.
                rePostView.setVisibility(View.GONE);
                refreshLayout.startRefresh();
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}

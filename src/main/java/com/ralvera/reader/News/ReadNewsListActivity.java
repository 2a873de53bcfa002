/*
 * Lists the news items stored in the local ACache under "readNews", shown through the shared
 * ListAdapter under a fixed title. The list is filled once from the cache in onCreate.
 * Pull-to-refresh and load-more are both switched off on the TwinklingRefreshLayout. A listener is
 * still registered whose handlers request page 1, or the next page, of the news_list query for
 * turID. The header and footer views are coloured with SkinCompatResources and attached in a
 * posted Runnable.
 */
package com.ralvera.reader.News;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.ACache;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

public class ReadNewsListActivity extends BaseSupportActivity {

    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView turNameTv;

    Context context;
    ListAdapter adapter;
    ArrayList<Object> newsList;
    int page = 1;

    /**
     * Category id sent as catid. It keeps its initial value throughout this class.
     */
    String turID="0";
    String turName = "";

    BallPulseView buttom_progress;
    ProgressLayout progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .keyboardEnable(true)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .init();

        if (context == null)
            context = this;

        turNameTv = (TextView) findViewById(R.id.turName);
        turNameTv.setTypeface(NurApplication.UIFont);
        // Fixed title text, drawn with the app's UI font set on the line before.
        turNameTv.setText("كۆرگەن خەۋەرلەر");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // A default ProgressLayout header is set here. The themed one replaces it later in the
        // posted Runnable.
        refreshLayout.setHeaderView(new ProgressLayout(context));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(false);
        // With refresh and load-more disabled, the list content comes from the cache read further
        // down.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and replaces the whole list with the reply's items.
                page = 1;
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a","news_list").addParams("catid",""+turID).addParams("page",""+page).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        newsList.clear();
                        newsList.addAll(JsonUtils.getNewsList(response));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                    }
                });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //加载更多...
                page++;
                // page is advanced before the URL is built and stepped back on error, never below
                // 1. A failed request for page 2 leaves page at 1.
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a","news_list").addParams("catid",""+turID).addParams("page",""+page).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        page--;
                        if (page < 1)
                            page = 1;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Load-more appends the parsed items without clearing the list.
                        newsList.addAll(JsonUtils.getNewsList(response));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });

        newsList = new ArrayList<>();
        // The cached object is cast to a list. When no entry exists, the list starts empty.
        ArrayList<Object> objectArrayList = (ArrayList<Object>) ACache.get(this).getAsObject("readNews");
        if (objectArrayList != null)
            newsList.addAll(objectArrayList);

        adapter = new ListAdapter(context, newsList);
        recyclerView.setAdapter(adapter);

        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        // Colours are read through SkinCompatResources so they follow the active skin.
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context,R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context,R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context,R.color.colorPrimary));

        // Posting the Runnable puts the themed header and footer in place only once it runs from
        // the view's message queue, after onCreate has returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
    }
}

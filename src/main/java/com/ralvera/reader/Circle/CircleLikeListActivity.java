/*
 * Shows a paged list loaded from the circle_likes_list endpoint for the circle id passed in the
 * "circleID" extra, using a TwinklingRefreshLayout. Pull-to-refresh resets to page 1 and replaces
 * the list, while load-more raises the page and appends. Both write into newsList, the same list
 * the ListAdapter renders, so the adapter only needs notifyDataSetChanged. While the activity is
 * alive it is registered on EventBus and redraws the list whenever a FollowStatusEvent arrives.
 */
package com.ralvera.reader.Circle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.FollowStatusEvent;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class CircleLikeListActivity extends BaseSupportActivity {

    /**
     * Backing list shared with the adapter; it is only mutated inside the request callbacks.
     */
    ArrayList<Object> newsList;
    ListAdapter adapter;
    Context context;
    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ProgressLayout progress;
    BallPulseView buttom_progress;
    /**
     * Number of the last page requested; 1-based, and reset to 1 on every refresh.
     */
    int page=1;
    /**
     * Built once, when the field is initialised, from Constants.getUrl() plus the action name.
     */
    String url= Constants.getUrl() + "&a=circle_likes_list";
    String circleID = "0";

    String turName = "";
    TextView turNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        if(context==null){
            context = this;
        }

        circleID = getIntent().getStringExtra("circleID");
        turName = "قوللىغانلار";
        turNameTv = (TextView)findViewById(R.id.turName);
        turNameTv.setTypeface(NurApplication.UIFont);
        turNameTv.setText(turName);
        turNameTv.setTextColor(getResources().getColor(R.color.main_tab_text));
        initStatusBar();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refresh_layout);
        // Temporary header; it is replaced by the styled progress view in the posted Runnable
        // below.
        refreshLayout.setHeaderView(new ProgressLayout(context));
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore (true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh always starts again at page 1, whatever page load-more had reached.
                page=1;
                OkHttpUtils.post().url(url)
                        .addParams("id",""+circleID)
                        .addParams("page",""+page)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefreshing();
                    }
                    @Override
                    public void onResponse(String response, int id) {

                        // Clears before adding, so a refresh replaces the earlier pages instead of
                        // appending to them.
                        newsList.clear();
                        newsList.addAll(JsonUtils.getNewsList(response));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                    }
                });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request; on failure it is rolled back, so for
                // example 2 becomes 3 and then back to 2.
                page++;
                Loger.e("---page", ""+page);
                OkHttpUtils.post().url(url)
                        .addParams("id",""+circleID)
                        .addParams("page",""+page)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        page--;
                        // Keeps the page at 1 or higher even if the rollback would take it below
                        // 1.
                        if(page<1){
                            page = 1;
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // Appends the new page; an empty result leaves the list unchanged while
                        // the page number keeps its increase.
                        newsList.addAll(JsonUtils.getNewsList(response));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });

        // Created before startRefresh below, so the refresh callback never finds newsList or the
        // adapter null.
        newsList = new ArrayList<>();
        adapter = new ListAdapter(context, newsList);
        recyclerView.setAdapter(adapter);

        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context,R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context,R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context,R.color.colorPrimary));
        // Posting defers the header and footer swap until the layout has been attached and laid
        // out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        // Triggers onRefresh, which loads page 1 as the initial content.
        refreshLayout.startRefresh();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent event) {
        try {
            adapter.notifyDataSetChanged();
            Loger.i("刷新", "+++++++");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate, so no events reach this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

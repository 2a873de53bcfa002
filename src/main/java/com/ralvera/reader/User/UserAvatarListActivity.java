/*
 * Shows a pull-to-refresh, paged list whose action, user id and title come from the launching
 * Intent. onCreate builds the title bar, then wires a TwinklingRefreshLayout. Its refresh callback
 * reloads page 1 into a shared list and its load-more callback appends the next page, both feeding
 * one ListAdapter through a page counter they share. The activity stays registered on EventBus
 * from creation until destruction and redraws the list whenever a follow-status event arrives.
 */
package com.ralvera.reader.User;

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

public class UserAvatarListActivity extends BaseSupportActivity {
    Context context;
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    ListAdapter adapter;
    /**
     * Next page to request: reset to 1 by refresh, advanced before each load-more and stepped back
     * when a load-more fails.
     */
    int page = 1;
    String action = "";
    String turName = "";
    String userid = "";
    ArrayList<Object> newsList;
    ProgressLayout progress;
    BallPulseView buttom_progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        if(context==null)
            context=this;

        // action is stored as read and may be null, which the concatenation at the request turns
        // into the text "null". userid and title are concatenated with an empty string, so a
        // missing extra also becomes the text "null".
        action=getIntent().getStringExtra("action");
        userid =""+getIntent().getStringExtra("userid");
        turName = ""+getIntent().getStringExtra("title");
        turNameTv =(TextView)findViewById(R.id.turName);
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

        refreshLayout=(TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // Temporary header, replaced by the themed progress view posted further down.
        ProgressLayout header=new ProgressLayout(context);
        refreshLayout.setHeaderView(header);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts at page 1; the list is replaced, not appended to, when the
                // response arrives.
                page = 1;

                    OkHttpUtils.get().url(Constants.getUrl())
                            .addParams("a", ""+action)
                            .addParams("userid", userid)
                            .addParams("page", page + "")
                            .build()
                            .execute(new StringCallback() {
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

                // Advanced before the request so the request asks for the next page; after a
                // refresh, page 1 becomes 2.
                page++;

                Loger.e("---page",""+page);
                // Logs an approximate URL for debugging only; the real request also carries userid
                // and is built by addParams.
                Loger.e("url",Constants.getUrl()+"&a="+action+"&page="+page);

                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", ""+action)
                        .addParams("userid", userid)
                        .addParams("page", page + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                // Undoes the advance so the failed page is requested again next
                                // time, never going below 1.
                                page--;
                                if(page<1)
                                    page=1;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Loger.e("users-",response);
                                // Appends the new page after the items already shown.
                                newsList.addAll(JsonUtils.getNewsList(response));
                                Loger.e("users-",""+newsList.size());
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            }
                        });
            }
        });
        // Both callbacks use the list and the adapter, so they must exist before startRefresh
        // fires onRefresh.
        newsList=new ArrayList<>();
        adapter=new ListAdapter(context, newsList);

        progress = new ProgressLayout(context);
        buttom_progress=new BallPulseView(context);

        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context,R.color.white));

        buttom_progress.setAnimatingColor(
                SkinCompatResources.getColor(context, R.color.colorPrimary));

        recyclerView.setAdapter(adapter);

        // Defers the swap to the themed header and footer until the refresh layout's queued work
        // runs.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });

        refreshLayout.startRefresh();
        // Paired with the unregister in onDestroy, so follow events reach this activity for its
        // whole lifetime, including while it is stopped.
        EventBus.getDefault().register(this);


    }

    /**
     * Title view, assigned and styled in onCreate.
     */
    TextView turNameTv;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent event) {

        // Exceptions from redrawing are swallowed, so an event never crashes the activity.
        try {
            adapter.notifyDataSetChanged();
            Loger.i("刷新","+++++++");
        }catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Screen that lists a circle's likes, paged from the server. The CircleAll passed in the intent is
 * the first row, and the adapter and list are filled through a pull-to-refresh layout. A refresh
 * POSTs the "circle_likes_list" action for page 1 and rebuilds the list as circle, section title,
 * then the returned items. Load-more asks for the next page and appends. A FollowStatusEvent from
 * EventBus only redraws the rows.
 */
package com.ralvera.reader.Circle;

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
import com.ralvera.reader.Circle.Model.CircleAll;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.FollowStatusEvent;
import com.ralvera.reader.News.Model.SpacialTitle;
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

public class CircleAllContentActivity extends BaseSupportActivity {

    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    ListAdapter adapter;
    ProgressLayout progress;
    BallPulseView buttom_progress;
    ArrayList<Object> newsList;
    Context context;
    CircleAll circle;
    TextView turNameTv;
    /**
     * Next page to request; starts at 1 and is reset to 1 by every refresh.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the base override, so this layout sits inside the frame with the floating
        // music button.
        setContentView(R.layout.activity_news_list);
        if (context == null) context = this;
        circleID = getIntent().getStringExtra("circleID");
        // Fixed title text shown in the header.
        turName = "نۇر چەمبىرەك";
        turNameTv = findViewById(R.id.turName);
        turNameTv.setTypeface(NurApplication.UIFont);
        turNameTv.setText(turName);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImmersionBar.with(this)
                .fitsSystemWindows(true)  //使用该属性,必须指定状态栏颜色
                .statusBarColor(R.color.white)
                .navigationBarEnable(false)
                .statusBarDarkFont(true)
                .init();
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // A temporary header; it is replaced by the colored progress view posted below.
        refreshLayout.setHeaderView(new ProgressLayout(context));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh always starts over from the first page, whatever load-more had
                // reached.
                page = 1;
                OkHttpUtils
                        .post()
                        .url(Constants.getUrl())
                        .addParams("a", "circle_likes_list")
                        .addParams("id", "" + circleID)
                        .addParams("page", "" + page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishRefreshing();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Rebuilds from scratch: with a circle and 10 returned items the
                                // list holds 12 entries, the circle, the section title, then the
                                // items.
                                newsList.clear();
                                if (circle != null) {
                                    newsList.add(circle);
                                    SpacialTitle spacialTitle = new SpacialTitle();
                                    spacialTitle.setTitle("ياقتۇرغانلار قاتارى");
                                    newsList.add(spacialTitle);
                                }
                                newsList.addAll(JsonUtils.getNewsList(response));
                                adapter.notifyDataSetChanged();
                                // finishRefreshing runs on both success and error so the header
                                // never stays spinning.
                                refreshLayout.finishRefreshing();
                            }
                        });

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Incremented before the request, so the call below asks for the next page.
                page++;
                Loger.e("---page", "" + page);
                OkHttpUtils
                        .post()
                        .url(Constants.getUrl())
                        .addParams("a", "circle_likes_list")
                        .addParams("id", "" + circleID)
                        .addParams("page", "" + page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                // Undoes the increment so the failed page is asked for again;
                                // after page 3 fails the counter returns to 2 and the next
                                // load-more requests 3 again. The clamp keeps it at 1 or above.
                                page--;
                                if (page < 1) page = 1;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Appends without clearing, so rows from earlier pages stay above
                                // the new ones.
                                newsList.addAll(JsonUtils.getNewsList(response));
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            }
                        });
            }
        });
        // The list and adapter are built before startRefresh below, since the refresh callbacks
        // clear, fill and notify them.
        newsList = new ArrayList<>();
        circle = (CircleAll) getIntent().getSerializableExtra("circle");
        if (circle != null) newsList.add(circle);
        adapter = new ListAdapter(context, newsList);
        recyclerView.setAdapter(adapter);
        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);

        // Colors are read through the skin library so they follow the active skin.
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context,R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context,R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context,R.color.colorPrimary));
        // Posting runs this after the layout is attached, then swaps in the skin-colored header
        // and footer views.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        refreshLayout.startRefresh();
        // Registered after setup so event handlers find the adapter in place; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent event) {
        try {
            // Redraws rows so follow state shown in them is refreshed; exceptions are swallowed.
            adapter.notifyDataSetChanged();
            Loger.i("刷新", "+++++++");
        } catch (Exception ignored) {

        }
    }

    /**
     * Defaults used until onCreate reads the intent; circleID is sent as a text parameter with
     * each page request.
     */
    String circleID = "0";
    String turName = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

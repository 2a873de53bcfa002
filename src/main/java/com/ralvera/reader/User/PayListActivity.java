/*
 * Lists the users linked to the item whose ID comes in the "ID" intent extra, loading them page by
 * page from Constants.getUrl() with action "news_show_prepay_list". A TwinklingRefreshLayout
 * drives both kinds of request: pull-to-refresh resets page to 1 and replaces newsList, and
 * load-more raises page and appends. Each response is parsed by JsonUtils.getPay, and then
 * ListAdapter is notified. newsList, adapter and page are shared by both callbacks. The list and
 * adapter are built before startRefresh, which starts the first load at the end of onCreate.
 */
package com.ralvera.reader.User;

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
import com.ralvera.reader.User.Model.Pay;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

public class PayListActivity extends BaseSupportActivity {

    TextView turNameTv;
    RecyclerView recyclerView;
    ListAdapter adapter;
    /**
     * Page number of the last request. Refresh sets it to 1, and load-more raises it before the
     * request and lowers it again if the request fails.
     */
    int page=1;
    /**
     * Shared with ListAdapter and changed in place, so the adapter sees new rows after
     * notifyDataSetChanged.
     */
    ArrayList<Object> newsList;
    Context context;
    String ID="0";
    String turName = "";

    TwinklingRefreshLayout refreshLayout;
    ProgressLayout progress;
    BallPulseView buttom_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_list);

        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).keyboardEnable(true).navigationBarEnable(false).statusBarDarkFont(true,0.2f).init();

        // Uses the activity itself as the context for the views, layout manager and adapter built
        // below.
        if(context==null){
            context=this;
        }

        // Sent unchanged as the "id" parameter of every request, for both refresh and load-more.
        ID = getIntent().getStringExtra("ID");

        turNameTv = (TextView)findViewById(R.id.turName);
        turNameTv.setTypeface(NurApplication.UIFont);
        turNameTv.setText("تارتۇقلىغانلار");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);

        // Temporary header. The posted runnable below replaces it with the coloured progress view.
        refreshLayout.setHeaderView(new ProgressLayout(context));

        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

        refreshLayout.setEnableOverScroll(true);

        // With auto load-more on, the layout calls onLoadMore by itself when the list is scrolled
        // to its end.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                // A refresh always starts again from the first page, whatever was loaded before.
                page=1;

                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", "news_show_prepay_list")
                        .addParams("id", ""+ID)
                        .addParams("page", ""+page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On failure only the spinner stops, and rows already shown stay
                                // as they were.
                                refreshLayout.finishRefreshing();
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                // The list is cleared only when a response arrives, so old rows
                                // stay visible while loading. If parsing returns null, the list is
                                // left empty.
                                newsList.clear();

                                Pay pay = JsonUtils.getPay(response);

                                if(pay!=null){
                                    newsList.addAll(pay.getPayUsers());
                                }

                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefreshing();
                            }
                        });

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

                // Raised before the request so it asks for the next page. For example, after page
                // 1 this requests page 2.
                page++;

                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", "news_show_prepay_list")
                        .addParams("id", ""+ID)
                        .addParams("page", ""+page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                // Undoes the increment so the next scroll asks for the same page
                                // again. For example, a failed request for page 3 sets page back
                                // to 2. The floor keeps it at 1 or above.
                                page--;
                                if(page<1){
                                    page=1;
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                // Appends without clearing. If the response parses to null,
                                // nothing is added, but page stays advanced.
                                Pay pay = JsonUtils.getPay(response);
                                if(pay!=null){
                                    newsList.addAll(pay.getPayUsers());
                                }

                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            }
                        });

            }
        });

        // Must exist before startRefresh below, because both callbacks write to newsList and
        // notify adapter.
        newsList=new ArrayList<>();
        adapter=new ListAdapter(context,newsList);
        recyclerView.setAdapter(adapter);


        progress=new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);

        // The refresh spinner gets a primary-colour background with a white ring, and the bottom
        // loader animates in the primary colour.
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context,R.color.colorPrimary));//设置背景色
        progress.setColorSchemeColors(SkinCompatResources.getColor(context,R.color.white));//progress圈圈颜色，可以有多个颜色
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context,R.color.colorPrimary));

        // post queues this on the view's message queue, so the coloured header and footer are
        // swapped in after onCreate returns.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });

        // Calls onRefresh, which loads page 1 and fills the list for the first time.
        refreshLayout.startRefresh();

    }

}

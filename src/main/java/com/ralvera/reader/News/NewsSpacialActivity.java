/*
 * Shows the news items of one special topic, whose id arrives as the "id" intent extra, in a
 * RecyclerView inside a TwinklingRefreshLayout. onCreate wires the views, sends the first GET for
 * the topic and registers a load-more handler that fetches later pages with a page parameter. Both
 * request paths parse the reply with JsonUtils.getServerMessage and pass it on only when the
 * status is "normal". initData then replaces the shared newsList and addData appends to it, and
 * the single ListAdapter is notified after each change.
 */
package com.ralvera.reader.News;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

//新闻专题页面
public class NewsSpacialActivity extends BaseSupportActivity {

    TwinklingRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView turNameTv;
    View loading;

    Context context;
    ListAdapter adapter;
    ArrayList<Object> newsList;
    /**
     * Number of the last page requested. The first request sends no page parameter, so the first
     * load-more asks for page 2.
     */
    int page = 1;
    /**
     * Base query for this screen. The topic id is appended after the trailing "id=" in both
     * requests, and load-more also appends "&page=N".
     */
    String url = Constants.getUrl() + "&a=news_special_0909&id=";
    String ID = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_spacial);
        initStatusBar();

        if (context == null)
            context = this;
        ID = getIntent().getStringExtra("id");

        turNameTv = (TextView) findViewById(R.id.turName);
        turNameTv.setTypeface(NurApplication.UIFont);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        // Pointing the refresh layout at the list lets it handle the pull and load-more gestures
        // for the list, with the list's own nested scrolling turned off.
        refreshLayout.setTargetView(recyclerView);

        newsList = new ArrayList<>();
        adapter = new ListAdapter(context, newsList);
        recyclerView.setAdapter(adapter);

        loading = findViewById(R.id.loading);
        // This first request carries no page parameter. On a network error only the spinner is
        // hidden and a toast is shown, so the list stays empty.
        OkHttpUtils.get().url(url+ID).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loading.setVisibility(View.GONE);
                Toasty.normal(NewsSpacialActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                // A null ServerMessage shows nothing. Any status other than "normal" shows the
                // server's title as a toast. In every case the loading view is hidden afterwards.
                if (serverMessage!=null && "normal".equals(serverMessage.getStatus())){
                    initData(response);
                }else if(serverMessage!=null) {
                    Toasty.normal(NewsSpacialActivity.this,serverMessage.getTitle(),Toast.LENGTH_SHORT).show();
                }
                loading.setVisibility(View.GONE);
            }
        });

        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh only closes the header. It does not request the data again.
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //加载更多...
                page++;
                // page is advanced before this URL is built. On failure it is stepped back and
                // clamped at 1, so a failed request for page 3 returns page to 2.
                OkHttpUtils.get().url(url+ID+"&page="+page).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        page--;
                        if (page < 1)
                            page = 1;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage!=null && "normal".equals(serverMessage.getStatus())){
                            addData(response);
                        }else if(serverMessage!=null) {
                            Toasty.normal(NewsSpacialActivity.this,serverMessage.getTitle(),Toast.LENGTH_SHORT).show();
                        }
                        // finishLoadmore runs whatever the status, so the footer closes after
                        // every response.
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });
    }

    void initData(String result){
        try {
            // The whole list is replaced by the parsed topic items. Any exception from parsing is
            // printed and swallowed.
            newsList.clear();
            newsList.addAll(JsonUtils.getSpecialNews(result,true));
            adapter.notifyDataSetChanged();
        }catch (Exception e){e.printStackTrace();}
    }

    void addData(String result){
        try {
            // Parsing the reply as a JSONObject first means a reply that is not a JSON object
            // throws here, and nothing is appended.
            new JSONObject(result);
            newsList.addAll(JsonUtils.getSpecialNews(result,false));
            adapter.notifyDataSetChanged();
        }catch (Exception e){e.printStackTrace();}
    }
}

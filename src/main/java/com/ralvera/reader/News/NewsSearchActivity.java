/*
 * Shows search results for a typed keyword as a paged list fetched from the server, with
 * pull-to-refresh for the first page and automatic load-more for later pages. Tapping the search
 * button stores the text in key and starts a refresh; onRefresh then requests page 1 and replaces
 * newsList, while onLoadMore requests the next page and appends to it. Both share page, key and
 * action, and refreshCount ties each load-more reply to the refresh it followed so that replies
 * from an older search are dropped. The list and adapter are created near the end of onCreate,
 * after the listeners, which read them only once a request returns.
 */
package com.ralvera.reader.News;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

public class NewsSearchActivity extends BaseSupportActivity {

    EditText searchTxt;
    Button search;
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    ProgressLayout progress;
    BallPulseView buttom_progress;
    ArrayList<Object> newsList;
    ListAdapter adapter;
    /**
     * Number of the last page requested; each refresh resets it to 1 and each load-more raises it.
     */
    int page = 1;
    String key = "";
    /**
     * Sent as parameter a. onCreate switches it to video_search when the starting intent carries a
     * video extra with any value.
     */
    String action = "news_search";
    /**
     * Counts the refreshes started. A load-more remembers the value it saw and ignores its reply
     * if a refresh has run since.
     */
    int refreshCount = 0;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        if (context == null)
            context = this;
        if (getIntent().getStringExtra("video") != null)
            action = "video_search";
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search = findViewById(R.id.button_search);
        searchTxt = findViewById(R.id.editText_search);
        search.setTypeface(NurApplication.UIFont);
        searchTxt.setTypeface(NurApplication.UIFont);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is ignored, so a query made only of spaces is still sent
                // as the key.
                if (searchTxt.getText().toString().equals(""))
                    return;
                key = searchTxt.getText().toString();
                // The request itself is made in onRefresh, which this refresh triggers, so key
                // must be set before this call.
                refreshLayout.startRefresh();
                // Any failure while hiding the keyboard is swallowed so the search still proceeds.
                try {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        // This plain header is replaced by the colored progress view in the runnable posted at the
        // end of onCreate.
        refreshLayout.setHeaderView(new ProgressLayout(context));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        // With auto load-more on, reaching the end of the list calls onLoadMore without a pull
        // gesture.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                page = 1;
                // Bumping the counter here invalidates any load-more still in flight for the
                // previous result set.
                refreshCount++;
                OkHttpUtils.get()
                        .url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("key", key)
                        .addParams("page", page + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a failed refresh the old results are cleared, so the list
                                // shows nothing rather than stale items from another keyword.
                                newsList.clear();
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefreshing();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                newsList.clear();
                                newsList.addAll(JsonUtils.getNewsList(response));
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefreshing();
                                try {
                                    // Jumps back to the top so the new first page is visible; a
                                    // failure here is ignored.
                                    recyclerView.scrollToPosition(0);
                                } catch (Exception e) {
                                }
                            }
                        });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                page++;
                // Snapshot of refreshCount taken when this page is requested; both callbacks below
                // compare it with the current count.
                final int loadCount = refreshCount;
                OkHttpUtils.get()
                        .url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("key", key)
                        .addParams("page", page + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // The footer is stopped before the staleness check so it does not
                                // keep spinning on a discarded reply.
                                refreshLayout.finishLoadmore();
                                if (loadCount != refreshCount)
                                    return;
                                // Rolls page back so the next load-more asks for the same page
                                // again; e.g. if page 2 fails, page returns to 1 and the next
                                // attempt requests 2. A stale reply returns before this step
                                // because the newer refresh has already set page to 1.
                                page--;
                                if (page < 1)
                                    page = 1;
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                // A reply for a search that has since been refreshed is discarded,
                                // so items from the old keyword are not appended to the new list.
                                if (loadCount != refreshCount) {
                                    refreshLayout.finishLoadmore();
                                    return;
                                }
                                newsList.addAll(JsonUtils.getNewsList(response));
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            }
                        });
            }
        });
        newsList = new ArrayList<>();
        adapter = new ListAdapter(context, newsList);
        recyclerView.setAdapter(adapter);
        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        // Posted to the layout's message queue so the styled header and footer are installed after
        // onCreate returns, replacing the default header set above.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
    }
}

/*
 * Shows a paged, pull-to-refresh list fetched over HTTP for the current user. The action string
 * from the fragment arguments picks what the server returns. Setup happens lazily in
 * onCreateViewLazy, which wires a TwinklingRefreshLayout whose refresh callback reloads page 1 and
 * whose load-more callback appends the next page into one shared list backing a ListAdapterDelete.
 * The page counter and a refresh generation counter are shared by both callbacks, so load-more
 * results that arrive after a refresh are dropped. While the fragment is started it listens on
 * EventBus: a follow event redraws the list and a delete event reruns the refresh.
 */
package com.ralvera.reader.User;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.AdapterDelete.ListAdapterDelete;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.DellStatusEvent;
import com.ralvera.reader.Event.FollowStatusEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class SwipeDeleteFragment extends LazyFragment {

    /**
     * Argument key under which the caller passes the action string that is sent as request
     * parameter a.
     */
    public final static String INTENT_INT_INDEX = "news_tab_index";
    /**
     * Static, so one flag is shared by every instance of this fragment and is visible to other
     * classes; the timers after each refresh set it and clear it.
     */
    public static boolean isEdit = false;
    Context context;
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    ListAdapterDelete adapter;
    String action = "";
    /**
     * Next page to request: reset to 1 on refresh, advanced before each load-more and stepped back
     * when a load-more fails.
     */
    int page = 1;
    /**
     * Incremented on each refresh; a load-more remembers the value at its start and ignores its
     * result if a refresh has happened since.
     */
    int refreshGen = 0;
    ArrayList<Object> newsList;
    ProgressLayout progress;
    BallPulseView buttom_progress;
    View listWating;
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.preview_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    ImageView statusView;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_swipe_delete);

        // Falls back to getContext() when onAttach has not set the field.
        if(context==null)
            context=getContext();

        listWating=findViewById(R.id.listWaiting);
        statusView=(ImageView) findViewById(R.id.statusView);

        // Requires arguments to be set, because a null getArguments() throws here; a missing key
        // yields an empty action.
        action = getArguments().getString(INTENT_INT_INDEX, "");

        Loger.e("qqq", NurApplication.token);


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
                // Refresh restarts from page 1 and bumps the generation, so any load-more still in
                // flight is discarded when it arrives.
                page = 1;
                refreshGen++;

                    OkHttpUtils.get().url(Constants.getUrl())
                            .addParams("a", action)
                            .addParams("userid", UserFragmentContent.id)
                            .addParams("page", page + "")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    refreshLayout.finishRefreshing();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    listWating.setVisibility(View.GONE);
                                    // Replaces the whole list with page 1 rather than appending to
                                    // it.
                                    newsList.clear();
                                    newsList.addAll(JsonUtils.getNewsList(response));
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishRefreshing();
                                    Loger.e("response", newsList.size()+"--"+response);

                                    // Briefly switch the list into edit mode, then back
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isEdit=true;
                                            adapter.notifyDataSetChanged();
                                        }
                                    }, 3000);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isEdit=false;
                                            adapter.notifyDataSetChanged();
                                        }
                                    }, 6000);

                                    ServerMessage serverMessage=JsonUtils.getServerMessage(response);

                                    // Empty state applies only when a server message parses, its
                                    // status is normal and page 1 parsed to no items; the
                                    // placeholder image is then shown and both refresh and
                                    // load-more are turned off, and nothing here turns them back
                                    // on.
                                    if(serverMessage!=null&&serverMessage.getStatus().equals("normal")
                                            &&newsList.size()==0)
                                    {
                                        statusView.setVisibility(View.VISIBLE);
                                        statusView.setImageResource(R.mipmap.fav_404);
                                        refreshLayout.setEnableRefresh(false);
                                        refreshLayout.setEnableLoadmore(false);
                                    }
                                }
                            });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

                page++;
                // Captures the generation at request time. For example, a load-more starts with
                // gen 1 and page 2, the user refreshes (gen 2, page 1), and the late response is
                // then dropped.
                final int gen = refreshGen;
                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("userid", UserFragmentContent.id)
                        .addParams("page", page + "")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // The footer is closed first, even for a stale result, so it never
                                // stays spinning.
                                refreshLayout.finishLoadmore();
                                if(gen!=refreshGen)
                                    return;
                                // Rolls back the advance so the next load-more retries the same
                                // page: if page 3 fails, page goes back to 2 and the next scroll
                                // asks for 3 again. The clamp keeps it at least 1.
                                page--;
                                if(page<1)
                                    page=1;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // A refresh has replaced the list since this request began, so
                                // appending would mix an old page into the new list.
                                if(gen!=refreshGen){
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
        // Both callbacks dereference the list and the adapter, so they must exist before
        // startRefresh triggers the first onRefresh.
        newsList=new ArrayList<>();
        adapter=new ListAdapterDelete(context, newsList);

        progress = new ProgressLayout(context);
        buttom_progress=new BallPulseView(context);

        // Colors are read through SkinCompatResources so they follow the active skin.
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context,R.color.white));

        buttom_progress.setAnimatingColor(
                SkinCompatResources.getColor(context, R.color.colorPrimary));

        recyclerView.setAdapter(adapter);

        // Posting defers the header and footer swap until the refresh layout's queued work runs,
        // after the initial header set above.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });

        // Starts the first load through onRefresh.
        refreshLayout.startRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent event) {

        // Any exception here is swallowed, so an event that arrives before the adapter exists does
        // nothing.
        try {
            adapter.notifyDataSetChanged();
            Loger.i("刷新","+++++++");
        }catch (Exception e){}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDellStatusEvent(DellStatusEvent event) {

        try {
            // A delete event reloads the list from page 1 through the same refresh path.
            refreshLayout.startRefresh();
            Loger.i("刷新dd","+++++++");
        }catch (Exception e){}
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Registration follows the lazy start/stop pair, so events are not delivered while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }
}

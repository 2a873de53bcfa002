/*
 * Builds a RecyclerView with nine Uqur item delegates over one shared list and drives it from a
 * TwinklingRefreshLayout. Pull-to-refresh resets page to 1 and load(true) replaces the list;
 * reaching the end bumps page and load(false) appends. A failed refresh over an empty list shows a
 * retry view whose tap hides it and refreshes again, and a failed load-more rolls page back so the
 * same page is asked for next time.
 */
package com.ralvera.reader.Circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Uqur.Adapter.HizmatItem;
import com.ralvera.reader.Uqur.Adapter.HizmatqiItem;
import com.ralvera.reader.Uqur.Adapter.LouFangItem;
import com.ralvera.reader.Uqur.Adapter.MaxinaItem;
import com.ralvera.reader.Uqur.Adapter.PingFangItem;
import com.ralvera.reader.Uqur.Adapter.SayahatItem;
import com.ralvera.reader.Uqur.Adapter.SodaMulazimatItem;
import com.ralvera.reader.Uqur.Adapter.SodaSetikItem;
import com.ralvera.reader.Uqur.Adapter.ToyTokunItem;
import com.ralvera.reader.Uqur.Constant;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The circle tab of the Uqur classifieds: the listings of the user's city (all cities while it is
 * unknown), paged; a tap opens a listing's own screen.
 */
public class UqurSodaListFragment extends Fragment {
    /**
     * The adapter holds this same list, so every change to it must be followed by a notify call.
     */
    private final ArrayList<Object> list = new ArrayList<>();
    private MultiItemTypeAdapter<Object> adapter;
    private TwinklingRefreshLayout refreshLayout;
    private View rePostView;
    /**
     * Pages start at 1; page holds the number of the last page requested.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_list, container, false);
        rePostView = view.findViewById(R.id.repostView);
        // Hidden until a refresh fails with nothing to show.
        rePostView.setVisibility(View.GONE);
        rePostView.setOnClickListener(v -> {
            rePostView.setVisibility(View.GONE);
            refreshLayout.startRefresh();
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new MultiItemTypeAdapter<>(getContext(), list);
        adapter.addItemViewDelegate(new LouFangItem());
        adapter.addItemViewDelegate(new PingFangItem());
        adapter.addItemViewDelegate(new SodaSetikItem());
        adapter.addItemViewDelegate(new SodaMulazimatItem());
        adapter.addItemViewDelegate(new MaxinaItem());
        adapter.addItemViewDelegate(new HizmatItem());
        adapter.addItemViewDelegate(new HizmatqiItem());
        adapter.addItemViewDelegate(new SayahatItem());
        adapter.addItemViewDelegate(new ToyTokunItem());
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setHeaderView(new ProgressLayout(getContext()));
        // With auto load-more on, onLoadMore fires when the list is scrolled to its end.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                load(true);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                page++;
                load(false);
            }
        });
        // startRefresh triggers onRefresh, so the first page loads as soon as the view is built.
        refreshLayout.startRefresh();
        return view;
    }

    private void load(final boolean refresh) {
        // An unset location or a null value both send city as an empty string.
        String city = NurApplication.uqurLoaction == null ? "" : NurApplication.uqurLoaction.getValue();
        OkHttpUtils.get()
                .url(Constant.uqurUrl)
                .addParams("a", "soda_list")
                .addParams("city", city == null ? "" : city)
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (refresh) {
                            refreshLayout.finishRefreshing();
                            if (list.isEmpty()) {
                                rePostView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            refreshLayout.finishLoadmore();
                            // Undoes the increment from onLoadMore: if page 3 fails, page goes
                            // back to 2, so the next load-more asks for 3 again.
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (refresh) {
                            // The list is cleared only once the answer arrives, so old rows stay
                            // on screen during a refresh and after a failed one.
                            list.clear();
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                        // A page with no items adds nothing while page keeps its increment, so the
                        // next load-more asks for the page after it.
                        list.addAll(JsonUtils.getList(response));
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}

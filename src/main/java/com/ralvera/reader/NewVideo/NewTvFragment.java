/*
 * Shows a three-column grid of TV videos loaded page by page, with a filter header built from a
 * separately fetched filter list. Creating the view fetches the filters and page 1 together;
 * pull-to-refresh clears the grid and reloads page 1, and load-more fetches the next page.
 * Selected filters live in urlTypeList as "key,value" strings and are added to every list URL as
 * extra query parameters. requestGen numbers each refresh so that list callbacks from an earlier
 * refresh are dropped. The refresh and load-more animations are ended by a timed runnable rather
 * than by the response.
 */
package com.ralvera.reader.NewVideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.NewVideosTvGridAdapter;
import com.ralvera.reader.Constants;
import com.ralvera.reader.NewVideo.Bean.VideosDataBean;
import com.ralvera.reader.NewVideo.NewVideoDetails.NewVideoPlayActivity;
import com.ralvera.reader.NewVideo.NewVideos.NewVideosModel;
import com.ralvera.reader.NewVideo.NewVideos.NewVideosView;
import com.ralvera.reader.NewVideo.View.SiftHeaderView;
import com.ralvera.reader.R;
import com.ralvera.reader.shadowView.RadiusLinerLayout;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class NewTvFragment extends LazyFragment {
    private LinearLayout filterLayout;
    private RecyclerView gridView;
    private TwinklingRefreshLayout refreshLayout;
    private int page = 1;
    /**
     * Bumped on each refresh; a list callback whose captured value differs belongs to an older
     * refresh and is ignored.
     */
    private int requestGen = 0;
    private NewVideosModel newVideosModel;
    private NewVideosTvGridAdapter newVideosTvGridAdapter;
    /**
     * Holds one "key,value" entry per filter key, because tapping an option for a key already
     * present overwrites that key's entry.
     */
    private ArrayList<String> urlTypeList;
    private String urlTypeStr = "";
    private List<VideosDataBean.DataBean.VideosBean> mData = new ArrayList<>();
    private BallPulseView buttom_progress;
    private RadiusLinerLayout newVideoLyt;
    private SiftHeaderView siftHeaderView;
    private Handler mHandle = new Handler();
    /**
     * Reads page when it fires, so whichever gesture set page last decides whether refreshing or
     * load-more is ended.
     */
    private Runnable myRun = new Runnable() {
        @Override
        public void run() {
            if (page == 1) {
                refreshLayout.finishRefreshing();
            } else {
                refreshLayout.finishLoadmore();
            }
        }
    };

    /**
     * Supplies an empty argument bundle, since this fragment reads no arguments.
     */
    public static NewTvFragment newInstance() {
        Bundle args = new Bundle();
        NewTvFragment fragment = new NewTvFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_new_videos);
        initView();
        initData();
        // The filter and list requests start together, and neither waits for the other.
        request();
    }

    private void initView() {
        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
        gridView = (RecyclerView) findViewById(R.id.newVideosList);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        newVideoLyt = (RadiusLinerLayout) findViewById(R.id.newVideoLyt);
        newVideosModel = new NewVideosModel();
        urlTypeList = new ArrayList<>();
        newVideosTvGridAdapter = new NewVideosTvGridAdapter(this.getContext(), R.layout.new_videos_tv_grid_item, mData);
        buttom_progress = new BallPulseView(getApplicationContext());
        newVideosTvGridAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), NewVideoPlayActivity.class);
                intent.putExtra("id", mData.get(pos).getId());
                requireActivity().startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
    }


    private void initData() {
        gridView.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        gridView.setAdapter(newVideosTvGridAdapter);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorPrimary));
        ProgressLayout progress = new ProgressLayout(this.getContext());
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(this.getContext(), R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(this.getContext(), R.color.white));
        refreshLayout.post(() -> {
            refreshLayout.setHeaderView(progress);
            refreshLayout.setBottomView(buttom_progress);
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Rows are cleared at once, before the new page arrives, so the grid stays empty
                // while page 1 loads.
                mData.clear();
                newVideosTvGridAdapter.notifyDataSetChanged();
                // Invalidates any list request still in flight from before this refresh.
                requestGen++;
                page = 1;
                requestList();
                // The animation stops one second later whether or not the response has come back.
                mHandle.postDelayed(myRun, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Incremented before the request so the URL carries the next page number.
                page = page + 1;
                requestList();
                mHandle.postDelayed(myRun, 1000);
            }
        });
    }

    private void request() {
        requestFilter();
        requestList();
    }

    private void requestFilter() {
        newVideosModel.getFilterList(new NewVideosView.GetFilterListener() {
            @Override
            public void getFilterData(JSONArray jsonArray) {
                setListHeader(jsonArray);
            }

            @Override
            public void ErrorFilter(String error) {
                Toasty.normal(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Builds the list URL from the current page and filters; with urlTypeList holding "genre,5"
     * and "year,2020", getUrlStr yields "&genre=5&year=2020", which follows the page parameter.
     */
    private void requestList() {
        String url;
        int num = urlTypeList.size();
        if (num != 0) {
            getUrlStr(num);
            url = Constants.getUrl() + "&a=movie_list&video_type=tv&page=" + page + urlTypeStr;
        } else {
            url = Constants.getUrl() + "&a=movie_list&video_type=tv&page=" + page;
        }

        // Captures the generation and page at send time so the callbacks can tell whether they are
        // stale.
        final int gen = requestGen;
        final int requestPage = page;
        newVideosModel.getGridListData(url, new NewVideosView.GetGridListDataListener() {
            @Override
            public void getGridData(List<VideosDataBean.DataBean.VideosBean> data) {
                if (gen != requestGen) {
                    return;
                }
                if (!data.isEmpty()) {
                    mData.addAll(data);
                    // Uses the current page, not the captured one: page 1 redraws everything,
                    // while later pages notify only the appended range, so 30 rows plus 15 new
                    // gives notifyItemRangeInserted(30, 15).
                    if (page == 1) {
                        newVideosTvGridAdapter.notifyDataSetChanged();
                    } else {
                        newVideosTvGridAdapter.notifyItemRangeInserted(mData.size() - data.size(), data.size());
                    }
                    if (newVideoLyt.getVisibility() == View.GONE) {
                        newVideoLyt.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty first page hides the whole grid container; an empty later page only
                    // shows a toast.
                    if (page == 1) {
                        newVideoLyt.setVisibility(View.GONE);
                    } else {
                        Toasty.normal(getApplicationContext(), "\u0626\u06c7\u0686\u06c7\u0631 \u062a\u06c8\u06af\u062f\u0649", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void getGridError(String error) {
                // Rolls back only when the failure is for the page last requested in the current
                // refresh. A failure of page 3 while page is 3 returns page to 2, but a late
                // failure of page 2 after page 3 was requested changes nothing.
                if (gen == requestGen && requestPage > 1 && requestPage == page) {
                    page = page - 1;
                }
                Toasty.normal(getApplicationContext(), getApplicationContext().getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Replaces any previous filter header with one built from the filter groups; a tap reports
     * indices (i, j), read as option j of group i in list.
     */
    private void setListHeader(JSONArray list) {
        filterLayout.removeAllViews();
        siftHeaderView = new SiftHeaderView(getApplicationContext(), list);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 12, 0, 12);
        siftHeaderView.setLayoutParams(layoutParams);
        siftHeaderView.setTabItemClick((i, j) -> {
            try {
                JSONObject jsonObject = list.getJSONArray(i).getJSONObject(j);
                String key = jsonObject.getString("key");
                String value = jsonObject.getString("value");
                int size = urlTypeList.size();
                boolean isNewKey = true;
                if (size != 0) {
                    for (int k = 0; k < size; k++) {
                        // Same key and same value means the tap changes nothing, so no refresh
                        // starts; same key with a new value overwrites that entry in place.
                        String[] keyValue = urlTypeList.get(k).split(",");
                        if (key.equals(keyValue[0])) {
                            if (value.equals(keyValue[1])) {
                                return;
                            } else {
                                urlTypeList.set(k, key + "," + value);
                                isNewKey = false;
                            }
                        }
                    }
                }
                if (isNewKey) {
                    urlTypeList.add(key + "," + value);
                }

                // startRefresh runs onRefresh, which clears the grid and reloads page 1 with the
                // updated filters.
                refreshLayout.startRefresh();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
        filterLayout.addView(siftHeaderView);
    }

    /**
     * Concatenates the first num entries as "&key=value" pairs into urlTypeStr, splitting each
     * entry at its commas.
     */
    private void getUrlStr(int num) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < num; i++) {
            String[] arr = urlTypeList.get(i).split(",");
            builder.append("&");
            builder.append(arr[0]);
            builder.append("=");
            builder.append(arr[1]);
        }
        urlTypeStr = builder.toString();
    }
    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // Removes pending animation callbacks so myRun does not fire after the fragment stops.
        mHandle.removeCallbacks(myRun);
    }
}

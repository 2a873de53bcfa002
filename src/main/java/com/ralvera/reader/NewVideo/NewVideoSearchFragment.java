/*
 * Lists the videos that match one search key in a three-column grid that loads further pages on
 * load-more. newInstance stores the action and the key in the fragment arguments, and
 * onCreateViewLazy reads them back. It then binds mData to the grid adapter and sets up a refresh
 * layout whose refresh sets page to 1 and whose load-more increments page. request() builds the
 * query url and passes it to NewVideosModel.getGridListData. The callbacks replace or append
 * results, or roll the page back on failure. Tapping a result opens NewVideoPlayActivity with that
 * video's id.
 */
package com.ralvera.reader.NewVideo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.ralvera.reader.R;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Movie results of one search key: a three-column grid, paged on load-more.
 */
public class NewVideoSearchFragment extends LazyFragment {
    /**
     * This key carries the action string that request() places after "a=".
     */
    public static final String INTENT_INT_INDEX = "search_tab_index";
    public static final String INTENT_INT_text = "search_tab_text";
    /**
     * Kept from onAttach and used for views, toasts and intents.
     */
    Context context;
    String action = "";
    String key = "";
    int page = 1;
    TwinklingRefreshLayout refreshLayout;
    ImageView statusView;
    View listWating;
    NewVideosModel newVideosModel = new NewVideosModel();
    NewVideosTvGridAdapter adapter;
    List<VideosDataBean.DataBean.VideosBean> mData = new ArrayList<>();

    public static Fragment newInstance(String action, String key) {
        Bundle args = new Bundle();
        args.putString(INTENT_INT_INDEX, action);
        args.putString(INTENT_INT_text, key);
        NewVideoSearchFragment fragment = new NewVideoSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.preview_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_music_searc_list);
        action = getArguments().getString(INTENT_INT_INDEX, "");
        key = getArguments().getString(INTENT_INT_text, "");
        listWating = findViewById(R.id.listWaiting);
        statusView = (ImageView) findViewById(R.id.statusView);
        // Hidden until a first page comes back with no results.
        statusView.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new NewVideosTvGridAdapter(context, R.layout.new_videos_tv_grid_item, mData);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                Intent intent = new Intent(context, NewVideoPlayActivity.class);
                intent.putExtra("id", mData.get(pos).getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        ProgressLayout progress = new ProgressLayout(context);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        BallPulseView buttom_progress = new BallPulseView(context);
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        refreshLayout.setHeaderView(progress);
        refreshLayout.setBottomView(buttom_progress);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                request();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                page++;
                request();
            }
        });
        // Fires onRefresh, which makes the first request, for page 1.
        refreshLayout.startRefresh();
    }

    private void request() {
        // The url is built by hand, with the key percent-encoded by Uri.encode; for example, the
        // key "a b" on page 2 ends the url with "&key=a%20b&page=2".
        String url = Constants.getUrl() + "&a=" + action + "&key=" + Uri.encode(key) + "&page=" + page;
        newVideosModel.getGridListData(url, new NewVideosView.GetGridListDataListener() {
            @Override
            public void getGridData(List<VideosDataBean.DataBean.VideosBean> data) {
                // The waiting view hides at the first answer of either kind and is never shown
                // again.
                listWating.setVisibility(View.GONE);
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                    mData.clear();
                    mData.addAll(data);
                    adapter.notifyDataSetChanged();
                    // Nothing found: the not-found image, and no more paging.
                    if (mData.isEmpty()) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setImageResource(R.mipmap.search_404);
                        // With both pulls turned off, the not-found state stays for the life of
                        // this view.
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    refreshLayout.finishLoadmore();
                    // Only the new rows are announced: with 30 loaded and 15 arriving, positions
                    // 30 to 44 are inserted.
                    int start = mData.size();
                    mData.addAll(data);
                    adapter.notifyItemRangeInserted(start, data.size());
                }
            }

            @Override
            public void getGridError(String error) {
                listWating.setVisibility(View.GONE);
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    // Undoes the increment made by onLoadMore, so the next load-more asks for the
                    // same page again.
                    page--;
                }
                // The toast shows the generic network text, not the error string passed in.
                Toasty.normal(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

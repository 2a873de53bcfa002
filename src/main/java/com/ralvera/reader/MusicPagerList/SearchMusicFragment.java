/*
 * Shows one search tab's music results in a list, fetched page by page from the server with the
 * tab's action and search key as GET parameters. Pull-to-refresh requests page 1 and load-more
 * requests the next page, and both responses pass through jsonInfo, which replaces the rows for
 * page 1 or appends them for later pages. The shared page counter moves forward before each
 * request and steps back when a load fails, so the next load-more retries the same page. Tapping a
 * row opens MusicActivity with that track.
 */
package com.ralvera.reader.MusicPagerList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.MusicPagerList.Music.MusicActivity;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.music.bean.Music;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class SearchMusicFragment extends LazyFragment {
    public static final String INTENT_INT_INDEX = "search_tab_index";
    public static final String INTENT_INT_text = "search_tab_text";
    Context context;
    RecyclerView recyclerView;
    View listWating;
    ImageView statusView;
    String action = "";
    String key = "";
    /**
     * Page last requested; it starts at 1 and goes back to 1 on every refresh.
     */
    int page = 1;
    private MusicListAdapter adapter;
    TwinklingRefreshLayout refreshLayout;
    /**
     * The adapter is given this same instance, and every update changes it in place and then
     * notifies the adapter.
     */
    private List<Music> mMusicList = new ArrayList<>();

    BallPulseView buttom_progress;
    ProgressLayout progress;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.preview_layout, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building toasts, intents and views; onCreateViewLazy falls back to getContext
        // if this has not run.
        this.context = context;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_music_searc_list);
        if (context == null) {
            context = this.getContext();
        }
        listWating = findViewById(R.id.listWaiting);
        statusView = (ImageView) findViewById(R.id.statusView);
        statusView.setVisibility(View.GONE);
        // Arguments must be set before the view is created, with the action under INTENT_INT_INDEX
        // and the search key under INTENT_INT_text; a missing key gives an empty string.
        action = getArguments().getString(INTENT_INT_INDEX, "");
        key = getArguments().getString(INTENT_INT_text, "");

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // A default header is set at once; the themed header built below replaces it when the
        // posted runnable runs.
        refreshLayout.setHeaderView(new ProgressLayout(context));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, which makes jsonInfo replace the rows
                // rather than append them.
                page = 1;
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a", action).addParams("key", key).addParams("page", "" + page).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefreshing();
                        listWating.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        // jsonInfo runs first so that the emptiness check below sees the updated
                        // list.
                        jsonInfo(s, refreshLayout);
                        listWating.setVisibility(View.GONE);
                        refreshLayout.finishRefreshing();
                        try {
                            recyclerView.scrollToPosition(0);
                        } catch (Exception e) {

                        }
                        // A response that does not yield a ServerMessage ends here without any
                        // message to the user.
                        com.ralvera.reader.Model.ServerMessage state = JsonUtils.getServerMessage(s);
                        if (state == null) {
                            return;
                        } else if (state.getStatus().equals("normal")) {
                            // A normal response with no rows shows the not-found image and turns
                            // off both gestures, so the empty tab can no longer be pulled.
                            if (mMusicList.size() == 0) {
                                statusView.setVisibility(View.VISIBLE);
                                statusView.setImageResource(R.mipmap.search_404);
                                refreshLayout.setEnableRefresh(false);
                                refreshLayout.setEnableLoadmore(false);
                            }
                            return;
                        } else {
                            // Any other status is shown to the user using the title the server
                            // sent.
                            Toasty.normal(context, state.getTitle(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The counter moves before the request so the parameter names the next page; after
                // pages 1 and 2 are shown, this asks for page 3.
                page = page + 1;

                OkHttpUtils.get().url(Constants.getUrl()).addParams("a", action).addParams("key", key).addParams("page", "" + page).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        // Undo the increment so the next load-more asks for the same page again,
                        // never going below 1.
                        page = page - 1;
                        if (page < 1) {
                            page = 1;
                        }
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        // jsonInfo appends the rows, and it also steps page back itself on a
                        // non-normal state or a parse error.
                        jsonInfo(s, refreshLayout);
                        refreshLayout.finishLoadmore();
                    }
                });
            }
        });

        adapter = new MusicListAdapter(context, mMusicList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Music music = mMusicList.get(position);
                Intent intent2 = new Intent(context, MusicActivity.class);
                intent2.putExtra("music", music);
                // Sends the counter as a string; it is the last page requested, not necessarily
                // the page this row came from.
                intent2.putExtra("page", String.valueOf(page));
                startActivity(intent2);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        // Posting defers the header and footer swap until the layout's message queue runs it,
        // after the current setup has finished.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        // Starting a refresh calls onRefresh, so page 1 is requested as soon as the view is
        // created.
        refreshLayout.startRefresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * When state is normal and a list array is present, page 1 or below replaces the rows and
     * later pages append them. With 20 rows shown and 10 returned for page 2, start is 20 and
     * notifyItemRangeInserted(20, 10) animates only the new rows. A non-normal state or any
     * exception on a later page decrements page so the failed page is requested again.
     */
    private void jsonInfo(String response, TwinklingRefreshLayout refreshLayout) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("state").equals("normal")) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if (jsonArray != null) {
                    if (page <= 1) {
                        mMusicList.clear();
                        mMusicList.addAll(JsonUtils.getMusicList(jsonArray));
                        refreshLayout.finishRefreshing();
                        adapter.notifyDataSetChanged();
                    } else {
                        int start = mMusicList.size();
                        mMusicList.addAll(JsonUtils.getMusicList(jsonArray));
                        refreshLayout.finishLoadmore();
                        adapter.notifyItemRangeInserted(start, mMusicList.size() - start);
                    }
                }
            } else if (page > 1) {
                page = page - 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (page > 1) {
                page = page - 1;
            }
        }
    }
}

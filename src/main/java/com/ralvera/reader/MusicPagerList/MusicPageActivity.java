/*
 * Shows a paged list of songs from the server and hands a tapped song to the player screen.
 * onCreate binds mMusicList to a MusicListAdapter and sets up a TwinklingRefreshLayout. Its
 * pull-down sets page to 1 and its load-more increments page, and both then call request().
 * request() fetches the nurmusic_list action for the current page, replaces the list on page 1 or
 * appends to it otherwise, and closes whichever spinner was open. A tap puts the whole loaded list
 * into the AudioPlayer queue before MusicActivity starts with the song and the page number.
 */
package com.ralvera.reader.MusicPagerList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.MusicPagerList.Music.MusicActivity;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.music.AudioPlayer;
import com.ralvera.reader.music.bean.Music;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * The music home: every song, paged; a tap queues the list and opens the player.
 */
public class MusicPageActivity extends BaseSupportActivity {

    /**
     * Backing list shared by the adapter and the click handler; request() changes it in place, so
     * the adapter keeps reading the same instance.
     */
    List<Music> mMusicList = new ArrayList<>();
    MusicListAdapter adapter;
    TwinklingRefreshLayout refreshLayout;
    /**
     * Page of the latest request, starting at 1; the value 1 means a fresh load and any higher
     * value means load-more.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_page);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new MusicListAdapter(this, mMusicList);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The queue is set before the player screen starts, so it holds every song loaded
                // so far and not only the tapped one.
                AudioPlayer.get().setQueueAndIndex(mMusicList);
                Intent intent = new Intent(MusicPageActivity.this, MusicActivity.class);
                intent.putExtra("music", mMusicList.get(position));
                // The page travels as a string, for example "3" after two load-mores.
                intent.putExtra("page", String.valueOf(page));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        ProgressLayout progress = new ProgressLayout(this);
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(this, R.color.white));
        BallPulseView buttom_progress = new BallPulseView(this);
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(this, R.color.colorPrimary));
        refreshLayout.setHeaderView(progress);
        refreshLayout.setBottomView(buttom_progress);
        refreshLayout.setEnableOverScroll(true);
        // With auto load-more on, reaching the end of the list calls onLoadMore without the user
        // pulling.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                request();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Incremented before the request; if the request fails, onError steps it back so
                // the next load-more asks for the same page.
                page++;
                request();
            }
        });
        // Starting a refresh fires onRefresh, which makes the first request, for page 1.
        refreshLayout.startRefresh();
    }

    void request() {
        // The query carries a=nurmusic_list and the page number; the answer is read as a JSON
        // object whose "list" array holds the songs.
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "nurmusic_list").addParams("page", "" + page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure, page 1 only closes the header; a later page closes the footer and
                // undoes the increment, so a failed page 3 leaves page at 2.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray array = new JSONObject(response).optJSONArray("list");
                    // Clearing only on page 1 lets load-more append; a reply without a "list"
                    // array adds nothing, so page 1 then shows an empty list.
                    if (page == 1) {
                        mMusicList.clear();
                    }
                    if (array != null) {
                        mMusicList.addAll(JsonUtils.getMusicList(array));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Loger.e("nurmusic_list", "" + e);
                }
                // Runs after the try block, so the open spinner closes whether parsing succeeded
                // or not.
                if (page == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }
}

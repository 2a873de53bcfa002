/*
 * Shows one video's detail page and plays its episodes in a JZVideoPlayer. onCreate binds three
 * lists: episodes and actors in horizontal rows, related titles in a three-column grid. It then
 * calls initData(), which refills those lists from the movie_show response. When the detail
 * arrives, the first episode goes to playEpisode(), which highlights it and asks movie_play for
 * its address before setting up the player. The favourite button reads the detail's fav_status to
 * choose between add and remove, and changes it only when the server reports success. Playback is
 * released when the screen pauses, and the player gets the first chance to handle a back press.
 */
package com.ralvera.reader.NewVideo.NewVideoDetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralvera.reader.Adapter.VideoDetailRelatedAdapter;
import com.ralvera.reader.Adapter.VideoPlayStarAdapter;
import com.ralvera.reader.Adapter.VideoSeriesAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NewVideo.Bean.VideoDetailBean;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Detail and player of one movie or series: episodes, actors, related titles and the favourite
 * button. A paid episode plays only when the server hands out its address.
 */
public class NewVideoPlayActivity extends BaseSupportActivity {

    /**
     * Video id from the launching intent; every request made by this screen sends it.
     */
    String id = "";
    /**
     * Null until movie_show succeeds; the favourite button does nothing while it is null.
     */
    VideoDetailBean.DataBean detail;
    JZVideoPlayerStandard player;
    ImageView fav;
    VideoSeriesAdapter seriesAdapter;
    /**
     * These lists are handed to their adapters once and refilled in place by initData(), so the
     * adapters never need a new list.
     */
    List<VideoDetailBean.DataBean.EpisodesBean> episodes = new ArrayList<>();
    List<VideoDetailBean.DataBean.ActorsBean> actors = new ArrayList<>();
    List<VideoDetailBean.DataBean.RelatedVideosBean> related = new ArrayList<>();
    VideoPlayStarAdapter starAdapter;
    VideoDetailRelatedAdapter relatedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video_play);
        id = getIntent().getStringExtra("id");
        player = (JZVideoPlayerStandard) findViewById(R.id.newVideoPlayer);
        fav = (ImageView) findViewById(R.id.newVideoFav);
        findViewById(R.id.newVideoBack).setOnClickListener(v -> finish());

        RecyclerView seriesList = (RecyclerView) findViewById(R.id.seriesList);
        seriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        seriesAdapter = new VideoSeriesAdapter(this, R.layout.video_series_item, episodes);
        seriesAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Tapping an episode takes the same path as the automatic first play.
                playEpisode(episodes.get(pos));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        seriesList.setAdapter(seriesAdapter);

        RecyclerView starList = (RecyclerView) findViewById(R.id.starList);
        starList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        starAdapter = new VideoPlayStarAdapter(this, R.layout.video_star_item, actors);
        starList.setAdapter(starAdapter);

        RecyclerView relatedList = (RecyclerView) findViewById(R.id.relatedList);
        relatedList.setLayoutManager(new GridLayoutManager(this, 3));
        relatedList.setNestedScrollingEnabled(false);
        relatedAdapter = new VideoDetailRelatedAdapter(this, R.layout.new_videos_tv_grid_item, related);
        relatedAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // A related title opens another instance of this same screen, stacked on top, with
                // that title's id.
                Intent intent = new Intent(NewVideoPlayActivity.this, NewVideoPlayActivity.class);
                intent.putExtra("id", related.get(pos).getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        relatedList.setAdapter(relatedAdapter);

        fav.setOnClickListener(v -> {
            // An empty token means there is no session, so the button shows a fixed message and
            // opens login instead of calling the server.
            if (NurApplication.token.equals("")) {
                Toasty.normal(this, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                startLogin();
                return;
            }
            if (detail == null) {
                return;
            }
            // A fav_status of 0 picks the add action and any other value picks remove; the reply
            // handler reads the captured action to know which one was sent.
            final String action = detail.getFavStatus() == 0 ? "collection_movie_add" : "collection_movie_dell";
            OkHttpUtils.get().url(Constants.getUrl()).addParams("a", action).addParams("id", id).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Toasty.normal(NewVideoPlayActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int i) {
                    ServerMessage message = JsonUtils.getServerMessage(response);
                    if (message == null) {
                        return;
                    }
                    Toasty.normal(NewVideoPlayActivity.this, message.getTitle(), Toast.LENGTH_SHORT).show();
                    // Only a "normal" status changes the flag; for example, a confirmed add sets
                    // it to 1 and shows the filled icon.
                    if ("normal".equals(message.getStatus())) {
                        detail.setFavStatus("collection_movie_add".equals(action) ? 1 : 0);
                        fav.setImageResource(detail.getFavStatus() == 0 ? R.mipmap.fav_icon : R.mipmap.fav_icon_on);
                    }
                }
            });
        });
        initData();
    }

    void initData() {
        // The status is checked first, and only a "normal" reply is parsed into the detail bean.
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "movie_show").addParams("id", "" + id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toasty.normal(NewVideoPlayActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int i) {
                ServerMessage message = JsonUtils.getServerMessage(response);
                if (message == null) {
                    return;
                }
                if (!"normal".equals(message.getStatus())) {
                    Toasty.normal(NewVideoPlayActivity.this, message.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // If Gson throws, the method returns before any view or list is touched.
                    detail = new Gson().fromJson(response, VideoDetailBean.class).getData();
                } catch (Exception e) {
                    Loger.e("movie_show", "" + e);
                    return;
                }
                ((TextView) findViewById(R.id.newVideoTitle)).setText(detail.getTitle());
                ((TextView) findViewById(R.id.newVideoDesc)).setText(detail.getDescription());
                // The score arrives as a string; a value that does not parse as a float is only
                // logged and leaves the rating bar unchanged.
                try {
                    ((RatingBar) findViewById(R.id.newVideoRating)).setRating(Float.parseFloat(detail.getScore()));
                } catch (Exception e) {
                    Loger.e("movie_show", "score " + detail.getScore());
                }
                fav.setImageResource(detail.getFavStatus() == 0 ? R.mipmap.fav_icon : R.mipmap.fav_icon_on);
                player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The cover image goes into the player's thumbnail, which shows before playback
                // starts.
                Glide.with(NewVideoPlayActivity.this).load(detail.getImage()).into(player.thumbImageView);
                // Clearing and adding keeps the same list instances the adapters hold.
                episodes.clear();
                episodes.addAll(detail.getEpisodes());
                actors.clear();
                actors.addAll(detail.getActors());
                related.clear();
                related.addAll(detail.getRelatedVideos());
                // The series adapter is notified by playEpisode() below.
                starAdapter.notifyDataSetChanged();
                relatedAdapter.notifyDataSetChanged();
                // Plays the first episode automatically; a video without episodes shows its detail
                // with no playback.
                if (!episodes.isEmpty()) {
                    playEpisode(episodes.get(0));
                }
            }
        });
    }

    /**
     * Marks the episode and asks for its address. A paid episode not bought answers an error (or
     * "login" without a session) and is not played.
     */
    void playEpisode(VideoDetailBean.DataBean.EpisodesBean episode) {
        // The highlight moves as soon as an episode is chosen, before the server answers.
        seriesAdapter.setIndex(episode.getId());
        seriesAdapter.notifyDataSetChanged();
        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "movie_play")
                .addParams("id", "" + id)
                .addParams("episode_id", episode.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toasty.normal(NewVideoPlayActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int i) {
                ServerMessage message = JsonUtils.getServerMessage(response);
                if (message == null) {
                    return;
                }
                // Checked before the general status test, so a "login" reply opens the login
                // screen instead of showing the server's title.
                if ("login".equals(message.getStatus())) {
                    Toasty.normal(NewVideoPlayActivity.this, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    startLogin();
                    return;
                }
                if (!"normal".equals(message.getStatus())) {
                    Toasty.normal(NewVideoPlayActivity.this, message.getTitle(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any video already playing is released before the new address is set, so at most
                // one plays.
                JZVideoPlayer.releaseAllVideos();
                // detail is non-null here because episodes are listed only after the detail has
                // loaded; the player title is the video title, a space, then the episode label.
                player.setUp(JsonUtils.getVideoUrl(response), JZVideoPlayer.SCREEN_WINDOW_NORMAL, detail.getTitle() + " " + episode.getLabel());
                player.startVideo();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground, including when a related title
        // opens on top of it.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressedSupport() {
        // The player consumes the press when it can use it, for example to leave full screen; only
        // otherwise does the screen close.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressedSupport();
    }
}

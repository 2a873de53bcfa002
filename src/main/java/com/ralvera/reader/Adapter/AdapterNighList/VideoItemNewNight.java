/*
 * Binds Video rows of an inline-playing list and chains playback from one row to the next. State
 * is shared through static fields of VideoListActivity: autoplay and playIndex decide which row
 * starts, and the share fields hold the tapped video. A player's start listener moves playIndex to
 * its row. Its completion listener calls playNext, which needs recyclerView to find the following
 * row. A share tap copies the video's share data into both VideoListActivity and MainActivity,
 * then posts ShareVideoEvent on the default EventBus.
 */
package com.ralvera.reader.Adapter.AdapterNighList;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvera.reader.Event.ShareVideoEvent;
import com.ralvera.reader.MainActivity;
import com.ralvera.reader.R;
import com.ralvera.reader.View.MyJZVideoPlayerNew;
import com.ralvera.reader.Video.Model.Video;
import com.ralvera.reader.Video.VideoListActivity;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;

import cn.jzvd.JZVideoPlayer;

/**
 * Video row of the dark video list: a player with the cover, the title, and a share button. The
 * row at VideoListActivity.playIndex starts by itself while autoplay is on; when a video ends,
 * the next video row below is scrolled to and played.
 */
public class VideoItemNewNight implements ItemViewDelegate<Object> {

    /**
     * Set by ListAdapter just before this delegate is registered. playNext does nothing while it
     * is null.
     */
    public RecyclerView recyclerView;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.video_item_new_black;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Video;
    }

    @Override
    public void convert(ViewHolder holder, Object o, final int position) {
        final Video video = (Video) o;
        holder.setText(R.id.title, video.getTitle());
        holder.setText(R.id.time, video.getTime());
        final MyJZVideoPlayerNew player = holder.getView(R.id.my_jzplayer_list);
        player.setUp(video.getMp4(), JZVideoPlayer.SCREEN_WINDOW_LIST, video.getTitle());
        player.reSetRetryLayout();
        player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(player.getContext()).load(video.getTitleImage()).into(player.thumbImageView);
        // Starting a row by hand moves playIndex there, so later autoplay and playNext continue
        // from that row.
        player.setStartVideoListener(() -> VideoListActivity.playIndex = position);
        player.setComplateVideoListener(() -> playNext(position));
        // Only the tracked row starts, and only while its player is idle, so rebinding a row that
        // is already playing or paused does not restart it.
        if (VideoListActivity.autoplay && position == VideoListActivity.playIndex
                && player.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL) {
            // Posting defers startVideo to the view's message queue, so it runs after convert
            // returns.
            player.post(player::startVideo);
        }
        holder.setOnClickListener(R.id.share, v -> {
            VideoListActivity.shareVideoUrl = video.getShareUrl();
            VideoListActivity.shareVideoTitle = video.getTitle();
            VideoListActivity.shareVideoImg = video.getShareImg();
            // the list also shows inside the video tab, where MainActivity opens the share sheet
            MainActivity.shareVideoUrl = video.getShareUrl();
            MainActivity.shareVideoTitle = video.getTitle();
            MainActivity.shareVideoImg = video.getShareImg();
            EventBus.getDefault().post(new ShareVideoEvent());
        });
    }

    /**
     * First looks among attached children for a row after position that has a player; the first
     * such child in child order is started at once. Children without the player view, such as
     * non-video rows, are skipped. Example: video 3 ends and attached rows are 2, 3, 4 (no
     * player), 5: playIndex becomes 5, the list scrolls there and 5 starts.
     */
    private void playNext(int position) {
        if (!VideoListActivity.autoplay || recyclerView == null) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int childPosition = recyclerView.getChildAdapterPosition(child);
            JZVideoPlayer next = child.findViewById(R.id.my_jzplayer_list);
            if (childPosition > position && next != null) {
                VideoListActivity.playIndex = childPosition;
                recyclerView.smoothScrollToPosition(childPosition);
                next.startVideo();
                return;
            }
        }
        // No later player is attached, so only scroll to the next adapter position; when that row
        // binds, the autoplay check in convert starts it. Example: 7 ends of 10 items, so
        // playIndex is 8. If the last item ends, nothing happens.
        if (recyclerView.getAdapter() != null && position + 1 < recyclerView.getAdapter().getItemCount()) {
            VideoListActivity.playIndex = position + 1;
            recyclerView.smoothScrollToPosition(position + 1);
        }
    }
}

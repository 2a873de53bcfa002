/*
 * Sets up an article video with an empty title and its poster as the cover. It hands the player
 * the listener set on this delegate.
 */
package com.ralvera.reader.Adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvera.reader.News.Model.NativeContentItem;
import com.ralvera.reader.R;
import com.ralvera.reader.View.MyJZVideoPlayerNew;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import cn.jzvd.JZVideoPlayer;

/**
 * A video of an article body, with its cover; the listener hears when it starts playing.
 */
public class NativeItemPlayer implements ItemViewDelegate<Object> {
    /**
     * Null until set. Each convert passes the current value, so rows bound before
     * setStartVideoListener keep whatever it held then.
     */
    private MyJZVideoPlayerNew.StartVideoListener startVideoListener;

    public void setStartVideoListener(MyJZVideoPlayerNew.StartVideoListener startVideoListener) {
        this.startVideoListener = startVideoListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.native_item_player;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NativeContentItem && "video".equals(((NativeContentItem) item).getType());
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        NativeContentItem item = (NativeContentItem) o;
        MyJZVideoPlayerNew player = holder.getView(R.id.player);
        player.setUp(item.getValue(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(player.getContext()).load(item.getPoster()).into(player.thumbImageView);
        player.setStartVideoListener(startVideoListener);
    }
}

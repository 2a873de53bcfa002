/*
 * Binds each Video cell of the grid and sets its tap. The openVertical flag, fixed at
 * construction, picks which activity the tap starts. Both intents carry the video id as "id". The
 * vertical player also gets the cover URL as "image" and the cell's adapter position as
 * "position".
 */
package com.ralvera.reader.Adapter.AdapterNighList;

import android.content.Intent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Video.DouYin.DouyinActivityJz;
import com.ralvera.reader.Video.Model.Video;
import com.ralvera.reader.Video.VideoShowActivityNew;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Cell of the short-video grid: cover, title and likes. A tap opens the full-screen swiping player
 * at this video (openVertical) or the video's detail page.
 */
public class VideoItemShort implements ItemViewDelegate<Object> {

    private final boolean openVertical;

    public VideoItemShort(boolean openVertical) {
        this.openVertical = openVertical;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.video_item_short;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Video;
    }

    @Override
    public void convert(ViewHolder holder, Object o, final int position) {
        final Video video = (Video) o;
        holder.setText(R.id.titleText, video.getTitle());
        holder.setText(R.id.likes, video.getLikeCount());
        SimpleDraweeView image = holder.getView(R.id.image);
        image.setImageURI(video.getTitleImage());
        // Cover drawn at 0.3 opacity while isSkinNightforNew is set, fully opaque otherwise.
        image.setAlpha(NurApplication.isSkinNightforNew ? 0.3f : 1f);
        holder.setOnClickListener(R.id.video_item, v -> {
            Intent intent;
            if (openVertical) {
                intent = new Intent(v.getContext(), DouyinActivityJz.class);
                intent.putExtra("image", video.getTitleImage());
                // This is the position captured when the cell was bound, not read again at tap
                // time.
                intent.putExtra("position", position);
            } else {
                intent = new Intent(v.getContext(), VideoShowActivityNew.class);
            }
            intent.putExtra("id", video.getId());
            v.getContext().startActivity(intent);
        });
    }
}

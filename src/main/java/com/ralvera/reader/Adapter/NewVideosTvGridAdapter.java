/*
 * Binds a grid cell's title, cover and rating; the cover is dimmed while the night skin is on.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.NewVideo.Bean.VideosDataBean;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * One cell of the movie and TV grids: cover, title and star rating from the score.
 */
public class NewVideosTvGridAdapter extends CommonAdapter<VideosDataBean.DataBean.VideosBean> {

    public NewVideosTvGridAdapter(Context context, int layoutId, List<VideosDataBean.DataBean.VideosBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, VideosDataBean.DataBean.VideosBean videosBean, int position) {
        holder.setText(R.id.newVideoTv, videosBean.getTitle());
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.videoImg);
        simpleDraweeView.setAlpha(NurApplication.isSkinNightforNew ? 0.3f : 1f);
        simpleDraweeView.setImageURI(videosBean.getImage());
        // The score string must parse as a float, or parseFloat throws NumberFormatException.
        holder.setRating(R.id.videoRatingBar, Float.parseFloat(videosBean.getScore()));
    }
}

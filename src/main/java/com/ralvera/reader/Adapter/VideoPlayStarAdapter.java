/*
 * Binds each actor entry of a video detail response to a list cell, writing the actor's title into
 * an MTextView and loading the thumbnail URL into a SimpleDraweeView. The caller supplies the cell
 * layout, which must contain tv_name and tv_avatar views of those types.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.NewVideo.Bean.VideoDetailBean;
import com.ralvera.reader.R;
import com.ralvera.reader.view.MTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class VideoPlayStarAdapter extends CommonAdapter<VideoDetailBean.DataBean.ActorsBean> {


    public VideoPlayStarAdapter(Context context, int layoutId, List<VideoDetailBean.DataBean.ActorsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final VideoDetailBean.DataBean.ActorsBean videosBean, int position) {
        MTextView mTextView = holder.getView(R.id.tv_name);
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.tv_avatar);

        mTextView.setText(videosBean.getTitle());
        simpleDraweeView.setImageURI(videosBean.getThumb());
    }
}

/*
 * Binds each related-video entry of a video detail response to a row with its title, cover image
 * and a star rating read from the score string. The cover is dimmed to 30% opacity while the
 * night-skin flag is set and returned to full opacity otherwise, so a recycled row never keeps an
 * earlier bind's alpha.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.NewVideo.Bean.VideoDetailBean;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class VideoDetailRelatedAdapter extends CommonAdapter<VideoDetailBean.DataBean.RelatedVideosBean> {


    public VideoDetailRelatedAdapter(Context context, int layoutId, List<VideoDetailBean.DataBean.RelatedVideosBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final VideoDetailBean.DataBean.RelatedVideosBean videosBean, int position) {

        holder.setText(R.id.newVideoTv,videosBean.getTitle());
        SimpleDraweeView simpleDraweeView =holder.getView(R.id.videoImg);
        if(NurApplication.isSkinNightforNew){
            simpleDraweeView.setAlpha(0.3f);
        }else{
            simpleDraweeView.setAlpha(1f);
        }
        simpleDraweeView.setImageURI(videosBean.getImage());
        // The score string is parsed as a float, so "4.5" sets the rating bar to 4.5.
        holder.setRating(R.id.videoRatingBar,Float.parseFloat(videosBean.getScore()));


    }


}

/*
 * Adapter for a video's episode picker. Each cell shows the episode label, a fixed price label
 * when the price parses above zero, and the selected background when its id matches the string
 * passed to setIndex. While binding, the matching cell's position is recorded for getIndex to
 * return. Callers must therefore set the index and let the cells bind before they read the
 * selected position.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.ralvera.reader.NewVideo.Bean.VideoDetailBean;
import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class VideoSeriesAdapter extends CommonAdapter<VideoDetailBean.DataBean.EpisodesBean> {

    /**
     * Stays -1 until a matching cell has been bound. It is not reset when setIndex changes the id,
     * so it can still hold the position of an earlier match.
     */
    private int currentIndex=-1;
    private String index;
    private boolean payState=false;



    private Context mContext;


    public VideoSeriesAdapter(Context context, int layoutId, List<VideoDetailBean.DataBean.EpisodesBean> datas) {
        super(context, layoutId, datas);
        this.mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder, final VideoDetailBean.DataBean.EpisodesBean videosBean, int position) {

        holder.setText(R.id.seriesNumTv,videosBean.getLabel());

        Drawable unSelectedDrawable=mContext.getResources().getDrawable(R.drawable.video_series_bg);
        Drawable selectedDrawable=mContext.getResources().getDrawable(R.drawable.video_series_bg_selection);

        FrameLayout itemLyt=holder.getView(R.id.selectionLyt);

        // contentEquals throws on a null argument, so setIndex must be called before the first
        // cell binds.
        if(videosBean.getId().contentEquals(index)){
            itemLyt.setBackground(selectedDrawable);
            currentIndex=holder.getPosition();
        }else{
            itemLyt.setBackground(unSelectedDrawable);
        }


        // The price string is parsed as a double, so "0" or "0.00" hides the label and "1.5" shows
        // it.
        if(Double.parseDouble(videosBean.getPrice())>0){
            holder.setVisible(R.id.seriesPriceTv,true);
            holder.setText(R.id.seriesPriceTv,"ھەقلىق");

        }else{
            holder.setVisible(R.id.seriesPriceTv,false);
        }


    }

    public void setIndex(String index){
        this.index=index;
    }

    /**
     * Returns the adapter position recorded during the last bind of a matching cell, or -1 if none
     * has bound yet.
     */
    public int getIndex(){
        return this.currentIndex;
    }

    public void setPayState(Boolean result){
        payState=result;
        notifyDataSetChanged();
    }


}

/*
 * Item delegate that claims VideoSmall items and binds a compact row with title, size and cover.
 * Tapping the row starts VideoShowActivityNew with the video id under "id". If the delegate was
 * built with an Activity, that activity is finished right after, so the new player screen replaces
 * it instead of stacking on top of it.
 */
package com.ralvera.reader.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.StringUtils;
import com.ralvera.reader.Video.Model.VideoSmall;
import com.ralvera.reader.Video.VideoShowActivityNew;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class VideoItemSmall implements ItemViewDelegate<Object>

{

    @Override public int getItemViewLayoutId()
    {
        return R.layout.video_item_small;
    }

    @Override public boolean isForViewType(Object item, int position)
    {
        if(item instanceof VideoSmall)
        return true;
        else
            return false;
    }

    private class HolderClickListener implements View.OnClickListener {

        String id;
        @Override
        public void onClick(View v) {
            // The view's context is cast to Activity, so the row must be hosted in an Activity
            // context or the cast throws ClassCastException.
            Activity context=(Activity)v.getContext();
            Intent intent=new Intent(context, VideoShowActivityNew.class);
            intent.putExtra("id",id);
            v.getContext().startActivity(intent);
            // The inner listener reads the enclosing delegate's activity field at click time.
            if(activity!=null){
                activity.finish();
            }
        }
    }

    /**
     * Only the Activity constructor sets this field. With either of the other constructors it
     * stays null, and no screen is finished on tap.
     */
    private Activity activity=null;
    public VideoItemSmall(){

    }
    public VideoItemSmall(Activity activity){
        this.activity=activity;
    }

    private boolean isListPlay=false;

    public VideoItemSmall(boolean isListPlay){
        this.isListPlay=isListPlay;
    }
    @Override public void convert(ViewHolder holder, Object o, int position)

    {
        VideoSmall our=(VideoSmall) o;


        TextView title=(TextView)holder.getView(R.id.titleText);
            title.setText(StringUtils.MString(our.getTitle()));
        holder.setText(R.id.size,our.getSize());


        SimpleDraweeView titleImage=(SimpleDraweeView) holder.getView(R.id.title_image);
        titleImage.setImageURI(our.getTitleImage());

        // A new listener per bind carries the id of the item now shown in this recycled row.
        HolderClickListener holderClickListener=new HolderClickListener();
        holderClickListener.id=our.getId();
        holder.setOnClickListener(R.id.video_item,holderClickListener);

    }
}

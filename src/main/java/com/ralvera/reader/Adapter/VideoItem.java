/*
 * Item delegate for a multi-type list that claims Video items and draws them with the simple video
 * row layout. Binding fills the title, cover, comment count, time and size. It then attaches a
 * listener that holds the video's id, and tapping the row opens VideoShowActivity2 with that id
 * under the "id" extra.
 */
package com.ralvera.reader.Adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.StringUtils;
import com.ralvera.reader.Video.Model.Video;
import com.ralvera.reader.Video.VideoShowActivity2;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class VideoItem implements ItemViewDelegate<Object>

{

    @Override




    public int getItemViewLayoutId()
    {
        return R.layout.video_item_simple;
    }

    @Override
    public boolean isForViewType(Object item, int position)
    {
        // Only the runtime type decides the match; position is ignored, so every Video in the list
        // gets this layout.
        if(item instanceof Video)
       return true;
        else
            return false;
    }

    /**
     * A fresh listener is created on each bind, so the id it holds is always that of the item most
     * recently bound to the row.
     */
    private class ClickListener implements View.OnClickListener {
        String id;
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(v.getContext(), VideoShowActivity2.class);
            intent.putExtra("id",id);
            v.getContext().startActivity(intent);

        }
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position)

    {
        Video our=(Video)o;

        TextView title=(TextView)holder.getView(R.id.title);
        title.setText(StringUtils.MString(our.getTitle()));

        SimpleDraweeView titleImage=(SimpleDraweeView) holder.getView(R.id.title_image);
        titleImage.setImageURI(our.getTitleImage());

        // The count is followed by a space and a fixed label, so a count of 12 is shown as "12 "
        // plus the label.
        holder.setText(R.id.comment,our.getCommentCount()+" "+"ئىنكاس");
        holder.setText(R.id.time,our.getTime());
        holder.setText(R.id.size,our.getSize());



        ClickListener clickListener=new ClickListener();
        clickListener.id=our.getId();

       holder.setOnClickListener(R.id.video_item,clickListener );

    }
}

/*
 * Item delegate for the search entry row of a video list. It claims either a VideoSearch object or
 * the plain string "search". Tapping its toSearch view opens NewsSearchActivity2 with "type" set
 * to "video".
 */
package com.ralvera.reader.Adapter;

import android.content.Intent;
import android.view.View;

import com.ralvera.reader.News.NewsSearchActivity2;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Video.Model.VideoSearch;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class VideoSearchItem implements ItemViewDelegate<Object>

{


    @Override
    public int getItemViewLayoutId()
    {
        // The night layout is returned only if NurApplication.NightMode is set when the list asks
        // for the layout.
        if(NurApplication.NightMode){
            return R.layout.search_item_night;
        }
        return R.layout.search_item_;
    }

    @Override
    public boolean isForViewType(Object item, int position) {

        // equals is called on the literal, so a null item returns false here instead of throwing.
        if(item instanceof VideoSearch || "search".equals(item))
        {
            return true;
        }
        else
            return false;
    }

    @Override
    public void convert(ViewHolder holder, Object ourObject, int position)
    {
      // Nothing from the item is bound, so every matching row behaves the same.
      holder.getView(R.id.toSearch).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent=new Intent(v.getContext(), NewsSearchActivity2.class);
              intent.putExtra("type","video");
              v.getContext().startActivity(intent);
          }
      });
    }



}

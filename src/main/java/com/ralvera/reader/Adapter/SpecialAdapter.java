/*
 * Single-layout CommonAdapter over SpecialVertical.ItemBean: the caller picks the layout id, which
 * must contain a SimpleDraweeView with id R.id.image and a text view with id R.id.title.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.Model.SpecialVertical;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.StringUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The specials under an article: cover and title.
 */
public class SpecialAdapter extends CommonAdapter<SpecialVertical.ItemBean> {

    public SpecialAdapter(Context context, int layoutId, List<SpecialVertical.ItemBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SpecialVertical.ItemBean item, int position) {
        SimpleDraweeView image = holder.getView(R.id.image);
        // The thumb string is handed to the drawee as given, and the title goes through
        // StringUtils.MString like the other title rows.
        image.setImageURI(item.getThumb());
        holder.setText(R.id.title, StringUtils.MString(item.getTitle()));
    }
}

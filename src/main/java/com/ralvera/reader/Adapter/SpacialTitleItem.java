/*
 * Row delegate that claims every SpacialTitle in a MultiItemTypeAdapter list and shows its title,
 * passed through StringUtils.MString, in R.id.title of item_spacial_title.
 */
package com.ralvera.reader.Adapter;

import com.ralvera.reader.News.Model.SpacialTitle;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.StringUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * A heading row.
 */
public class SpacialTitleItem implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_spacial_title;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Matching is by type alone, so position never matters and every SpacialTitle gets this
        // layout.
        return item instanceof SpacialTitle;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        holder.setText(R.id.title, StringUtils.MString(((SpacialTitle) o).getTitle()));
    }
}

package com.ralvera.reader.Adapter.AdapterNighList;

import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * The "title" marker row of a dark video list: the heading over the related videos.
 */
public class H50TitleItem implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_50h_title;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return "title".equals(item);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
    }
}

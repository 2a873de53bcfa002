/*
 * Supplies the item_list_empty layout for every item that is not a Video and binds nothing into
 * it, acting as a catch-all for any non-Video row.
 */
package com.ralvera.reader.Adapter;

import com.ralvera.reader.R;
import com.ralvera.reader.Video.Model.Video;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class AllEmptyItem implements ItemViewDelegate<Object> {

    public AllEmptyItem() {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_list_empty;
    }

    /**
     * Any item that isn't a Video matches, null included, since instanceof is false for null.
     */
    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof Video) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void convert(ViewHolder holder, Object portal, int position) {


    }

}

package com.ralvera.reader.Uqur.CenterInfo;

import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Map;

/**
 * One cell of a listing's key facts: an item is a one-entry map of name to value, shown as the
 * value over its name.
 */
public class CenterInfoItem implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.u_center_info_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Map;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
            holder.setText(R.id.name, "" + entry.getKey());
            holder.setText(R.id.value, "" + entry.getValue());
        }
    }
}

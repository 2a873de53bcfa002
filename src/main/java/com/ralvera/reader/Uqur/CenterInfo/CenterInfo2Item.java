package com.ralvera.reader.Uqur.CenterInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Map;

/**
 * One cell of a listing's amenities: an item is a one-entry map of title to icon URL, shown as
 * the icon over its title.
 */
public class CenterInfo2Item implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.u_center_info2_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Map;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
            holder.setText(R.id.title, "" + entry.getKey());
            SimpleDraweeView icon = holder.getView(R.id.icon);
            icon.setImageURI("" + entry.getValue());
        }
    }
}

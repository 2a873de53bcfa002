package com.ralvera.reader.moments;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a picture takes it out of the moment (and its bytes with it); the add cell
 * comes back if it had gone.
 */
public class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final MomentsActivity activity;

    public GridItemLongClickListener(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(activity.items.get(position) instanceof MomentItem)) {
            return false;
        }
        MomentItem item = (MomentItem) activity.items.remove(position);
        activity.imageBytes.remove(position);
        activity.momentsById.remove(item.getRandId());
        if (!activity.items.contains(1)) {
            activity.items.add(Integer.valueOf(1));
        }
        activity.adapter.setItems(activity.items);
        activity.adapter.notifyDataSetChanged();
        return true;
    }
}

package com.ralvera.reader.moments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the add cell opens the picture picker for as many pictures as are still free.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
    static final int REQUEST_PICTURES = 10;
    private final MomentsActivity activity;

    public GridItemClickListener(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.items.get(position) instanceof Integer) {
            Intent intent = new Intent(activity, SelectPictureActivity.class);
            intent.putExtra(SelectPictureActivity.EXTRA_MAX_NUM, UiHandler.MAX_IMAGES - activity.imageBytes.size());
            activity.startActivityForResult(intent, REQUEST_PICTURES);
        }
    }
}

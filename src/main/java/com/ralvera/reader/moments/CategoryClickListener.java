package com.ralvera.reader.moments;

import android.content.Intent;
import android.view.View;

/**
 * Opens the category list; the chosen category comes back with result code 2.
 */
public class CategoryClickListener implements View.OnClickListener {
    private final MomentsActivity activity;

    public CategoryClickListener(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, MomentsCategoryActivity.class), 0);
    }
}

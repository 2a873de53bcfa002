package com.ralvera.reader.moments;

import android.view.View;

/**
 * Leaves the screen; what is not sent is dropped.
 */
public class BackClickListener implements View.OnClickListener {
    private final MomentsActivity activity;

    public BackClickListener(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

package com.ralvera.reader.moments;

import android.content.Intent;
import android.view.View;

/**
 * Opens the avatar chooser; its choice comes back with result code 1.
 */
public class AvatarClickListener implements View.OnClickListener {
    private final MomentsActivity activity;

    public AvatarClickListener(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, AvatarActivity.class), 0);
    }
}

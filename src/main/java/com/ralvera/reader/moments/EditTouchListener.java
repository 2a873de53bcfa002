package com.ralvera.reader.moments;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap in the text or name field brings up the app's Uyghur keyboard for this screen. Returning
 * false lets the field handle the touch itself.
 */
public class EditTouchListener implements View.OnTouchListener {
    private final MomentsActivity activity;

    public EditTouchListener(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.keyboard.setActionListenerActivity(activity, InputType.TYPE_CLASS_TEXT);
        }
        return false;
    }
}

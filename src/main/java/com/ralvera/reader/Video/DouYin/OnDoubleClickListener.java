/*
 * Detects a double tap from the time between ACTION_DOWN events alone, remembering only the last
 * unmatched press.
 */
package com.ralvera.reader.Video.DouYin;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls back when two taps land within 300 ms of each other.
 */
public class OnDoubleClickListener implements View.OnTouchListener {

    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    private static final long DOUBLE_TIME = 300;
    private final DoubleClickCallback callback;
    private long lastDown = 0;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            if (now - lastDown < DOUBLE_TIME) {
                // Reset so that a third quick tap starts a new pair instead of firing again: taps
                // at 1000, 1250 and 1400 ms fire once.
                lastDown = 0;
                if (callback != null) {
                    callback.onDoubleClick();
                }
            } else {
                lastDown = now;
            }
        }
        // Every event is consumed, so the view's own click handling never runs.
        return true;
    }
}

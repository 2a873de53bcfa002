/*
 * NestedScrollView that forwards each scroll position change, with its old and new offsets, to a
 * single listener set through setOnScrollChangedListener.
 */
package com.ralvera.reader.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that reports every scroll change to one listener.
 */
public class MScrollView extends NestedScrollView {

    /**
     * Only one listener is held: setting another replaces it, and null stops the callbacks.
     */
    private ScrollViewListener scrollViewListener;

    public MScrollView(Context context) {
        super(context);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The super call keeps NestedScrollView's own scroll-change handling before the listener
        // runs.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}

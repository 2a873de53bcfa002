/*
 * Callback giving MScrollView's new and old scroll positions.
 */
package com.ralvera.reader.View;

public interface ScrollViewListener {
    void onScrollChanged(MScrollView scrollView, int x, int y, int oldx, int oldy);
}

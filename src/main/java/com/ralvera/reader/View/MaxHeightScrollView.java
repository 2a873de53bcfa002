/*
 * ScrollView whose measured height is capped at a pixel value converted from dp.
 */
package com.ralvera.reader.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that grows with its content up to a maximum height (in dp), then scrolls.
 */
public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = 0;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int dp) {
        // Rounds dp times density to the nearest pixel: 200 dp at density 2.75 gives 550.5, which
        // is truncated to 550.
        maxHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At zero no cap applies. When set, the cap replaces the parent's height spec with
        // AT_MOST, so the parent's own limit is not consulted.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

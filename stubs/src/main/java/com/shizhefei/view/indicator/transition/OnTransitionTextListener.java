// Stand-in for the ViewPagerIndicator library: styles text tabs, blending colour and text size (sp)
// from unselected to selected.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor = 0xFF000000, unSelectColor = 0xFF888888;
    private float selectSize = -1, unSelectSize = -1;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, float p) {
        if (!(view instanceof TextView)) return;
        TextView tv = (TextView) view;
        tv.setTextColor(blend(unSelectColor, selectColor, p));
        if (selectSize > 0) tv.setTextSize(unSelectSize + (selectSize - unSelectSize) * p);
    }

    private static int blend(int from, int to, float p) {
        int c = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF, b = (to >>> shift) & 0xFF;
            c |= ((int) (a + (b - a) * p) & 0xFF) << shift;
        }
        return c;
    }
}

// Stand-in for the ViewPagerIndicator library: a drawable at the selected tab, sized by the drawable
// unless getWidth/getHeight are overridden.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableBar implements ScrollBar {
    private final View view;
    private final Drawable drawable;
    private final Gravity gravity;

    public DrawableBar(Context context, Drawable drawable, Gravity gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
        view = new View(context);
        view.setBackground(drawable);
    }

    @Override
    public int getHeight(int tabHeight) {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth(int tabWidth) {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }
}

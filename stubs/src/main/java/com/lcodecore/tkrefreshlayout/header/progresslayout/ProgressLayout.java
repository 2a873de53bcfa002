// Stand-in for the TwinklingRefreshLayout library: a header showing a round spinner that turns with
// the pull and spins while refreshing.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class ProgressLayout extends FrameLayout implements IHeaderView {
    private final ProgressBar spinner;
    private final GradientDrawable circle = new GradientDrawable();

    public ProgressLayout(Context context) {
        super(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFFAFAFA);
        spinner.setBackground(circle);
        int pad = size / 8;
        spinner.setPadding(pad, pad, pad, pad);
        spinner.setVisibility(INVISIBLE);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setProgressBackgroundColorSchemeColor(int color) {
        circle.setColor(color);
    }

    public void setColorSchemeColors(int... colors) {
        // Only colors[0] tints the spinner here, and an empty call changes nothing; the library's
        // spinner cycles through all of the colours given.
        if (colors.length > 0) spinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        spinner.setVisibility(VISIBLE);
        spinner.setRotation(fraction * 360);
        spinner.setAlpha(Math.min(1f, fraction));
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        if (fraction < 1f) spinner.setVisibility(INVISIBLE);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        spinner.setAlpha(1f);
        spinner.setVisibility(VISIBLE);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        spinner.setVisibility(INVISIBLE);
        spinner.setRotation(0);
    }
}

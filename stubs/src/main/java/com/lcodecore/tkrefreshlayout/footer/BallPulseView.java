// Stand-in for the TwinklingRefreshLayout library: a footer of three dots that pulse while loading.
package com.lcodecore.tkrefreshlayout.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class BallPulseView extends View implements IBottomView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xFFEEEEEE;
    private int animatingColor = 0xFFE75946;
    private ValueAnimator animator;
    private float phase;

    public BallPulseView(Context context) {
        this(context, null);
    }

    public BallPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatingColor(int color) {
        animatingColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getHeight() / 6f, 4 * getResources().getDisplayMetrics().density);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(animator != null ? animatingColor : normalColor);
        for (int i = 0; i < 3; i++) {
            float scale = animator == null ? 1f : 0.5f + 0.5f * (float) Math.abs(Math.sin(phase + i * 0.7));
            canvas.drawCircle(cx + (i - 1) * r * 3, cy, r * scale, paint);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        invalidate();
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, (float) Math.PI);
        animator.setDuration(750);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        onFinish();
    }

    @Override
    public void onFinish() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    public void reset() {
        onFinish();
    }
}

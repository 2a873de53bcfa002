/*
 * Draws grey placeholder bars scaled by screen density and pulses their alpha between 90 and 255
 * with a looping ValueAnimator. startAnim must be called to begin the pulse, and hiding or
 * detaching the view cancels it. onDraw lays the bars out top to bottom with a running y, stopping
 * the text lines once they would pass the view's height.
 */
package com.ralvera.reader.AnimationView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder of an article while it loads: grey bars where the title, an image and the lines of
 * text will be, pulsing until the view is hidden.
 */
public class NewsShowLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public NewsShowLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFDDDDDD);
    }

    public void startAnim() {
        // Cancelling first keeps a second call from leaving an older animator running alongside
        // the new one.
        stopAnim();
        animator = ValueAnimator.ofInt(90, 255);
        animator.setDuration(700);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha changes on the one shared paint, so every bar pulses together on the next
                // draw.
                paint.setAlpha((int) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }

    private void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This only stops; becoming visible again doesn't restart the pulse, so startAnim has to
        // be called again.
        if (visibility != VISIBLE) stopAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float m = 16 * d;
        float w = getWidth() - m;
        float y = m;
        canvas.drawRect(m, y, w, y + 22 * d, paint);
        y += 34 * d;
        canvas.drawRect(w - 120 * d, y, w, y + 12 * d, paint);
        y += 28 * d;
        canvas.drawRect(m, y, w, y + 180 * d, paint);
        y += 196 * d;
        // With density 2 the first line starts at y = 32 + 68 + 56 + 392 = 548 px, and each
        // further line is 48 px lower.
        for (int i = 0; i < 6 && y < getHeight(); i++) {
            // The sixth line stops halfway: with m = 16dp and w = width − 16dp it ends at w − (w −
            // m)/2, the middle of the text area.
            float end = i == 5 ? w - (w - m) / 2 : w;
            canvas.drawRect(m, y, end, y + 12 * d, paint);
            y += 24 * d;
        }
    }
}

/*
 * The animator from onCreateAnimators writes each frame's angle into degrees, and draw reads that
 * angle to rotate only the ball around the centre. The ring is drawn at the same place every time.
 */
package com.ralvera.reader.Indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * A faint ring with a ball running round it, one turn a second.
 */
public class RotateIndicatorCircle extends Indicator {

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Sizes scale with the shorter side. Example: an 80×80 box gives a ball radius of 10 and a
        // ring radius of 30, so the ball's outer edge reaches 40, the box edge.
        float ball = Math.min(getWidth(), getHeight()) / 8f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ball;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int alpha = paint.getAlpha();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ball / 3f);
        // The ring uses a third of the paint's alpha, and the alpha is restored before the ball so
        // the ball draws at full strength.
        paint.setAlpha(alpha / 3);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // The ball is always drawn at the top of the ring and the canvas is rotated instead; save
        // and restore keep that rotation from affecting later drawing.
        canvas.rotate(degrees, cx, cy);
        canvas.drawCircle(cx, cy - radius, ball, paint);
        canvas.restore();
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ValueAnimator rotate = ValueAnimator.ofFloat(0, 360);
        rotate.setDuration(1000);
        rotate.setRepeatCount(-1);
        rotate.setInterpolator(new LinearInterpolator());
        addUpdateListener(rotate, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                degrees = (float) animation.getAnimatedValue();
            }
        });
        animators.add(rotate);
        return animators;
    }
}

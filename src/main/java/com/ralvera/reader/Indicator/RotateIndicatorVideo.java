/*
 * onCreateAnimators runs one endless, linear 0–360 animator over a second and writes each value
 * into degrees. draw then rotates the canvas by that angle before drawing two fixed arcs.
 */
package com.ralvera.reader.Indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.wang.avi.Indicator;

import java.util.ArrayList;

/**
 * Two opposite arcs of a ring turning around the centre, one turn a second.
 */
public class RotateIndicatorVideo extends Indicator {

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The stroke is a tenth of the shorter side, and the radius is pulled in by a full stroke
        // so the round caps stay inside. Example: 100×100 gives a stroke of 10 and a radius of 40,
        // so the arcs reach 45 from the centre.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        // Angles start at three o'clock; the arcs span 0–120 and 180–300 degrees, leaving two gaps
        // of 60 degrees.
        canvas.drawArc(oval, 0, 120, false, paint);
        canvas.drawArc(oval, 180, 120, false, paint);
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

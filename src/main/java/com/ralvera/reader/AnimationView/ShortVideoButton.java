/*
 * Draws a rounded upright rectangle 0.5 by 0.84 of the side s, with a closed triangle inside
 * pointing right, its tip at half height.
 */
package com.ralvera.reader.AnimationView;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** Short-video tab icon: an upright phone screen with a play sign. */
public class ShortVideoButton extends TabButton {

    public ShortVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void icon(Path p, float s) {
        p.addRoundRect(new RectF(s * 0.25f, s * 0.08f, s * 0.75f, s * 0.92f), s * 0.1f, s * 0.1f, Path.Direction.CW);
        p.moveTo(s * 0.44f, s * 0.38f);
        p.lineTo(s * 0.6f, s * 0.5f);
        p.lineTo(s * 0.44f, s * 0.62f);
        // close joins the triangle's third side back to its first point.
        p.close();
    }
}

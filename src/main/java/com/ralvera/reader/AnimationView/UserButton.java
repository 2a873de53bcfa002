/*
 * Draws a circle of radius 0.2s for the head and the upper half of an oval below it for the
 * shoulders.
 */
package com.ralvera.reader.AnimationView;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** User tab icon: a head and shoulders. */
public class UserButton extends TabButton {

    public UserButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void icon(Path p, float s) {
        p.addCircle(s * 0.5f, s * 0.32f, s * 0.2f, Path.Direction.CW);
        // The oval reaches 1.2s, past the square, but only its top half (start 180°, sweep 180°)
        // is drawn, ending at 0.89s.
        p.arcTo(new RectF(s * 0.14f, s * 0.58f, s * 0.86f, s * 1.2f), 180, 180);
    }
}

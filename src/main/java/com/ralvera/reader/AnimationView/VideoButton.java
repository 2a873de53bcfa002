/*
 * Draws a rounded landscape rectangle 0.8 by 0.6 of the side s with a closed right-pointing
 * triangle centred inside it.
 */
package com.ralvera.reader.AnimationView;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** Video tab icon: a screen with a play sign. */
public class VideoButton extends TabButton {

    public VideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void icon(Path p, float s) {
        p.addRoundRect(new RectF(s * 0.1f, s * 0.2f, s * 0.9f, s * 0.8f), s * 0.1f, s * 0.1f, Path.Direction.CW);
        p.moveTo(s * 0.42f, s * 0.36f);
        p.lineTo(s * 0.64f, s * 0.5f);
        p.lineTo(s * 0.42f, s * 0.64f);
        // Closing the path joins the tip back to the triangle's first corner.
        p.close();
    }
}

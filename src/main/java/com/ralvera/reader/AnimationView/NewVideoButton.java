/*
 * Draws a rounded screen 0.8 by 0.52 of the side s, with two antenna strokes meeting its top edge
 * at the centre and a stand line below it.
 */
package com.ralvera.reader.AnimationView;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** Films tab icon: a television with antennas. */
public class NewVideoButton extends TabButton {

    public NewVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void icon(Path p, float s) {
        p.addRoundRect(new RectF(s * 0.1f, s * 0.3f, s * 0.9f, s * 0.82f), s * 0.08f, s * 0.08f, Path.Direction.CW);
        p.moveTo(s * 0.32f, s * 0.1f);
        p.lineTo(s * 0.5f, s * 0.3f);
        p.lineTo(s * 0.68f, s * 0.1f);
        // moveTo lifts the pen so the stand isn't joined to the antennas.
        p.moveTo(s * 0.3f, s * 0.92f);
        p.lineTo(s * 0.7f, s * 0.92f);
    }
}

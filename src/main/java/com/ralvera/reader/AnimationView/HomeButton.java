/*
 * Outline of a house for the news tab, in fractions of the side s: a roof from 0.1 to 0.9 peaking
 * at 0.12, walls from 0.42 down to 0.88, and a door 0.16 wide.
 */
package com.ralvera.reader.AnimationView;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/** News tab icon: a house. */
public class HomeButton extends TabButton {

    public HomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void icon(Path p, float s) {
        p.moveTo(s * 0.1f, s * 0.5f);
        p.lineTo(s * 0.5f, s * 0.12f);
        p.lineTo(s * 0.9f, s * 0.5f);
        // moveTo starts a separate stroke, so roof, walls and door stay unjoined and the walls
        // stay open at the top.
        p.moveTo(s * 0.2f, s * 0.42f);
        p.lineTo(s * 0.2f, s * 0.88f);
        p.lineTo(s * 0.8f, s * 0.88f);
        p.lineTo(s * 0.8f, s * 0.42f);
        p.moveTo(s * 0.42f, s * 0.88f);
        p.lineTo(s * 0.42f, s * 0.64f);
        p.lineTo(s * 0.58f, s * 0.64f);
        p.lineTo(s * 0.58f, s * 0.88f);
    }
}

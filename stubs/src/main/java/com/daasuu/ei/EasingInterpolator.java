// Stand-in for com.daasuu.ei.EasingInterpolator (the registry does not serve it): an Interpolator that follows
// the named easing curve. ShineButton animates its click and its shine with it.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float t) {
        switch (ease) {
            case QUART_OUT:
            default:
                float u = 1f - t;
                return 1f - u * u * u * u;
        }
    }
}

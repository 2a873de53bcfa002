/*
 * Gives the screen size in pixels from the display metrics, and tests whether a screen is taller
 * than 16:9.
 */
package com.ralvera.reader.Utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Taller than 16:9, e.g. 18:9 or 19.5:9 (scale is height / width).
     */
    public static boolean isLongScreen(float scale) {
        // The bound is about 1.828, so 2160 / 1080 = 2.0 passes and 1920 / 1080 ≈ 1.778 does not.
        return scale > 16 / 9f + 0.05f;
    }
}

/*
 * Converts dp and sp to pixels with the display density and the font-scaled density.
 */
package com.ralvera.reader.util;

import android.content.Context;

public class DisplayUtils {

	public static float toPixels(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static int dipToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds: 2.25 px becomes 2.
		return (int) (toPixels(context, dp) + 0.5f);
	}

	public static float spToPx(Context context, float sp) {
		return sp * context.getResources().getDisplayMetrics().scaledDensity;
	}
}

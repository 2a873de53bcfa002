package com.ralvera.reader.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvera.reader.NurApplication;

/**
 * Gives the first version's rows their look: the Uyghur typeface on every text, and the
 * night colours while night mode is on.
 */
public class ThemeHelper {

	public static void applyTheme(ViewGroup group, Context context) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				applyTheme((ViewGroup) child, context);
			} else if (child instanceof TextView) {
				TextView text = (TextView) child;
				text.setTypeface(NurApplication.typeface);
				if (NurApplication.NightMode) text.setAlpha(0.6f);
			}
		}
	}
}

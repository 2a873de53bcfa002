/*
 * Click listener that finishes the given activity, then sets its exit animation.
 */
package com.ralvera.reader;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen with the slide-out animation.
 */
public class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// overridePendingTransition is called right after finish so that it applies to this
		// closing transition.
		activity.overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
	}
}

package com.ralvera.reader;

import android.view.View;

/**
 * The loading screen takes the taps while the special loads.
 */
public class LoadingRetryListener implements View.OnClickListener {
	private final SpecialNewsActivity activity;

	public LoadingRetryListener(SpecialNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// being clickable is what keeps the taps here
	}
}

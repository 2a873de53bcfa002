package com.ralvera.reader;

import android.view.View;

/**
 * The loading screen takes the taps while the first page loads, so they do not reach the
 * list beneath.
 */
public class TopNewsLoadingRetryListener implements View.OnClickListener {
	private final TopNewsActivity activity;

	public TopNewsLoadingRetryListener(TopNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// being clickable is what keeps the taps here
	}
}

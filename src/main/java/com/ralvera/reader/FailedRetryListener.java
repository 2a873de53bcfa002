package com.ralvera.reader;

import android.view.View;

/**
 * A tap on the failure screen loads the special again.
 */
public class FailedRetryListener implements View.OnClickListener {
	private final SpecialNewsActivity activity;

	public FailedRetryListener(SpecialNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.failedLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new SpecialNewsLoader(activity)).start();
	}
}

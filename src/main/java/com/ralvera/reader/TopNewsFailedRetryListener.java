package com.ralvera.reader;

import android.view.View;

/**
 * A tap on the failure screen loads the first page again.
 */
public class TopNewsFailedRetryListener implements View.OnClickListener {
	private final TopNewsActivity activity;

	public TopNewsFailedRetryListener(TopNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.failedLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.pageNumber = TopNewsActivity.firstPage;
		new Thread(new TopNewsLoader(activity)).start();
	}
}

/*
 * Handles the list's two pull gestures, each by starting a new thread that asks the activity to
 * load with a refresh or load-more code.
 */
package com.ralvera.reader;

import android.widget.ListView;

import com.ralvera.reader.pullrefresh.ui.PullToRefreshBase;

/**
 * Pulling down reloads the first page; reaching the end loads the next one.
 */
public class TopNewsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final TopNewsActivity activity;

	public TopNewsRefreshListener(TopNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting pageNumber before the load makes a refresh start again from the first page.
		activity.pageNumber = TopNewsActivity.firstPage;
		new Thread(new TopNewsLoader(activity)).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				activity.requestData(activity.loadMoreType, activity.errorCode);
			}
		}).start();
	}
}

package com.ralvera.reader;

/**
 * Loads the first page of the pushed news off the main thread.
 */
public class TopNewsLoader implements Runnable {
	private final TopNewsActivity activity;

	public TopNewsLoader(TopNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestData(activity.refreshType, activity.errorCode);
	}
}

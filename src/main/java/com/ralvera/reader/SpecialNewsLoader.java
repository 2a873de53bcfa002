package com.ralvera.reader;

/**
 * Loads the special off the main thread.
 */
public class SpecialNewsLoader implements Runnable {
	private final SpecialNewsActivity activity;

	public SpecialNewsLoader(SpecialNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestData(activity.refreshType, activity.errorCode);
	}
}

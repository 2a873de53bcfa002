/*
 * Runs on the main thread to apply a finished load to SpecialNewsActivity: it hides the loading
 * screen, then shows the failure screen or parses responseBody into items and refreshes the list.
 */
package com.ralvera.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ralvera.reader.util.JSONParser;

/**
 * Shows the special that requestData fetched (its featured item, sections and news), or the retry
 * screen when it failed.
 */
public class SpecialNewsHandler extends Handler {
	private final SpecialNewsActivity activity;

	public SpecialNewsHandler(SpecialNewsActivity activity) {
		// Bound to the main looper so handleMessage may change views whichever thread sends the
		// message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		SpecialNewsActivity a = activity;
		a.loadingLayout.setVisibility(View.GONE);
		if (msg.what == a.errorCode) {
			a.failedLayout.setVisibility(View.VISIBLE);
			return;
		}
		a.failedLayout.setVisibility(View.GONE);
		// A refresh message replaces the list; any other non-error code appends the parsed rows.
		if (msg.what == a.refreshType) {
			a.items.clear();
		}
		a.items.addAll(JSONParser.parseSectionsJson(a.responseBody));
		// The adapter is created on the first successful message and kept on the activity, so
		// later messages only notify it.
		if (a.adapter == null) {
			a.adapter = a.new SpecialNewsAdapter();
			a.listView.getRefreshableView().setAdapter(a.adapter);
		}
		a.adapter.notifyDataSetChanged();
	}
}

package com.ralvera.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ralvera.reader.util.JSONParser;

import java.util.List;

/**
 * Shows what requestData fetched: the first page replaces the list, a later page is added to it,
 * and a failure shows the retry screen (or ends loading when rows are already shown). Each page
 * that arrives moves pageNumber on.
 */
public class TopNewsHandler extends Handler {
	private final TopNewsActivity activity;

	public TopNewsHandler(TopNewsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		TopNewsActivity a = activity;
		a.loadingLayout.setVisibility(View.GONE);
		if (msg.what == a.errorCode) {
			a.listView.onPullUpRefreshComplete();
			if (a.items.isEmpty()) {
				a.failedLayout.setVisibility(View.VISIBLE);
			} else {
				a.listView.setHasMoreData(false);
			}
			return;
		}
		a.failedLayout.setVisibility(View.GONE);
		List<Object> page = JSONParser.parseSectionsJson(a.requestUrl);
		if (msg.what == a.refreshType) {
			a.items.clear();
		}
		a.items.addAll(page);
		a.pageNumber++;
		if (a.leftAdapter == null) {
			a.leftAdapter = a.new TopNewsLeftAdapter();
			a.listView.getRefreshableView().setAdapter(a.leftAdapter);
		}
		a.leftAdapter.notifyDataSetChanged();
		a.listView.onPullUpRefreshComplete();
		a.listView.setHasMoreData(true);
	}
}

package com.ralvera.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ralvera.reader.util.JSONParser;

import java.util.List;

/**
 * Shows what requestData fetched in the push list (a time row per push, then its large, medium and
 * small items): the first page replaces the list, a later page is added to it,
 * and a failure shows the retry screen (or ends loading when rows are already shown). Each page
 * that arrives moves pageNumber on.
 */
public class TopNewsHandler extends Handler {
	private final TopNewsActivity activity;
	private TopNewsActivity.TopNewsListAdapter adapter;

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
		List<Object> page = JSONParser.parseSectionsJson(a.responseBody);
		if (msg.what == a.refreshType) {
			a.items.clear();
		}
		a.items.addAll(page);
		a.pageNumber++;
		if (adapter == null) {
			adapter = a.new TopNewsListAdapter();
			a.listView.getRefreshableView().setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		a.listView.onPullUpRefreshComplete();
		a.listView.setHasMoreData(true);
	}
}

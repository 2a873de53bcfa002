/*
 * Watches its own ListView's scroll state and calls startLoading once scrolling stops with the
 * last row in view. A footer row, added when scroll loading is first turned on, shows whether a
 * load is running, nothing more can come, or nothing. hasMoreData stops further triggers and keeps
 * the no-more message until setHasMoreData(true) is called.
 */
package com.ralvera.reader.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that, with scroll loading on, asks for the next page when its last row shows. Its
 * footer tells "loading" or "no more".
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private FooterLoadingLayout footer;
    private boolean hasMoreData = true;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is created during the base constructor, so it may only use its arguments and
        // this, not fields of this class.
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        // The footer is created and added once and never removed. Turning scroll loading off only
        // blanks its text through the RESET state below. addFooterView with false makes the footer
        // unselectable.
        if (scrollLoadEnabled && footer == null) {
            footer = new FooterLoadingLayout(getContext());
            mRefreshableView.addFooterView(footer, null, false);
        }
        if (footer != null) footer.setState(ILoadingLayout.State.RESET);
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (footer != null) {
            footer.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // With no more data, the footer keeps its no-more message instead of being blanked.
        if (footer != null && hasMoreData) footer.setState(ILoadingLayout.State.RESET);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer row. With 10 rows plus the footer the count is 11, so
        // loading starts when position 10 (the footer) is visible. The check for more than one
        // item keeps a list holding only the footer from triggering. The check runs only when a
        // scroll comes to rest, not while flinging.
        if (mScrollLoadEnabled && hasMoreData && scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount() - 1 && view.getCount() > 1) {
            if (footer != null) footer.setState(ILoadingLayout.State.REFRESHING);
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    static class FooterLoadingLayout extends FrameLayout implements ILoadingLayout {
        private final TextView text;
        private State state = State.NONE;

        FooterLoadingLayout(Context context) {
            super(context);
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            // 12 dp of padding in pixels, for example 24 px at density 2.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void setState(State newState) {
            state = newState;
            // REFRESHING and NO_MORE_DATA each show their own fixed message. Every other state
            // shows empty text.
            if (newState == State.REFRESHING) {
                text.setText("\u064a\u06c8\u0643\u0644\u0649\u0646\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7...");
            } else if (newState == State.NO_MORE_DATA) {
                text.setText("\u0628\u0627\u0634\u0642\u0627 \u0645\u06d5\u0632\u0645\u06c7\u0646 \u064a\u0648\u0642");
            } else {
                text.setText("");
            }
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public int getContentSize() {
            // The current laid-out height, which is 0 before the first layout.
            return getHeight();
        }

        @Override
        public void onPull(float scaleOfLayout) {
        }
    }
}

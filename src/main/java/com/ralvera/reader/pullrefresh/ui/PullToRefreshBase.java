/*
 * Hosts one content view, built by the subclass and placed in a vertical layout where it fills all
 * space (height 0, weight 1). Subclasses call startLoading when they see the end of their content.
 * The mPullLoading flag then makes sure the listener gets one onPullUpToRefresh until
 * onPullUpRefreshComplete clears it.
 */
package com.ralvera.reader.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view T that asks its listener for more content. Subclasses create T and decide when the
 * end of the content is reached.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    protected OnRefreshListener<T> mRefreshListener;
    protected boolean mPullRefreshEnabled = true;
    protected boolean mPullLoadEnabled = false;
    protected boolean mScrollLoadEnabled = false;
    protected boolean mPullRefreshing;
    protected boolean mPullLoading;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This runs inside the base constructor, before any subclass field initializers, so
        // createRefreshableView must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public void onPullDownRefreshComplete() {
        mPullRefreshing = false;
    }

    public void onPullUpRefreshComplete() {
        mPullLoading = false;
    }

    /** Asks the listener for the next content, once until onPullUpRefreshComplete. */
    protected void startLoading() {
        // A load already running, or no listener set, means no call. mPullLoading is set before
        // the listener runs, so a second trigger during the call is also dropped.
        if (mPullLoading || mRefreshListener == null) return;
        mPullLoading = true;
        mRefreshListener.onPullUpToRefresh(this);
    }
}

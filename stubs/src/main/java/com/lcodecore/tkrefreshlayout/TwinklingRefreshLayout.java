// Stand-in for the TwinklingRefreshLayout library: holds one content child; pulling down at its top
// (or startRefresh()) shows the header and calls onRefresh, pulling up at its end (or, with auto
// load-more, scrolling to its end) shows the footer and calls onLoadMore; finishRefreshing and
// finishLoadmore close them again.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final float density;
    private final int touchSlop;
    private final FrameLayout headContainer;
    private final FrameLayout bottomContainer;
    private View content;
    private View target;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private float headHeight, maxHeadHeight, bottomHeight, maxBottomHeight;
    private boolean enableRefresh = true, enableLoadmore = true, autoLoadMore, floatRefresh, enableOverScroll = true;
    private boolean refreshing, loadingMore;
    private float downY;
    private int dragMode; // 1 pulling down, -1 pulling up

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = 80 * density;
        maxHeadHeight = 120 * density;
        bottomHeight = 60 * density;
        maxBottomHeight = 120 * density;
        headContainer = new FrameLayout(context);
        bottomContainer = new FrameLayout(context);
        addView(headContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != headContainer && c != bottomContainer) {
                content = c;
                break;
            }
        }
        headContainer.bringToFront();
        bottomContainer.bringToFront();
        if (target == null && content != null) setTargetView(content);
    }

    public void setTargetView(View view) {
        target = view;
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0) autoLoadIfAtEnd();
                }
            });
        } else if (view != null) {
            view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY) autoLoadIfAtEnd();
            });
        }
    }

    private void autoLoadIfAtEnd() {
        if (autoLoadMore && target != null && !target.canScrollVertically(1)) startLoadMore();
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        headContainer.removeAllViews();
        headContainer.addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        bottomContainer.removeAllViews();
        bottomContainer.addView(bottom.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** Over-scroll bounce after a fling; kept as a setting only. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /** A floating header is drawn over the content instead of pushing it down. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    /** Height in dp at which a released pull starts the refresh, and the header's height meanwhile. */
    public void setHeaderHeight(float dp) {
        headHeight = dp * density;
    }

    public void setMaxHeadHeight(float dp) {
        maxHeadHeight = dp * density;
    }

    private IHeaderView header() {
        if (headerView == null) setHeaderView(new ProgressLayout(getContext()));
        return headerView;
    }

    private IBottomView bottom() {
        if (bottomView == null) setBottomView(new BallPulseView(getContext()));
        return bottomView;
    }

    private void setHeadOffset(float h) {
        headContainer.getLayoutParams().height = (int) h;
        headContainer.requestLayout();
        if (content != null) content.setTranslationY(floatRefresh ? 0 : h);
    }

    private void setBottomOffset(float h) {
        bottomContainer.getLayoutParams().height = (int) h;
        bottomContainer.requestLayout();
        if (content != null) content.setTranslationY(-h);
    }

    public void startRefresh() {
        if (!enableRefresh || refreshing) return;
        refreshing = true;
        setHeadOffset(headHeight);
        header().startAnim(maxHeadHeight, headHeight);
        if (listener != null) listener.onRefresh(this);
    }

    public void finishRefreshing() {
        refreshing = false;
        header().onFinish(() -> {
            if (!refreshing) {
                setHeadOffset(0);
                headerView.reset();
            }
        });
    }

    public void startLoadMore() {
        if (!enableLoadmore || loadingMore || refreshing) return;
        loadingMore = true;
        setBottomOffset(bottomHeight);
        bottom().startAnim(maxBottomHeight, bottomHeight);
        if (listener != null) listener.onLoadMore(this);
    }

    public void finishLoadmore() {
        loadingMore = false;
        bottom().onFinish();
        // The footer closes at once here; the library animates it back.
        setBottomOffset(0);
        bottomView.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragMode = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore && target != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !target.canScrollVertically(-1)) dragMode = 1;
            else if (dy < -touchSlop && enableLoadmore && !target.canScrollVertically(1)) dragMode = -1;
        }
        return dragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    float h = Math.min(Math.max(dy / 2, 0), maxHeadHeight);
                    setHeadOffset(h);
                    header().onPullingDown(h / headHeight, maxHeadHeight, headHeight);
                } else if (dragMode == -1) {
                    float h = Math.min(Math.max(-dy / 2, 0), maxBottomHeight);
                    setBottomOffset(h);
                    bottom().onPullingUp(h / bottomHeight, maxBottomHeight, bottomHeight);
                }
                return dragMode != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == 1) {
                    float h = Math.min(Math.max(dy / 2, 0), maxHeadHeight);
                    if (h >= headHeight) {
                        startRefresh();
                    } else {
                        header().onPullReleasing(h / headHeight, maxHeadHeight, headHeight);
                        // A short pull snaps the header shut at once here; the library animates it
                        // back.
                        setHeadOffset(0);
                    }
                } else if (dragMode == -1) {
                    float h = Math.min(Math.max(-dy / 2, 0), maxBottomHeight);
                    if (h >= bottomHeight) {
                        startLoadMore();
                    } else {
                        bottom().onPullReleasing(h / bottomHeight, maxBottomHeight, bottomHeight);
                        setBottomOffset(0);
                    }
                }
                dragMode = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

// Stand-in for the ViewPagerIndicator library: a horizontally scrolling row of tabs from the adapter;
// a tap selects a tab, the selected tab is styled by the transition listener, scrolled into view and
// marked by the scroll bar.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final LinearLayout tabs;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int current = -1;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabs.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, null, tabs);
            final int position = i;
            tab.setOnClickListener(v -> {
                int pre = current;
                setCurrentItem(position, true);
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(v, position, pre);
            });
            tabs.addView(tab);
        }
        current = -1;
        if (count > 0) setCurrentItem(0, false);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        restyle();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        if (item < 0 || item >= tabs.getChildCount()) return;
        current = item;
        restyle();
        final View tab = tabs.getChildAt(item);
        post(() -> {
            int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
            if (anim) smoothScrollTo(x, 0);
            else scrollTo(x, 0);
        });
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    /**
     * Each tab gets a selectPercent of only 0 or 1 here, so a tab's style switches at once; the
     * library's ScrollIndicatorView also passes values in between while a page is dragged.
     */
    private void restyle() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == current);
            if (onTransitionListener != null) onTransitionListener.onTransition(tab, i, i == current ? 1f : 0f);
        }
    }

    /**
     * The bar is drawn only under the selected tab and jumps there, whereas in the library it
     * slides between tabs as the pager scrolls.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || current < 0 || current >= tabs.getChildCount()) return;
        View tab = tabs.getChildAt(current);
        int w = scrollBar.getWidth(tab.getWidth());
        int h = scrollBar.getHeight(tab.getHeight());
        if (w <= 0 || h <= 0) return;
        View bar = scrollBar.getSlideView();
        bar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        bar.layout(0, 0, w, h);
        float top;
        switch (scrollBar.getGravity()) {
            case TOP:
                top = 0;
                break;
            case CENTENT:
                top = (getHeight() - h) / 2f;
                break;
            default:
                top = getHeight() - h;
        }
        canvas.save();
        canvas.translate(tab.getLeft() + (tab.getWidth() - w) / 2f, top);
        bar.draw(canvas);
        canvas.restore();
    }
}

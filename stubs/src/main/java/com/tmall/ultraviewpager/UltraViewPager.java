// Stand-in for UltraViewPager (com.tmall.ultraviewpager): a layout holding a ViewPager that can loop its pages
// endlessly and turn them on a timer. Page listeners are told the real page index.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends RelativeLayout {
    public enum ScrollMode {
        HORIZONTAL
    }

    /** Pages a looping pager offers on each side of the real ones. */
    private static final int LOOP_COPIES = 400;

    private final ViewPager viewPager;
    private PagerAdapter adapter;
    private LoopAdapter loopAdapter;
    private boolean infiniteLoop;
    private int autoScrollInterval;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < viewPager.getAdapter().getCount() ? next : 0, true);
            }
            scheduleAutoScroll();
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(real(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) pageChangeListener.onPageSelected(real(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * The mode is ignored, and HORIZONTAL is the only value this stub's enum has; UltraViewPager
     * also has a vertical mode, in which its pages turn up and down.
     */
    public void setScrollMode(ScrollMode mode) {
        // pages always turn horizontally
    }

    public void setInfiniteLoop(boolean loop) {
        if (infiniteLoop == loop) return;
        infiniteLoop = loop;
        if (adapter != null) setAdapter(adapter);
    }

    /** Turns to the next page every {@code intervalInMillis} ms while the pager is attached. */
    public void setAutoScroll(int intervalInMillis) {
        autoScrollInterval = intervalInMillis;
        scheduleAutoScroll();
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        int current = adapter == null ? 0 : getCurrentItem();
        if (loopAdapter != null && adapter != null) adapter.unregisterDataSetObserver(loopAdapter.observer);
        adapter = pagerAdapter;
        loopAdapter = null;
        if (pagerAdapter == null) {
            viewPager.setAdapter(null);
            return;
        }
        if (infiniteLoop) {
            loopAdapter = new LoopAdapter();
            pagerAdapter.registerDataSetObserver(loopAdapter.observer);
            viewPager.setAdapter(loopAdapter);
        } else {
            viewPager.setAdapter(pagerAdapter);
        }
        setCurrentItem(Math.min(current, Math.max(0, pagerAdapter.getCount() - 1)));
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        if (loopAdapter != null && adapter.getCount() > 1) {
            viewPager.setCurrentItem(adapter.getCount() * LOOP_COPIES / 2 + item, false);
        } else {
            viewPager.setCurrentItem(item, false);
        }
    }

    public int getCurrentItem() {
        return real(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private int real(int position) {
        if (loopAdapter == null || adapter.getCount() == 0) return position;
        return position % adapter.getCount();
    }

    private void scheduleAutoScroll() {
        removeCallbacks(autoScroll);
        if (autoScrollInterval > 0 && isAttachedToWindow()) postDelayed(autoScroll, autoScrollInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // no page turns by the timer while a finger is on the pager
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoScroll);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scheduleAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Repeats the real adapter's pages LOOP_COPIES times. */
    private class LoopAdapter extends PagerAdapter {
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        @Override
        public int getCount() {
            int n = adapter.getCount();
            return n > 1 ? n * LOOP_COPIES : n;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return adapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.destroyItem(container, real(position), object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return adapter.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.setPrimaryItem(container, real(position), object);
        }
    }
}

// Stand-in for the page listener of layoutmanagergroup's ViewPagerLayoutManager (com.dingmouren).
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    /** The first page has been laid out. */
    void onInitComplete();

    /** A page left the screen; isNext tells whether the list moved forward. */
    void onPageRelease(boolean isNext, int position);

    /** The list came to rest on a page; isBottom tells whether it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}

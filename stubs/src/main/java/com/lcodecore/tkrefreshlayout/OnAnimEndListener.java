// Stand-in for the TwinklingRefreshLayout library: told when a header's closing animation is over.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}

/*
 * A header view for TwinklingRefreshLayout. The layout calls onPullingDown while the user drags,
 * startAnim once the refresh begins, onFinish when it ends, and reset to return to the start.
 * Pulling rotates the image and switches between two prompt texts. startAnim hides the image and
 * shows the rotating indicator with a third text.
 */
package com.ralvera.reader.RefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.ralvera.reader.R;
import com.wang.avi.AVLoadingIndicatorView;

import skin.support.content.res.SkinCompatResources;

/**
 * Pull-to-refresh header of the circle lists: the earth over the circle picture while pulling,
 * the circle spinner while refreshing.
 */
public class CircleRefreshView extends FrameLayout implements IHeaderView {
    private final AVLoadingIndicatorView loadingView;
    private final ImageView refreshArrow;
    private final TextView refreshTextView;

    private final String pullDownStr = "ئاستىغا سىيرىپ يېڭىلاڭ";
    private final String releaseRefreshStr = "قويۇپ بەرسىڭىز يېڭىلىنىدۇ";
    private final String refreshingStr = "يېڭىلىنىۋاتىدۇ...";

    public CircleRefreshView(Context context) {
        this(context, null);
    }

    public CircleRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and added below, so this FrameLayout wraps the inflated
        // layout.
        View view = inflate(context, R.layout.rotate_refresh_layout, null);
        refreshArrow = (ImageView) view.findViewById(R.id.defultImg);
        refreshTextView = (TextView) view.findViewById(R.id.refreshText);
        loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        loadingView.setIndicator("com.ralvera.reader.Indicator.RotateIndicatorCircle");
        loadingView.hide();
        addView(view);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Above a fraction of 1 the release text shows. The image turns half a turn per unit of
        // fraction, e.g. 0.5 gives 90 degrees and 1 gives 180.
        refreshTextView.setText(fraction > 1f ? releaseRefreshStr : pullDownStr);
        refreshArrow.setRotation(fraction * 180);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // While the header springs back below a fraction of 1, the prompt returns to the pull
        // text.
        if (fraction < 1f) refreshTextView.setText(pullDownStr);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        refreshTextView.setText(refreshingStr);
        refreshArrow.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.show();
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        // There is no closing animation: the end is reported at once, so the layout can finish.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        refreshArrow.setVisibility(VISIBLE);
        refreshArrow.setRotation(0);
        loadingView.hide();
        loadingView.setVisibility(GONE);
        refreshTextView.setText(pullDownStr);
        refreshArrow.setBackground(SkinCompatResources.getDrawable(getContext(), R.mipmap.earth_refresh_1));
        refreshArrow.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.mipmap.circle_refresh_2));
    }
}

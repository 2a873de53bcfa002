/*
 * A pull-to-refresh header that swaps a prompt text, an arrow image and a spinning indicator as
 * the refresh layout reports pull progress. init inflates the layout, applies skin-aware drawables
 * and hides the indicator. onPullingDown and onPullReleasing pick the prompt from the pull
 * fraction, startAnim swaps the arrow for the spinning indicator, and reset puts back the arrow,
 * the prompt and the drawables. The three prompt strings can be replaced through setters, and each
 * change shows at the next callback that writes that string.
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
 * description: 上下拉刷新动画
 */
public class VideoRefreshView extends FrameLayout implements IHeaderView {
    /**
     * Shown only from startAnim until reset; init and reset both hide it.
     */
    private AVLoadingIndicatorView loadingView;
    private ImageView refreshArrow;
    private TextView refreshTextView;

    /**
     * Default prompts, read fresh by each callback, so a setter call takes effect at the next pull
     * stage without redrawing anything now.
     */
    private String pullDownStr = "ئاستىغا سىيرىپ يېڭىلاڭ";
    private String releaseRefreshStr = "قويۇپ بەرسىڭىز يېڭىلىنىدۇ";
    private String refreshingStr = "يېڭىلىنىۋاتىدۇ...";

    public VideoRefreshView(Context context) {
        this(context,null);
    }

    public VideoRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with no parent, then attached to this frame by addView at the end of init.
        View view = inflate(getContext(), R.layout.rotate_refresh_layout, null);
        refreshArrow = (ImageView)view.findViewById(R.id.defultImg);
        refreshTextView = (TextView)view.findViewById(R.id.refreshText);
        loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.avi);;
        // The indicator is chosen by a class-name string, so it is resolved at run time and not
        // checked by the compiler.
        loadingView.setIndicator("com.ralvera.reader.Indicator.RotateIndicatorVideo");
        loadingView.hide();
        // Drawables come through SkinCompatResources so the active skin's version is used; reset
        // repeats these two calls.
        refreshArrow.setBackground(SkinCompatResources.getDrawable(getContext(), R.mipmap.video_refresh_1));
        refreshArrow.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.mipmap.video_refresh_2));
        addView(view);
    }

    public void setArrowResource(int resId) {
        refreshArrow.setImageResource(resId);
    }

    public void setTextColor(int color) {
        refreshTextView.setTextColor(color);
    }

    public void setPullDownStr(String pullDownStr) {
        this.pullDownStr = pullDownStr;
    }

    public void setReleaseRefreshStr(String releaseRefreshStr) {
        this.releaseRefreshStr = releaseRefreshStr;
    }

    public void setRefreshingStr(String refreshingStr) {
        this.refreshingStr = refreshingStr;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // A fraction of 1 is the trigger height: below it shows the pull prompt, above it the
        // release prompt, and at exactly 1f neither branch runs, so the text stays as it was.
        if(fraction < 1f) refreshTextView.setText(pullDownStr);
        if(fraction > 1f) refreshTextView.setText(releaseRefreshStr);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // Acts only while springing back below the trigger; if startAnim had hidden the arrow, the
        // arrow is shown again and the indicator hidden.
        if(fraction < 1f)   {
            refreshTextView.setText(pullDownStr);
            if(refreshArrow.getVisibility() == GONE) {
                refreshArrow.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        refreshTextView.setText(refreshingStr);
        refreshArrow.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.show();
    }

    /**
     * There is no closing animation, so the listener is called at once and the layout can finish
     * straight away.
     */
    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        // Returns the header to its pre-refresh state so the next pull starts with the arrow and
        // the pull prompt.
        refreshArrow.setVisibility(VISIBLE);
        loadingView.hide();
        loadingView.setVisibility(GONE);
        refreshTextView.setText(pullDownStr);
        refreshArrow.setBackground(SkinCompatResources.getDrawable(getContext(), R.mipmap.video_refresh_1));
        refreshArrow.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.mipmap.video_refresh_2));
    }

    @Override
    public View getView() {
        return this;
    }
}

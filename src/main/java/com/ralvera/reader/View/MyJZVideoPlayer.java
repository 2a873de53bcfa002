package com.ralvera.reader.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The standard player with its failure/retry layout in the app's language.
 */
public class MyJZVideoPlayer extends JZVideoPlayerStandard {

    public MyJZVideoPlayer(Context context) {
        super(context);
    }

    public MyJZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Relabels the retry layout (failure message and retry button) and hides it; the player shows
     * it again on an error.
     */
    public void reSetRetryLayout() {
        if (mRetryLayout == null) return;
        if (mRetryLayout.getChildAt(0) instanceof TextView && mRetryLayout.getChildAt(0) != mRetryBtn) {
            ((TextView) mRetryLayout.getChildAt(0)).setText("سىن قويۇلمىدى");
        }
        if (mRetryBtn != null) mRetryBtn.setText("قايتا سىناش");
        mRetryLayout.setVisibility(GONE);
    }
}

package com.ralvera.reader.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * Player for the start-screen video ad: no controls and no touch gestures, only the cover image
 * and the loading spinner until the video shows.
 */
public class MyJZVideoPlayerStartAd extends JZVideoPlayerStandard {

    public MyJZVideoPlayerStartAd(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStartAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, loadingPro, thumbImg, INVISIBLE, GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

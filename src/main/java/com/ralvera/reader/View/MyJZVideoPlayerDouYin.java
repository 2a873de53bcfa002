package com.ralvera.reader.View;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * Full-screen short-video player: the video plays over and over until the page moves on.
 */
public class MyJZVideoPlayerDouYin extends JZVideoPlayerStandard {

    public MyJZVideoPlayerDouYin(Context context) {
        super(context);
    }

    public MyJZVideoPlayerDouYin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        post(new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        });
    }
}

/*
 * Extends the player with two optional hooks, each holding one listener: onStart after the player
 * enters the playing state, and onComplate after automatic completion. Each hook runs after the
 * base class has handled its state.
 */
package com.ralvera.reader.View;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Detail-page player that tells a listener when playback starts and when the video has ended.
 */
public class MyJZVideoPlayerNew extends MyJZVideoPlayer {

    public interface StartVideoListener {
        void onStart();
    }

    public interface ComplateVideoListener {
        void onComplate();
    }

    /**
     * Both may stay null; each hook checks before calling.
     */
    private StartVideoListener startVideoListener;
    private ComplateVideoListener complateVideoListener;

    public MyJZVideoPlayerNew(Context context) {
        super(context);
    }

    public MyJZVideoPlayerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartVideoListener(StartVideoListener startVideoListener) {
        this.startVideoListener = startVideoListener;
    }

    public void setComplateVideoListener(ComplateVideoListener complateVideoListener) {
        this.complateVideoListener = complateVideoListener;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Fires on every entry into the playing state, such as a resume after pause, not only the
        // first start.
        if (startVideoListener != null) startVideoListener.onStart();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Runs after the base class's completion handling; setting a new listener replaces the
        // previous one.
        if (complateVideoListener != null) complateVideoListener.onComplate();
    }
}

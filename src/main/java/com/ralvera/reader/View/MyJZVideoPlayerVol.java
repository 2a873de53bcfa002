package com.ralvera.reader.View;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import cn.jzvd.JZMediaManager;

/**
 * List player that can play muted. A muted player gives up audio focus so other sound goes on;
 * an auto-played one starts over when it reaches the end.
 */
public class MyJZVideoPlayerVol extends MyJZVideoPlayer {

    public boolean isSilencePattern = false;
    public boolean isAutoPlay = false;

    public MyJZVideoPlayerVol(Context context) {
        super(context);
    }

    public MyJZVideoPlayerVol(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSilencePattern(boolean silence) {
        isSilencePattern = silence;
    }

    /** true mutes this player's sound, false restores it; takes effect on the playing video. */
    public void setVolume(boolean mute) {
        if (!isCurrentJZVD() || JZMediaManager.instance().jzMediaInterface == null) return;
        float volume = mute ? 0f : 1f;
        JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume);
    }

    public void setAudioFocus(boolean focus) {
        AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (focus) {
            audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        setVolume(isSilencePattern);
        if (isSilencePattern) setAudioFocus(false);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (isAutoPlay) {
            post(new Runnable() {
                @Override
                public void run() {
                    startVideo();
                }
            });
        }
    }
}

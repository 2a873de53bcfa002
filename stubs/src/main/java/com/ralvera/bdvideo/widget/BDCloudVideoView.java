// Stand-in for the cloud player view of the bdvideo module (com.ralvera.bdvideo): a plain video view on the
// platform's VideoView and MediaPlayer, with the player states, listeners, looping and scaling the app uses.
package com.ralvera.bdvideo.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class BDCloudVideoView extends VideoView {
    private static final String TAG = "BDCloudVideoView";
    /** Scaling mode: the whole picture inside the view. */
    private static final int SCALE_FIT = 1;
    /** Scaling mode: the view filled, the picture cropped. */
    private static final int SCALE_CROP = 3;

    public enum PlayerState {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED,
        STATE_VIDEOSIZE_CHANGED
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public interface setOnMPreparedListener {
        void onPrepared(long duration);
    }

    private PlayerState state = PlayerState.STATE_IDLE;
    private MediaPlayer player;
    private boolean looping;
    private boolean logEnabled;
    private boolean resumeOnForeground;
    private int scalingMode = SCALE_FIT;
    private int videoWidth;
    private int videoHeight;
    private OnBufferingUpdateListener bufferingListener;
    private setOnMPreparedListener preparedListener;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                mp.setLooping(looping);
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                if (state == PlayerState.STATE_PREPARING) state = PlayerState.STATE_PREPARED;
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer m, int percent) {
                        if (bufferingListener != null) bufferingListener.onBufferingUpdate(percent);
                    }
                });
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                        videoWidth = width;
                        videoHeight = height;
                        if (state == PlayerState.STATE_PLAYING) state = PlayerState.STATE_VIDEOSIZE_CHANGED;
                        requestLayout();
                    }
                });
                log("prepared " + mp.getDuration() + " ms");
                if (preparedListener != null) preparedListener.onPrepared(mp.getDuration());
                requestLayout();
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = PlayerState.STATE_PLAYBACK_COMPLETED;
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = PlayerState.STATE_ERROR;
                Log.w(TAG, "playback error " + what + "/" + extra);
                return true;
            }
        });
    }

    public PlayerState getCurrentPlayerState() {
        return state;
    }

    public void setmOnBufferingListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setSetOnMPreparedListener(setOnMPreparedListener listener) {
        preparedListener = listener;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setLooping(boolean loop) {
        looping = loop;
        if (player != null) {
            try {
                player.setLooping(loop);
            } catch (IllegalStateException ignored) {
                // the player was released; the next one takes the setting when prepared
            }
        }
    }

    /** 1 fits the picture into the view, 3 fills the view and crops the picture. */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
        requestLayout();
    }

    @Override
    public void setVideoPath(String path) {
        player = null;
        state = PlayerState.STATE_PREPARING;
        log("path " + path);
        super.setVideoPath(path);
    }

    @Override
    public void start() {
        super.start();
        state = PlayerState.STATE_PLAYING;
    }

    @Override
    public void pause() {
        super.pause();
        if (state == PlayerState.STATE_PLAYING || state == PlayerState.STATE_VIDEOSIZE_CHANGED) state = PlayerState.STATE_PAUSED;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        player = null;
        state = PlayerState.STATE_IDLE;
    }

    /** The app came back: playback goes on where enterBackground paused it. */
    public void enterForeground() {
        if (resumeOnForeground) start();
        resumeOnForeground = false;
    }

    /** The app went to the background: playback pauses. */
    public void enterBackground() {
        resumeOnForeground = isPlaying();
        if (resumeOnForeground) pause();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scalingMode != SCALE_CROP || videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // grow the surface past the view's short side so that the picture covers it
        if ((long) videoWidth * height > (long) width * videoHeight) {
            width = (int) ((long) height * videoWidth / videoHeight);
        } else {
            height = (int) ((long) width * videoHeight / videoWidth);
        }
        setMeasuredDimension(width, height);
    }

    private void log(String message) {
        if (logEnabled) Log.d(TAG, message);
    }
}

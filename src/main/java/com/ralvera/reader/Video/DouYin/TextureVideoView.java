/*
 * Renders a looping MediaPlayer into this TextureView. setDataSource() resets the player and
 * prepares it asynchronously. play() and pause() record the wish in playWhenPrepared and only
 * touch the player once prepared is true, and the prepared listener starts playback if play() came
 * first. The player gets a new Surface each time the SurfaceTexture becomes available, and the
 * video's reported size drives a transform that fits or crops the picture.
 */
package com.ralvera.reader.Video.DouYin;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ralvera.reader.Utils.Loger;

/**
 * A TextureView that plays one video through its own MediaPlayer. play() before the source is
 * prepared starts playback as soon as it is.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * True fills the view and crops the video; false fits the whole video in the view.
     */
    public boolean isCenterCrop = false;

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Guards start(), pause() and getDuration(), which are invalid on MediaPlayer before
     * preparation completes.
     */
    private boolean prepared = false;
    private boolean playWhenPrepared = false;
    private Surface mSurface;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenPrepared) {
                mp.start();
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> scaleVideo(width, height));
    }

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public void setDataSource(Context context, Uri uri) {
        try {
            // Cleared first, so a play() between now and the prepared callback only records the
            // wish.
            prepared = false;
            mMediaPlayer.reset();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Loger.e("TextureVideoView", "" + e);
        }
    }

    public void play() {
        playWhenPrepared = true;
        if (prepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 0 until a source is prepared.
     */
    public int getDuration() {
        return prepared ? mMediaPlayer.getDuration() : 0;
    }

    public void stopPlayback() {
        playWhenPrepared = false;
        prepared = false;
        mMediaPlayer.reset();
    }

    private void scaleVideo(int videoWidth, int videoHeight) {
        // A zero size would divide by zero or give an empty transform, so the call is skipped.
        // isCenterCrop is read only here, when a video size is reported.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1920 view and a 1280x720 video give sx ≈ 0.844 and sy ≈ 2.667. Fit takes
        // 0.844 and scales y to 720 * 0.844 / 1920 ≈ 0.316, a centred band about 607 px tall. Crop
        // takes 2.667 and scales x to about 3.16, with y at 1.
        float sx = (float) getWidth() / videoWidth;
        float sy = (float) getHeight() / videoHeight;
        float scale = isCenterCrop ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        // The texture is stretched to the view by default, so these factors are relative to the
        // view and pivot on its centre.
        matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(), getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A previous Surface is released before a new one wraps the new texture.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        mMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

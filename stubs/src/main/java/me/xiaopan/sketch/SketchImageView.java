// Stand-in for Sketch's SketchImageView (me.xiaopan.sketch): an ImageView that downloads (through the Sketch
// disk cache) and shows an image from a URI, animates GIFs where the platform decodes them, shows the
// download progress as a shade over the view, and zooms with pinch and double tap.
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;

import me.xiaopan.sketch.request.DisplayOptions;
import me.xiaopan.sketch.viewfun.zoom.ImageZoomer;

public class SketchImageView extends AppCompatImageView {
    private final DisplayOptions options = new DisplayOptions();
    private ImageZoomer zoomer;
    private boolean showDownloadProgress;
    private float progress = -1f;
    private String uri;
    private final Paint shade = new Paint();

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x66000000);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setZoomEnabled(boolean enabled) {
        if (enabled && zoomer == null) {
            zoomer = new ImageZoomer(this);
        } else if (!enabled && zoomer != null) {
            zoomer.detach();
            zoomer = null;
        }
    }

    public ImageZoomer getImageZoomer() {
        return zoomer;
    }

    public void setShowDownloadProgressEnabled(boolean enabled) {
        showDownloadProgress = enabled;
    }

    public void displayImage(final String uri) {
        this.uri = uri;
        progress = showDownloadProgress ? 0f : -1f;
        invalidate();
        // An earlier request for this view is not cancelled here, and its result is only dropped
        // by the URI check in onDone. The library cancels it. Each call also decodes the file
        // again, where the library looks in its memory cache first.
        Sketch.with(getContext()).fetch(uri, new Sketch.ProgressListener() {
            @Override
            public void onProgress(long done, long total) {
                if (showDownloadProgress && total > 0 && uri.equals(SketchImageView.this.uri)) {
                    progress = Math.min(1f, done / (float) total);
                    invalidate();
                }
            }
        }, new Sketch.Callback() {
            @Override
            public void onDone(File file) {
                if (!uri.equals(SketchImageView.this.uri)) return;
                progress = -1f;
                if (file != null) show(file);
                invalidate();
            }
        });
    }

    private void show(File file) {
        // GIFs animate here only on API 28 and above, through ImageDecoder. The library plays them
        // with its own GIF decoder on every version.
        if (options.isDecodeGifImage() && Build.VERSION.SDK_INT >= 28 && isGif(file)) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
                setImageDrawable(drawable);
                if (drawable instanceof Animatable) ((Animatable) drawable).start();
                return;
            } catch (Exception ignored) {
                // falls back to the first frame
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 2;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= max || bounds.outHeight / (opts.inSampleSize * 2) >= max) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap != null) setImageBitmap(bitmap);
    }

    private static boolean isGif(File file) {
        byte[] head = new byte[3];
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomer != null) zoomer.reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomer != null) zoomer.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomer != null) return zoomer.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 0f) {
            // the part still to come stays shaded
            canvas.drawRect(0, getHeight() * progress, getWidth(), getHeight(), shade);
        }
    }
}

// Stand-in for Sketch's ImageZoomer (me.xiaopan.sketch): pinch to zoom, drag to pan, double tap to zoom in or
// back, single tap reported to an OnViewTapListener. It drives the ImageView's matrix.
package me.xiaopan.sketch.viewfun.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class ImageZoomer {
    /**
     * This is a fixed limit here, while the library works out its zoom scales from the image and
     * view sizes.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private ImageView imageView;
    private final Matrix base = new Matrix();
    private final Matrix supp = new Matrix();
    private final Matrix draw = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private OnViewTapListener onViewTapListener;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public ImageZoomer(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = scale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                // The zoom jumps straight to the target here, while the library animates it.
                zoomBy(target / scale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // There is no fling after a drag here, while the library keeps the image moving
                // after a fast swipe.
                supp.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float factor = d.getScaleFactor();
                float next = Math.max(1f, Math.min(MAX_SCALE, scale() * factor));
                zoomBy(next / scale(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        reset();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
    }

    public void detach() {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /** Fits the drawable into the view, centred, with no zoom. */
    public void reset() {
        Drawable d = imageView.getDrawable();
        base.reset();
        supp.reset();
        int vw = imageView.getWidth(), vh = imageView.getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        ViewParent parent = imageView.getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(scale() > 1.01f);
        return true;
    }

    private float scale() {
        float[] v = new float[9];
        supp.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        supp.postScale(factor, factor, x, y);
        apply();
    }

    /** Keeps the image covering the view where it is larger than the view, centred where smaller. */
    private void apply() {
        draw.set(base);
        draw.postConcat(supp);
        Drawable d = imageView.getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            draw.mapRect(r);
            int vw = imageView.getWidth(), vh = imageView.getHeight();
            float dx = r.width() <= vw ? (vw - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < vw ? vw - r.right : 0;
            float dy = r.height() <= vh ? (vh - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < vh ? vh - r.bottom : 0;
            supp.postTranslate(dx, dy);
            draw.set(base);
            draw.postConcat(supp);
        }
        imageView.setImageMatrix(draw);
    }
}

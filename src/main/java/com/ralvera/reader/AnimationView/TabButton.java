package com.ralvera.reader.AnimationView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralvera.reader.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Icon of a bottom tab. It takes the tab colour and gives a short bounce when its tab is chosen,
 * and goes back to the plain colour when another tab is. Subclasses give the icon's outline,
 * drawn in a square of side s.
 */
abstract class TabButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (!isInEditMode()) unSelected();
    }

    abstract void icon(Path path, float s);

    public void selected() {
        paint.setColor(SkinCompatResources.getColor(getContext(), R.color.color_tab));
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        invalidate();
    }

    public void unSelected() {
        paint.setColor(SkinCompatResources.getColor(getContext(), R.color.tab_unselect_color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (s <= 0) return;
        canvas.save();
        canvas.translate(getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - s) / 2f,
                getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - s) / 2f);
        paint.setStrokeWidth(s / 12f);
        path.reset();
        icon(path, s);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}

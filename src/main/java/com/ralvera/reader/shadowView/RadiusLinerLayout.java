/*
 * Draws a rounded, shadowed rectangle behind its children, inset by the shadow limit on every
 * side. The same inset is applied as padding, so the children sit inside the card. Setters change
 * the look and redraw. Only a shadow-limit change also redoes the padding.
 */
package com.ralvera.reader.shadowView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout drawn as a card: a rounded background with a soft shadow around it. The shadow
 * limit is kept free as padding so the shadow is not cut off. Sizes are in dp.
 */
public class RadiusLinerLayout extends LinearLayout {

    private int mCornerRadius = 8;
    private int mShadowLimit = 4;
    private int mBackGroundColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RadiusLinerLayout(Context context) {
        super(context);
        init();
    }

    public RadiusLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // LinearLayout otherwise skips onDraw, and then no card would be drawn.
        setWillNotDraw(false);
        // Shadow layers on shapes are not drawn by the hardware pipeline on older Android
        // versions, so this view draws in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // This replaces any padding given in XML attributes with the shadow inset.
        applyPadding();
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void applyPadding() {
        int p = (int) dp(mShadowLimit);
        setPadding(p, p, p, p);
    }

    public void setmCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    public void setmShadowLimit(int shadowLimit) {
        mShadowLimit = shadowLimit;
        applyPadding();
        invalidate();
    }

    public void setmBackGroundColor(int color) {
        mBackGroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float limit = dp(mShadowLimit);
        // For example, a 4 dp limit at density 2 insets the card 8 px, blurs the shadow 8 px and
        // shifts it down about 2.67 px. Its colour is black at alpha 0x33 (about 20%).
        rect.set(limit, limit, getWidth() - limit, getHeight() - limit);
        paint.setColor(mBackGroundColor);
        if (mShadowLimit > 0) {
            paint.setShadowLayer(limit, 0, limit / 3, 0x33000000);
        } else {
            // A limit of 0 removes any shadow left from an earlier draw, since the paint is
            // reused.
            paint.clearShadowLayer();
        }
        float radius = dp(mCornerRadius);
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}

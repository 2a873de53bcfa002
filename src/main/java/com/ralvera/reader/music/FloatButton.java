package com.ralvera.reader.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralvera.reader.Constants;

/**
 * The floating "now playing" button. It can be dragged anywhere on the screen; where it is left
 * is kept in Constants.FloatXLOcation / FloatYLocation so the next screen shows it there too.
 * A tap (no drag) is an ordinary click.
 */
public class FloatButton extends FrameLayout {
    private int screenWidth;
    private int screenHeight;
    private float downX, downY, startX, startY;
    private boolean dragging;
    private final int touchSlop;

    public FloatButton(Context context) {
        this(context, null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Places the button with its top at y and its left at x (y first).
     */
    public void setCorrentLocation(float y, float x) {
        setX(x);
        setY(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) dragging = true;
                if (dragging) {
                    setX(clamp(startX + dx, screenWidth - getWidth()));
                    setY(clamp(startY + dy, screenHeight - getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    Constants.FloatXLOcation = getX();
                    Constants.FloatYLocation = getY();
                } else {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float clamp(float v, float max) {
        return Math.max(0, Math.min(v, Math.max(0, max)));
    }
}

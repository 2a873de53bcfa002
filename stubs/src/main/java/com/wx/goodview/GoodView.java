// Stand-in for GoodView (com.wx.goodview): a short "+1"-style cheer over a view: the text or image set rises
// above the view and fades out, in a popup window that closes itself.
package com.wx.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class GoodView extends PopupWindow {
    /**
     * Duration and rise are fixed here; the library lets setDuration and setDistance change them.
     */
    private static final int DURATION = 800;
    private static final int RISE_DP = 60;

    private final Context context;
    private final FrameLayout content;
    private String text = "+1";
    private int textColor = Color.RED;
    private int textSizeSp = 16;
    private int imageRes;

    public GoodView(Context context) {
        super(context);
        this.context = context;
        content = new FrameLayout(context);
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(false);
        setFocusable(false);
        setClippingEnabled(false);
    }

    public void setTextInfo(String text, int textColor, int textSize) {
        this.text = text;
        this.textColor = textColor;
        this.textSizeSp = textSize;
        this.imageRes = 0;
    }

    public void setImage(int resId) {
        this.imageRes = resId;
    }

    public void show(View anchor) {
        content.removeAllViews();
        View child;
        if (imageRes != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(imageRes);
            child = image;
        } else {
            TextView label = new TextView(context);
            label.setText(text);
            label.setTextColor(textColor);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            label.setGravity(Gravity.CENTER);
            child = label;
        }
        content.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        int rise = (int) (RISE_DP * context.getResources().getDisplayMetrics().density);
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = Math.max(anchor.getWidth(), content.getMeasuredWidth());
        int height = content.getMeasuredHeight() + rise;
        setWidth(width);
        setHeight(height);
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        showAtLocation(anchor, Gravity.NO_GRAVITY, at[0] + (anchor.getWidth() - width) / 2, at[1] - height + anchor.getHeight() / 2);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -rise));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        set.setFillAfter(true);
        child.startAnimation(set);
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        }, DURATION);
    }
}

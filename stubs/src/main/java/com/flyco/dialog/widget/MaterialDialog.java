// Stand-in for FlycoDialog's MaterialDialog (com.flyco.dialog): a dialog with a title, a message and up to
// three buttons (right to left as in the library: the first text and listener belong to the first button).
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class MaterialDialog extends Dialog {
    private String title = "";
    private float titleTextSize = 22f;
    private int titleTextColor = Color.parseColor("#DE000000");
    private String content = "";
    private int btnNum = 2;
    private String[] btnTexts = {"CANCEL", "OK", "CONTINUE"};
    private int bgColor = Color.WHITE;
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    public MaterialDialog(Context context) {
        super(context);
    }

    public MaterialDialog btnNum(int num) {
        // Out-of-range counts are clamped here, so 5 gives 3 buttons and 0 gives 1; FlycoDialog's
        // own btnNum throws IllegalStateException for a count outside 1 to 3.
        btnNum = Math.max(1, Math.min(3, num));
        return this;
    }

    public MaterialDialog title(String title) {
        this.title = title;
        return this;
    }

    public MaterialDialog titleTextSize(float sizeSp) {
        titleTextSize = sizeSp;
        return this;
    }

    public MaterialDialog titleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public MaterialDialog content(String content) {
        this.content = content;
        return this;
    }

    public MaterialDialog btnText(String... texts) {
        for (int i = 0; i < texts.length && i < btnTexts.length; i++) btnTexts[i] = texts[i];
        return this;
    }

    public MaterialDialog bgColor(int color) {
        bgColor = color;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        listeners = onBtnClickLs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        float d = c.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (20 * d), (int) (20 * d), (int) (12 * d), (int) (8 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(3 * d);
        root.setBackground(bg);

        TextView titleView = new TextView(c);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setTextColor(titleTextColor);
        root.addView(titleView);
        TextView contentView = new TextView(c);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(Color.parseColor("#8a000000"));
        contentView.setPadding(0, (int) (12 * d), (int) (8 * d), (int) (12 * d));
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        for (int i = btnNum - 1; i >= 0; i--) {
            final int index = i;
            TextView button = new TextView(c);
            button.setText(btnTexts[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setTextColor(Color.parseColor("#468ED0"));
            button.setPadding((int) (12 * d), (int) (10 * d), (int) (12 * d), (int) (10 * d));
            button.setOnClickListener(v -> {
                if (index < listeners.length && listeners[index] != null) {
                    listeners[index].onBtnClick();
                } else {
                    dismiss();
                }
            });
            buttons.addView(button);
        }
        root.addView(buttons);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (c.getResources().getDisplayMetrics().widthPixels * 0.88f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

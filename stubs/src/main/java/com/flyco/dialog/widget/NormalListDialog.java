// Stand-in for FlycoDialog's NormalListDialog (com.flyco.dialog): a dialog listing the given texts, with an
// optional title; a tap on an item goes to the OnOperItemClickL listener.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class NormalListDialog extends Dialog {
    private final String[] items;
    private String title = "";
    private boolean titleShow = true;
    private int itemPressColor = Color.parseColor("#ffcccccc");
    private int itemTextColor = Color.parseColor("#303030");
    private float itemTextSize = 17f;
    private float cornerRadius = 5f;
    private float widthScale = 0.88f;
    private LayoutAnimationController layoutAnimation;
    private int[] itemPadding = {0, 0, 0, 0};
    private OnOperItemClickL listener;

    public NormalListDialog(Context context, String[] items) {
        super(context);
        this.items = items;
    }

    public NormalListDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalListDialog isTitleShow(boolean show) {
        titleShow = show;
        return this;
    }

    public NormalListDialog itemPressColor(int color) {
        itemPressColor = color;
        return this;
    }

    public NormalListDialog itemTextColor(int color) {
        itemTextColor = color;
        return this;
    }

    public NormalListDialog itemTextSize(float sizeSp) {
        itemTextSize = sizeSp;
        return this;
    }

    public NormalListDialog cornerRadius(float radiusDp) {
        cornerRadius = radiusDp;
        return this;
    }

    public NormalListDialog widthScale(float scale) {
        widthScale = scale;
        return this;
    }

    public NormalListDialog layoutAnimation(LayoutAnimationController animation) {
        layoutAnimation = animation;
        return this;
    }

    /** Extra padding of each item, in dp. */
    public NormalListDialog setItemExtraPadding(int left, int top, int right, int bottom) {
        itemPadding = new int[]{left, top, right, bottom};
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Context c = getContext();
        final float d = c.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(cornerRadius * d);
        root.setBackground(bg);
        if (titleShow) {
            TextView titleView = new TextView(c);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTextColor(Color.parseColor("#303030"));
            titleView.setPadding((int) (18 * d), (int) (10 * d), 0, (int) (10 * d));
            root.addView(titleView);
        }
        ListView list = new ListView(c);
        list.setDivider(new ColorDrawable(Color.parseColor("#dddddd")));
        list.setDividerHeight(1);
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setLayoutAnimation(layoutAnimation);
        list.setAdapter(new ArrayAdapter<String>(c, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(c);
                item.setText(items[position]);
                item.setTextColor(itemTextColor);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setMinHeight((int) (48 * d));
                item.setPadding((int) ((18 + itemPadding[0]) * d), (int) (itemPadding[1] * d), (int) (itemPadding[2] * d), (int) (itemPadding[3] * d));
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(itemPressColor));
                states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
                item.setBackground(states);
                return item;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onOperItemClick(parent, view, position, id);
            }
        });
        root.addView(list);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (c.getResources().getDisplayMetrics().widthPixels * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}

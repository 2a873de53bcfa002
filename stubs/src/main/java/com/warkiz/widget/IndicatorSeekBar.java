// Stand-in for IndicatorSeekBar (com.warkiz.widget): a seek bar from isb_min to isb_max (layout attributes,
// with isb_tick_num ticks when it moves in steps) whose listener hears progress, tick (section) changes and
// touches. It wraps a platform SeekBar.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class IndicatorSeekBar extends FrameLayout {
    private static final int CONTINUOUS_STEPS = 100;

    private final SeekBar seekBar;
    private float min = 0f;
    private float max = 100f;
    private int tickNum = 0;
    private int lastTick = -1;
    private OnSeekBarChangeListener listener;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textAboveTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float progress = 0f;
        if (attrs != null) {
            // Only these four attributes are read; the library's other isb_ attributes (colors,
            // texts, indicator style) are ignored.
            String[] names = {"isb_min", "isb_max", "isb_progress", "isb_tick_num"};
            int[] ids = new int[names.length];
            for (int i = 0; i < names.length; i++) ids[i] = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
            // obtainStyledAttributes wants the ids in ascending order; read each one on its own
            for (int i = 0; i < names.length; i++) {
                if (ids[i] == 0) continue;
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ids[i]});
                if (a.hasValue(0)) {
                    if (i == 0) min = a.getFloat(0, min);
                    if (i == 1) max = a.getFloat(0, max);
                    if (i == 2) progress = a.getFloat(0, progress);
                    if (i == 3) tickNum = a.getInt(0, tickNum);
                }
                a.recycle();
            }
        }
        // A plain platform SeekBar: unlike the library, it draws no indicator bubble, tick marks
        // or tick texts.
        seekBar = new SeekBar(context);
        seekBar.setMax(tickNum > 1 ? tickNum - 1 : CONTINUOUS_STEPS);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL));
        setProgress(progress);
        lastTick = tick();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int step, boolean fromUser) {
                report(fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this, tick());
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the value (snapped to the nearest tick when the bar has ticks). */
    public void setProgress(float progress) {
        float clamped = Math.max(min, Math.min(max, progress));
        float fraction = max > min ? (clamped - min) / (max - min) : 0f;
        seekBar.setProgress(Math.round(fraction * seekBar.getMax()));
    }

    public float getProgressFloat() {
        return min + (max - min) * seekBar.getProgress() / (float) seekBar.getMax();
    }

    private int tick() {
        return tickNum > 1 ? seekBar.getProgress() : 0;
    }

    private void report(boolean fromUser) {
        float value = getProgressFloat();
        int tick = tick();
        boolean newTick = tickNum > 1 && tick != lastTick;
        lastTick = tick;
        if (listener == null) return;
        listener.onProgressChanged(this, Math.round(value), value, fromUser);
        if (newTick) listener.onSectionChanged(this, tick, String.valueOf(Math.round(value)), fromUser);
    }
}

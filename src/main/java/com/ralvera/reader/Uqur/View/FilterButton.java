package com.ralvera.reader.Uqur.View;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvera.reader.view.MTextView;

/**
 * The label of one button of the filter bar; selected while its panel is open.
 */
public class FilterButton extends MTextView {

    public FilterButton(Context context) {
        super(context);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

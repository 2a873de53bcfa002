/*
 * Makes a GridView take the full height of all its rows so it can sit inside a ScrollView.
 */
package com.ralvera.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 重写了gridview,使其能放在scrollview中
 */
public class SGridView extends GridView {

	public SGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SGridView(Context context) {
		super(context);
	}

	public SGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The two-bit shift keeps the huge size clear of the two high MeasureSpec mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * Text view that applies a font from assets/fonts/<name>.ttf and a formatted label, both named by
 * the unprefixed attributes typefaceName and uText. Each attribute is resolved as a string
 * resource when it is a reference and as literal text otherwise. The name and context are stored
 * so the font can be queried or swapped after inflation.
 */
package com.ralvera.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvera.reader.util.TextUtil;

public class MTextView extends TextView {

	private String TypefaceName = ""; // 字体名称

	private String Text = "fdsfdsfdsf";

	private Context mContext;

	/**
	 * No attributes are read here, so the inherited typeface and label stay until setTypefaceName
	 * or uText is called.
	 */
	public MTextView(Context context) {
		super(context);
		mContext = context;
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// In the layout editor preview this skips asset font loading and text formatting, leaving
		// plain TextView rendering.
		if (!isInEditMode()) {
			int resourId = attrs.getAttributeResourceValue(null,
					"typefaceName", 0);
			if (resourId != 0) {
				TypefaceName = context.getResources().getString(resourId);
			} else {
				TypefaceName = attrs.getAttributeValue(null, "typefaceName");
			}

			if (TypefaceName != null && !"".equals(TypefaceName)) {
				setTypeface(Typeface.createFromAsset(context.getAssets(),
						"fonts/" + TypefaceName + ".ttf"));
			}

			int resId = attrs.getAttributeResourceValue(null, "uText", 0);
			if (resId != 0) {

				Text = context.getResources().getString(resId);
			} else {
				Text = attrs.getAttributeValue(null, "uText");
			}

			if (Text != null) uText(Text);
		}
	}

	/**
	 * Attribute handling matches the two-argument form but without the edit-mode check.
	 */
	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		int resourId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		if (resourId != 0) {
			TypefaceName = context.getResources().getString(resourId);
		} else {
			TypefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		if (TypefaceName != null && !"".equals(TypefaceName)) {
			setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/" + TypefaceName + ".ttf"));
		}

		int resId = attrs.getAttributeResourceValue(null, "uText", 0);
		if (resId != 0) {

			Text = context.getResources().getString(resId);
		} else {
			Text = attrs.getAttributeValue(null, "uText");
		}

		// This is applied after super(), so uText takes precedence over android:text.
		if (Text != null) uText(Text);

	}

	/**
	 * 获取字体名称
	 * 
	 * @return 字体名称
	 */
	public String getTypefaceName() {
		return TypefaceName;
	}

	/**
	 * 从 assets/fonts 中按名称加载并设置字体
	 * 
	 * @param newTypefaceName 字体名称
	 */
	public void setTypefaceName(String newTypefaceName) {

		TypefaceName = newTypefaceName;
		this.setTypeface(Typeface.createFromAsset(mContext
				.getAssets(), "fonts/" + TypefaceName + ".ttf"));

		System.gc();
	}

	public void uText(String Text) {
		this.setText(TextUtil.format(Text));
		System.gc();
	}
}

/*
 * Check box that picks its font and label from the unprefixed layout attributes typefaceName and
 * uText, preferring a string resource reference and otherwise taking the literal value. Fonts load
 * from assets at fonts/<name>.ttf and labels go through TextUtil.format. mContext is kept so
 * setTypefaceName can reach the assets later, and getTypefaceName returns whatever name was last
 * stored.
 */
package com.ralvera.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.ralvera.reader.util.TextUtil;

public class MCheckBox extends CheckBox {

	/**
	 * After inflation this is null when no typefaceName attribute exists, because
	 * getAttributeValue then returns null.
	 */
	private String TypefaceName = ""; // 字体名称

	private String Text = "fdsfdsfdsf";

	private Context mContext;

	public MCheckBox(Context context) {
		super(context);
		mContext = context;
		if (TypefaceName != null && !"".equals(TypefaceName)) {
			setTypeface(Typeface.createFromAsset(context.getAssets(),
					"font/" + TypefaceName + ".ttf"));
		}
	}

	public MCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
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

		// This is skipped when uText is absent, keeping the label the CheckBox constructor set
		// from android:text.
		if (Text != null) uText(Text);
	}

	public MCheckBox(Context context, AttributeSet attrs, int defStyle) {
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

		// The name is used unchecked, so it must name an existing .ttf under assets/fonts.
		TypefaceName = newTypefaceName;
		this.setTypeface(Typeface.createFromAsset(mContext
				.getAssets(), "fonts/" + TypefaceName + ".ttf"));

		System.gc();
	}

	/**
	 * Both the constructors and outside callers reach setText through here, so every label set
	 * this way is formatted by TextUtil.format first.
	 */
	public void uText(String Text) {
		this.setText(TextUtil.format(Text));
		System.gc();
	}

}

/*
 * Button whose font and label come from two unprefixed layout attributes, typefaceName and uText,
 * each read first as a resource reference and then as a literal string. A font name maps to the
 * asset fonts/<name>.ttf, and text passes through TextUtil.format before display. The stored name
 * and context let the font be read back or replaced after inflation.
 */
package com.ralvera.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralvera.reader.util.TextUtil;

public class MButton extends Button {

	private String TypefaceName = ""; // 字体名称

	private String Text = "fdsfdsfdsf";

	private Context mContext;

	public MButton(Context context) {
		super(context);
		mContext = context;
		if (TypefaceName != null && !"".equals(TypefaceName)) {
			setTypeface(Typeface.createFromAsset(context.getAssets(),
					"font/" + TypefaceName + ".ttf"));
		}

	}

	public MButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// A reference like @string/x gives its id. A literal or absent attribute gives 0 and falls
		// through to the raw read, which returns null when the attribute is absent.
		int resourId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		if (resourId != 0) {
			TypefaceName = context.getResources().getString(resourId);
		} else {
			TypefaceName = attrs.getAttributeValue(null, "typefaceName");
		}

		// A null or empty name leaves the inherited typeface untouched.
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

		// This runs after super(), so uText overrides any android:text the parent constructor
		// already applied.
		if (Text != null) uText(Text);

	}

	public MButton(Context context, AttributeSet attrs, int defStyle) {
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

	public void uText(String Text) {
		this.setText(TextUtil.format(Text));
		System.gc();
	}

	/**
	 * 从 assets/fonts 中按名称加载并设置字体
	 * 
	 * @param newTypefaceName 字体名称
	 */
	public void setTypefaceName(String newTypefaceName) {

		// Unlike the constructors, nothing checks for null or empty here, so the name must match a
		// file such as fonts/serif.ttf for the load to succeed.
		TypefaceName = newTypefaceName;
		this.setTypeface(Typeface.createFromAsset(mContext
				.getAssets(), "fonts/" + TypefaceName + ".ttf"));

		System.gc();
	}
}

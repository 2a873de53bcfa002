/*
 * Shows a TextView whose text is passed through TextUtil.convert and then drawn by hand as one
 * centred line. The constructors read the custom typefaceName and uText attributes, load a font
 * asset and set the converted text. setTypefaceName and uText do the same at run time. onDraw then
 * reads the current text, colour and size back and paints the trimmed text itself.
 */
package com.ralvera.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.util.DisplayUtils;
import com.ralvera.reader.util.TextUtil;

/**
 * 此类继承自系统textview,并在此基础上增加了设置uyghur字体的方法 使用方法：在布局文件中像使用继承者一般使用uText标签赋值即可
 */
public class PreivewTextView extends TextView {
	/* 传入此类的Context */
	private Context mContext;
	/* xml中传入的字体文件名 */
	private String TypefaceName = "";

	private String Text = "fdsfdsfdsf";

	/**
	 * Filled by onDraw with the trimmed current text; the public size, colour and padding fields
	 * below are also refreshed on each draw.
	 */
	public String mText = "";

	public float mTextSize = 0;
	/** 文字内容的颜色 */
	public int mTextColor = 0xffbbbbbb;

	/** 文字内容字体的高度（此高度不是行间距） */
	public int mFontHeight = 0;

	/** 文字内容的左内边距 */
	public int mPaddingLeft = 0;
	/** 文字内容的右内边距 */
	public int mPaddingRight = 0;

	@SuppressWarnings("unused")
	private int mTextWidth, mTextHeight;

	public PreivewTextView(Context context) {
		super(context);
		mContext = context;
	}

	public PreivewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Skipped in the layout editor, so no font asset is loaded and no text is set there; the
		// three-argument constructor has no such check.
		if (!this.isInEditMode()) {
			// 字体从名称中直接获取
			int resourceId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
			// A resource reference wins; otherwise the raw attribute string is used, which is null
			// when the attribute is absent.
			if (resourceId != 0) {
				TypefaceName = context.getResources().getString(resourceId);
			} else {
				TypefaceName = attrs.getAttributeValue(null, "typefaceName");
			}
			// Only a non-empty name loads a font: a name serif is read from the asset
			// fonts/serif.ttf.
			if (TypefaceName != null && !"".equals(TypefaceName)) {
				this.setTypeface(Typeface.createFromAsset(context.getAssets(),
						"fonts/" + TypefaceName + ".ttf"));
			}

			// uText uses the same resource-then-raw-string lookup as typefaceName.
			int mresourceId = attrs.getAttributeResourceValue(null, "uText", 0);
			if (mresourceId != 0) {
				Text = context.getResources().getString(mresourceId);
			} else {
				Text = attrs.getAttributeValue(null, "uText");
			}

			uText(Text);
		}
	}

	/**
	 * Same attribute handling as the two-argument constructor, but it also runs in the layout
	 * editor.
	 */
	public PreivewTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		// 字体从名称中直接获取
		int resourceId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		if (resourceId != 0) {
			TypefaceName = context.getResources().getString(resourceId);
		} else {
			TypefaceName = attrs.getAttributeValue(null, "typefaceName");
		}

		if (TypefaceName != null && !"".equals(TypefaceName)) {
			this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName
					+ ".ttf"));
		}

		int mresourceId = attrs.getAttributeResourceValue(null, "uText", 0);
		if (mresourceId != 0) {
			Text = context.getResources().getString(mresourceId);
		} else {
			Text = attrs.getAttributeValue(null, "uText");
		}

		uText(Text);
	}

	public String getTypefaceName() {
		return TypefaceName;
	}

	/**
	 * Unlike the constructors, this loads fonts/<name>.ttf for whatever name is given, using the
	 * context stored at construction.
	 */
	public void setTypefaceName(String typefaceName) {
		TypefaceName = typefaceName;
		this.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName
				+ ".ttf"));
		System.gc();
	}

	public void uText(String mUyghurString) {
		// The view stores the converted string, so getText and onDraw see the result of
		// TextUtil.convert, not the argument.
		this.setText(TextUtil.convert(mUyghurString));
		System.gc();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint is made on every draw, which is why the allocation lint warning is
		// suppressed above.
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true); // 抗锯齿
		mPaint.setFilterBitmap(true); // 过滤
		mTextWidth = getWidth(); // 获取当前控件长宽
		mTextHeight = getHeight();
		mText = getText().toString().trim(); // 获取文字内容
		if (mText == null) {
			super.onDraw(canvas);
		} else {
			// In this branch super.onDraw is not called, so the usual TextView drawing is replaced
			// by the single unwrapped drawText call below.
			mTextSize = getTextSize(); // 获取文字大小

			mFontHeight = (int) mTextSize;

			mPaddingLeft = getPaddingLeft(); // 获取控件左内边距
			mPaddingRight = getPaddingRight(); // 获取控件右内边距

			mTextColor = getCurrentTextColor(); // 获取当前文字颜色
			// The painted size is a fixed 25 passed through DisplayUtils.toPixels, and the font is
			// NurApplication.typeface, not the typeface set from typefaceName.
			mPaint.setTextSize(DisplayUtils.toPixels(mContext, 25.0F));
			mPaint.setTypeface(NurApplication.typeface);

			// With CENTER alignment, the x given to drawText is the middle of the text. For
			// example, a 300 by 100 view draws at x 150 with its baseline at y 60 (100 * 3 / 5 in
			// integer math).
			mPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics font = mPaint.getFontMetrics();
			mPaint.setColor(mTextColor); // 设置文字颜色
			float textHeight = (font.descent - font.ascent) / 2;
			float s = (font.bottom - font.top) / 2;

			/* 水平居中，垂直方向位于五分之三处 */
			canvas.drawText(mText, mTextWidth / 2, mTextHeight * 3 / 5, mPaint);

		}
	}
}

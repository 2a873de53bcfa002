/*
 * A title-less dialog whose window shows only the content view.
 */
package com.ralvera.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A plain floating card holding the given view.
 */
public class MaterialDialog extends Dialog {

	public MaterialDialog(Context context) {
		super(context);
		// Window features must be requested before content is set, which is why this is done in
		// the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Returns this so calls can be chained, for example new MaterialDialog(c).setView(v).show().
	 */
	public MaterialDialog setView(View view) {
		setContentView(view);
		return this;
	}
}

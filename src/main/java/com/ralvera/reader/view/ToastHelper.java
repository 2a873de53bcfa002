/*
 * Builds a short Toast whose custom view shows text converted by TextUtil.convert in
 * NurApplication.typeface. getInstance runs the constructor, which stores the toast in a static
 * field, then takes it out.
 */
package com.ralvera.reader.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.util.TextUtil;

public class ToastHelper {

	private Activity activity;
	private static Toast instance = null;

	public ToastHelper(Activity activity, String text) {
		this.activity = activity;
		instance = defaultToast(text);
	}

	public static Toast getInstance(Activity activity, String text) {
		new ToastHelper(activity, text);
		Toast toast = instance;
		// Clearing the field means the toast, and the Activity behind its view, are not held after
		// the call.
		instance = null;
		return toast;
	}

	public Toast defaultToast(String text) {
		// The empty message is never shown, because setView replaces the standard view.
		Toast defaultToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		defaultToast.setView(toastView(text));
		return defaultToast;
	}

	public View toastView(String text) {
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.toast_view, null);
		TextView toastText = (TextView) view.findViewById(R.id.textView_toast);
		toastText.setTypeface(NurApplication.typeface);
		toastText.setText(TextUtil.convert(text));
		return view;
	}
}

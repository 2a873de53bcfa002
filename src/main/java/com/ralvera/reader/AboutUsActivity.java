/*
 * Shows the about screen: the version label is filled from the installed package's versionName,
 * and the back button gets a BackClickListener bound to this activity.
 */
package com.ralvera.reader;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// If the package lookup throws, the exception is swallowed and the label keeps this
		// initial value.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.about_version)).setText(version);
		findViewById(R.id.relativeLayout_back).setOnClickListener(new BackClickListener(this));
	}
}

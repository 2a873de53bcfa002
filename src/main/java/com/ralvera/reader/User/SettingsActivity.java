/*
 * Builds the settings screen: each row opens a screen or runs an action, and a logout button
 * appears only while a session token is held. Logout writes to the same shared state the rest of
 * the app reads: the "user" preference and the static NurApplication.token and isLogin fields.
 */
package com.ralvera.reader.User;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvera.reader.AppVersionActivity;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.FontManager;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.lazyCache.FileCache;

import es.dmoral.toasty.Toasty;

/**
 * Settings of the "mine" tab: font size, font face, clearing the cache, the version check and
 * logout. Logout clears the stored login answer and answers 10, which the tab shows as logged out.
 */
public class SettingsActivity extends BaseSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initStatusBar();
        // Gives every TextView under the root layout the app's UI font.
        FontManager.changeFonts(findViewById(R.id.settingsRoot));

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.fontSizeLayout).setOnClickListener(v -> startActivity(new Intent(this, FontSizeActivity.class)));
        findViewById(R.id.fontChangeLayout).setOnClickListener(v -> startActivity(new Intent(this, FontChangeActivity.class)));
        // The toast text depends only on the boolean that FileCache.clear() returns.
        findViewById(R.id.clearCacheLayout).setOnClickListener(v -> Toasty.normal(this, getString(
                new FileCache(this).clear() ? R.string.cache_clear_success : R.string.cache_clear_failed)).show());
        findViewById(R.id.versionLayout).setOnClickListener(v -> startActivity(new Intent(this, AppVersionActivity.class)));

        View logout = findViewById(R.id.logout);
        // Hidden only when the token is exactly the empty string; a null token leaves the button
        // visible.
        logout.setVisibility("".equals(NurApplication.token) ? View.GONE : View.VISIBLE);
        logout.setOnClickListener(v -> {
            // Clears the stored "user" preference first and then the in-memory session, so nothing
            // read afterwards still holds the old login.
            PreferencesUtils.putString(this, "user", "");
            NurApplication.token = "";
            NurApplication.isLogin = false;
            // setResult must come before finish so the calling screen receives the code.
            setResult(10);
            finish();
        });
    }
}

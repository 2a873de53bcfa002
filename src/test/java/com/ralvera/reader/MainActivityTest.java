package com.ralvera.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvera.reader.Utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Data;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    @Test
    public void freshInstallShowsPrivacyTextAndConfirmOpensNews() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApiTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String privacy = Data.load("core").getAsJsonObject().getAsJsonObject("privacy").get("content").getAsString();
        assertEquals(privacy, ((TextView) dialog.findViewById(R.id.privacy_content)).getText().toString());

        dialog.findViewById(R.id.btn_confirm).performClick();
        ApiTestSupport.waitUntil(() -> newsFragment(activity) != null && newsFragment(activity).isVisible());
        assertFalse(dialog.isShowing());
        assertTrue(PreferencesUtils.getBoolean(activity, "privacyPolicy", false));
    }

    private static Fragment newsFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                return f;
            }
        }
        return null;
    }
}

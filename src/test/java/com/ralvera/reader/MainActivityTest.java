/*
 * Drives MainActivity's startup dialog under Robolectric. On a fresh install the dialog must show
 * the privacy text from the core data, and confirming it must hide the dialog, record the privacy
 * flag and bring up the news fragment. A second test points the app at an address where requests
 * fail to get the network-error dialog, retries with the real address, then sets an error state on
 * the privacy data to check that cancel finishes the activity without setting the flag. Waits poll
 * through ApiTestSupport.waitUntil because dialogs and fragments appear only after asynchronous
 * loads.
 */
package com.ralvera.reader;

import static com.ralvera.reader.ShellJobsTest.awaitDialog;
import static com.ralvera.reader.ShellJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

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
        // The dialog appears after an asynchronous request, so the test polls for it instead of
        // reading it right after setup.
        ApiTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String privacy = Data.load("core").getAsJsonObject().getAsJsonObject("privacy").get("content").getAsString();
        assertEquals(privacy, ((TextView) dialog.findViewById(R.id.privacy_content)).getText().toString());

        dialog.findViewById(R.id.btn_confirm).performClick();
        ApiTestSupport.waitUntil(() -> newsFragment(activity) != null && newsFragment(activity).isVisible());
        assertFalse(dialog.isShowing());
        assertTrue(PreferencesUtils.getBoolean(activity, "privacyPolicy", false));
    }

    @Test
    public void networkErrorOrOtherStateOffersRetryAndCancelFinishes() {
        String base = System.getProperty("reader.server");
        // The finally block restores the previous reader.server value, so later launches reach the
        // test server again.
        System.setProperty("reader.server", "http://127.0.0.1:9");
        Dialog net;
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            net = awaitDialog(null);
            assertEquals(a.getString(R.string.loading_net_error), text(net, R.id.privacy_content));
        } finally {
            System.setProperty("reader.server", base);
        }
        // The retry runs after the address is restored, so the next dialog must carry the served
        // privacy text.
        net.findViewById(R.id.btn_confirm).performClick();
        Dialog privacy = awaitDialog(net);
        JsonObject data = Data.load("core").getAsJsonObject().getAsJsonObject("privacy");
        assertEquals(data.get("content").getAsString(), text(privacy, R.id.privacy_content));

        // The test expects the next launch's response to follow this edit to the loaded data;
        // removing the state in finally puts the normal response back for other tests.
        data.addProperty("state", "error");
        try {
            MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog error = awaitDialog(privacy);
            assertEquals(b.getString(R.string.loading_error), text(error, R.id.privacy_content));
            error.findViewById(R.id.btn_cancel).performClick();
            assertTrue(b.isFinishing());
            assertFalse(PreferencesUtils.getBoolean(b, "privacyPolicy", false));
        } finally {
            data.remove("state");
        }
    }


    /**
     * Returns the first attached NewsFragment, or null while none is attached.
     */
    private static Fragment newsFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                return f;
            }
        }
        return null;
    }
}

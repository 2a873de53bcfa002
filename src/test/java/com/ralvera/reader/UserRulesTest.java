/*
 * Covers the guard and failure paths of the account screens: items that need a login, an expired
 * stored session, wrong codes and passwords, mismatched registration passwords, an empty VIP plan
 * list, and feedback that is too short. Each test checks that the refusal leaves the client
 * session, the open screen and the server data unchanged. State reset and every helper come from
 * UserJobsTest. Server data a test alters is put back in a finally block.
 */
package com.ralvera.reader;

import static com.ralvera.reader.UserJobsTest.*;
import static com.ralvera.reader.ApiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.User.FaQActivityNew;
import com.ralvera.reader.User.LoginActivityNew;
import com.ralvera.reader.User.VipActivity;
import com.ralvera.reader.Utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.UserActions;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    @Before
    public void setUp() {
        // Uses the same reset as the happy-path tests: a fresh server, no session, an empty follow
        // map.
        new UserJobsTest().setUp();
    }

    @Test
    public void everyGatedItemOfTheMineTabAsksForLogin() {
        MainActivity main = mainOnMineTab();
        int[] gated = {R.id.sysMsg, R.id.userEdit, R.id.faqLayout, R.id.favbutton, R.id.circlesButton, R.id.commentsButton,
                R.id.viewsButton, R.id.avatar, R.id.user_name};
        for (int id : gated) {
            // Reset each time, so a toast from an earlier item cannot pass the check. avatar and
            // user_name open the login screen without any toast.
            ShadowToast.reset();
            tab(main, id).performClick();
            started(main, LoginActivityNew.class);
            assertEquals(id == R.id.avatar || id == R.id.user_name ? null : NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
        }
        // The level name, when nobody is signed in, starts no screen even after a second.
        tab(main, R.id.user_level_name).performClick();
        later(1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void expiredSessionLogsTheTabOut() {
        login("13900000801");
        String stored = PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "user");
        // Swaps the token inside the stored user record, so MainActivity starts with a session the
        // server rejects. The app must then clear the stored user.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "user", stored.replace(NurApplication.token, "expired"));
        MainActivity main = mainOnMineTab();
        waitUntil(() -> LOGGED_OUT.equals(text(tab(main, R.id.user_name))));
        assertEquals("", PreferencesUtils.getString(main, "user"));
        assertFalse(NurApplication.isLogin);
    }

    @Test
    public void wrongCodeOrPasswordShowsTheServersMessage() {
        LoginActivityNew phone = open(LoginActivityNew.class);
        type(phone, R.id.editText_phone, "13900000802");
        // Code "0000" is refused, and the server's message is shown as a toast.
        type(phone, R.id.editText_code, "0000");
        phone.findViewById(R.id.button_login).performClick();
        waitToast("تەستىق كود خاتا");

        LoginActivityNew nur = open(LoginActivityNew.class, "loginType", "nur");
        type(nur, R.id.editText_phone, "13900000802");
        type(nur, R.id.editText_password, "parol123");
        nur.findViewById(R.id.button_login).performClick();
        waitToast("تېلېفون نومۇرى ياكى مەخپى نومۇر خاتا");
        // Neither screen closes, and no token is set.
        assertFalse(phone.isFinishing() || nur.isFinishing());
        assertEquals("", NurApplication.token);
    }

    @Test
    public void registrationRefusesAWrongCodeAndMismatchedPasswords() {
        LoginActivityNew login = open(LoginActivityNew.class);
        View form = registerForm(login, "13900000803");
        register(form, "0000", "parol123", "parol123");
        waitToast("تەستىق كود خاتا");
        // Now the code is right but the passwords differ, so registration is refused on the client
        // side.
        register(form, smsCode("13900000803"), "parol123", "parol124");
        waitToast("ئىككى مەخپى نومۇر ئوخشاش ئەمەس");
        assertFalse(login.isFinishing());
        assertEquals("", NurApplication.token);
    }

    @Test
    public void wrongCodeLeavesThePhoneUnbound() {
        login("13900000804");
        me().addProperty("phone_bind", false);
        NurApplication.phone_bind = false;
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        type(bind, R.id.editText_phone, "13900000805");
        type(bind, R.id.editText_code, "0000");
        bind.findViewById(R.id.button_bind).performClick();
        waitToast("تەستىق كود خاتا");
        // The client flag, the screen and the server's phone_bind all stay unchanged.
        assertFalse(NurApplication.phone_bind || bind.isFinishing() || me().get("phone_bind").getAsBoolean());
    }

    @Test
    public void vipCentreWithoutPlansOrLoginDoesNotCrash() {
        JsonObject vipData = UserActions.data().getAsJsonObject("vip");
        // Empties the plan list in the shared server data. The finally block restores it for other
        // tests.
        JsonArray plans = vipData.remove("list").getAsJsonArray();
        vipData.add("list", new JsonArray());
        try {
            login("13900000807");
            VipActivity empty = open(VipActivity.class);
            waitUntil(() -> !text(empty.findViewById(R.id.wrap_content)).isEmpty());
            // With no plans, none of the buy buttons may open the pay dialog.
            empty.findViewById(R.id.btn_confirm).performClick();
            empty.findViewById(R.id.btn_action_vip_pay).performClick();
            empty.findViewById(R.id.centerView).performClick();
            assertNull(empty.getSupportFragmentManager().findFragmentByTag("NewsPayDialog"));
        } finally {
            vipData.add("list", plans);
        }
        // Without a token, the VIP centre shows the not-logged-in toast and closes itself after a
        // delay.
        NurApplication.token = "";
        VipActivity loggedOut = open(VipActivity.class);
        waitToast(NOT_LOGGED_IN);
        later(3);
        assertTrue(loggedOut.isFinishing());
    }

    @Test
    public void tooShortFeedbackIsNotSent() {
        login("13900000808");
        int sent = UserActions.FEEDBACK.size();
        FaQActivityNew faq = open(FaQActivityNew.class);
        // Surrounding spaces do not make the text long enough: the post is refused with a toast.
        type(faq, R.id.content, " رەھمەت ");
        faq.findViewById(R.id.button_post).performClick();
        assertEquals("مەزمۇن ئاز بوپ قالدى", ShadowToast.getTextOfLatestToast());
        later(1);
        // No feedback reaches the server, and the screen stays open.
        assertEquals(sent, UserActions.FEEDBACK.size());
        assertFalse(faq.isFinishing());
    }
}

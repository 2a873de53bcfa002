/*
 * Robolectric tests that start MainActivity against ApiTestSupport's in-process server and check
 * its jobs one at a time: the tab bar and Back, restoring and saving the session and lists, the
 * unread dot, the update prompt, the push id, the location city, push launches, first-run
 * overlays, ads, the share sheet and global events. The setup method resets shared static state so
 * each test begins logged out with empty lists. The helpers launch, idle, awaitDialog and
 * awaitStarted drive the main looper and wait on asynchronous results. The location shadow
 * captures the listener so a test can deliver a location fix by hand.
 */
package com.ralvera.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.Event.AdDialogEvent;
import com.ralvera.reader.Event.FontEvent;
import com.ralvera.reader.Event.JiGuangLoginEvent;
import com.ralvera.reader.Event.LoginEvent;
import com.ralvera.reader.Event.LoginEventMine;
import com.ralvera.reader.Event.MsgStateEvent;
import com.ralvera.reader.Event.NightSkinEvent;
import com.ralvera.reader.Event.ShareVideoEvent;
import com.ralvera.reader.Event.ToutiaoEvent;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.User.LoginActivityNew;
import com.ralvera.reader.User.UserAvatarListActivity;
import com.ralvera.reader.Utils.ACache;
import com.ralvera.reader.Utils.FileHelper;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.View.BaseDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import server.Users;

/** The jobs of MainActivity (the launcher), each from its start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShellJobsTest.ShadowLocationClient.class)
public class ShellJobsTest {
    /** AMap gives no fix under Robolectric: keeps the listener so a test can hand it a result. */
    @Implements(AMapLocationClient.class)
    public static class ShadowLocationClient {
        /**
         * Static so a test can reach the listener without holding the client instance; each
         * setLocationListener call replaces it, so after several launches it belongs to the latest
         * activity.
         */
        static AMapLocationListener listener;

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }
    }

    /**
     * Static fields keep their values from one test to the next, so each test resets them to the
     * same logged-out, default-font, empty-list state.
     */
    @Before
    public void setUp() {
        ApiTestSupport.server();
        Constants.isSPlash = true;
        NurApplication.token = "";
        NurApplication.isLogin = NurApplication.isSkinNightforNew = false;
        NurApplication.sex = 0;
        NurApplication.UIFont = Typeface.DEFAULT;
        NurApplication.viewNewsList.clear();
        NurApplication.searchHistoryList.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity after the privacy text was accepted once. */
    static ActivityController<MainActivity> launch(Intent intent) {
        PreferencesUtils.putBoolean(app(), "privacyPolicy", true);
        // setup() takes the activity through create, start, resume and visible before returning
        // the controller.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks due by then; idle(0)
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Dialog awaitDialog(Dialog after) {
        // Comparing against after skips a dialog that was already the latest, so only a newly
        // shown one counts; passing null accepts the first showing dialog.
        ApiTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != after && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The next started activity of that class (others started before it are passed over). */
    static Intent awaitStarted(Class<?> c) {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        ApiTestSupport.waitUntil(() -> {
            // Drains the queue of started activities, so non-matching intents are consumed and
            // lost; an empty queue returns false so the condition is checked again.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // ---- job 2: the five tabs, Back ----

    @Test
    public void tabsShowTheirPageAndBackGoesToNewsThenExitsOnSecondPress() throws Exception {
        MainActivity a = launch(null).get();
        assertNull(ShadowDialog.getLatestDialog());
        int[] tabs = {R.id.tab_user, R.id.tab_new_video, R.id.tab_video, R.id.tab_news, R.id.tab_short};
        int[] labels = {R.id.userTv, R.id.newVideoTv, R.id.videoTv, R.id.newsTv, R.id.shortVideoTv};
        int on = a.getResources().getColor(R.color.color_tab);
        int off = a.getResources().getColor(R.color.tab_unselect_color);
        for (int i = 0; i < 5; i++) {
            a.findViewById(tabs[i]).performClick();
            idle(0);
            for (int j = 0; j < 5; j++) {
                // Tab i must show only mFragments[i] and colour only its label, so the tabs and
                // labels arrays must be kept in the same order as mFragments.
                assertEquals(i == j, a.mFragments[j].isVisible());
                assertEquals(i == j ? on : off, ((TextView) a.findViewById(labels[j])).getCurrentTextColor());
            }
        }
        // The last click left the final tab selected, so this first Back switches to
        // mFragments[FOURTH] instead of exiting.
        a.getOnBackPressedDispatcher().onBackPressed();
        idle(0);
        assertTrue(a.mFragments[MainActivity.FOURTH].isVisible());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("يەنە بىر قېتىم چەكسىڭىز چىكىنىدۇ", ShadowToast.getTextOfLatestToast());
        // Waiting 2100 ms lets the first press's exit window lapse, so the next press only shows
        // the toast again (count 2); the press after that falls inside the new window and finishes
        // the activity.
        Thread.sleep(2100);
        a.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    // ---- jobs 3 and 4: restore/persist, session re-check ----

    @Test
    public void restartRestoresSessionAndListsAndRefreshesTheProfile() {
        ApiTestSupport.login("13900000301");
        String token = NurApplication.token;
        Users.byToken(token).addProperty("name", "ئالىم");
        PreferencesUtils.putBoolean(app(), "phone_bind", false);
        ACache cache = ACache.get(app());
        cache.put("saveNewsList", new ArrayList<>(Arrays.asList("n1")));
        cache.put("adIndexMap", new HashMap<>(Collections.singletonMap("startAd", 1)));
        // Clearing the in-memory token makes the assertion below prove the launch restored it from
        // storage.
        NurApplication.token = "";

        ActivityController<MainActivity> c = launch(null);
        assertEquals(token, NurApplication.token);
        assertEquals(Arrays.asList("n1"), NurApplication.saveNewsList);
        assertEquals(Integer.valueOf(1), NurApplication.adIndexMap.get("startAd"));
        ApiTestSupport.waitUntil(() -> "ئالىم".equals(NurApplication.userName));
        // Was set to false above, so true here shows the profile refresh rewrote it.
        assertTrue(PreferencesUtils.getBoolean(app(), "phone_bind", false));

        // Worked example: 501 viewed ids v0..v500 are saved as the last 100, v401 to v500, and 21
        // searches q0..q20 are saved as the last 10, q11 to q20.
        for (int i = 0; i < 501; i++) {
            NurApplication.viewNewsList.add("v" + i);
            if (i < 21) NurApplication.searchHistoryList.add("q" + i);
        }
        // Destroying the activity is what writes the lists to the ACache.
        c.pause().stop().destroy();
        ArrayList<?> viewed = (ArrayList<?>) cache.getAsObject("viewNewsList");
        assertEquals(Arrays.asList(100, "v401", "v500"), Arrays.asList(viewed.size(), viewed.get(0), viewed.get(99)));
        ArrayList<?> searched = (ArrayList<?>) cache.getAsObject("searchHistoryList");
        assertEquals(Arrays.asList(10, "q11", "q20"), Arrays.asList(searched.size(), searched.get(0), searched.get(9)));
        assertEquals(Arrays.asList("n1"), cache.getAsObject("saveNewsList"));
    }

    @Test
    public void expiredSessionSignsOutLocally() {
        // A stored session whose token the server rejects; the default "x" in the wait tells a
        // cleared value apart from a missing key.
        PreferencesUtils.putString(app(), "user", "{\"access_token\":\"expired\"}");
        NurApplication.isLogin = true;
        launch(null);
        ApiTestSupport.waitUntil(() -> PreferencesUtils.getString(app(), "user", "x").isEmpty());
        assertEquals("", NurApplication.token);
        assertFalse(NurApplication.isLogin);
    }

    // ---- job 5: unread-message dot ----

    @Test
    public void unreadMessagesShowTheDotUntilMessagesAreRead() {
        ApiTestSupport.login("13900000501");
        MainActivity a = launch(null).get();
        View dot = a.findViewById(R.id.mainMsgDot);
        ApiTestSupport.waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        // The unread count stored here comes from the server's data for this user.
        assertEquals(2, PreferencesUtils.getInt(app(), "msgTotal", 0));
        EventBus.getDefault().post(new MsgStateEvent());
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    // ---- job 6: update prompt ----

    @Test
    public void updatePromptShowsOnlyANewerVersionAndDownloadsIntoTheApkFolder() throws Exception {
        launch(null);
        // Twelve rounds of one virtual second plus a short real sleep give the background check
        // time to answer; with the release at the current version no BaseDialog may appear.
        for (int i = 0; i < 12; i++) {
            idle(1000);
            Thread.sleep(50);
        }
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof BaseDialog));

        JsonObject release = Data.load("core").getAsJsonObject().getAsJsonObject("version");
        // Edits the server's shared release data in place; the finally block restores 1018 so
        // later tests still see no newer version.
        release.addProperty("verCode", 1019);
        try {
            launch(null);
            ApiTestSupport.waitUntil(() -> {
                idle(1000);
                return ShadowDialog.getLatestDialog() instanceof BaseDialog;
            });
        } finally {
            release.addProperty("verCode", 1018);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("\u061cيېڭى نەشرى 10.1.8\u061c", text(dialog, R.id.tv_title));
        File apk = new File(FileHelper.getDownloadApkCachePath(), "reader-10.1.8.apk");
        // The served body is four bytes, so a file length of 4 shows the whole download was
        // written.
        ShellScreensTest.fromFileHost(new byte[]{'P', 'K', 3, 4}, () -> {
            dialog.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
            ApiTestSupport.waitUntil(apk::exists);
        });
        assertEquals(4, apk.length());
    }

    // ---- job 7: push registration id ----

    @Test
    public void pushIdIsStoredAndSentTenSecondsAfterStartButAnEmptyOneIsNot() throws Exception {
        ApiTestSupport.login("13900000701");
        SharedPreferences jpush = app().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before the launch reads it.
        jpush.edit().putString("registration_id", "").commit();
        launch(null);
        // Ten virtual seconds reach the delayed send; the real sleep and second idle let any
        // background work finish before checking that nothing was stored or logged.
        idle(10000);
        Thread.sleep(300);
        idle(0);
        // Default "x" separates a stored empty id from no id at all.
        assertEquals("", PreferencesUtils.getString(app(), "umengToken", "x"));
        assertTrue(ShadowLog.getLogsForTag("--refReshUmengToken--").isEmpty());

        // With the file cleared, the registration id is read again before launch so the test knows
        // the value to expect.
        jpush.edit().clear().commit();
        String jid = JPushInterface.getRegistrationID(app());
        launch(null);
        idle(10000);
        assertEquals(jid, PreferencesUtils.getString(app(), "umengToken", ""));
        JsonObject user = Users.byToken(NurApplication.token);
        ApiTestSupport.waitUntil(() -> user.has("jpush_id"));
        assertEquals(jid, user.get("jpush_id").getAsString());
    }

    // ---- job 8: city from location ----

    @Test
    public void locationResultStoresTheCityAndLooksUpTheUqurCity() {
        NurApplication.uqurLoaction = null;
        launch(null);
        // Only city, district and ad code are set; the listener is called directly since the
        // shadow never delivers a fix.
        AMapLocation fix = new AMapLocation("");
        fix.setCity("ئۈرۈمچى");
        fix.setDistrict("سايباغ");
        fix.setAdCode("650103");
        ShadowLocationClient.listener.onLocationChanged(fix);
        // The district is stored as city2, while the city goes only to NurApplication.city1.
        assertEquals("سايباغ", PreferencesUtils.getString(app(), "city2", ""));
        assertEquals("650103", PreferencesUtils.getString(app(), "adCode", ""));
        assertEquals("ئۈرۈمچى", NurApplication.city1);
        ApiTestSupport.waitUntil(() -> NurApplication.uqurLoaction != null);
        // The expected value comes from the server's city lookup for this fix.
        assertEquals("102", NurApplication.uqurLoaction.getValue());
    }

    // ---- job 9: open from a push ----

    @Test
    public void pushLaunchOpensTheArticleOrHandsTheExtraToTheRouter() {
        PreferencesUtils.putString(app(), "NurAds", Data.load("ads").toString());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // An "id" extra makes the article screen the first activity started.
        launch(new Intent(app(), MainActivity.class).putExtra("id", "12"));
        Intent first = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsShowActivityNew.class.getName(), first.getComponent().getClassName());
        assertEquals("12", first.getStringExtra("id"));
        HashMap<String, String> extra = new HashMap<>();
        extra.put("msg_type", "fan_list");
        extra.put("id", "7");
        // A map extra with msg_type fan_list is routed to the user list with userid 7 and action
        // home_fan_list; awaitStarted passes over any other activities started first.
        launch(new Intent(app(), MainActivity.class).putExtra("extra", extra));
        Intent fans = awaitStarted(UserAvatarListActivity.class);
        assertEquals("7", fans.getStringExtra("userid"));
        assertEquals("home_fan_list", fans.getStringExtra("action"));
    }

    // ---- job 11: tutorial overlays, notifications-off prompt ----

    @Test
    public void firstOpenShowsNotificationPromptAndThreeOverlaysThenWaitsFifteenDays() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Notifications turned off is what makes the prompt appear on launch.
        shadowOf(app().getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity a = launch(null).get();
        Dialog prompt = awaitDialog(null);
        prompt.findViewById(R.id.dialogYes).performClick();
        // Yes on the prompt opens the system notification settings for the app.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        int[] overlays = {R.id.newTechUqur, R.id.newTech, R.id.newTechCircle};
        // Overlay i is the only one visible until it is clicked, which moves to the next one in
        // the order of the overlays array.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, a.findViewById(overlays[j]).getVisibility());
            }
            a.findViewById(overlays[i]).performClick();
        }
        // Finishing the overlays records the time of the first open.
        assertTrue(PreferencesUtils.getLong(app(), "mainFristTime", 0L) > 0);

        MainActivity b = launch(null).get();
        assertEquals(View.GONE, b.findViewById(R.id.newTechUqur).getVisibility());
        // Backdates the first open by 16 days: 16*24*3600 is 1,382,400 as an int, and multiplying
        // by 1000L makes the result the long 1,382,400,000 ms, past the fifteen-day wait, so the
        // third launch shows the overlays again.
        PreferencesUtils.putLong(app(), "mainFristTime", System.currentTimeMillis() - 16 * 24 * 3600 * 1000L);
        MainActivity c = launch(null).get();
        assertEquals(View.VISIBLE, c.findViewById(R.id.newTechUqur).getVisibility());
    }

    // ---- jobs 12 (start from main) and 13: ads of the news tab ----

    @Test
    public void newsTabAdsShowThePopUpOnceAndTheNextStartShowsTheSplashAd() {
        MainActivity a = launch(null).get();
        View popUp = a.findViewById(R.id.AdDialog);
        // On the first start the news tab shows the pop-up ad and stores the ad data under NurAds.
        ApiTestSupport.waitUntil(() -> popUp.getVisibility() == View.VISIBLE);
        assertFalse(PreferencesUtils.getString(app(), "NurAds", "").isEmpty());
        a.findViewById(R.id.AdDialogClose).performClick();
        assertEquals(View.GONE, popUp.getVisibility());

        // The next start opens the splash ad activity instead of the pop-up, which stays hidden.
        MainActivity b = launch(null).get();
        assertNotNull(awaitStarted(StartAdActivty.class));
        ApiTestSupport.waitUntil(() -> MainActivity.isNewAd);
        assertEquals(View.GONE, b.findViewById(R.id.AdDialog).getVisibility());
        // Posting the stored ad data shows the pop-up again; clicking its image hides it and opens
        // the ad's article with the ad passed as an extra.
        EventBus.getDefault().post(new AdDialogEvent(PreferencesUtils.getString(app(), "NurAds", "")));
        b.findViewById(R.id.AdDialogImage).performClick();
        assertEquals(View.GONE, b.findViewById(R.id.AdDialog).getVisibility());
        assertNotNull(awaitStarted(NewsShowActivity2.class).getSerializableExtra("ad"));
    }

    // ---- job 14: share sheet ----

    @Test
    public void shareSheetCopiesSharesAndEmptyLinkOnlyCloses() {
        MainActivity a = launch(null).get();
        // The share sheet reads its link, title and image from these static fields.
        MainActivity.shareVideoUrl = "http://share.example/v/9";
        MainActivity.shareVideoTitle = "سىن";
        MainActivity.shareVideoImg = "icon";
        ClipboardManager clip = app().getSystemService(ClipboardManager.class);
        click(a, R.id.share_copy);
        assertEquals("http://share.example/v/9", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ئادرىس كۆچۈرۈلدى!", ShadowToast.getTextOfLatestToast());
        click(a, R.id.share_system);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        // The shared text is the title followed directly by the link, with no separator.
        assertEquals("سىنhttp://share.example/v/9",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(a, R.id.share_wechat);
        // With an empty link the copy target only closes the sheet, so the toast count stays at
        // the one from the first copy.
        MainActivity.shareVideoUrl = "";
        click(a, R.id.share_copy);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Opens the share sheet and clicks a target; the sheet is closed afterwards. */
    static void click(MainActivity a, int target) {
        EventBus.getDefault().post(new ShareVideoEvent());
        idle(0);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialog).reduce((x, y) -> y).get();
        sheet.getDialog().findViewById(target).performClick();
        idle(0);
        // Each target must close the sheet after its click.
        assertFalse(sheet.isAdded());
    }

    // ---- job 15: global events ----

    public static class LoginMineCatcher {
        String token;

        @Subscribe
        public void on(LoginEventMine e) {
            token = e.token;
        }
    }

    @Test
    public void globalEventsRebuildTabsForwardLoginAndFollowTheSkin() {
        MainActivity a = launch(null).get();
        NurApplication.UIFont = Typeface.MONOSPACE;
        EventBus.getDefault().post(new FontEvent());
        idle(0);
        // A font change rebuilds the tabs and selects mFragments[FIRST], with the new typeface on
        // the labels.
        assertTrue(a.mFragments[MainActivity.FIRST].isVisible());
        assertEquals(Typeface.MONOSPACE, ((TextView) a.findViewById(R.id.newsTv)).getTypeface());

        // With sex set to 2, ToutiaoEvent selects mFragments[FOURTH], hides the user fragment and
        // stores the value as sexInt.
        NurApplication.sex = 2;
        EventBus.getDefault().post(new ToutiaoEvent());
        idle(0);
        assertTrue(a.mFragments[MainActivity.FOURTH].isVisible());
        assertFalse(a.findFragment(com.ralvera.reader.User.UserFragmentContent.class).isVisible());
        assertEquals(2, PreferencesUtils.getInt(app(), "sexInt", 0));

        LoginMineCatcher catcher = new LoginMineCatcher();
        // Registered only around the post so the catcher cannot receive events in later tests;
        // LoginEvent must be forwarded as LoginEventMine carrying the same JSON string.
        EventBus.getDefault().register(catcher);
        EventBus.getDefault().post(new LoginEvent("{\"access_token\":\"t\"}"));
        EventBus.getDefault().unregister(catcher);
        assertEquals("{\"access_token\":\"t\"}", catcher.token);

        EventBus.getDefault().post(new JiGuangLoginEvent());
        assertNotNull(awaitStarted(LoginActivityNew.class));

        // The skin preference is set before the event, and a night skin turns the navigation bar
        // black.
        PreferencesUtils.putBoolean(app(), "isSkinNight", true);
        EventBus.getDefault().post(new NightSkinEvent(true));
        assertTrue(NurApplication.isSkinNightforNew);
        assertEquals(android.graphics.Color.BLACK, a.getWindow().getNavigationBarColor());
    }
}

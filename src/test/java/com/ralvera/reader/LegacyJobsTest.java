/*
 * Robolectric tests start each older screen with the intent its starter would build and check it
 * against the local API server. The screens are the boot receiver and daily notification service,
 * the push digest, the special page, tag and text search with the app's own keyboard, settings,
 * the image pager and the update flow. Helpers lay ListViews out tall so that rows exist, report
 * the idle scroll state that makes a list ask for its next page, and read row and footer texts
 * through the adapter. Another helper shifts the default time zone so that the app's clock reads a
 * chosen hour. Some tests run a block under ShellScreensTest.fromFileHost with given bytes. One
 * test edits the server's version data in place and restores it in a finally.
 */
package com.ralvera.reader;

import static com.ralvera.reader.ApiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.Service.DownApkService;
import com.ralvera.reader.User.SaveActivity;
import com.ralvera.reader.Utils.ACache;
import com.ralvera.reader.Utils.FileHelper;
import com.ralvera.reader.keyboard.BasicKeyboard;
import com.ralvera.reader.lazyCache.FileCache;
import com.ralvera.reader.localnotification.MyService;
import com.ralvera.reader.model.FeaturedNewsItem;
import com.ralvera.reader.model.NewsItem;
import com.ralvera.reader.pullrefresh.ui.PullToRefreshListView;
import com.ralvera.reader.util.PreferenceWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** The first version's screens, started as their starters start them. */
@RunWith(RobolectricTestRunner.class)
public class LegacyJobsTest {
    private Application app;

    @Before
    public void setUp() {
        ApiTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent intent(Class<?> type) {
        return new Intent(app, type);
    }

    /** The list laid out on a tall screen, so that all its rows exist. */
    private static ListView laidOut(PullToRefreshListView p) {
        ListView list = p.getRefreshableView();
        // 20000 px exactly, so these short lists lay out every row. The later getChildAt(0) calls
        // rely on this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Scrolls to the end: the list asks for the next page. */
    private static void scrollToEnd(PullToRefreshListView p) {
        // The PullToRefreshListView itself is the scroll listener. It is told the list went idle
        // after the tall layout, with the last row in view, which is when it asks for the next
        // page.
        ListView list = laidOut(p);
        ((AbsListView.OnScrollListener) p).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Footer text once the server has no more rows.
     */
    private static final String NO_MORE = "باشقا مەزمۇن يوق";

    /** The text of the list's footer ("loading", "no more"). */
    private static String footer(ListView list) {
        // The footer is the adapter's last item, and its first child is taken as the TextView, so
        // a change to the footer's layout breaks this cast.
        View f = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) ((ViewGroup) f).getChildAt(0)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row with a null convertView instead of reading a laid-out child, so any
        // position works.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Runs with the zone moved so that the local hour is {@code hour}. */
    private static void atHour(int hour, Runnable r) {
        TimeZone zone = TimeZone.getDefault();
        android.text.format.Time utc = new android.text.format.Time("UTC"); // the app's clock
        utc.setToNow();
        // Wraps the needed shift into the range -12..11. For example, UTC 18 and hour 21 give
        // floorMod(15, 24) - 12 = 3, and UTC 23 with hour 11 gives floorMod(0, 24) - 12 = -12.
        int offset = Math.floorMod(hour - utc.hour + 12, 24) - 12;
        // Etc/GMT names carry inverted signs, so +3 becomes Etc/GMT-3 (UTC+3). Zero uses plain
        // Etc/GMT, because %+d would give GMT+0.
        TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "Etc/GMT" : String.format("Etc/GMT%+d", -offset)));
        try {
            r.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // ---- 1. daily notification ----

    @Test
    public void bootStartsServiceWhichNotifiesInTheEveningOnceADayAndTapOpensDigest() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the receiver, which is expected to start MyService.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty NotifyTime means no notification counts as sent today.
        PreferenceWriter.putString(app, "NotifyTime", "");
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // At 11 nothing is posted. At 21 one is posted under the checked id. After cancelling,
        // another start at 21 posts nothing, because once a day has already been used.
        atHour(11, () -> service.onStartCommand(null, 0, 1));
        assertNull(shadowOf(nm).getNotification(835538));
        atHour(21, () -> service.onStartCommand(null, 0, 2));
        Notification n = shadowOf(nm).getNotification(835538);
        assertNotNull(n);
        nm.cancelAll();
        atHour(21, () -> service.onStartCommand(null, 0, 3));
        assertNull(shadowOf(nm).getNotification(835538));

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SwitchActivityTmp.class.getName(), tap.getComponent().getClassName());
        // With appRunning false, the tap starts MainActivity with from=notify and finishes. With
        // it true, the tap goes straight to TopNewsActivity.
        NurApplication.appRunning = false;
        SwitchActivityTmp sw = start(SwitchActivityTmp.class, tap);
        Intent next = shadowOf(sw).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notify", next.getStringExtra("from"));
        assertTrue(sw.isFinishing());
        NurApplication.appRunning = true;
        sw = start(SwitchActivityTmp.class, tap);
        assertEquals(TopNewsActivity.class.getName(), shadowOf(sw).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- 2. push digest ----

    @Test
    public void digestShowsPushesAsTimeAndSizedRowsAndPagesToTheEnd() {
        TopNewsActivity a = start(TopNewsActivity.class, intent(TopNewsActivity.class));
        ListView list = laidOut(a.listView);
        waitUntil(() -> a.items.size() > 0);
        // Row 0 is a time header, read from the push's time.
        assertEquals("2024-05-20 20:00", rowText(list, 0, R.id.textView_topitem4_text));
        // Row view types: 3 for the time header, then 0, 1 and 2 for the differently sized news
        // rows.
        assertEquals(Arrays.asList(3, 0, 1, 2), Arrays.asList(list.getAdapter().getItemViewType(0), list.getAdapter().getItemViewType(1),
                list.getAdapter().getItemViewType(2), list.getAdapter().getItemViewType(3)));
        assertEquals(((NewsItem) a.items.get(1)).getTitle(), rowText(list, 1, R.id.textView_topitem1_text));
        int first = a.items.size();
        // Each end scroll loads one more page, and each page adds an older time group.
        scrollToEnd(a.listView);
        waitUntil(() -> a.items.size() > first);
        assertTrue(a.items.contains("2024-05-18 20:00"));
        scrollToEnd(a.listView);
        waitUntil(() -> a.items.contains("2024-05-16 20:00"));
        scrollToEnd(a.listView);
        // pageNumber starts at 1, so the third end scroll asks for page 4, and that request ends
        // with NO_MORE in the footer.
        waitUntil(() -> NO_MORE.equals(footer(list)));
        assertEquals(4, a.pageNumber);
    }

    @Test
    public void digestRejectsABadBodyWithTheRetryRowAndRetryLoads() throws Exception {
        TopNewsActivity[] a = new TopNewsActivity[1];
        // The body "<html>" is not what the list expects, so the list stays empty and the retry
        // row shows.
        ShellScreensTest.fromFileHost("<html>".getBytes(), () -> {
            a[0] = start(TopNewsActivity.class, intent(TopNewsActivity.class));
            waitUntil(() -> a[0].failedLayout.getVisibility() == View.VISIBLE);
        });
        assertTrue(a[0].items.isEmpty());
        // Clicked after fromFileHost has returned, so the retry gets the normal response, fills
        // the list and hides the row.
        a[0].failedLayout.performClick();
        waitUntil(() -> a[0].items.size() > 0);
        assertEquals(View.GONE, a[0].failedLayout.getVisibility());
    }

    // ---- 3. special page ----

    @Test
    public void specialShowsFeaturedSectionsAndNewsAndUnknownIdShowsRetry() {
        SpecialNewsActivity a = start(SpecialNewsActivity.class, intent(SpecialNewsActivity.class).putExtra("id", "2"));
        waitUntil(() -> a.items.size() > 0);
        ListView list = laidOut(a.listView);
        assertTrue(a.items.get(0) instanceof FeaturedNewsItem);
        // Row 0 is the featured item, and row 1 is a section's title.
        assertEquals(((FeaturedNewsItem) a.items.get(0)).getTitle(), rowText(list, 0, R.id.textView_item4_text));
        assertEquals("قاتناش", rowText(list, 1, R.id.textView_hotText));
        int comments = 0;
        // Counts the stored comments with pid 1, so row 2 must show that count followed by the
        // comment string.
        for (JsonElement c : Data.load("news").getAsJsonObject().getAsJsonArray("comments")) {
            comments += c.getAsJsonObject().get("pid").getAsString().equals("1") ? 1 : 0;
        }
        assertEquals(comments + " " + app.getString(R.string.comment), rowText(list, 2, R.id.textView_item2_newsComment));
        // Only the end of the time text is fixed; what comes before the date can vary.
        assertTrue(rowText(list, 2, R.id.textView_item2_newsTime).endsWith(" 2024-05-20 09:30"));
        assertEquals("قۇرۇلۇش", a.items.get(4));

        // An unknown id leaves the list empty and shows the retry layout.
        SpecialNewsActivity none = start(SpecialNewsActivity.class, intent(SpecialNewsActivity.class).putExtra("id", "99"));
        waitUntil(() -> none.failedLayout.getVisibility() == View.VISIBLE);
        assertTrue(none.items.isEmpty());
    }

    // ---- 4. old search and its keyboard ----

    @Test
    public void searchByTagPagesUntilNoMoreAndRowOpensArticle() {
        SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class).putExtra("tag", "دى"));
        // The tag's first page gives 4 rows and an end scroll adds 3. The next end scroll ends
        // with NO_MORE and leaves currentPage at 2.
        waitUntil(() -> a.mAdapter.getCount() == 4);
        scrollToEnd(a.mListView);
        waitUntil(() -> a.mAdapter.getCount() == 7);
        ListView list = laidOut(a.mListView);
        scrollToEnd(a.mListView);
        waitUntil(() -> NO_MORE.equals(footer(list)));
        assertEquals(2, a.currentPage);

        NewsItem first = (NewsItem) a.mAdapter.items.get(0);
        assertEquals(first.getTitle(), rowText(list, 0, R.id.textView_item2_newsTite));
        // The row click starts NewsDetailActivity, which in turn starts NewsShowActivityNew with
        // the article's id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewsDetailActivity d = start(NewsDetailActivity.class, shadowOf(a).getNextStartedActivity());
        Intent article = shadowOf(d).getNextStartedActivity();
        assertEquals(NewsShowActivityNew.class.getName(), article.getComponent().getClassName());
        assertEquals(first.getId(), article.getStringExtra("id"));
    }

    @Test
    public void searchWithNothingFoundShowsHint() {
        SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class));
        ((EditText) a.findViewById(R.id.EditText_search)).setText("zzzz");
        a.findViewById(R.id.textView_searchActivieButton).performClick();
        waitUntil(() -> a.mAdapter.getCount() > 0);
        ListView list = laidOut(a.mListView);
        assertEquals(app.getString(R.string.hintSearchNull), rowText(list, 0, R.id.textView_item2_newsTite));
        // An empty result puts a hint row into the adapter, and clicking it starts nothing.
        list.performItemClick(list.getChildAt(0), 0, 0); // the hint is no article
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void keyboardShowsOnTouchTypesSwitchesShiftsDeletesAndHidesOnBack() {
        SearchActivity a = start(SearchActivity.class, intent(SearchActivity.class));
        EditText input = a.findViewById(R.id.EditText_search);
        BasicKeyboard kb = a.keyboard;
        assertEquals(View.GONE, kb.getVisibility());
        // A tap on the field brings up the app's keyboard, which starts hidden.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, kb.getVisibility());
        // Focus, so the keys pressed below type into this field.
        input.requestFocus();
        Keyboard uighur = kb.getKeyboard();
        press(kb, 0x626);
        press(kb, 0x627);
        assertEquals("ئا", input.getText().toString());
        // Draws once into a bitmap as tall as the keyboard, with its keys laid out.
        kb.draw(new Canvas(Bitmap.createBitmap(1080, kb.getHeight(), Bitmap.Config.ARGB_8888)));
        press(kb, Keyboard.KEYCODE_DELETE);
        assertEquals("ئ", input.getText().toString());
        // Shift swaps in a different, shifted keyboard object, and a second shift brings back the
        // very same instance.
        press(kb, Keyboard.KEYCODE_SHIFT);
        assertTrue(kb.getKeyboard() != uighur && kb.getKeyboard().isShifted());
        press(kb, Keyboard.KEYCODE_SHIFT);
        assertTrue(kb.getKeyboard() == uighur);
        // The key with code -2 switches to the pad testKeyboard names. With shift on, 'a' types a
        // capital, and -2 again returns to the first keyboard.
        press(kb, -2);
        assertEquals("StringPad", kb.testKeyboard());
        press(kb, Keyboard.KEYCODE_SHIFT);
        press(kb, 'a');
        assertEquals("ئA", input.getText().toString());
        press(kb, -2);
        assertTrue(kb.getKeyboard() == uighur);

        // Back only hides the keyboard; the screen does not finish.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, kb.getVisibility());
        assertFalse(a.isFinishing());
    }

    /** Taps the key of the code on the keyboard shown. */
    private static void press(BasicKeyboard kb, int code) {
        // Measures to 1080 px wide with free height, so every key has a position. Each key is then
        // touched at its centre, down and up 50 ms apart. An unknown code fails the test.
        kb.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        kb.layout(0, 0, 1080, kb.getMeasuredHeight());
        for (Keyboard.Key k : kb.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                long t = SystemClock.uptimeMillis();
                kb.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, k.x + k.width / 2f, k.y + k.height / 2f, 0));
                kb.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, k.x + k.width / 2f, k.y + k.height / 2f, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    // ---- 5. old settings ----

    @Test
    public void settingsSwitchesFontCacheRowsAndBackResult() throws Exception {
        // Reset first, so that switching night mode on is a change.
        NurApplication.NightMode = false;
        SettingActivity a = start(SettingActivity.class, intent(SettingActivity.class));
        SharedPreferences prefs = app.getSharedPreferences("nur_settings", Context.MODE_PRIVATE);
        ((SwitchButton) a.findViewById(R.id.sb_night_mode)).setChecked(true);
        // Night mode on stores theme 2 and sets the global flag.
        assertEquals(2, prefs.getInt("theme", 0));
        assertTrue(NurApplication.NightMode);
        ((SwitchButton) a.findViewById(R.id.sb_notification)).setChecked(false);
        assertFalse(prefs.getBoolean("notification", true));
        SwitchButton style = a.findViewById(R.id.sb_newsStyle);
        style.setChecked(!style.isChecked());
        assertEquals(!style.isChecked(), prefs.getBoolean("newsStyle", style.isChecked()));

        a.findViewById(R.id.relativeLayout_setting_fontSize).performClick();
        // The font dialog's large choice stores "large" under fontSize, updates the label and
        // closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.font_large).performClick();
        // one font size for the tree: the one the article screen reads
        assertEquals("large", com.ralvera.reader.Utils.PreferencesUtils.getString(a, "fontSize"));
        // Resets the static for later tests. The label set by the choice stays as it was.
        NurApplication.fontSize = "normal";
        assertEquals("چوڭ", ((TextView) a.findViewById(R.id.textView_setting_text_size)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File kept = new File(new FileCache(a).cacheDir, "x");
        // 300000 bytes in FileCache's directory read as 0.3MB, with one decimal.
        java.nio.file.Files.write(kept.toPath(), new byte[300000]);
        SettingActivity b = start(SettingActivity.class, intent(SettingActivity.class));
        TextView size = b.findViewById(R.id.textView_setting_clearCache);
        waitUntil(() -> size.getText().toString().equals("0.3MB"));
        b.findViewById(R.id.rl_setting_clear).performClick();
        // Clearing deletes the file and shows the success toast. An empty cache reads 0.0MB, and
        // clearing it gives the failed toast.
        assertFalse(kept.exists());
        assertEquals(app.getString(R.string.cache_clear_success), ShadowToast.getTextOfLatestToast());
        SettingActivity empty = start(SettingActivity.class, intent(SettingActivity.class));
        TextView none = empty.findViewById(R.id.textView_setting_clearCache);
        waitUntil(() -> none.getText().toString().equals("0.0MB"));
        empty.findViewById(R.id.rl_setting_clear).performClick();
        assertEquals(app.getString(R.string.cache_clear_failed), ShadowToast.getTextOfLatestToast());

        b.findViewById(R.id.rl_setting_ad).performClick();
        // The ad row opens BrowserActivity, whose WebView, the content's first child, loads
        // Constants.getAdUrl().
        BrowserActivity ad = start(BrowserActivity.class, shadowOf(b).getNextStartedActivity());
        ViewGroup content = ad.findViewById(android.R.id.content);
        assertEquals(Constants.getAdUrl(), shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        b.findViewById(R.id.relativeLayout_setting_favOpen).performClick();
        assertEquals(SaveActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        b.findViewById(R.id.rl_setting_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        b.findViewById(R.id.rl_setting_appVersion).performClick();
        assertEquals(AppVersionActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        // Back after changes sets the result code checked here and change=true.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(110, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("change", false));
        NurApplication.NightMode = false;
    }

    // ---- 6. image pager ----

    @Test
    public void imagePagerCountsAndLoadsThePictureOfTheUrlRule() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://media.example/img/s_a.jpg", "http://media.example/img/s_b.jpg", "http://media.example/img/s_c.jpg"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ShowImageActivity[] a = new ShowImageActivity[1];
        ShellScreensTest.fromFileHost(png.toByteArray(), () -> {
            a[0] = start(ShowImageActivity.class, intent(ShowImageActivity.class)
                    .putStringArrayListExtra("imgList", urls).putExtra("imgSrc", urls.get(1)).putExtra("from", 1));
            ImageView second = a[0].pageViews.get(1).findViewById(R.id.imageView_showImage);
            // Waits for the 3-px PNG that fromFileHost serves to be decoded into the second page.
            waitUntil(() -> ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth() == 3);
        });
        // The file is cached under the url without the s_ prefix of its file name, so s_b.jpg is
        // stored as b.jpg.
        assertTrue(new FileCache(a[0]).getFile("http://media.example/img/b.jpg").exists());
        TextView count = a[0].findViewById(R.id.textView_imageCount);
        assertEquals("2/3", count.getText().toString());
        ((ViewPager) a[0].findViewById(R.id.ViewPager_image_show)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }

    // ---- 7. update screen (from the settings' version row) ----

    @Test
    public void versionCheckOpensUpdateYesDownloadsNoRemembersForAnHour() throws Exception {
        // With the server's verCode, the check finishes without starting UpdateActivity.
        AppVersionActivity latest = start(AppVersionActivity.class, intent(AppVersionActivity.class));
        waitUntil(latest::isFinishing);
        assertNull(shadowOf(latest).getNextStartedActivity());
        JsonObject v = Data.load("core").getAsJsonObject().getAsJsonObject("version");
        // A higher verCode makes the next check start UpdateActivity. The finally restores the
        // shared data even if the wait fails.
        v.addProperty("verCode", 1019);
        AppVersionActivity check = start(AppVersionActivity.class, intent(AppVersionActivity.class));
        try {
            waitUntil(check::isFinishing);
        } finally {
            v.addProperty("verCode", 1018);
        }
        UpdateActivity a = start(UpdateActivity.class, shadowOf(check).getNextStartedActivity());
        assertEquals(v.get("title").getAsString() + " " + v.get("verName").getAsString(), ((TextView) a.findViewById(R.id.title)).getText().toString());
        a.findViewById(R.id.yes).performClick();
        Intent down = shadowOf(a).getNextStartedService();
        assertEquals(v.get("url").getAsString(), down.getStringExtra("apkUrl"));
        // The apk name joins "Nur", the version name and the version code.
        assertEquals("Nur" + v.get("verName").getAsString() + "1019", down.getStringExtra("apkName"));
        File apk = new File(FileHelper.getDownloadApkCachePath(), down.getStringExtra("apkName") + ".apk");
        // Four bytes are served as the apk, and the service has to write exactly those 4 bytes to
        // the cache path.
        ShellScreensTest.fromFileHost(new byte[]{'P', 'K', 3, 4}, () -> {
            Robolectric.buildService(DownApkService.class, down).create().startCommand(0, 1);
            waitUntil(() -> apk.length() == 4);
        });
        // No finishes the screen and stores the dismissal in ACache under the key update.
        a.findViewById(R.id.no).performClick();
        assertTrue(a.isFinishing());
        assertEquals("update", ACache.get(a).getAsString("update"));
    }
}

/*
 * Tests three shell behaviours under Robolectric, with the test API server obtained before each
 * test: the start-ad splash, the push-message router and the shared activity frame. The splash
 * tests build an ads answer with an extra start ad, store it in preferences, set the rotation
 * index in NurApplication.adIndexMap, and then build the splash activity. The video test also
 * points reader.server at a local file host for a moment so MainActivity's download lands in the
 * disk cache. NurApplication and Constants hold static state that the tests share, so each test
 * sets it before building, and the shell test resets the button flag and the song in finally.
 */
package com.ralvera.reader;

import static com.ralvera.reader.ShellJobsTest.app;
import static com.ralvera.reader.ShellJobsTest.awaitStarted;
import static com.ralvera.reader.ShellJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvera.reader.MusicPagerList.Music.MusicActivity;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.Umeng.MyNotificationUtils;
import com.ralvera.reader.User.LoginActivityNew;
import com.ralvera.reader.User.MsgContentActivity;
import com.ralvera.reader.User.SettingsActivity;
import com.ralvera.reader.Utils.FileUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Video.DouYin.DouyinActivityJz;
import com.ralvera.reader.Video.VideoShowActivityNew;
import com.ralvera.reader.music.bean.Music;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Data;

/** The splash ad, the push router and the common activity shell. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    @Before
    public void setUp() {
        // Each test builds activities that send requests, so the server is brought up first; the
        // returned handle is not needed here.
        ApiTestSupport.server();
    }

    /** Runs the body while every request goes to a host answering each path with these bytes (a file host). */
    static void fromFileHost(byte[] body, Runnable run) throws Exception {
        // Binding to loopback on port 0 lets the system choose a free port; the port actually used
        // is read back from getAddress when the URL is built.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context at the root matches every path, so any file URL gets the same body with
        // status 200 and its exact length.
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
        // The old value is kept so the finally block can restore it, and later requests reach the
        // API server again.
        String base = System.getProperty("reader.server");
        // Every request whose URL is built from reader.server goes to the file host while the body
        // runs.
        System.setProperty("reader.server", "http://127.0.0.1:" + files.getAddress().getPort());
        try {
            run.run();
        } finally {
            System.setProperty("reader.server", base);
            // The server stops at once after the body finishes, even if the body threw.
            files.stop(0);
        }
    }

    /** The ads host's answer with a second start ad of the given kind and time. */
    static String ads(String viewType, String time) {
        // Edits go into a deep copy, so the object returned by Data.load stays unchanged for the
        // next call.
        JsonObject all = Data.load("ads").getAsJsonObject().deepCopy();
        JsonArray start = all.getAsJsonArray("start_ads");
        // The second ad is a copy of the first with some fields overridden, so it keeps all other
        // fields of the first ad. Its url nur_55 is what the second splash test expects to open as
        // news id 55.
        JsonObject second = start.get(0).getAsJsonObject().deepCopy();
        second.addProperty("title", "ئىككىنچى");
        second.addProperty("url", "nur_55");
        second.addProperty("view_type", viewType);
        second.addProperty("play_url", "http://media.example/v/open.mp4");
        // time stays a string so a test can pass a value that is not a number.
        second.addProperty("time", time);
        start.add(second);
        return all.toString();
    }

    /**
     * The ads and the index are stored before setup(), so onCreate reads both. A null index means
     * no index has been stored yet.
     */
    static StartAdActivty splash(String ads, Integer index) {
        PreferencesUtils.putString(app(), "NurAds", ads);
        NurApplication.adIndexMap.put("startAd", index);
        return Robolectric.buildActivity(StartAdActivty.class).setup().get();
    }

    // ---- job 12: splash ad ----

    @Test
    public void splashAdRotatesOpensItsLinkAndClosesAfterItsTime() {
        // With no index stored, the first ad shows and the index moves to 1. Clicking it opens
        // NewsShowActivity2 with the ad page, and the skip text finishes the splash.
        StartAdActivty first = splash(ads("image", "5000"), null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.finishTxt).getVisibility());
        assertEquals(1, (int) NurApplication.adIndexMap.get("startAd"));
        first.findViewById(R.id.clickView).performClick();
        assertEquals("http://ads.example/page", ((com.ralvera.reader.News.Model.AdSimple)
                awaitStarted(NewsShowActivity2.class).getSerializableExtra("ad")).getUrl());
        first.findViewById(R.id.finishTxt).performClick();
        assertTrue(first.isFinishing());

        // Index 1 shows the second ad: its link opens news 55 and the index moves to 2. The 5000
        // ms time closes the splash between 4900 and 5100 ms.
        StartAdActivty second = splash(ads("image", "5000"), 1);
        second.findViewById(R.id.clickView).performClick();
        assertEquals("55", awaitStarted(NewsShowActivityNew.class).getStringExtra("id"));
        assertEquals(2, (int) NurApplication.adIndexMap.get("startAd"));
        idle(4900);
        assertFalse(second.isFinishing());
        idle(200);
        assertTrue(second.isFinishing());

        // With two ads, index 2 wraps around: the first ad shows again and the stored index
        // becomes 1.
        StartAdActivty wrapped = splash(ads("image", "5000"), 2);
        assertEquals(1, (int) NurApplication.adIndexMap.get("startAd"));
    }

    @Test
    public void nonNumericAdTimeFallsBackToFourSeconds() {
        // A time that cannot be parsed gives a 4000 ms close: the splash is still open at 3900 ms
        // and finished by 4100 ms.
        StartAdActivty a = splash(ads("image", "ئۈچ"), 1);
        idle(3900);
        assertFalse(a.isFinishing());
        idle(200);
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoAdPlaysTheFileMainDownloaded() throws Exception {
        // The test waits for MainActivity.isNewAd before asking for the download. The same ads are
        // then stored again, so the splash reads this answer whatever main stored in the meantime.
        String ads = ads("video", "5000");
        PreferencesUtils.putString(app(), "NurAds", ads);
        MainActivity main = ShellJobsTest.launch(null).get();
        ApiTestSupport.waitUntil(() -> MainActivity.isNewAd);
        PreferencesUtils.putString(app(), "NurAds", ads);
        // The expected cache file name is the last path segment of the ad's play_url.
        File video = new File(FileUtils.getDiskCacheDir(app()), "open.mp4");
        NurApplication.adIndexMap.put("startAd", 1);
        // The file host serves the four bytes for every path; the wait ends when the whole body is
        // in the cache file.
        fromFileHost(new byte[]{0, 0, 0, 24}, () -> {
            main.DownStartAdVideo();
            ApiTestSupport.waitUntil(() -> video.length() == 4);
        });
        // With the file cached, the splash shows the video view and hides the image.
        StartAdActivty a = splash(ads, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.image_ad).getVisibility());
    }

    // ---- job 10: push router ----

    static void route(MainActivity main, String type, String id) {
        // A null type leaves msg_type out of the map; the router then opens the article, as it
        // does for news_comment. msg_id is the id with an m in front.
        HashMap<String, String> m = new HashMap<>();
        if (type != null) m.put("msg_type", type);
        m.put("id", id);
        m.put("msg_id", "m" + id);
        new MyNotificationUtils().openNotification(main, m);
    }

    @Test
    public void pushRouterOpensTheScreenOfEachMessageType() {
        MainActivity main = ShellJobsTest.launch(null).get();
        // system messages open the message content using msg_id, while every other type passes id.
        // video opens DouyinActivityJz and video_comment opens the video page.
        route(main, "system", "1");
        assertEquals("m1", awaitStarted(MsgContentActivity.class).getStringExtra("id"));
        route(main, "news_comment", "12");
        assertEquals("12", awaitStarted(NewsShowActivityNew.class).getStringExtra("id"));
        route(main, null, "13");
        assertEquals("13", awaitStarted(NewsShowActivityNew.class).getStringExtra("id"));
        route(main, "video", "201");
        assertEquals("201", awaitStarted(DouyinActivityJz.class).getStringExtra("id"));
        route(main, "video_comment", "101");
        assertEquals("101", awaitStarted(VideoShowActivityNew.class).getStringExtra("id"));
    }

    // ---- job 16: common activity shell ----

    @Test
    public void everyScreenSitsInTheShellWithLoadingLoginAndNowPlayingButton() {
        // The statics are set before building, so the shell sees a 60 px status bar, the floating
        // button turned on and a current song.
        NurApplication.statusBarHeight_px = 60;
        Constants.isFloatBtn = true;
        Constants.mMusic = new Music();
        Constants.mMusic.setTitle("ناخشا");
        try {
            // With the night skin on, the status bar takes color1D.
            PreferencesUtils.putBoolean(app(), "isSkinNight", true);
            SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ViewGroup frame = s.findViewById(R.id.baseView);
            // The screen's own layout becomes the first child of the baseView frame.
            assertEquals(R.id.settingsRoot, frame.getChildAt(0).getId());
            assertEquals(s.getResources().getColor(R.color.color1D), s.getWindow().getStatusBarColor());

            s.showLoading();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            s.hideLoading();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // The floating button sits just below the status bar at y 60. Clicking it opens
            // MusicActivity with the current song as the music extra.
            View button = s.findViewById(R.id.floatBtn);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(60f, button.getY(), 0f);
            button.performClick();
            assertEquals("ناخشا", ((Music) awaitStarted(MusicActivity.class).getSerializableExtra("music")).getTitle());

            s.startLogin();
            assertNotNull(awaitStarted(LoginActivityNew.class));
        } finally {
            Constants.isFloatBtn = false;
            Constants.mMusic = null;
        }
    }
}

/*
 * Drives the app's video, movie and music screens on the JVM through Robolectric, against the
 * local API server that ApiTestSupport starts. Each test opens a real activity, or hosts a
 * fragment in Host, and taps its views. It then waits, with waitUntil, for network-driven rows,
 * toasts and started intents to appear. The helpers all poll shared state: the application's queue
 * of started activities, the latest toast, the adapters' data lists, and the JSON that
 * Data.load("video") returns. Tests change that JSON through addVideo before a screen loads, so
 * that only the videos they add decide the outcome.
 */
package com.ralvera.reader;

import static com.ralvera.reader.ApiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.Model.MusicRecommand;
import com.ralvera.reader.MusicPagerList.Music.MusicActivity;
import com.ralvera.reader.MusicPagerList.MusicPageActivity;
import com.ralvera.reader.NewVideo.NewVideoDetails.NewVideoPlayActivity;
import com.ralvera.reader.NewVideo.NewVideoFragment;
import com.ralvera.reader.NewVideo.SaveMovieFragment;
import com.ralvera.reader.News.Model.AdNormalImg;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.Model.Comment;
import com.ralvera.reader.News.NewsListFragment;
import com.ralvera.reader.News.NewsSearchActivity2;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.User.LoginActivityNew;
import com.ralvera.reader.User.SaveActivity;
import com.ralvera.reader.Utils.FileUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Video.DouYin.DouyinActivity2;
import com.ralvera.reader.Video.DouYin.DouyinActivityJz;
import com.ralvera.reader.Video.DouYin.TextureVideoView;
import com.ralvera.reader.Video.Model.Video;
import com.ralvera.reader.Video.VideoListActivity;
import com.ralvera.reader.Video.VideoListFragment;
import com.ralvera.reader.Video.VideoPostActivity;
import com.ralvera.reader.Video.VideoShowActivity2;
import com.ralvera.reader.Video.VideoShowActivityNew;
import com.ralvera.reader.music.AudioPlayer;
import com.ralvera.reader.music.bean.Music;
import com.ralvera.reader.videoDown.M3u8Server;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.Data;
import server.UserActions;
import server.Users;

/**
 * Robolectric runs every test on the JVM with shadowed Android classes, so started activities are
 * only recorded, not launched, and the main looper must be idled or waited on for posted work to
 * run.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAreaTest {
    /**
     * These are the exact toast texts that the app shows when an action needs a login or a bound
     * phone. The toast helper compares them with the whole latest toast, so one differing
     * character makes a wait fail.
     */
    private static final String NOT_LOGGED_IN = "تېخى تېزىملىتىپ كىرمەپسىز";
    private static final String BIND_PHONE = "تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ";

    /** A plain screen of the app's base holding one page. */
    public static class Host extends BaseSupportActivity {
        /**
         * The host adds this fragment in onCreate, so it must be set before the activity is built.
         * Being static, it holds one page at a time, and the host helper sets it on every call.
         */
        static Fragment page;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_user);
            // commitNow, rather than commit, makes the fragment's view exist by the time setup()
            // returns, so callers can call getView() at once.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, page).commitNow();
        }
    }

    @Before
    public void setUp() {
        // Every test starts with the server call and with a logged-out user whose phone is counted
        // as bound. Tests that change either value rely on this reset before the next test.
        ApiTestSupport.server();
        NurApplication.token = "";
        NurApplication.phone_bind = true;
        // Gives every data source a length of 60000 ms and no preparation delay, so any video a
        // screen hands to a shadowed player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Extras are key and value pairs in order. For example, open(X, "id", "101", "img", "") puts
     * id=101 and img="". An odd count throws on the last key. setup() runs the activity through
     * create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(app(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until some screen starts cls; the intent it used. */
    private static Intent started(Class<?> cls) {
        // Matches only intents with an explicit component of that class name. An implicit intent,
        // such as a dial, has no component and never matches here.
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    /**
     * Drains the application's queue of started activities on each poll until one intent passes
     * the test. Intents that fail are consumed and lost, so a later call cannot find them. The
     * first match is returned through the one-slot array, because a lambda cannot assign a local
     * variable.
     */
    private static Intent started(Predicate<Intent> wanted) {
        Intent[] hit = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    private static void toast(String text) {
        // Checks only the most recent toast. If another toast replaces the wanted one before a
        // poll, this wait cannot see it.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the text views under root, in order. */
    private static List<String> texts(View root) {
        // Walks the tree depth-first, parent before children. Any TextView subclass, such as a
        // Button or EditText, adds its text, and views of other kinds add nothing.
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first bound row of the list holding view id, after waiting for one. */
    private static View row(RecyclerView list, int id) {
        // Returns the view with the id inside the first child row that has it, not the row itself.
        // Rows are scanned in layout order, and only rows the RecyclerView has bound count, so
        // callers scroll first when the row lies off screen.
        View[] hit = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(id) != null) {
                    hit[0] = list.getChildAt(i).findViewById(id);
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    private static JsonObject data() {
        // addVideo adds to the "videos" array of the object this returns, and find reads the same
        // arrays. Videos added before a screen loads are therefore among those that find searches.
        return Data.load("video").getAsJsonObject();
    }

    /** The stored item of the array of the video data whose key holds value, or null. */
    private static JsonObject find(String array, String key, String value) {
        // Returns the first item whose key value, read as a string, equals value. An item that
        // lacks the key throws, because get(key) is null.
        for (JsonElement e : data().getAsJsonArray(array)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds a video of this test's own to the stand-in; vertical ones carry the tag "own". */
    private static JsonObject addVideo(String id, int catId, boolean vertical) {
        // The JSON is built by plain concatenation, so ids must not contain quotes. The title is a
        // fixed prefix plus the id, cat_id decides which category lists it, and vertical is
        // written as the literal true or false.
        JsonObject v = JsonParser.parseString("{\"id\":\"" + id + "\",\"cat_id\":" + catId + ",\"title\":\"فىلىم " + id
                + "\",\"title_image\":\"\",\"time\":\"2024-06-01\",\"size\":\"01:00\",\"mp4\":\"http://media.example/video/"
                + id + ".mp4\",\"share_url\":\"http://newsapp.example/video/" + id + "\",\"share_img\":\"\",\"user_id\":\"2001\","
                + "\"views\":0,\"width\":720,\"height\":1280,\"vertical\":" + vertical + ",\"tags\":[\"own\"]}").getAsJsonObject();
        data().getAsJsonArray("videos").add(v);
        return v;
    }

    private static <T extends Fragment> T host(T page) {
        // The host activity is never destroyed here. Tests use the returned fragment, whose view
        // already exists, as shown above.
        Host.page = page;
        Robolectric.buildActivity(Host.class).setup();
        return page;
    }

    private static VideoListFragment category(int catId) {
        SimpleTur tur = new SimpleTur();
        tur.setId(catId);
        Bundle args = new Bundle();
        // The list fragment reads its category from this SimpleTur, which is stored under
        // "video_tab_index". Only the id is set, so the fragment's request is keyed on catId.
        args.putSerializable("video_tab_index", tur);
        VideoListFragment page = new VideoListFragment();
        page.setArguments(args);
        return host(page);
    }

    private static List<Object> rows(RecyclerView list) {
        // This is an unchecked cast that assumes the list's adapter is a MultiItemTypeAdapter. The
        // data mixes Video objects with marker strings such as "search" and "title", and with ad
        // and music models.
        return ((MultiItemTypeAdapter<Object>) list.getAdapter()).getDatas();
    }

    private static MainActivity mainOn(int tab) {
        // The preference is stored before the activity is built. The tab is then clicked by its
        // view id, as a user would.
        PreferencesUtils.putBoolean(app(), "privacyPolicy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        return main;
    }

    private static <T extends SupportFragment> View shown(MainActivity main, Class<T> cls) {
        // Waits until the fragment is visible, because switching tabs shows it through fragment
        // transactions that may run after the click.
        T page = main.findFragment(cls);
        waitUntil(page::isVisible);
        return page.getView();
    }

    private static String path(VideoView view) {
        return shadowOf(view).getVideoPath();
    }

    /** The search screen opened on the tab of type, searched for key: the result page of action. */
    private static View search(String type, String key, String action) {
        // The search screen is opened on a type tab, and the key is typed and submitted. For
        // music, the pager is moved to its first page so the music fragment builds its view. The
        // result page is then found by both arguments, so an earlier search in the same test
        // cannot be matched.
        NewsSearchActivity2 search = open(NewsSearchActivity2.class, "type", type);
        ((EditText) search.findViewById(R.id.editText_search)).setText(key);
        search.findViewById(R.id.newSearchButton).performClick();
        if (action.equals("nurmusic_search")) {
            ((ViewPager) search.findViewById(R.id.news_viewpager)).setCurrentItem(0, false);
        }
        return page(search, f -> f.getArguments() != null && action.equals(f.getArguments().getString("search_tab_index"))
                && key.equals(f.getArguments().getString("search_tab_text")));
    }

    /** The view of the screen's first page that is wanted, after waiting for it. */
    private static View page(FragmentActivity screen, Predicate<Fragment> wanted) {
        Fragment[] hit = new Fragment[1];
        // Only fragments with a view count, and the first match in the fragment manager's order
        // wins. The assignment inside the lambda keeps the fragment for the return.
        waitUntil(() -> (hit[0] = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && wanted.test(f)).findFirst().orElse(null)) != null);
        return hit[0].getView();
    }

    // ---- jobs ----

    @Test
    public void videoTabShowsCategoriesNewestLastAndPostingNeedsLogin() {
        synchronized (ApiTestSupport.server()) { // the app is left before the categories come
            PreferencesUtils.putBoolean(app(), "privacyPolicy", true);
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            left.get().findViewById(R.id.tab_video).performClick();
            shown(left.get(), VideoFragment.class);
            left.pause().stop().destroy();
        }
        // After the first screen is destroyed, this waits for the categories to be stored under
        // "videoTur" anyway. The value is then cleared, so the next check sees what the second
        // screen loads, not what the first stored.
        waitUntil(() -> !PreferencesUtils.getString(app(), "videoTur", "").isEmpty());
        PreferencesUtils.putString(app(), "videoTur", "");

        MainActivity main = mainOn(R.id.tab_video);
        View tab = shown(main, VideoFragment.class);
        // Waits for exactly three indicator texts, then checks that they appear in that order.
        waitUntil(() -> texts(tab.findViewById(R.id.video_indicator)).size() == 3);
        assertEquals(Arrays.asList("تائام", "سەنئەت", "تەۋسىيە"), texts(tab.findViewById(R.id.video_indicator)));

        // A logged-out user who taps send gets the login toast, and then a start of the login
        // screen.
        tab.findViewById(R.id.image_send_video).performClick();
        toast(NOT_LOGGED_IN);
        started(LoginActivityNew.class);
    }

    @Test
    public void categoryListShowsVideosWithAdsAndItsRowsOpenTheirScreens() {
        RecyclerView list = category(1).getView().findViewById(R.id.recyclerView);
        // The list is ready once video 101 is among its rows. Row 0 is the "search" marker string,
        // and row 2 is an ad image between videos.
        waitUntil(() -> rows(list).stream().anyMatch(r -> r instanceof Video && ((Video) r).getId().equals("101")));
        assertEquals("search", rows(list).get(0));
        assertTrue(rows(list).get(2) instanceof AdNormalImg);

        row(list, R.id.toSearch).performClick();
        assertEquals("video", started(NewsSearchActivity2.class).getStringExtra("type"));
        // The first row with image1 belongs to video 202, and tapping it opens the vertical feed
        // for that id.
        row(list, R.id.image1).performClick();
        assertEquals("202", started(DouyinActivityJz.class).getStringExtra("id"));
    }

    @Test
    public void loadMoreDropsVideosAlreadyShown() {
        // Adds eleven videos, 8610 to 8620, in an otherwise empty category 61, so the first page
        // shows ten and one is left for page 2.
        for (int i = 0; i < 11; i++) {
            addVideo("86" + (10 + i), 61, false);
        }
        VideoListFragment page = category(61);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).size() == 10);
        // With 12 videos and ten per page, page 2 holds the video pushed off page 1, which is
        // already shown, plus the one never shown. The list keeps 10 + 1 = 11 rows, all with
        // distinct ids, and 8699 itself sits on page 1, which is not reloaded.
        addVideo("8699", 61, false); // a new video moves the last one shown onto page 2
        ((TwinklingRefreshLayout) page.getView().findViewById(R.id.refresh_layout)).startLoadMore();
        waitUntil(() -> rows(list).size() > 10);
        HashSet<String> ids = new HashSet<>();
        rows(list).forEach(r -> ids.add(((Video) r).getId()));
        assertEquals(11, rows(list).size());
        assertEquals(11, ids.size());
    }

    @Test
    public void failedFirstPageWithNothingCachedShowsRetryWhichReloads() {
        // Port 9 on loopback takes no connections, so the first page of the unused category 62
        // fails with nothing cached, and the retry view appears.
        System.setProperty("reader.server", "http://127.0.0.1:9");
        View page = category(62).getView();
        View retry = page.findViewById(R.id.repostView);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);

        // The server call from setUp is made again, and a video is added, before the retry. The
        // reload then finds exactly one row and hides the retry view.
        ApiTestSupport.server();
        addVideo("8620", 62, false);
        retry.performClick();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).size() == 1);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void relatedListShowsVideoThenTitleRowThenRelatedAndSharesIt() {
        VideoListActivity activity = open(VideoListActivity.class, "id", "104");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).size() > 2);
        // The related list for 104 starts with video 104 itself, then the "title" marker, and then
        // only other videos.
        assertEquals("104", ((Video) rows(list).get(0)).getId());
        assertEquals("title", rows(list).get(1));
        assertTrue(rows(list).stream().skip(2).allMatch(r -> r instanceof Video && !((Video) r).getId().equals("104")));

        row(list, R.id.share).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);
        ShareDialog share = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        // Copy puts the video's share_url on the clipboard, and the first clip item is checked
        // against video 104's share link.
        share.getView().findViewById(R.id.share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://newsapp.example/video/104", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchedVideoOpensOldPageWhichPlaysItAndKeepsTheFavourite() {
        RecyclerView found = search("video", "قار", "video_search").findViewById(R.id.recyclerView);
        row(found, R.id.video_item).performClick();
        Intent intent = started(VideoShowActivity2.class);
        assertEquals("103", intent.getStringExtra("id"));
        // Robolectric only records the started intent, so the page is built from that same intent
        // to see what it does with the id.
        VideoShowActivity2 page = Robolectric.buildActivity(VideoShowActivity2.class, intent).setup().get();
        TextView title = page.findViewById(R.id.titleText);
        waitUntil(() -> title.length() > 0);
        assertEquals("ئۈرۈمچىدە قار ياغدى", title.getText().toString());
        JZVideoPlayer player = page.findViewById(R.id.videoplayer);
        assertEquals("http://media.example/video/103.mp4", player.getCurrentUrl());

        // A favourite tap while logged out only toasts. After login, each tap toggles 103 in
        // NurApplication.saveVideoList: added first, then removed.
        page.findViewById(R.id.fav).performClick();
        toast(NOT_LOGGED_IN);
        ApiTestSupport.login("13900005104");
        page.findViewById(R.id.fav).performClick();
        waitUntil(() -> NurApplication.saveVideoList.contains("103"));
        page.findViewById(R.id.fav).performClick();
        waitUntil(() -> !NurApplication.saveVideoList.contains("103"));
    }

    @Test
    public void videoPagePlaysVideoWithSixRelatedAndTheRestBehindMore() {
        // Three more videos in category 60 make more than six candidates, so the page shows six
        // related videos and more only after relatedMore is tapped.
        for (int i = 0; i < 3; i++) {
            addVideo("850" + i, 60, false); // more than six videos to relate
        }
        VideoShowActivityNew page = open(VideoShowActivityNew.class, "id", "101", "img", "");
        TextView title = page.findViewById(R.id.titleText);
        waitUntil(() -> title.length() > 0);
        assertEquals(find("videos", "id", "101").get("title").getAsString(), title.getText().toString());
        JZVideoPlayer player = page.findViewById(R.id.videoplayer);
        assertEquals("http://media.example/video/101.mp4", player.getCurrentUrl());

        RecyclerView related = page.findViewById(R.id.recyclerView);
        assertEquals(6, related.getAdapter().getItemCount());
        page.findViewById(R.id.relatedMore).performClick();
        assertTrue(related.getAdapter().getItemCount() > 6);
        RecyclerView comments = page.findViewById(R.id.recyclerViewComment);
        assertEquals("5001", ((Comment) rows(comments).get(0)).getId()); // most liked first
        page.findViewById(R.id.commentfortime).performClick();
        // Compares the positions of the ids in the comma-joined order. For "5002,5001", 0 < 5
        // holds once the list is sorted by time.
        waitUntil(() -> order(comments).indexOf("5002") < order(comments).indexOf("5001")); // newest first
        page.findViewById(R.id.videoLikeNew).performClick();
        toast(NOT_LOGGED_IN);

        // Opening a related video starts a new page and finishes this one, rather than stacking
        // pages.
        row(related, R.id.video_item).performClick();
        started(VideoShowActivityNew.class);
        assertTrue(page.isFinishing());
    }

    /** The ids of the comments listed, in order. */
    private static String order(RecyclerView comments) {
        // For example, comments 5002 and then 5001 give "5002,5001".
        return rows(comments).stream().map(c -> ((Comment) c).getId()).collect(Collectors.joining(","));
    }

    @Test
    public void likeTogglesAndCommentingNeedsLoginThenBoundPhoneThenPosts() {
        // A fresh video with no likes lets the like count be checked as exactly 1, and then 0
        // after the second tap.
        addVideo("8510", 60, false);
        VideoShowActivityNew page = open(VideoShowActivityNew.class, "id", "8510");
        waitUntil(() -> ((TextView) page.findViewById(R.id.titleText)).length() > 0);
        page.findViewById(R.id.toComment).performClick();
        toast(NOT_LOGGED_IN);
        started(LoginActivityNew.class);

        ApiTestSupport.login("13900005105");
        TextView likes = page.findViewById(R.id.like_count);
        page.findViewById(R.id.videoLikeNew).performClick();
        waitUntil(() -> likes.getText().toString().equals("1"));
        page.findViewById(R.id.videoLikeNew).performClick();
        waitUntil(() -> likes.getText().toString().equals("0"));
        page.findViewById(R.id.fav).performClick();
        toast("ساقلاندى");
        assertTrue(UserActions.isFavourite(Users.byToken(NurApplication.token), "collection_video_list", "8510"));
        // With a login but no bound phone, commenting toasts BIND_PHONE and opens the bind screen.
        // The flag is restored before the real comment.
        NurApplication.phone_bind = false;
        page.findViewById(R.id.toComment).performClick();
        toast(BIND_PHONE);
        started(BindPhoneActivity.class);

        NurApplication.phone_bind = true;
        page.findViewById(R.id.toComment).performClick();
        waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("CommentDialog") != null);
        View dialog = page.getSupportFragmentManager().findFragmentByTag("CommentDialog").getView();
        ((EditText) dialog.findViewById(R.id.comment_Content)).setText("ياخشى فىلىم");
        dialog.findViewById(R.id.comment_post).performClick();
        // The posted comment is stored with pid set to the video id and user_id set to the id of
        // the user behind the current token.
        waitUntil(() -> find("comments", "content", "ياخشى فىلىم") != null);
        assertEquals("8510", find("comments", "content", "ياخشى فىلىم").get("pid").getAsString());
        assertEquals(Users.byToken(NurApplication.token).get("id").getAsString(),
                find("comments", "content", "ياخشى فىلىم").get("user_id").getAsString());
    }

    @Test
    public void verticalFeedPlaysTheVideoAndKeepsLikeAndFollow() {
        addVideo("8601", 60, true);
        ActivityController<DouyinActivityJz> feed = feed("8601");
        View page = row(feed.get().findViewById(R.id.recycler), R.id.root_view);
        // The feed row hands the video's mp4 address to its VideoView, and the shadow records it
        // as the path.
        waitUntil(() -> "http://media.example/video/8601.mp4".equals(path(page.findViewById(R.id.bd_video_view))));
        page.findViewById(R.id.hand).performClick();
        toast(NOT_LOGGED_IN);

        ApiTestSupport.login("13900005106");
        // After login, the like and the follow are sent, then the screen is destroyed and rebuilt
        // for the same id.
        page.findViewById(R.id.hand).performClick();
        page.findViewById(R.id.add_user).performClick();
        toast("ئەگەشتىڭىز");
        feed.pause().stop().destroy();

        feed = feed("8601");
        View again = row(feed.get().findViewById(R.id.recycler), R.id.root_view);
        waitUntil(() -> path(again.findViewById(R.id.bd_video_view)) != null);
        // The rebuilt page shows the stored state: the liked heart drawable, a count of "1", and
        // the follow button hidden.
        assertEquals(R.mipmap.heart_douyin_on_new, shadowOf(((ImageView) again.findViewById(R.id.hand)).getDrawable()).getCreatedFromResId());
        assertEquals("1", text(again, R.id.hand_count));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.add_user).getVisibility());
        feed.pause().stop().destroy(); // frees the app's port 8999
    }

    @Test
    public void feedShowsHelpOnceDialsItsAdSwipesOnAndOpensTheComments() {
        // Each feed is built by the helper below, which ends any earlier local playlist server
        // first.
        ActivityController<DouyinActivityJz> feed = feed("203");
        View help1 = feed.get().findViewById(R.id.help1);
        View help2 = feed.get().findViewById(R.id.help2);
        // The help overlays show on first use, and one tap on each hides them.
        assertEquals(View.VISIBLE, help1.getVisibility()); // first use
        help1.performClick();
        help2.performClick();
        assertEquals(View.GONE, help2.getVisibility());
        RecyclerView pager = feed.get().findViewById(R.id.recycler);
        View page = row(pager, R.id.root_view);
        waitUntil(() -> "http://media.example/video/203.mp4".equals(path(page.findViewById(R.id.bd_video_view))));
        // The ad button dials the tel number from video 203's ad data. The dial intent has no
        // component, so it is matched by its action.
        page.findViewById(R.id.elanButton2).performClick();
        assertEquals("tel:" + find("videos", "id", "203").getAsJsonObject("ad").get("tel").getAsString(),
                started(i -> Intent.ACTION_DIAL.equals(i.getAction())).getDataString());

        // Idling the main looper for three seconds lets the smooth scroll finish. The page then at
        // child 0 is the next video, 201.
        pager.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View next = pager.getChildAt(0);
        waitUntil(() -> "http://media.example/video/201.mp4".equals(path(next.findViewById(R.id.bd_video_view))));
        next.findViewById(R.id.comment).performClick();
        RecyclerView comments = feed.get().findViewById(R.id.recyclerView);
        // Tapping comment fills the comment list and shows the comment layout over the feed.
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, feed.get().findViewById(R.id.commentLayout).getVisibility());
        feed.pause().stop().destroy();
    }

    private static ActivityController<DouyinActivityJz> feed(String id) {
        // M3u8Server.finish() is called before every feed is built, as the playlist test also does
        // before it probes port 8999.
        M3u8Server.finish();
        return Robolectric.buildActivity(DouyinActivityJz.class, new Intent(app(), DouyinActivityJz.class).putExtra("id", id)).setup();
    }

    @Test
    public void feedPlaysADownloadedPlaylistThroughTheLocalServerAndFallsBackWhenPartsAreGone() throws Exception {
        // Turns the video into a downloaded playlist: mp4 points at an .m3u8 address, and is_down
        // is "1".
        JsonObject v = addVideo("8701", 60, true);
        v.addProperty("mp4", "http://media.example/hls/8701.m3u8");
        v.addProperty("is_down", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The folder name is the String.hashCode of the playlist address without ".m3u8", and the
        // playlist file is named after the same hash. The playlist lists one part, 0.ts, which is
        // never written.
        String hash = String.valueOf("http://media.example/hls/8701".hashCode());
        File dir = new File(FileUtils.getDiskCacheDir(app()) + "/m3v/" + hash);
        dir.mkdirs();
        File playlist = new File(dir, hash + ".m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n0.ts\n".getBytes(StandardCharsets.UTF_8));

        M3u8Server.finish();
        waitUntil(() -> { // the app's port, which a feed screen of another run may hold
            // Binding and at once closing a socket on loopback 8999 proves the port is free. A
            // failed bind returns false, so the wait polls again.
            try (ServerSocket port = new ServerSocket(8999, 1, InetAddress.getByName("127.0.0.1"))) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        ActivityController<DouyinActivityJz> feed = feed("8701");
        try {
            VideoView player = (VideoView) row(feed.get().findViewById(R.id.recycler), R.id.bd_video_view);
            // The local address is the server root followed by the playlist's absolute path, so
            // the player is handed the downloaded file through the server.
            String local = "http://127.0.0.1:8999/" + playlist.getPath();
            waitUntil(() -> local.equals(path(player)));
            HttpURLConnection served = (HttpURLConnection) new URL(local).openConnection();
            assertEquals("#EXTM3U", new BufferedReader(new InputStreamReader(served.getInputStream())).readLine());
            File other = new File(app().getFilesDir(), "notes.txt"); // a file outside the video's folder is not served
            Files.write(other.toPath(), "x".getBytes(StandardCharsets.UTF_8));
            // Reading the playlist back returns its first line, while a file written outside the
            // video's folder gets HTTP 403.
            assertEquals(403, ((HttpURLConnection) new URL("http://127.0.0.1:8999/" + other.getPath()).openConnection()).getResponseCode());

            player.stopPlayback(); // the player stops at the part that is gone
            HttpURLConnection gone = (HttpURLConnection) new URL("http://127.0.0.1:8999/" + dir.getPath() + "/0.ts").openConnection();
            assertEquals(404, gone.getResponseCode());
            // The missing part gives 404, and the player then falls back to the remote playlist
            // address.
            waitUntil(() -> "http://media.example/hls/8701.m3u8".equals(path(player)));
        } finally {
            // Destroying the feed in finally releases the port even when an assertion fails.
            feed.pause().stop().destroy();
        }
    }

    @Test
    public void olderFeedPlaysTheVideoAndLikeSendsToLogin() {
        DouyinActivity2 feed = open(DouyinActivity2.class, "id", "202");
        View hand = row(feed.findViewById(R.id.recycler), R.id.hand);
        TextureVideoView player = hand.getRootView().findViewById(R.id.video_view);
        // The older feed plays through a MediaPlayer inside TextureVideoView, so the data source
        // is compared with one built from the same Uri.
        waitUntil(() -> shadowOf(player.getmMediaPlayer()).getDataSource() != null);
        assertEquals(DataSource.toDataSource(feed, Uri.parse("http://media.example/video/202.mp4")),
                shadowOf(player.getmMediaPlayer()).getDataSource());

        hand.performClick();
        toast(NOT_LOGGED_IN);
        started(LoginActivityNew.class);
    }

    @Test
    public void shortVideoTabGridOpensTheFeedAtTheTappedPosition() {
        MainActivity main = mainOn(R.id.tab_short);
        View tab = shown(main, ShortVideoParentFragment.class);
        // The short-video tab shows two categories, and the grid needs at least two bound children
        // before child 1 is tapped.
        waitUntil(() -> texts(tab.findViewById(R.id.video_indicator)).size() == 2);
        RecyclerView grid = tab.findViewById(R.id.video_viewpager).findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).findViewById(R.id.video_item).performClick();
        Intent intent = started(DouyinActivityJz.class);
        // Tapping grid child 1 passes position 1 and the id of data row 1, so the feed opens at
        // that video.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(((Video) rows(grid).get(1)).getId(), intent.getStringExtra("id"));
    }

    @Test
    public void postedVideoIsStoredForItsPoster() throws Exception {
        VideoPostActivity post = open(VideoPostActivity.class);
        // Sending before login only toasts.
        post.findViewById(R.id.videoPostSend).performClick();
        toast(NOT_LOGGED_IN);

        ApiTestSupport.login("13900005109");
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        post.findViewById(R.id.videoPostPick).performClick();
        // The picker is captured as a start for a result and answered with the temporary file's
        // Uri. The pick button then shows the file name.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        waitUntil(() -> video.getName().equals(text(post.getWindow().getDecorView(), R.id.videoPostPick)));
        ((EditText) post.findViewById(R.id.videoPostTitle)).setText("مېنىڭ فىلىمىم");
        post.findViewById(R.id.videoPostSend).performClick();
        // Sending finishes the screen, and the stored video under that title carries the poster's
        // user id.
        waitUntil(post::isFinishing);
        assertEquals(Users.byToken(NurApplication.token).get("id").getAsString(),
                find("videos", "title", "مېنىڭ فىلىمىم").get("user_id").getAsString());
    }

    @Test
    public void moviesTabFiltersTheGridAndAnEmptyPageHidesItOrSaysNoMore() {
        MainActivity main = mainOn(R.id.tab_new_video);
        View tab = shown(main, NewVideoFragment.class);
        RecyclerView grid = tab.findViewById(R.id.newVideosList);
        // The movie grid first holds three items, and the filter row gains year labels such as
        // "2022".
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        View filters = tab.findViewById(R.id.filterLayout);
        waitUntil(() -> texts(filters).contains("2022"));

        ((TwinklingRefreshLayout) tab.findViewById(R.id.refresh_layout)).startLoadMore();
        toast("ئۇچۇر تۈگدى");
        View firstMovie = grid.getChildAt(0);
        // Filtering by 2022 reloads the grid down to one movie with that title.
        clickText(filters, "2022");
        firstMovie.performClick(); // a tap while the grid reloads opens nothing
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("تاغ باغرىدىكى كەنت"), texts(grid).subList(0, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the indicator's timer
        // A year with no movies hides the whole movie layout rather than showing an empty grid.
        clickText(filters, "2021");
        waitUntil(() -> tab.findViewById(R.id.newVideoLyt).getVisibility() == View.GONE);
    }

    private static void clickText(View root, String text) {
        // Clicks every TextView in the tree whose text matches, not only the first one, because
        // the walk goes on after a hit.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void searchedMovieOpensItsPagePaidEpisodeStaysClosedAndSavedMovieIsListed() {
        // The movie search finds one movie, and its page is built from the captured intent.
        RecyclerView found = search("news_video", "يىپەك", "movie_list").findViewById(R.id.recyclerView);
        waitUntil(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        Intent intent = started(NewVideoPlayActivity.class);
        NewVideoPlayActivity page = Robolectric.buildActivity(NewVideoPlayActivity.class, intent).setup().get();
        RecyclerView series = page.findViewById(R.id.seriesList);
        JZVideoPlayer player = page.findViewById(R.id.newVideoPlayer);
        // The page is ready when three episodes are bound and the player has sources. It starts on
        // episode 1.
        waitUntil(() -> series.getChildCount() == 3 && player.dataSourceObjects != null);
        assertEquals("يىپەك يولى ھېكايىسى", text(page.getWindow().getDecorView(), R.id.newVideoTitle));
        assertEquals("http://media.example/video/m301_1.mp4", player.getCurrentUrl());

        // Episode 3 is marked as paid. Tapping it toasts a login request, and after login it still
        // shows some toast while the player stays on episode 1.
        assertTrue(texts(series.getChildAt(2)).contains("ھەقلىق"));
        series.getChildAt(2).performClick();
        toast(NOT_LOGGED_IN);
        ApiTestSupport.login("13900005111");
        // Resetting clears the earlier login toast, so the wait below sees only a toast from the
        // second tap.
        ShadowToast.reset();
        series.getChildAt(2).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("http://media.example/video/m301_1.mp4", player.getCurrentUrl());

        page.findViewById(R.id.newVideoFav).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast().equals("ساقلاندى"));
        // Saved movies appear on the saved screen's first page. Deleting the only one shows the
        // empty status view.
        SaveActivity saved = Robolectric.buildActivity(SaveActivity.class).setup().get();
        ((ViewPager) saved.findViewById(R.id.news_viewpager)).setCurrentItem(0, false);
        View movies = page(saved, f -> f instanceof SaveMovieFragment);
        RecyclerView grid = movies.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() == 1);
        assertEquals("يىپەك يولى ھېكايىسى", text(grid.getChildAt(0), R.id.newVideoTv));
        grid.getChildAt(0).findViewById(R.id.delete_one).performClick();
        waitUntil(() -> movies.findViewById(R.id.statusView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void videoAdRowOfANewsListOpensTheAdsPage() {
        SimpleTur tur = new SimpleTur();
        tur.setId(3);
        Bundle args = new Bundle();
        // The news list is keyed by NewsListFragment.INTENT_INT_INDEX, unlike the video list's
        // key.
        args.putSerializable(NewsListFragment.INTENT_INT_INDEX, tur);
        NewsListFragment news = new NewsListFragment();
        news.setArguments(args);
        RecyclerView list = host(news).getView().findViewById(R.id.recyclerView);
        View ad = row(list, R.id.my_jzplayer_list_vol);
        // Climbs from the player view to the row that is a direct child of the list, so that row's
        // own userName is clicked.
        while (ad.getParent() != list) {
            ad = (View) ad.getParent();
        }
        ad.findViewById(R.id.userName).performClick();
        // The ad row opens the news page with its AdSimple, whose url is checked.
        assertEquals("http://ads.example/sport", ((AdSimple) started(NewsShowActivity2.class).getSerializableExtra("ad")).getUrl());
    }

    @Test
    public void musicSearchListsSongsAndNothingFoundShowsNotFound() {
        RecyclerView songs = search("news", "ئابدۇللا", "nurmusic_search").findViewById(R.id.recyclerView);
        waitUntil(() -> songs.getChildCount() == 2);
        // The first song row's first two texts are compared, and tapping the second row passes
        // music 703.
        assertEquals(Arrays.asList("ئانا", "ئابدۇللا"), texts(songs.getChildAt(0)).subList(0, 2));
        songs.getChildAt(1).performClick();
        assertEquals("703", ((Music) started(MusicActivity.class).getSerializableExtra("music")).getId());

        // A search with no match shows the status view with the search_404 image.
        View none = search("news", "يوق ناخشا", "nurmusic_search");
        waitUntil(() -> none.findViewById(R.id.statusView).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.search_404, shadowOf(((ImageView) none.findViewById(R.id.statusView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recommendedSongPlaysItsRowAsQueueAndTheFloatingButtonBringsThePlayerBack() {
        RecyclerView list = category(2).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).stream().anyMatch(r -> r instanceof MusicRecommand));
        // Scrolling to the last row binds the recommended-songs row, whose nested list holds the
        // songs.
        list.scrollToPosition(rows(list).size() - 1);
        RecyclerView songs = (RecyclerView) row(list, R.id.musicList);
        waitUntil(() -> songs.getChildCount() == 3);
        songs.getChildAt(0).performClick();
        Intent intent = started(MusicActivity.class);
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class, intent).setup();
        MusicActivity player = screen.get();
        // Tapping the first song starts playback of 701. Play then pauses, and next plays the
        // following song.
        waitUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("701", Constants.mMusic.getId());
        player.findViewById(R.id.musicPlay).performClick();
        assertFalse(AudioPlayer.get().isPlaying());
        player.findViewById(R.id.musicNext).performClick();
        waitUntil(() -> AudioPlayer.get().isPlaying());
        assertEquals("باھار كەلدى", text(player.getWindow().getDecorView(), R.id.musicTitle));

        // The footer opens the music page. The player screen is then paused, and the main screen
        // is opened on the news tab.
        row(list, R.id.footerLyt).performClick();
        started(MusicPageActivity.class);
        screen.pause();
        MainActivity main = mainOn(R.id.tab_news);
        View floating = main.findViewById(R.id.floatBtn);
        // While audio is loaded, the floating button shows. It reopens the player on the current
        // song, 702, which was reached through next.
        waitUntil(() -> floating.getVisibility() == View.VISIBLE);
        floating.performClick();
        assertEquals("702", ((Music) started(MusicActivity.class).getSerializableExtra("music")).getId());
        // Back on the main screen sends the user to the home screen rather than closing the app.
        main.onBackPressedSupport();
        started(i -> i.hasCategory(Intent.CATEGORY_HOME));
        // Leaves the shared player paused when the test ends.
        AudioPlayer.get().pause();
    }
}

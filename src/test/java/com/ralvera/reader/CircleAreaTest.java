/*
 * Robolectric tests drive the app's circle screens (category tabs, post lists, a post with its
 * comments and likes, new posts and moments) against the local API server that ApiTestSupport
 * starts. Each test's setUp also resets the global sign-in state. Helpers fetch the same post list
 * the app shows over HTTP, so a test can compare what a screen shows with what the server holds.
 * They also walk view trees for texts and widgets, lay out RecyclerViews so their rows exist, and
 * pick started activities out of the application shadow. Screens the app would start for a result
 * are launched by hand, and their results are fed back with receiveResult. The Gallery provider
 * hands the pickers a fixed list of generated JPEG files.
 */
package com.ralvera.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.CircleAllContentActivity;
import com.ralvera.reader.Circle.CircleContentShow;
import com.ralvera.reader.Circle.CircleEditActivity;
import com.ralvera.reader.Circle.CircleLikeListActivity;
import com.ralvera.reader.Circle.CircleListFragment;
import com.ralvera.reader.Circle.Comment.CircleCommentActivity;
import com.ralvera.reader.Circle.Model.Circle;
import com.ralvera.reader.Circle.Model.CircleAll;
import com.ralvera.reader.Circle.UqurSodaListFragment;
import com.ralvera.reader.News.Model.AdSmalImage;
import com.ralvera.reader.News.PhotoViewActivity;
import com.ralvera.reader.News.SecondCommentListActivity;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.User.LoginActivityNew;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.moments.MomentsActivity;
import com.ralvera.reader.moments.MomentsCategoryActivity;
import com.ralvera.reader.moments.SelectPictureActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;

@RunWith(RobolectricTestRunner.class)
public class CircleAreaTest {
    /**
     * The toast text these tests expect when an action is tried with an empty token, and also
     * after the server rejects a token. It is compared literally, so it must match the app's
     * string exactly.
     */
    private static final String NOT_LOGGED_IN = "تېخى تېزىملىتىپ كىرمەپسىز";

    /** CircleFragment's host: nothing in the program hosts it, so a plain screen of the app's base. */
    public static class Host extends BaseSupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // loadRootFragment puts one new CircleFragment into R.id.baseView, which is why the
            // tests find it at getFragments().get(0) of this activity's manager.
            loadRootFragment(R.id.baseView, CircleFragment.newInstance());
        }
    }

    /** The device's picture gallery (MediaStore) holding the given files. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test can set the rows before setupContentProvider creates the provider
         * instance. query reads the list on every call.
         */
        static List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _data column (the file path) is offered, whatever projection, selection or
            // order the caller passes. Every uri gets the same rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * The write side and getType do nothing. insert and getType give null, and delete and
         * update report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Starts the shared server on first use and sets reader.server again for every test, so a
        // value changed by an earlier test does not carry over.
        ApiTestSupport.server();
        // Each test starts signed out with a bound phone. Tests that sign in or flip these statics
        // leave them changed, so they are reset here.
        NurApplication.token = "";
        NurApplication.phone_bind = true;
        MainActivity.followMap = new HashMap<>(); // made by the launcher screen, which always runs first
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Uses the same OkHttpUtils client and Constants.getUrl() base as the app, synchronously. The
     * query is appended as it is, which is why every query here starts with &.
     */
    private static String get(String query) throws Exception {
        return OkHttpUtils.get().url(Constants.getUrl() + query).build().execute().body().string();
    }

    /** The category's posts as the list shows them to the current user. */
    private static List<Object> posts(String catId) throws Exception {
        // Only page 1 is read, parsed by the app's own JsonUtils.getNewsList, so the list can hold
        // objects other than Circle.
        return JsonUtils.getNewsList(get("&a=circle_list_910&catid=" + catId + "&page=1"));
    }

    /**
     * Searches page 1 only. A missing id fails the test with an AssertionError rather than giving
     * null.
     */
    private static Circle post(String catId, String id) throws Exception {
        for (Object o : posts(catId)) {
            if (o instanceof Circle && id.equals(((Circle) o).getId())) {
                return (Circle) o;
            }
        }
        throw new AssertionError("no post " + id);
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible, so the views exist and any request
        // started in those steps is already under way when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static CircleCommentActivity open(Circle circle) {
        // Passes the post as the serializable "circle" extra, the same key the list row's click is
        // checked to send.
        return launch(CircleCommentActivity.class, new Intent(app(), CircleCommentActivity.class).putExtra("circle", circle));
    }

    /** The next activity started (for result or not) of the given class, skipping others. */
    private static Intent started(Class<?> type) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        ApiTestSupport.waitUntil(() -> {
            // Drains the application's queue of started activities. Intents of other classes are
            // consumed and dropped, so a later started() call cannot find them.
            for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void toast(String text) {
        // Waits because the toast may follow an asynchronous response. Only the latest toast is
        // compared, so an equal toast still showing from before passes at once;
        // ShadowToast.reset() clears it where that matters.
        ApiTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of the TextViews under view, in order. */
    private static List<String> texts(View view) {
        // Depth-first, with a view's own text before its children's. For example, a row holding a
        // name and then a count gives [name, count].
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition makes plain views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static boolean has(View view, String text) {
        // Texts are joined with newlines, so a search text without a newline can only match inside
        // a single view.
        return String.join("\n", texts(view)).contains(text);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, with the view itself checked before its children. The first match wins, and
        // the result is null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at position of a RecyclerView, laid out. */
    private static View row(RecyclerView list, int position) {
        // Exactly 1080 px wide and at most 4000 px high, so only the rows that fit get view
        // holders. For a position past that, findViewHolderForAdapterPosition gives null and
        // .itemView throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String picture(String name) throws Exception {
        // Writes a real 40x30 JPEG into the cache dir, so pickers and uploads get a file they can
        // decode. Equal names overwrite the same file.
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void circleTabShowsCategoriesAndItsListOpensAPost() throws Exception {
        synchronized (ApiTestSupport.server()) { // the screen is left before the categories come
            Robolectric.buildActivity(Host.class).setup().pause().stop().destroy();
        }
        // Even though the first Host was destroyed, the categories still end up cached under
        // circleTur. The cache is then emptied, so the assertion at the second Host shows that
        // Host stored them again itself.
        ApiTestSupport.waitUntil(() -> !PreferencesUtils.getString(app(), "circleTur", "").isEmpty());
        PreferencesUtils.putString(app(), "circleTur", "");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View indicator = host.findViewById(R.id.circle_indicator);
        // Waits for three TextViews under the indicator, so this expects exactly one TextView per
        // tab.
        ApiTestSupport.waitUntil(() -> texts(indicator).size() == 3);
        assertEquals(Arrays.asList("ئۇقۇر سودا", "سوئال-جاۋاب", "ئومۇمىي"), texts(indicator));
        assertFalse(PreferencesUtils.getString(host, "circleTur", "").isEmpty());

        CircleFragment circle = (CircleFragment) host.getSupportFragmentManager().getFragments().get(0);
        CircleListFragment[] shown = new CircleListFragment[1];
        // The shown list is the CircleListFragment whose user-visible hint is set, with the last
        // match winning. Its view must exist before its RecyclerView can be read.
        ApiTestSupport.waitUntil(() -> {
            for (Fragment f : circle.getChildFragmentManager().getFragments()) {
                if (f instanceof CircleListFragment && f.getUserVisibleHint()) {
                    shown[0] = (CircleListFragment) f;
                }
            }
            return shown[0] != null && shown[0].findViewById(R.id.recyclerView) != null;
        });
        RecyclerView list = shown[0].findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3); // the category's ad at its position 1
        assertTrue(((ListAdapter) list.getAdapter()).getDatas().get(1) instanceof AdSmalImage);
        // With the ad at adapter position 1, row 2 holds the second post. The opened post must
        // therefore be the second item of category 31's first page.
        row(list, 2).performClick();
        Circle opened = (Circle) started(CircleCommentActivity.class).getSerializableExtra("circle");
        assertEquals(((Circle) posts("31").get(1)).getId(), opened.getId());

        ((ViewPager) host.findViewById(R.id.circle_viewpager)).setCurrentItem(0, false);
        // Switching to page 0 must create an UqurSodaListFragment whose list fills from the
        // server. The test only waits for this, so it fails by timeout if that page stays empty.
        ApiTestSupport.waitUntil(() -> {
            for (Fragment f : circle.getChildFragmentManager().getFragments()) {
                if (f instanceof UqurSodaListFragment && f.getView() != null) {
                    return ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0;
                }
            }
            return false;
        });
    }

    @Test
    public void sendButtonAsksForLoginThenBoundPhoneThenCamera() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View send = host.findViewById(R.id.image_send_circle);
        // Waits until a click listener is attached, because a click before then would do nothing.
        ApiTestSupport.waitUntil(() -> send.hasOnClickListeners());
        send.performClick();
        // Checked at once, with no wait, so the login check runs inside the click itself.
        assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
        started(LoginActivityNew.class);

        ApiTestSupport.login("13800000061");
        NurApplication.phone_bind = false; // an account signed in without binding a phone
        send.performClick();
        started(BindPhoneActivity.class);

        NurApplication.phone_bind = true;
        send.performClick();
        // started() above drained the queue, so null here means this click started nothing. The
        // camera permission is still missing at this point; once it is granted, the next click
        // opens the editor.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        send.performClick();
        started(CircleEditActivity.class);
    }

    @Test
    public void listShowsRetryViewOfflineAndLoadsOnRetry() throws Exception {
        // Caches the categories from the live server before going offline, so the Host has
        // categories to show while its own requests fail.
        PreferencesUtils.putString(app(), "circleTur", get("&a=help_circle_category"));
        String base = System.getProperty("reader.server");
        // An address the requests cannot reach. The finally restores the real base even if the
        // wait times out, because the other tests use it.
        System.setProperty("reader.server", "http://127.0.0.1:9");
        View[] retry = new View[1];
        Host host;
        try {
            host = Robolectric.buildActivity(Host.class).setup().get();
            // Assigns inside the condition because the retry view can only be found once the list
            // fragment's view exists.
            ApiTestSupport.waitUntil(() -> (retry[0] = host.findViewById(R.id.repostView)) != null
                    && retry[0].getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("reader.server", base);
        }
        // The retry runs after the real base is back, so its reload reaches the server, fills at
        // least two rows and hides the retry view.
        retry[0].performClick();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(View.GONE, retry[0].getVisibility());
    }

    @Test
    public void listSignsOutASessionTheServerNoLongerKnows() {
        // An unknown token together with a stored user. The list response must make the app clear
        // both the token and the stored user, then show the not-logged-in toast.
        NurApplication.token = "expired";
        PreferencesUtils.putString(app(), "user", "{}");
        Robolectric.buildActivity(Host.class).setup();
        ApiTestSupport.waitUntil(() -> NurApplication.token.isEmpty());
        assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
        // Expects the stored user to be overwritten with an empty string, not removed; a removed
        // key would give the default null.
        assertEquals("", PreferencesUtils.getString(app(), "user", null));
    }

    @Test
    public void postShowsItsCommentsAndLikingNeedsLogin() throws Exception {
        // Post 101 is expected to list two comments under a header total of 3, to show 2 likes,
        // and to have one reply under its first comment.
        CircleCommentActivity activity = open(post("31", "101"));
        RecyclerView comments = activity.findViewById(R.id.recyclerViewComment);
        ApiTestSupport.waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("جەمئىي 3 ئىنكاس", ((TextView) activity.findViewById(R.id.turName)).getText().toString());
        assertEquals("2", postLikeCount(activity).getText().toString());
        activity.findViewById(R.id.circle_image1big).performClick();
        assertEquals("circle", started(PhotoViewActivity.class).getStringExtra("from"));

        View first = row(comments, 0); // sorted by likes first
        assertTrue(has(first, "رەھمەت، ياخشى ئىش بوپتۇ."));
        first.findViewById(R.id.secondCommentLayout).performClick();
        // Robolectric does not start activities itself, so the intent the row click started is
        // launched by hand.
        SecondCommentListActivity thread = launch(SecondCommentListActivity.class, started(SecondCommentListActivity.class));
        RecyclerView replies = thread.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> replies.getAdapter().getItemCount() == 1);
        assertTrue(has(row(replies, 0), "سىزگىمۇ رەھمەت."));
        activity.findViewById(R.id.commentfortime).performClick();
        // Switching to time order must put a different comment first. The wait checks both that
        // rows exist and the text of the first row.
        ApiTestSupport.waitUntil(() -> comments.getAdapter().getItemCount() > 0 && has(row(comments, 0), "قوللايمەن!"));

        activity.findViewById(R.id.circleLikeNew).performClick();
        toast(NOT_LOGGED_IN);
        // Liking without a token only shows the toast; the server's count for the post stays at 2.
        assertEquals(2, post("31", "101").getLike());
        // Reset so that the next toast() wait cannot pass on the toast still left from the like
        // click.
        ShadowToast.reset();
        activity.findViewById(R.id.toComment).performClick(); // writing needs a login, then a bound phone
        toast(NOT_LOGGED_IN);
        // A non-empty token passes the login check. With phone_bind false, the comment button then
        // goes to BindPhoneActivity instead of the editor.
        NurApplication.token = "unbound";
        NurApplication.phone_bind = false;
        activity.findViewById(R.id.toComment).performClick();
        started(BindPhoneActivity.class);
    }

    /** The post's like count, beside its like button (comment rows have their own). */
    private static TextView postLikeCount(CircleCommentActivity activity) {
        // Searches from the like button's parent, so it finds the post's own circle_likeCount
        // rather than the first comment row's view with the same id.
        return ((View) activity.findViewById(R.id.circleLikeNew).getParent()).findViewById(R.id.circle_likeCount);
    }

    @Test
    public void signedInUserLikesPostAndComments() throws Exception {
        // Each test signs in with its own phone number.
        ApiTestSupport.login("13800000062");
        Circle before = post("32", "102");
        // Expected texts are worked out from the server's values before acting. For example, 4
        // likes gives "5". bahanum is a numeric string that is parsed, incremented and turned back
        // into text.
        String liked = "" + (before.getLike() + 1);
        String commented = "" + (Integer.parseInt(before.getBahanum()) + 1);
        CircleCommentActivity activity = open(before);
        TextView likeCount = postLikeCount(activity);
        activity.findViewById(R.id.circleLikeNew).performClick();
        ApiTestSupport.waitUntil(() -> liked.equals(likeCount.getText().toString()));
        activity.findViewById(R.id.userFollowLyt).performClick();
        // The follow icon is compared by the resource the drawable was created from, which the
        // shadow records.
        ApiTestSupport.waitUntil(() -> icon(activity.findViewById(R.id.circle_userFollow)) == R.mipmap.follow_on_new);

        activity.findViewById(R.id.toComment).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // The comment editor is a DialogFragment in the activity's manager. It is taken only once
        // its view exists, so its fields can be filled.
        ApiTestSupport.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) {
                    dialog[0] = (DialogFragment) f;
                }
            }
            return dialog[0] != null;
        });
        ((EditText) dialog[0].getView().findViewById(R.id.comment_Content)).setText("ياخشى سوئال ئىكەن");
        dialog[0].getView().findViewById(R.id.comment_post).performClick();
        toast("ئىنكاس يوللاندى");

        Circle after = post("32", "102");
        // Checks the server side: the post shows as liked (status 1) to this user, its comment
        // count has gone up by one, and its author is now followed.
        assertEquals(1, after.getStatus());
        assertEquals(commented, after.getBahanum());
        assertEquals("1", after.getUser().getFollowStatus());

        CircleCommentActivity again = open(after); // liked shows liked; a comment's first like shows its count
        assertEquals(R.mipmap.hand_blue, icon(again.findViewById(R.id.circleLikeNew)));
        RecyclerView comments = again.findViewById(R.id.recyclerViewComment);
        ApiTestSupport.waitUntil(() -> comments.getAdapter().getItemCount() > 0);
        View mine = row(comments, 0);
        TextView count = mine.findViewById(R.id.circle_likeCount);
        // A comment with no likes hides its count as INVISIBLE, which keeps the row's space, until
        // the first like shows 1.
        assertEquals(View.INVISIBLE, count.getVisibility());
        mine.findViewById(R.id.commentLikeNew).performClick();
        ApiTestSupport.waitUntil(() -> count.getVisibility() == View.VISIBLE && "1".contentEquals(count.getText()));
    }

    private static int icon(View image) {
        // Gives the resource id the shadow recorded when the ImageView's drawable was created.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void newPostWithPictureComesFirstInItsCategory() throws Exception {
        ApiTestSupport.login("13800000063");
        // Two real JPEGs are served through the Gallery provider under the "media" authority, and
        // READ_MEDIA_IMAGES is granted so that the picker may read them.
        Gallery.paths = Arrays.asList(picture("circle_a.jpg"), picture("circle_b.jpg"));
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        CircleEditActivity activity = launch(CircleEditActivity.class, new Intent(app(), CircleEditActivity.class));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        row(grid, 0).performClick(); // the add tile: camera or album
        ListView source = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Item 1 of the camera-or-album dialog opens ImageGridActivity for a result, and that
        // activity is launched by hand next.
        source.performItemClick(source.getChildAt(1), 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = launch(ImageGridActivity.class, pick);
        AdapterView<?> pictures = find(picker.getWindow().getDecorView(), GridView.class);
        // Both pictures are checked by position. The done button is then found by its text, which
        // carries the count picked, 2.
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 1);
        ArrayList<View> done = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText(done, "2/9", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // The picker's result is handed to the editor as the system would do on return, keyed by
        // the request's intent.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        row(grid, 0).performClick(); // a picked picture opens the preview, which deletes it
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity shown = launch(ImagePreviewDelActivity.class, preview);
        // Clicking the preview's first ImageView removes the shown picture, and the result then
        // makes the editor drop it.
        find(shown.getWindow().getDecorView(), ImageView.class).performClick();
        shown.finish();
        shadowOf(activity).receiveResult(preview, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertEquals(2, grid.getAdapter().getItemCount()); // one picture and the add tile

        activity.findViewById(R.id.circleTur).performClick(); // no categories cached yet: an empty choice
        assertEquals(0, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getCount());
        // Caches the category list, so the second click offers real choices.
        PreferencesUtils.putString(app(), "circleTur", get("&a=help_circle_category"));
        activity.findViewById(R.id.circleTur).performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        ListView list = find(categories.getWindow().getDecorView(), ListView.class);
        // Item 1 of the category dialog is chosen, and its name has to appear in the edit_sex text
        // view.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("سوئال-جاۋاب", ((TextView) activity.findViewById(R.id.edit_sex)).getText().toString());

        EditText content = activity.findViewById(R.id.content);
        // Even padded with spaces, a text this short is refused with a toast. The check is read at
        // once, so it runs before any request.
        content.setText("  قىسقا   ");
        activity.findViewById(R.id.button_post).performClick();
        assertEquals("مەزمۇن ئاز بوپ قالدى", ShadowToast.getTextOfLatestToast());

        content.setText("يېڭى يازما: بۇ بىر سىناق يازمىسى");
        activity.findViewById(R.id.button_post).performClick();
        // The editor finishes only once the server has accepted the post.
        ApiTestSupport.waitUntil(activity::isFinishing);

        // The new post comes first on category 32's page 1 with one picture, the one left after
        // the preview deleted the other.
        Circle first = (Circle) posts("32").get(0);
        assertEquals("يېڭى يازما: بۇ بىر سىناق يازمىسى", first.getText());
        assertEquals(1, first.getImages().size());
    }

    @Test
    public void likersListAndFullPostShowWhoLikedIt() throws Exception {
        Circle circle = post("31", "103");
        CircleCommentActivity comment = open(circle);
        // Tapping a liker's avatar also needs a login.
        comment.findViewById(R.id.circle_likeUser1).performClick();
        assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());

        CircleLikeListActivity likers = launch(CircleLikeListActivity.class,
                new Intent(app(), CircleLikeListActivity.class).putExtra("circleID", "103"));
        RecyclerView list = likers.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(has(row(list, 0), "نۇر مۇخبىرى"));

        // CircleAllContentActivity takes a CircleAll extra next to the id, so one is filled from
        // the listed post's fields. Three rows are expected, with the liker's name in the last
        // one.
        CircleAll all = new CircleAll();
        all.setId("103");
        all.setText(circle.getText());
        all.setUser(circle.getUser());
        all.setTime(circle.getTime());
        all.setImages(circle.getImages());
        all.setLikeList(circle.getLikeList());
        CircleAllContentActivity full = launch(CircleAllContentActivity.class,
                new Intent(app(), CircleAllContentActivity.class).putExtra("circleID", "103").putExtra("circle", all));
        RecyclerView rows = full.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertTrue(has(row(rows, 2), "نۇر مۇخبىرى"));
    }

    @Test
    public void contentViewerShowsTheText() {
        CircleContentShow show = launch(CircleContentShow.class,
                new Intent(app(), CircleContentShow.class).putExtra("content", "تولۇق مەزمۇن"));
        assertEquals("تولۇق مەزمۇن", ((TextView) show.findViewById(R.id.circle_text)).getText().toString());
    }

    @Test
    public void momentGoesOutWithItsCategoryAndUploadedPicture() throws Exception {
        Gallery.paths = Arrays.asList(picture("moment.jpg"));
        Robolectric.setupContentProvider(Gallery.class, "media");
        MomentsActivity moments = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        moments.findViewById(R.id.rl_momentsCate).performClick();
        // The category screen is started for a result, launched by hand, and its result is handed
        // back with the very intent it was given.
        Intent pickCategory = started(MomentsCategoryActivity.class);
        MomentsCategoryActivity categories = launch(MomentsCategoryActivity.class, pickCategory);
        ListView cateList = categories.findViewById(R.id.listView_momentsCate);
        // The adapter is set only once the categories arrive, so the wait checks both that it
        // exists and that it holds two entries.
        ApiTestSupport.waitUntil(() -> cateList.getAdapter() != null && cateList.getAdapter().getCount() == 2);
        cateList.performItemClick(null, 1, 1);
        shadowOf(moments).receiveResult(pickCategory, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("ساياھەت", ((TextView) moments.findViewById(R.id.text_MomentsCate)).getText().toString());

        AdapterView<?> grid = moments.findViewById(R.id.gridView_MomentsImage);
        grid.performItemClick(null, 0, 0);
        Intent pick = started(SelectPictureActivity.class);
        SelectPictureActivity picker = launch(SelectPictureActivity.class, pick);
        AdapterView<?> pictures = picker.findViewById(R.id.gridview);
        // Gallery files start at grid position 1 (in the next test, two files occupy 1 and 2), so
        // position 1 is the only file here. Its cell is built fresh with getView.
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        picker.findViewById(R.id.btn_selected_ok).performClick();
        // RESULT_OK is passed explicitly; only the picker's result intent is taken from it.
        shadowOf(moments).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Two cells in the moment grid, and the first cell's wait icon gone, mark the picked
        // picture as uploaded.
        ApiTestSupport.waitUntil(() -> grid.getAdapter().getCount() == 2
                && grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView_momentsImage_wait).getVisibility() == View.GONE);

        ((EditText) moments.findViewById(R.id.uyEditText_Mcontent)).setText("ساياھەت خاتىرىسى");
        moments.findViewById(R.id.text_sendMoments).performClick();
        ApiTestSupport.waitUntil(moments::isFinishing);
        // Reads the server's stored circle data. The last moment in it is the one just sent.
        JsonArray all = Data.load("circle").getAsJsonObject().getAsJsonArray("moments");
        JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("836", sent.get("cate").getAsString());
        assertEquals(1, sent.getAsJsonArray("images").size());
    }

    @Test
    public void picturePickerKeepsTheLimitItsStarterSends() throws Exception {
        Gallery.paths = Arrays.asList(picture("a.jpg"), picture("b.jpg"));
        Robolectric.setupContentProvider(Gallery.class, "media");
        MomentsActivity moments = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        SelectPictureActivity picker = launch(SelectPictureActivity.class,
                new Intent(moments, SelectPictureActivity.class).putExtra(SelectPictureActivity.EXTRA_MAX_NUM, 1));
        TextView ok = picker.findViewById(R.id.btn_selected_ok);
        assertEquals("تامام (0/1)", ok.getText().toString());
        AdapterView<?> pictures = picker.findViewById(R.id.gridview);
        pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
        // A second pick past the limit of one leaves the count at 1/1.
        pictures.performItemClick(pictures.getAdapter().getView(2, null, pictures), 2, 2);
        assertEquals("تامام (1/1)", ok.getText().toString());
    }
}

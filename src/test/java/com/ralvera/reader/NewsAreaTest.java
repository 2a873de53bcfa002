/*
 * Exercises the news screens end to end against the test server: the news tab and its ad tiles,
 * article pages, likes, favourites and comments, paid and tipped articles, sharing, the photo
 * viewer, search, reading history and the hot screen. Each test launches real activities through
 * Robolectric, then polls with ApiTestSupport.waitUntil until the asynchronously loaded views,
 * started intents or toasts match. Shared helpers find started intents, shown dialog fragments and
 * the first populated RecyclerView of a given fragment class. setUp resets the static sign-in
 * fields, so tests that need an account call ApiTestSupport.login themselves.
 */
package com.ralvera.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Dialog.CommentDialog;
import com.ralvera.reader.Dialog.NewsPayDialog;
import com.ralvera.reader.Dialog.NewsWechatCodeDialog;
import com.ralvera.reader.Dialog.PayDialog;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.News.Hot.HotCommentNewsFragment;
import com.ralvera.reader.News.Hot.HotCommentNewsListFragment;
import com.ralvera.reader.News.Hot.HotNewsActivity;
import com.ralvera.reader.News.Hot.HotNewsFragment;
import com.ralvera.reader.News.Hot.HotVideoFragment;
import com.ralvera.reader.News.Model.AdBigImg;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.Model.AdSmalImage;
import com.ralvera.reader.News.Model.Comment;
import com.ralvera.reader.News.Model.News;
import com.ralvera.reader.News.Model.SpacialTitle;
import com.ralvera.reader.News.NewsListFragment;
import com.ralvera.reader.News.NewsSearchActivity;
import com.ralvera.reader.News.NewsSearchActivity2;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.News.NewsSpacialActivity;
import com.ralvera.reader.News.PhotoViewActivity;
import com.ralvera.reader.News.ReadNewsListActivity;
import com.ralvera.reader.News.SearchFragment;
import com.ralvera.reader.News.SecondCommentListActivity;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.User.LoginActivityNew;
import com.ralvera.reader.User.PayListActivity;
import com.ralvera.reader.User.VipActivity;
import com.ralvera.reader.Utils.ACache;
import com.ralvera.reader.Utils.FileCache;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Video.Model.Video;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.xiaopan.sketch.Sketch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.UserActions;
import server.Users;

@RunWith(RobolectricTestRunner.class)
public class NewsAreaTest {
    /**
     * Toast text expected when an action needs sign-in and NurApplication.token is empty; both
     * login checks compare against it.
     */
    private static final String NOT_LOGGED_IN = "تېخى تېزىملىتىپ كىرمەپسىز";

    @Before
    public void setUp() {
        // NurApplication's fields are static and outlive one test, so they are reset here: an
        // empty token means signed out, and phone_bind true keeps the bind-phone prompt away
        // unless a test turns it off.
        ApiTestSupport.server();
        NurApplication.token = "";
        NurApplication.phone_bind = true;
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs a blocking GET on the calling thread and returns the raw body text, not parsed JSON.
     */
    private static String get(String url) throws Exception {
        return OkHttpUtils.get().url(url).build().execute().body().string();
    }

    /** The day's ads, as the news tab keeps them for the other screens. */
    private static void keepAds() throws Exception {
        // The response is stored unparsed under NurAds; article tests call this before open() when
        // they check header or footer ads.
        PreferencesUtils.putString(app(), "NurAds", get(Constants.getAdUrl()));
    }

    /**
     * A null intent becomes a plain intent for the class; setup() takes the activity through
     * create, start and resume before it is returned.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent).setup().get();
    }

    /**
     * Waits until the title is filled in, which marks the article response as applied, so callers
     * can read the page fields at once.
     */
    private static NewsShowActivityNew open(String id) {
        NewsShowActivityNew activity = launch(NewsShowActivityNew.class, new Intent(app(), NewsShowActivityNew.class).putExtra("id", id));
        TextView title = activity.findViewById(R.id.title);
        ApiTestSupport.waitUntil(() -> title.getText().length() > 0);
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Matches only the latest toast; if an earlier toast already had this text the wait ends
     * immediately, so callers use messages that differ from the previous one.
     */
    private static void toast(String text) {
        ApiTestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Advances the main looper's clock, running every message posted for that period without real
     * waiting.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The row at position of a list, laid out. */
    private static View row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null; a position beyond the 4000 px height is
        // still null and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<Object> rows(RecyclerView list) {
        // The adapter's backing list, so tests check the model type and id at a position rather
        // than the row view.
        return ((ListAdapter) list.getAdapter()).getDatas();
    }

    /** Waits until the activity starts cls; returns the intent. */
    private static Intent started(Activity from, Class<?> cls) {
        Intent[] found = {null};
        ApiTestSupport.waitUntil(() -> {
            // Each poll takes the next intent from the shadow's queue, so intents for other
            // classes are consumed and dropped while waiting; the one-element array lets the
            // lambda keep the match.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The shown dialog (or other fragment) of the type, once its view exists. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        Object[] found = {null};
        ApiTestSupport.waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its view exists, since callers read child views of
                // the result straight away; if several match, the last in manager order wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The list of the fragment of exactly this class (among fm's, or their children's), once it has rows. */
    private static RecyclerView listOf(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            View view = f.getView();
            // The exact class check leaves out subclasses, and a list with no items yet is passed
            // over so callers always get rows.
            if (f.getClass() == type && view != null && view.findViewById(R.id.recyclerView) != null) {
                RecyclerView list = view.findViewById(R.id.recyclerView);
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                    return list;
                }
            }
            // Child managers are searched depth first, only for added fragments; the first
            // populated list found anywhere in the tree is returned.
            RecyclerView inner = f.isAdded() ? listOf(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static RecyclerView waitList(FragmentActivity activity, Class<?> type) {
        // Polls the whole fragment tree until a populated list appears, then searches once more to
        // return it.
        ApiTestSupport.waitUntil(() -> listOf(activity.getSupportFragmentManager().getFragments(), type) != null);
        return listOf(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static String clip() {
        // Throws if nothing has been copied yet, since the primary clip is then missing.
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static JsonObject lastOrder() {
        // The newest order the server recorded; throws when none exist.
        return UserActions.ORDERS.get(UserActions.ORDERS.size() - 1);
    }

    private static MainActivity home() {
        // Marking the privacy policy as accepted lets MainActivity skip its startup dialog and go
        // straight to the news tab.
        PreferencesUtils.putBoolean(app(), "privacyPolicy", true);
        return launch(MainActivity.class, null);
    }

    // ---- 1 and 13. news tab and its ad tiles ----

    @Test
    public void homeListsTheCategoryWithItsRotatingAdTileAndShowsThePopup() {
        MainActivity activity = home();
        RecyclerView list = waitList(activity, NewsListFragment.class);
        // Waits for all five rows before checking that article 1 leads and an AdBigImg sits at
        // position 2.
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("1", ((News) rows(list).get(0)).getId());
        assertTrue(rows(list).get(2) instanceof AdBigImg);
        // The popup ad becomes visible only after the ads load.
        ApiTestSupport.waitUntil(() -> activity.findViewById(R.id.AdDialog).getVisibility() == View.VISIBLE);

        row(list, 0).performClick();
        assertEquals("1", started(activity, NewsShowActivityNew.class).getStringExtra("id"));

        // each tap opens the ad the tile shows (an article for "nur_" ads, else the ad's page), then the next one shows
        View tile = row(list, 2);
        HashSet<String> opened = new HashSet<>();
        // Two taps, two seconds apart: the tile's title decides which activity to expect, the
        // opened article id or ad title is collected, and the set must hold both, so the tile has
        // to change between taps.
        for (int i = 0; i < 2; i++) {
            boolean article = text(tile.findViewById(R.id.titleText)).contains("تۆمۈر يول بېلىتى");
            tile.performClick();
            opened.add(article ? started(activity, NewsShowActivityNew.class).getStringExtra("id")
                    : ((AdSimple) started(activity, NewsShowActivity2.class).getSerializableExtra("ad")).getTitle());
            later(2);
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "ساياھەت")), opened);
    }

    @Test
    public void newsListShowsRetryOfflineAndLoadsOnRetry() throws Exception {
        // The saved category response lets the test reach the list's retry view while the server
        // address is unreachable.
        PreferencesUtils.putString(app(), "newsTur", get(Constants.getUrl() + "&a=help_news_category"));
        String base = System.getProperty("reader.server");
        System.setProperty("reader.server", "http://127.0.0.1:9");
        View[] retry = {null};
        MainActivity activity;
        try {
            activity = home();
            // The assignment inside the condition keeps the found view for the click made after
            // the address is restored.
            ApiTestSupport.waitUntil(() -> (retry[0] = activity.findViewById(R.id.repostView)) != null && retry[0].getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("reader.server", base);
        }
        // Retrying with the real address back in place must load the list and turn the retry view
        // GONE.
        retry[0].performClick();
        RecyclerView list = waitList(activity, NewsListFragment.class);
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, retry[0].getVisibility());
    }

    // ---- 2, 8, 9. article: its parts, a photo and a special ----

    @Test
    public void articleShowsItsPartsBannerPhotoAndSpecial() throws Exception {
        keepAds();
        // left by a day when the server sent more header ads than today's two
        PreferencesUtils.putInt(app(), "imageIndex", 6);
        // imageIndex 6 and imagePosition 5 are past today's two header ads; the banner tap below
        // must still open an ad, so the stale indexes may not break it.
        PreferencesUtils.putInt(app(), "imagePosition", 5);
        NewsShowActivityNew activity = open("1");
        assertTrue(text(activity.findViewById(R.id.title)).contains("تۆمۈر يول لىنىيىسى"));
        assertEquals("نۇر خەۋەرلىرى", text(activity.findViewById(R.id.source)));
        assertEquals("2024-05-20 09:30", text(activity.findViewById(R.id.time)));
        RecyclerView related = activity.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> related.getAdapter().getItemCount() == 5);
        // the category's other articles (2, 3, 11) with the footer ads at their positions 1 and 3
        assertEquals("2", ((News) rows(related).get(0)).getId());
        assertTrue(rows(related).get(1) instanceof AdBigImg && rows(related).get(3) instanceof AdSmalImage);

        // Launching the started intent confirms the tapped ad's name reaches NewsShowActivity2's
        // title bar.
        activity.findViewById(R.id.advertisingIv).performClick();
        assertEquals("ساياھەت ئېتىبارى", text(launch(NewsShowActivity2.class, started(activity, NewsShowActivity2.class)).findViewById(R.id.turName)));

        // Row 1 of the article body is an image part; tapping it starts the photo viewer with that
        // single URL and a news origin.
        row(activity.findViewById(R.id.rv_native_content), 1).findViewById(R.id.image).performClick();
        Intent photo = started(activity, PhotoViewActivity.class);
        assertEquals(Arrays.asList("http://media.example/img/n1.jpg"), photo.getSerializableExtra("list"));
        assertEquals("news", photo.getStringExtra("from"));

        // The special section's first row opens NewsSpacialActivity, whose topic list must reach
        // four rows with its loading view hidden.
        row(activity.findViewById(R.id.specialView), 0).performClick();
        NewsSpacialActivity special = launch(NewsSpacialActivity.class, started(activity, NewsSpacialActivity.class));
        RecyclerView topics = special.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> topics.getAdapter().getItemCount() == 4);
        assertEquals("شەھەر قۇرۇلۇشى", ((SpacialTitle) rows(topics).get(0)).getTitle());
        assertEquals(View.GONE, special.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void unknownArticleShowsTheServersMessage() {
        // Id 999 is not served as an article, so the screen must show the server's message as a
        // toast and hide its loading view.
        NewsShowActivityNew activity = launch(NewsShowActivityNew.class, new Intent(app(), NewsShowActivityNew.class).putExtra("id", "999"));
        toast("خەۋەر تېپىلمىدى");
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    // ---- 2 and 3. like, favourite, comment ----

    @Test
    public void signedInReaderLikesSavesAndComments() {
        ApiTestSupport.login("13800000051");
        NewsShowActivityNew activity = open("3");
        TextView hand = activity.findViewById(R.id.handTv);
        assertEquals("7", hand.getText().toString());
        activity.findViewById(R.id.handIv).performClick();
        // The like count goes from 7 to 8 only after the server answers, hence the wait.
        ApiTestSupport.waitUntil(() -> "8".equals(hand.getText().toString()));
        activity.findViewById(R.id.fav).performClick();
        toast("ساقلاندى");

        activity.findViewById(R.id.toComment).performClick();
        CommentDialog dialog = shown(activity, CommentDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.comment_Content)).setText("ياخشى خەۋەر");
        dialog.getView().findViewById(R.id.comment_post).performClick();
        toast("ئىنكاس يوللاندى");

        // Reopening the article reloads it from the server, which shows the like, favourite and
        // comment were stored and not only drawn locally.
        NewsShowActivityNew again = open("3");
        RecyclerView comments = again.findViewById(R.id.recyclerViewComment);
        ApiTestSupport.waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("8", text(again.findViewById(R.id.handTv)));
        // The favourite icon is identified by the resource its drawable was created from.
        assertEquals(R.mipmap.fav_icon_on, shadowOf(((ImageView) again.findViewById(R.id.fav)).getDrawable()).getCreatedFromResId());
        assertTrue(text(row(comments, 0).findViewById(R.id.circle_text)).contains("ياخشى خەۋەر"));

        Comment mine = (Comment) rows(comments).get(0);
        row(comments, 0).findViewById(R.id.childComment).performClick();
        CommentDialog reply = shown(again, CommentDialog.class);
        ((EditText) reply.getView().findViewById(R.id.comment_Content)).setText("رەھمەت");
        // The reply's toast text is not fixed here, so the test waits on the toast count rising
        // instead.
        int toasts = ShadowToast.shownToastCount();
        reply.getView().findViewById(R.id.comment_post).performClick();
        ApiTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The thread screen is built from the parent comment and its type; it must list exactly
        // the reply just posted.
        RecyclerView thread = launch(SecondCommentListActivity.class, new Intent(app(), SecondCommentListActivity.class)
                .putExtra("parent", mine).putExtra("from", mine.getType())).findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> thread.getAdapter().getItemCount() == 1);
        assertEquals("رەھمەت", ((Comment) rows(thread).get(0)).getContent());
    }

    @Test
    public void commentingNeedsLoginThenABoundPhone() {
        NewsShowActivityNew activity = open("4");
        activity.findViewById(R.id.toComment).performClick();
        // As a guest, commenting shows the sign-in toast and starts LoginActivityNew.
        assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
        started(activity, LoginActivityNew.class);

        ApiTestSupport.login("13800000052");
        NurApplication.phone_bind = false; // an account signed in without binding a phone
        activity.findViewById(R.id.toComment).performClick();
        assertEquals("تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ", ShadowToast.getTextOfLatestToast());
        started(activity, BindPhoneActivity.class);
        // With no phone bound, the bind screen starts and no CommentDialog is added.
        assertFalse(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommentDialog));
    }

    // ---- 4 and 5. buying and tipping stay unpaid ----

    @Test
    public void paidArticleStaysClosedWhenItsOrderIsNotPaid() throws Exception {
        NewsShowActivityNew guest = open("9");
        // As a guest the paid article shows the buy panel and only one body part.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.buying_news_layout).getVisibility());
        assertEquals(1, ((RecyclerView) guest.findViewById(R.id.rv_native_content)).getAdapter().getItemCount());
        guest.findViewById(R.id.lyt_buy_one).performClick();
        assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
        started(guest, LoginActivityNew.class);

        ApiTestSupport.login("13800000053");
        keepAds();
        NewsShowActivityNew activity = open("9");
        activity.findViewById(R.id.lyt_buy_one).performClick();
        NewsPayDialog pay = shown(activity, NewsPayDialog.class);
        ((CheckBox) pay.getView().findViewById(R.id.privacy_check)).setChecked(true);
        pay.getView().findViewById(R.id.pay_alipay).performClick();
        toast(activity.getString(R.string.cancel_the_payment));
        assertEquals(Users.byToken(NurApplication.token).get("id").getAsString(), lastOrder().get("user_id").getAsString());
        assertEquals("9", lastOrder().get("goods_id").getAsString());
        assertFalse(lastOrder().get("paid").getAsBoolean());

        NewsShowActivityNew again = open("9");
        // Reopening shows the article still closed, and the pay dialog's privacy link starts
        // VipActivity.
        assertEquals(View.VISIBLE, again.findViewById(R.id.buying_news_layout).getVisibility());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rv_native_content)).getAdapter().getItemCount());
        again.findViewById(R.id.lyt_buy_one).performClick();
        shown(again, NewsPayDialog.class).getView().findViewById(R.id.privacy_link).performClick();
        started(again, VipActivity.class);
    }

    @Test
    public void tipOrderIsMadeWithTheChosenPriceAndStaysUnpaid() {
        ApiTestSupport.login("13800000054");
        NewsShowActivityNew activity = open("1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payLayout).getVisibility());
        // The order count is taken first so the wait below notices the new tip order.
        int orders = UserActions.ORDERS.size();
        activity.findViewById(R.id.payNews).performClick();
        PayDialog pay = shown(activity, PayDialog.class);
        // The third option reads 5; the order must carry that price, kind tip and paid false, and
        // two seconds later the latest toast must still differ from the text checked below.
        assertEquals("5 يۈەن", text(pay.getView().findViewById(R.id.pay3)));
        pay.getView().findViewById(R.id.pay3).performClick();
        pay.getView().findViewById(R.id.pay_wechat).performClick();
        ApiTestSupport.waitUntil(() -> UserActions.ORDERS.size() > orders);
        assertEquals("tip", lastOrder().get("kind").getAsString());
        assertEquals("5", lastOrder().get("price").getAsString());
        assertFalse(lastOrder().get("paid").getAsBoolean());
        later(2);
        assertFalse("تارتۇقلاش ئوڭۇشلۇق بولدى".equals(ShadowToast.getTextOfLatestToast()));

        lastOrder().addProperty("paid", true); // only a test marks a tip as paid
        NewsShowActivityNew again = open("1");
        // After the tip is marked paid, the reopened article lists one supporter, and tapping the
        // list starts PayListActivity with article id 1.
        ApiTestSupport.waitUntil(() -> ((ViewGroup) again.findViewById(R.id.payUsers)).getChildCount() == 1);
        assertEquals("1 كىشى قوللىدى ", text(again.findViewById(R.id.payInfo)));
        again.findViewById(R.id.payUsers).performClick();
        assertEquals("1", started(again, PayListActivity.class).getStringExtra("ID"));
    }

    // ---- 6. share, copy, advertiser contact ----

    @Test
    public void shareCopiesOrSendsTheLinkAndAdvertiserCanBeReached() throws Exception {
        NewsShowActivityNew activity = open("8");
        // Article 8 shows no related list but carries phone and WeChat contact details.
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        activity.findViewById(R.id.toPhoneIv).performClick();
        // The phone icon starts an intent whose data is the tel: URI.
        assertEquals("tel:09911234567", shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.findViewById(R.id.toWechatIv).performClick();
        NewsWechatCodeDialog wechat = shown(activity, NewsWechatCodeDialog.class);
        assertEquals("marathon_club", text(wechat.getView().findViewById(R.id.wechat_code)));
        wechat.getView().findViewById(R.id.copyLyt).performClick();
        assertEquals("marathon_club", clip());
        // A three-byte file written at Sketch's cache path for the QR image lets saving find a
        // downloaded image without any network fetch.
        Files.write(Sketch.with(activity).cacheFile("http://media.example/img/qr8.jpg").toPath(), new byte[]{1, 2, 3}); // as downloaded
        wechat.getView().findViewById(R.id.wechat_qrcode_save).performClick();
        toast("ReaderPhoto\nھۆججەت قىسقۇچىغا ساقلاندى");

        activity.findViewById(R.id.share).performClick();
        // Copy must put the article's share link on the clipboard and confirm with a toast.
        shown(activity, ShareDialog.class).getView().findViewById(R.id.share_copy).performClick();
        assertEquals("ئادرىس كۆچۈرۈلدى!", ShadowToast.getTextOfLatestToast());
        assertEquals("http://newsapp.example/news/8", clip());
        later(1);
        activity.findViewById(R.id.share).performClick();
        shown(activity, ShareDialog.class).getView().findViewById(R.id.share_system).performClick();
        // System share starts a chooser; the wrapped intent's text must end with the same link.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://newsapp.example/news/8"));
    }

    // ---- 7. reply thread ----

    @Test
    public void replyPreviewOpensTheThread() {
        NewsShowActivityNew activity = open("1");
        RecyclerView comments = activity.findViewById(R.id.recyclerViewComment);
        ApiTestSupport.waitUntil(() -> comments.getAdapter().getItemCount() >= 2);
        assertEquals("501", ((Comment) rows(comments).get(0)).getId()); // most liked first
        View byTime = activity.findViewById(R.id.commentfortime);
        byTime.performClick(); // newest first
        ApiTestSupport.waitUntil(() -> !"501".equals(((Comment) rows(comments).get(0)).getId()));
        byTime.performClick(); // oldest first
        ApiTestSupport.waitUntil(() -> "501".equals(((Comment) rows(comments).get(0)).getId()));
        // The top comment's reply preview starts the thread screen with from set to news_comment.
        row(comments, 0).findViewById(R.id.secondCommentLayout).performClick();
        Intent thread = started(activity, SecondCommentListActivity.class);
        assertEquals("news_comment", thread.getStringExtra("from"));

        SecondCommentListActivity replies = launch(SecondCommentListActivity.class, thread);
        RecyclerView list = replies.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The thread lists two replies and its title shows their count.
        assertEquals("2 ئىنكاس ", text(replies.findViewById(R.id.turName)));
    }

    // ---- 8. photo viewer ----

    @Test
    public void photoViewerOpensOnTheTappedImagePagesAndSavesIt() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        // Two 40x30 JPEGs are written to the cache dir and passed as file URIs, so the viewer
        // loads images without the network.
        for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
            File file = new File(app().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add("file://" + file.getAbsolutePath());
        }
        PhotoViewActivity viewer = launch(PhotoViewActivity.class, new Intent(app(), PhotoViewActivity.class)
                .putExtra("list", photos).putExtra("target", photos.get(1)).putExtra("from", "news"));
        TextView count = viewer.findViewById(R.id.textView_imageCount);
        assertEquals("2/2", text(count));
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The pager is sized and laid out before switching pages; setCurrentItem(0) then has to
        // update the counter to 1/2.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        pager.setCurrentItem(0, false);
        assertEquals("1/2", text(count));

        File folder = new FileCache(viewer).getCacheDir();
        // Saving must add exactly one file to FileCache's folder, so the count is taken before the
        // tap.
        int before = folder.list().length;
        viewer.findViewById(R.id.imageView_imageDown).performClick();
        ApiTestSupport.waitUntil(() -> folder.list().length == before + 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ساقلاندى"));
    }

    // ---- 10 and 11. search, reading history ----

    /** The search page of the action, built for the key. */
    private static SearchFragment searchPage(NewsSearchActivity2 activity, String action, String key) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A page matches on both its tab action and its search text, and only once its list
            // exists, so pages from an earlier search are not returned.
            if (f instanceof SearchFragment && f.isAdded() && action.equals(f.getArguments().getString("search_tab_index"))
                    && key.equals(f.getArguments().getString("search_tab_text")) && ((SearchFragment) f).findViewById(R.id.recyclerView) != null) {
                return (SearchFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView results(NewsSearchActivity2 activity, String action, String key) {
        ApiTestSupport.waitUntil(() -> searchPage(activity, action, key) != null);
        return searchPage(activity, action, key).findViewById(R.id.recyclerView);
    }

    @Test
    public void tabbedSearchShowsResultsPerTabKeepsHistoryAndSaysWhenNothingIsFound() {
        // searchHistoryList is static, so it is emptied first for the order check below.
        NurApplication.searchHistoryList.clear();
        NewsSearchActivity2 activity = launch(NewsSearchActivity2.class, null);
        EditText field = activity.findViewById(R.id.editText_search);
        View go = activity.findViewById(R.id.newSearchButton);
        field.setText("قەشقەر");
        go.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SearchLayout).getVisibility());
        RecyclerView news = results(activity, "news_search", "قەشقەر");
        ApiTestSupport.waitUntil(() -> news.getAdapter().getItemCount() == 1);
        assertEquals("3", ((News) rows(news).get(0)).getId());
        ((ViewPager) activity.findViewById(R.id.news_viewpager)).setCurrentItem(2, false);
        RecyclerView films = results(activity, "video_search", "قەشقەر");
        ApiTestSupport.waitUntil(() -> films.getAdapter().getItemCount() == 1);
        assertEquals("101", ((Video) rows(films).get(0)).getId());

        ((ViewPager) activity.findViewById(R.id.news_viewpager)).setCurrentItem(3, false);
        field.setText("يوق سۆز");
        go.performClick();
        ApiTestSupport.waitUntil(() -> searchPage(activity, "news_search", "يوق سۆز") != null
                && searchPage(activity, "news_search", "يوق سۆز").findViewById(R.id.statusView).getVisibility() == View.VISIBLE);

        // An empty search adds nothing to history: both terms stay in order, the last results page
        // stays, and the history view shows the newest term first.
        field.setText("");
        go.performClick();
        assertEquals(Arrays.asList("قەشقەر", "يوق سۆز"), NurApplication.searchHistoryList);
        assertTrue(searchPage(activity, "news_search", "يوق سۆز") != null);
        RecyclerView history = activity.findViewById(R.id.recyclerViewHot);
        assertEquals("يوق سۆز", text(row(history, 0).findViewById(R.id.title)));
        // Clearing must empty both the history view and the static list.
        activity.findViewById(R.id.dellCache).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertTrue(NurApplication.searchHistoryList.isEmpty());
    }

    @Test
    public void simpleSearchFindsArticlesAndReadArticlesAreListed() {
        NewsSearchActivity search = launch(NewsSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.editText_search)).setText("پۇتبول");
        search.findViewById(R.id.button_search).performClick();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("7", ((News) rows(found).get(0)).getId());

        open("5");
        // Opening article 5 records it under readNews in ACache; the wait ensures that happened
        // before the history screen reads it.
        ApiTestSupport.waitUntil(() -> ACache.get(app()).getAsObject("readNews") != null);
        ReadNewsListActivity read = launch(ReadNewsListActivity.class, null);
        RecyclerView list = read.findViewById(R.id.recyclerView);
        assertEquals("كۆرگەن خەۋەرلەر", text(read.findViewById(R.id.turName)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("5", ((News) rows(list).get(0)).getId());
    }

    // ---- 12. hot screen ----

    @Test
    public void hotScreenListsMostLikedNewsAndVideosAndMostCommentedOfTheDay() {
        synchronized (ApiTestSupport.server()) { // the screen is left before its comment categories come
            ActivityController<HotNewsActivity> left = Robolectric.buildActivity(HotNewsActivity.class, new Intent(app(), HotNewsActivity.class)).setup();
            left.get().findViewById(R.id.hotComment).performClick();
            ApiTestSupport.waitUntil(() -> left.get().findFragment(HotCommentNewsFragment.class).isVisible());
            left.pause().stop().destroy();
        }
        // The comment categories must still be saved under HotCommentNewsTur after the first
        // screen is gone.
        ApiTestSupport.waitUntil(() -> !PreferencesUtils.getString(app(), "HotCommentNewsTur", "").isEmpty());

        HotNewsActivity activity = launch(HotNewsActivity.class, null);
        RecyclerView news = waitList(activity, HotNewsFragment.class);
        // The hot list must reach ten most-liked articles with article 7 first.
        ApiTestSupport.waitUntil(() -> news.getAdapter().getItemCount() == 10);
        assertEquals("7", ((News) rows(news).get(0)).getId());

        activity.findViewById(R.id.hotVideo).performClick();
        RecyclerView videos = waitList(activity, HotVideoFragment.class);
        ApiTestSupport.waitUntil(() -> videos.getAdapter().getItemCount() >= 6);
        assertTrue(rows(videos).get(0) instanceof Video);

        activity.findViewById(R.id.hotComment).performClick();
        RecyclerView commented = waitList(activity, HotCommentNewsListFragment.class);
        // No count wait is needed here, since waitList returns a list only once it has rows.
        assertEquals(1, commented.getAdapter().getItemCount());
        assertEquals("1", ((News) rows(commented).get(0)).getId());
    }
}

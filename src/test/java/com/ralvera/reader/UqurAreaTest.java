/*
 * Tests the classifieds screens under Robolectric against the test API server: listing detail
 * pages of several kinds, the poster page with its filter bar, the more-filters screen, the share
 * sheet, the article-link bridge and the city that MainActivity reads back on start. A detail page
 * is opened with info_id and list_type. It counts as loaded once its share button has a click
 * listener, because its content comes from an asynchronous request. Other waits poll for rows,
 * request counts or started activities. The chosen city and the filter map are static fields of
 * NurApplication that outlive a test, so setUp clears the city first.
 */
package com.ralvera.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.Circle.UqurSodaListFragment;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.Uqur.ErShowFangShowActvity;
import com.ralvera.reader.Uqur.ErShowFangShowActvity2;
import com.ralvera.reader.Uqur.HizmatShowActvity;
import com.ralvera.reader.Uqur.Model.FilterItem;
import com.ralvera.reader.Uqur.Model.Info;
import com.ralvera.reader.Uqur.MoreFilter.MoreFilterActivity;
import com.ralvera.reader.Uqur.ProfileShowActvity;
import com.ralvera.reader.Uqur.UqurUserShowActvity;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.View.MyJZVideoPlayerNew;
import com.tmall.ultraviewpager.UltraViewPager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

import me.xiaopan.sketch.Sketch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UqurAreaTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
        // A city picked in one test would otherwise reach the next test's requests and its
        // read-back checks.
        NurApplication.uqurLoaction = null;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The page is treated as ready once its share button has a click listener; until then the
     * detail answer may still be on its way.
     */
    private static <T extends android.app.Activity> T show(Class<T> screen, String id, String listType) {
        Intent intent = new Intent(app(), screen).putExtra("info_id", id).putExtra("list_type", listType);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        ApiTestSupport.waitUntil(() -> a.findViewById(R.id.share).hasOnClickListeners());
        return a;
    }

    private static UqurUserShowActvity poster(String userId) {
        // isWechat is passed as the string yes, the same value the housing listing's WeChat button
        // sends in the test below.
        Intent intent = new Intent(app(), UqurUserShowActvity.class).putExtra("user_id", userId).putExtra("isWechat", "yes");
        UqurUserShowActvity a = Robolectric.buildActivity(UqurUserShowActvity.class, intent).setup().get();
        ApiTestSupport.waitUntil(() -> a.findViewById(R.id.share).hasOnClickListeners());
        return a;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Rows bind only after the answer arrives and layout has run, so the helper polls for the
        // holder instead of reading it once.
        ApiTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until no request is under way and its answer has been handled. */
    private static void settle() {
        // Only calls on the shared OkHttp client are counted. Idling the main looper afterwards
        // runs the callbacks those answers posted, so their results are on screen when settle
        // returns.
        ApiTestSupport.waitUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clipboard() {
        return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void articleLinkOpensTheListingItsShowTypeNamesAndNothingForAnUnknownType() {
        Intent intent = new Intent(app(), NewsShowActivityNew.class).putExtra("id", "1");
        NewsShowActivityNew news = Robolectric.buildActivity(NewsShowActivityNew.class, intent).setup().get();
        WebView web = news.findViewById(R.id.webView);
        // The object registered under the name show_news is fetched so the test can call openLink
        // the way the page script does.
        NewsShowActivityNew.MyJavascript bridge = (NewsShowActivityNew.MyJavascript) shadowOf(web).getJavascriptInterface("show_news");
        // After the article answer settles, the loop drains every start the page made while
        // loading. The checks below then see only what the links open.
        settle();
        while (shadowOf(news).getNextStartedActivity() != null) {
            // what the article page itself opened
        }
        // Listing 9013 is expected to have a show type with no screen. Neither the bridge nor the
        // WebView client's URL override may start anything for it.
        bridge.openLink("https://m.partner.example/info?uqurid=9013");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.partner.example/info?uqurid=9013");
        settle();
        assertNull(shadowOf(news).getNextStartedActivity());

        // Listing 9011 has type hizmat and opens ProfileShowActvity with the same id and list
        // type. The start only follows a request, so the test waits for it to appear.
        bridge.openLink("https://m.partner.example/info?uqurid=9011");
        ApiTestSupport.waitUntil(() -> shadowOf(news).peekNextStartedActivity() != null);
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(ProfileShowActvity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9011", opened.getStringExtra("info_id"));
        assertEquals("hizmat", opened.getStringExtra("list_type"));
        settle();
        assertNull(shadowOf(news).getNextStartedActivity()); // not also in the browser
    }

    @Test
    public void housingListingShowsItsDetailsVideoContactsAndOpensRelatedListingAndPoster() {
        // Housing listing 9001 of type ershou_oy: the price, the poster name and a 1/3 image
        // counter come from the detail answer, and the related-listings block is visible.
        ErShowFangShowActvity a = show(ErShowFangShowActvity.class, "9001", "ershou_oy");
        View root = a.getWindow().getDecorView();
        assertEquals("620 مىڭ", text(root, R.id.top3top));
        assertEquals("بەختىيار", text(root, R.id.userName));
        assertEquals("1/3", text(root, R.id.numIndicator));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relatedScrollLayout).getVisibility());
        // Page 0 is selected and the looper is idled so the pager builds its page views. The video
        // player among them must hold the listing's mp4 URL.
        UltraViewPager pager = a.findViewById(R.id.ultra_viewpager);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = pager.getViewPager();
        Object video = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof MyJZVideoPlayerNew) {
                video = ((MyJZVideoPlayerNew) pages.getChildAt(i)).getCurrentUrl();
            }
        }
        assertEquals("https://img.partner.example/uqur/9001.mp4", video);

        // The call button starts a tel: intent with the contact number. The first related row
        // opens the same screen for listing 9002. The WeChat button opens poster 501 with isWechat
        // set to yes.
        a.findViewById(R.id.callTextView).performClick();
        assertEquals("tel:13800000001", shadowOf(a).getNextStartedActivity().getDataString());
        row(a.findViewById(R.id.recyclerView), 0).itemView.performClick();
        Intent related = shadowOf(a).getNextStartedActivity();
        assertEquals(ErShowFangShowActvity.class.getName(), related.getComponent().getClassName());
        assertEquals("9002", related.getStringExtra("info_id"));
        a.findViewById(R.id.wehcat).performClick();
        Intent poster = shadowOf(a).getNextStartedActivity();
        assertEquals("501", poster.getStringExtra("user_id"));
        assertEquals("yes", poster.getStringExtra("isWechat"));
    }

    @Test
    public void travelListingShowsPriceAndTime() {
        // Travel listing 9010 of type sayahet uses the second housing screen, which shows the
        // price plus the travel top and bottom blocks.
        ErShowFangShowActvity2 a = show(ErShowFangShowActvity2.class, "9010", "sayahet");
        assertEquals("2800 يۈەن", text(a.getWindow().getDecorView(), R.id.price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sayahat_top).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.soda_buttom).getVisibility());
    }

    @Test
    public void jobPostingShowsSalaryRequirementsAndJobSeekers() {
        // The job listing shows a non-empty salary and its top block. Each job-seeker row opens
        // the profile screen.
        HizmatShowActvity a = show(HizmatShowActvity.class, "9012", "hizmetqi_izdax");
        assertTrue(text(a.getWindow().getDecorView(), R.id.money).length() > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hizmat_top).getVisibility());
        row(a.findViewById(R.id.recyclerView), 0).itemView.performClick();
        assertEquals(ProfileShowActvity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsHistoryAndContactsAndItsDialogOpensTheUqurAppOrItsDownloadPage() throws Exception {
        // Profile 9011 fills four contact rows, and its first history entry ends with the fixed
        // suffix the screen uses for an entry with no end.
        ProfileShowActvity a = show(ProfileShowActvity.class, "9011", "hizmat");
        assertEquals(4, ((LinearLayout) a.findViewById(R.id.contactListLayout)).getChildCount());
        assertTrue(text(((LinearLayout) a.findViewById(R.id.historyList)).getChildAt(0), R.id.contentText2).endsWith("ھازىرغىچە"));

        // With the other app not installed, the dialog's no button opens the download page as a
        // browser intent.
        a.findViewById(R.id.contactButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogNo).performClick();
        assertEquals("https://app.uqur.cn/m/", shadowOf(a).getNextStartedActivity().getDataString());

        // A launcher activity is registered for the package, so the package manager can resolve
        // the app. The same button is then relabelled and starts that component directly.
        ComponentName uqurApp = new ComponentName("cn.ulinix.app.uqur", "cn.ulinix.app.uqur.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(uqurApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(uqurApp, launcher);
        a.findViewById(R.id.callTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("ئۇچۇر ئەپنى ئېچىش", text(dialog.getWindow().getDecorView(), R.id.dialogNo));
        dialog.findViewById(R.id.dialogNo).performClick();
        assertEquals(uqurApp, shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void posterPageFiltersItsListingsAndKeepsItsFilterMap() {
        // Poster 501 starts with five listings and the vip label.
        UqurUserShowActvity a = poster("501");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("vip ئەزا", text(a.getWindow().getDecorView(), R.id.vip));
        LinearLayout bar = a.findViewById(R.id.filter);
        // Filter buttons are found by their tags. Picking the second sort row reloads the list
        // with 9003 first, and the button shows the chosen title.
        View sort = bar.findViewWithTag("sort");
        sort.performClick();
        row((RecyclerView) a.findViewById(R.id.OneListSelector), 1).itemView.performClick();
        ApiTestSupport.waitUntil(() -> "9003".equals(((Info) ((MultiItemTypeAdapter<?>) list.getAdapter()).getDatas().get(0)).getId()));
        assertEquals("ئەڭ كونا", text(sort, R.id.text));

        // The city filter is a two-level selector. The second row of its inner list picks city
        // 102, leaves a single listing and sets NurApplication.uqurLoaction to that city.
        View city = bar.findViewWithTag("city");
        city.performClick();
        LinearLayout twoList = a.findViewById(R.id.TwoListSelector);
        row((RecyclerView) twoList.getChildAt(1), 1).itemView.performClick();
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("سايباغ", text(city, R.id.text));
        assertEquals("102", NurApplication.uqurLoaction.getValue());

        // Opening the show_type grid leaves the filter map holding only city and sort. A TreeMap
        // sorts the keys so the string comparison does not depend on hash order.
        bar.findViewWithTag("show_type").performClick();
        assertEquals("{city=102, sort=old}", new TreeMap<>(NurApplication.uqurFilterMap).toString()); // no request parameters
        View grid = a.findViewById(R.id.MultiGridSelector);
        // Confirming the first grid item keeps the city in the filter, so the list drops to zero
        // instead of growing.
        row(grid.findViewById(R.id.gridRecycler), 0).itemView.performClick();
        grid.findViewById(R.id.ok).performClick();
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0); // still in Saybagh
    }

    @Test
    public void posterWechatIdIsCopiedAndQrCodeSavedToTheGallery() throws Exception {
        // Poster 503 shows the WeChat block, and tapping the name copies its WeChat id to the
        // clipboard.
        UqurUserShowActvity a = poster("503");
        assertEquals(View.VISIBLE, a.findViewById(R.id.codeLayout).getVisibility());
        a.findViewById(R.id.code_user_name).performClick();
        assertEquals("nur_hizmet", clipboard());

        // The bytes are written into Sketch's cache file for the QR URL, so saving needs no
        // download. The save must then broadcast a media scan whose file holds exactly those
        // bytes.
        byte[] qr = {1, 2, 3, 4};
        Files.write(Sketch.with(a).cacheFile("https://img.partner.example/uqur/u503qr.jpg").toPath(), qr); // as downloaded
        a.findViewById(R.id.downButton).performClick();
        ApiTestSupport.waitUntil(() -> "NurPhoto\nھۆججەت قىسقۇچىغا ساقلاندى".equals(ShadowToast.getTextOfLatestToast()));
        Intent scan = shadowOf((android.app.Application) app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertArrayEquals(qr, Files.readAllBytes(new File(scan.getData().getPath()).toPath()));
    }

    @Test
    public void shareSheetCopiesTheLinkAndSendsTitleAndLinkToTheSystemShare() {
        // Both share actions use the link built from the listing id. The system share wraps its
        // send intent in another intent, so EXTRA_INTENT holds it; its text is the title followed
        // directly by the link, with no separator.
        HizmatShowActvity a = show(HizmatShowActvity.class, "9012", "hizmetqi_izdax");
        a.findViewById(R.id.share).performClick();
        shareSheet(a).findViewById(R.id.share_copy).performClick();
        assertEquals("https://m.partner.example/info/9012", clipboard());
        assertEquals("ئادرىس كۆچۈرۈلدى!", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.share).performClick();
        shareSheet(a).findViewById(R.id.share_system).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ساتقۇچى ئىزدەيمىزhttps://m.partner.example/info/9012", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Idling lets the sheet's fragment transaction run first; the first dialog fragment that has a
     * view is taken as the sheet.
     */
    private static View shareSheet(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no share sheet");
    }

    private static MoreFilterActivity moreFilters(HashMap<String, ArrayList<String>> before) {
        // The JSON, passed under the extra date, has two groups. kind is a checkbox group whose
        // first value, all, starts checked; sort is a radio group starting on new. moreMap carries
        // the earlier picks, or null for none.
        String groups = "[{\"name\":\"A\",\"filter_type\":\"kind\",\"check_type\":\"checkbox\",\"list\":[{\"title\":\"all\",\"value\":\"0\",\"check\":\"1\"},"
                + "{\"title\":\"x\",\"value\":\"1\",\"check\":\"0\"},{\"title\":\"y\",\"value\":\"2\",\"check\":\"0\"}]},"
                + "{\"name\":\"B\",\"filter_type\":\"sort\",\"check_type\":\"radio\",\"list\":[{\"title\":\"new\",\"value\":\"new\",\"check\":\"1\"},{\"title\":\"old\",\"value\":\"old\",\"check\":\"0\"}]}]";
        Intent intent = new Intent(app(), MoreFilterActivity.class).putExtra("date", groups).putExtra("moreMap", before);
        return Robolectric.buildActivity(MoreFilterActivity.class, intent).setup().get();
    }

    private static void pick(MoreFilterActivity a, int group, int value) {
        // Group rows sit in the outer list, and each row holds an inner list of value chips; the
        // chip's title view receives the click.
        RecyclerView chips = row(a.findViewById(R.id.recyclerView), group).itemView.findViewById(R.id.recyclerViewIn);
        row(chips, value).itemView.findViewById(R.id.title).performClick();
    }

    private static Object result(MoreFilterActivity a) {
        a.findViewById(R.id.ok).performClick();
        // ok finishes with result code 11 and returns the picks as the moreMap extra.
        assertEquals(11, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getSerializableExtra("moreMap");
    }

    /**
     * Each argument such as kind=1,2 becomes a key and the comma-separated values after the =;
     * calling it with no arguments gives an empty map.
     */
    private static HashMap<String, ArrayList<String>> picks(String... typeAndValues) {
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        for (String pair : typeAndValues) {
            String[] parts = pair.split("=");
            map.put(parts[0], new ArrayList<>(Arrays.asList(parts[1].split(","))));
        }
        return map;
    }

    @Test
    public void moreFiltersReturnTheChosenValues() {
        // Picking x and then y in the checkbox group keeps both values. In the radio group,
        // picking old and then new leaves only new.
        MoreFilterActivity a = moreFilters(null);
        pick(a, 0, 1);
        pick(a, 0, 2);
        pick(a, 1, 1);
        pick(a, 1, 0);
        assertEquals(picks("kind=1,2", "sort=new"), result(a));
    }

    @Test
    public void clearingAGroupClearsItsValueOnlyAndResetDropsEveryPick() {
        // Clicking a picked checkbox value again removes it, and a group left empty loses its key.
        // Picking all clears its group, and refresh drops every pick, sort included.
        MoreFilterActivity untoggled = moreFilters(picks("kind=2", "sort=old"));
        pick(untoggled, 0, 2);
        assertEquals(picks("sort=old"), result(untoggled));
        MoreFilterActivity cleared = moreFilters(picks("kind=1,2", "sort=old"));
        pick(cleared, 0, 0);
        assertEquals(picks("sort=old"), result(cleared));
        MoreFilterActivity reset = moreFilters(picks("kind=2", "sort=old"));
        reset.findViewById(R.id.refresh).performClick();
        assertEquals(picks(), result(reset));
    }

    @Test
    public void chosenCityIsReadBackOnTheNextStart() {
        // The privacy flag is stored as accepted before MainActivity is started later in the test.
        PreferencesUtils.putBoolean(app(), "privacyPolicy", true);
        UqurUserShowActvity a = poster("501");
        a.findViewById(R.id.filter).findViewWithTag("city").performClick();
        // The outer list of the two-level selector holds regions and the inner list holds their
        // cities. Picking region 1 and then its city 1 stores city 202, which MainActivity's start
        // restores after the static field is cleared.
        RecyclerView regions = (RecyclerView) ((ViewGroup) a.findViewById(R.id.TwoListSelector)).getChildAt(0);
        row(regions, 1).itemView.performClick();
        row((RecyclerView) ((ViewGroup) a.findViewById(R.id.TwoListSelector)).getChildAt(1), 1).itemView.performClick();
        NurApplication.uqurLoaction = null; // a new process

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("يەكەن", NurApplication.uqurLoaction.getTitle());
        assertEquals("202", NurApplication.uqurLoaction.getValue());
    }

    @Test
    public void classifiedsTabListsTheListingsOfTheUsersCityAndOpensThem() {
        // The fragment reads city 102 from the static field. Adding it to a bare FragmentActivity
        // with commitNow builds its views at once. Two listings come back, and a row click opens
        // the housing screen with list type list_grid.
        NurApplication.uqurLoaction = new FilterItem();
        NurApplication.uqurLoaction.setValue("102");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UqurSodaListFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("سايباغدا ئىككى ئېغىزلىق ئۆي ئىجارىگە بېرىلىدۇ", text(row(list, 0).itemView, R.id.title));
        row(list, 1).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ErShowFangShowActvity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9007", opened.getStringExtra("info_id"));
        assertEquals("list_grid", opened.getStringExtra("list_type"));
    }
}

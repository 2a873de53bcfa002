/*
 * Drives the account screens end to end under Robolectric and checks both what the UI shows and
 * what the server side records in Users and UserActions. setUp starts the in-process server
 * through ApiTestSupport.server() and clears the static session in NurApplication. Each test then
 * signs in with login(phone) where it needs an account. Screens open the way the app opens them: a
 * view is clicked, started() catches the Intent, and open(intent) launches it with the same
 * extras. Later steps wait on conditions or move the main looper's clock with later().
 * UserRulesTest reuses setUp and every static helper through a static import, so changing them
 * affects both classes.
 */
package com.ralvera.reader;

import static com.ralvera.reader.ApiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.News.ReadNewsListActivity;
import com.ralvera.reader.User.*;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.lazyCache.FileCache;
import com.ralvera.reader.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tmall.ultraviewpager.UltraViewPager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.UserActions;
import server.Users;
import skin.support.content.res.SkinCompatResources;

/** The jobs of the "mine" tab and the account screens, each from where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * Toast that the gated items of the mine tab show when nobody is signed in. UserRulesTest
     * compares against it, so it must match the app's string exactly.
     */
    static final String NOT_LOGGED_IN = "تېخى تېزىملىتىپ كىرمەپسىز";
    /**
     * Text of the mine tab's name label while signed out.
     */
    static final String LOGGED_OUT = "كىرىڭ / تىزىملىتىڭ";

    @Before
    public void setUp() {
        // The server must be in place before any screen or call() reaches Constants.getUrl().
        ApiTestSupport.server();
        // The session lives in static fields, so they are cleared here to start each test logged
        // out, whatever an earlier test in the same process left.
        NurApplication.token = NurApplication.userName = NurApplication.avatarUrl = "";
        NurApplication.isLogin = false;
        // made by MainActivity at start; the profile tests start without it
        MainActivity.followMap = new HashMap<>();
    }

    static MainActivity mainOnMineTab() {
        // Stored before the activity is built, so the flag is already in preferences when setup()
        // runs the activity's creation.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "privacyPolicy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
        // Clicking the tab is not enough on its own: the fragment's views are only looked up once
        // it reports itself visible.
        waitUntil(() -> main.findFragment(UserFragmentContent.class).isSupportVisible());
        return main;
    }

    static View tab(MainActivity main, int id) {
        // Looks ids up inside the mine tab fragment's view, not the whole activity, so an id
        // reused elsewhere in MainActivity is not picked up.
        return main.findFragment(UserFragmentContent.class).getView().findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Sets the text directly, without key events, so only listeners that react to text changes see
     * it.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static JsonObject me() {
        // Returns the server's own record for the current token. Tests read it to check what was
        // saved, and add properties to it to change what the server answers.
        return Users.byToken(NurApplication.token);
    }

    /**
     * Extras are key/value pairs in order. For example, open(X, "userID", "2002") puts
     * userID=2002. An odd count throws on extras[i + 1].
     */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // Builds whatever class the caught Intent names, so the app's own extras reach the screen.
        // An Intent without a component throws here.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Waits until the activity starts cls; the intent it used. */
    static Intent started(Activity from, Class<?> cls) {
        Intent[] found = {null};
        waitUntil(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so a toast that is followed by another one before the
        // check is missed.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void later(int seconds) {
        // Runs every main-looper task that falls due within the given seconds, such as delayed
        // closes or refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The list that shows rows (in a pager, the current page's). */
    static RecyclerView list(View view) {
        // Depth-first search; the first RecyclerView in child order that has an adapter with at
        // least one item wins. An empty list yields null, so this cannot confirm that a list is
        // empty.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static RecyclerView waitList(Activity activity) {
        // Waits until a list has rows. The second search on the next line finds the same view,
        // because nothing runs in between.
        waitUntil(() -> list(activity.getWindow().getDecorView()) != null);
        return list(activity.getWindow().getDecorView());
    }

    static String call(String query) {
        try {
            // Synchronous GET; the query is appended as given, e.g. "&a=message_total". Any
            // failure is rethrown unchecked, so the helper also works inside lambdas passed to
            // waitUntil.
            return OkHttpUtils.get().url(Constants.getUrl() + query).build().execute().body().string();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static ArrayList<ImageItem> picture() throws Exception {
        // A real 40×30 JPEG is written to the cache dir, so screens that decode or upload the
        // picked path find a valid file. It is returned as a one-item list, the form ImagePicker's
        // result extra carries.
        File picture = File.createTempFile("picked", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = picture.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    @Test
    public void mineTabAsksForLoginThenShowsTheSignedInUser() {
        MainActivity main = mainOnMineTab();
        assertEquals(LOGGED_OUT, text(tab(main, R.id.user_name)));
        // While signed out, favbutton opens the login screen in its phone mode.
        tab(main, R.id.favbutton).performClick();
        assertEquals("phone", started(main, LoginActivityNew.class).getStringExtra("loginType"));
        login("13900000701");
        // The name label masks the phone: 13900000701 is shown as 139****0701.
        waitUntil(() -> "139****0701".equals(text(tab(main, R.id.user_name))));
        assertTrue(NurApplication.isLogin);
        // A member who is not VIP has both the level badge and the level name hidden.
        assertEquals(View.GONE, tab(main, R.id.user_level_image).getVisibility());
        assertEquals(View.GONE, tab(main, R.id.user_level_name).getVisibility());
    }

    @Test
    public void mineTabShowsUnreadCountAndItsMenuOpensTheScreens() {
        login("13900000702");
        // only a test makes an account VIP: the badge and level follow the server's answer
        me().addProperty("vip", true);
        MainActivity main = mainOnMineTab();
        // The app-wide unread count arrives first. later(3) then gives the tab time to copy it
        // into its label.
        waitUntil(() -> NurApplication.msgTotal == 2);
        later(3);
        assertEquals("2", text(tab(main, R.id.userMsgTotal)));
        // the badge follows the tab's own member answer, which may come after the unread count
        waitUntil(() -> tab(main, R.id.user_level_image).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab(main, R.id.user_level_name).getVisibility());
        // items and screens are parallel arrays: clicking items[i] must start screens[i]. Because
        // started() drops other intents, the order matters.
        int[] items = {R.id.setting, R.id.sysMsg, R.id.userEdit, R.id.faqLayout, R.id.favbutton, R.id.commentsButton,
                R.id.viewsButton, R.id.city, R.id.user_level_name, R.id.circlesButton};
        Class<?>[] screens = {SettingsActivity.class, MessageActivity.class, UserEditActivity.class, FaQActivityNew.class,
                SaveActivity.class, MyCommentActivity.class, ReadNewsListActivity.class, CityActivity.class, VipActivity.class,
                UserPageActivityNewBlur.class};
        Intent last = null;
        for (int i = 0; i < items.length; i++) {
            tab(main, items[i]).performClick();
            last = started(main, screens[i]);
        }
        // The last click, circlesButton, opens the signed-in member's own page by passing their
        // id.
        assertEquals(me().get("id").getAsString(), last.getStringExtra("userID"));
        // Once the messages screen has been opened, the tab hides the unread badge.
        assertEquals(View.INVISIBLE, tab(main, R.id.userMsgTotal).getVisibility());
    }

    @Test
    public void logoutInSettingsKeepsTheTabLoggedOutUntilTheNextMemberSignsIn() throws Exception {
        login("13900000703");
        MainActivity main = mainOnMineTab();
        later(3);
        waitUntil(() -> "139****0703".equals(NurApplication.userName));
        tab(main, R.id.setting).performClick();
        Intent request = started(main, SettingsActivity.class);
        SettingsActivity settings = open(request);
        settings.findViewById(R.id.logout).performClick();
        // Logout ends the settings screen with result code 10 and clears the stored user.
        // receiveResult hands that code back to MainActivity, as the system would.
        assertEquals(10, shadowOf(settings).getResultCode());
        assertEquals("", PreferencesUtils.getString(settings, "user"));
        shadowOf(main).receiveResult(request, 10, null);
        assertEquals(LOGGED_OUT, text(tab(main, R.id.user_name)));
        assertFalse(NurApplication.isLogin);
        // Checked again after three seconds, so a late member answer cannot put the old name back.
        later(3);
        assertEquals(LOGGED_OUT, text(tab(main, R.id.user_name)));
        // the next member sees their own name, not the last member_info_arhip answer's
        login("13900000720");
        waitUntil(() -> "139****0720".equals(NurApplication.userName));
        assertEquals("139****0720", text(tab(main, R.id.user_name)));

        // A file placed in FileCache's directory shows whether clearing the cache really deletes
        // files.
        File kept = new File(new FileCache(settings).cacheDir, "x");
        assertTrue(kept.createNewFile());
        settings.findViewById(R.id.clearCacheLayout).performClick();
        assertFalse(kept.exists());
        settings.findViewById(R.id.versionLayout).performClick();
        started(settings, AppVersionActivity.class);
    }

    @Test
    public void chosenRegionIsShownAndSentToTheServer() throws Exception {
        login("13900000704");
        MainActivity main = mainOnMineTab();
        tab(main, R.id.city).performClick();
        Intent request = started(main, CityActivity.class);
        CityActivity city = open(request);
        ListView regions = city.findViewById(R.id.cityList);
        // All eight regions must be loaded before the row at position 1 is picked.
        waitUntil(() -> regions.getAdapter().getCount() == 8);
        shadowOf(regions).performItemClick(1);
        // Picking a region ends CityActivity with result code 117. The tab shows the region's
        // name, and the server record gets city "2".
        assertEquals(117, shadowOf(city).getResultCode());
        shadowOf(main).receiveResult(request, 117, null);
        assertEquals("قەشقەر", text(tab(main, R.id.city)));
        waitUntil(() -> me().has("city") && "2".equals(me().get("city").getAsString()));
    }

    @Test
    public void editedAvatarAndNameAreKeptByTheServer() throws Exception {
        login("13900000705");
        UserEditActivity edit = open(UserEditActivity.class);
        edit.findViewById(R.id.avatar).performClick();
        // The picker's reply is delivered with ImagePicker's own result code and items extra, just
        // as the picker would return it.
        shadowOf(edit).receiveResult(started(edit, ImageGridActivity.class), ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picture()));
        // The avatar counts as uploaded once the URL kept in NurApplication matches the server's
        // record.
        waitUntil(() -> me().get("avatar").getAsString().equals(NurApplication.avatarUrl));
        type(edit, R.id.editText_name, "ئابلىكىم");
        edit.findViewById(R.id.button_save).performClick();
        // Saving finishes the edit screen only after the name is stored.
        waitUntil(edit::isFinishing);
        assertEquals("ئابلىكىم", me().get("name").getAsString());
    }

    @Test
    public void savedNewsIsListedAndSwipedAway() throws Exception {
        login("13900000706");
        // Saves news 3 through the API, so the list has exactly one row.
        call("&a=collection_add&id=3");
        RecyclerView rows = waitList(open(SaveActivity.class));
        assertEquals(1, rows.getAdapter().getItemCount());
        // Calls the adapter's private remove(int) by reflection. If that method is renamed, this
        // fails at run time, not at compile time.
        java.lang.reflect.Method swiped = rows.getAdapter().getClass().getDeclaredMethod("remove", int.class);
        swiped.setAccessible(true);
        swiped.invoke(rows.getAdapter(), 0);
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        // Removing the row must also take the news off the server's collection list.
        assertFalse(UserActions.isFavourite(me(), "collection_news_list", "3"));
    }

    @Test
    public void shareUpdateCheckAndAdCarouselOfTheMineTab() {
        // The ad list is stored in the NurAds preference before MainActivity starts, so the
        // carousel has pages to show.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "NurAds", server.Data.load("ads").toString());
        MainActivity main = mainOnMineTab();
        tab(main, R.id.shareLayout).performClick();
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialog));
        tab(main, R.id.updateVerLayout).performClick();
        // With no newer version, the update check shows only this toast.
        waitToast("ئىشلىتىۋاتقىنىڭز ئەڭ يېڭى نەشرىكەن");
        ((UltraViewPager) tab(main, R.id.ultra_viewpager)).getViewPager().getChildAt(0).performClick();
        assertEquals("VIP ئەزا بولۇڭ", ((AdSimple) started(main, NewsShowActivity2.class).getSerializableExtra("ad")).getTitle());
    }

    @Test
    public void nightSwitchLoadsTheNightSkinAndKeepsTheChoice() {
        MainActivity main = mainOnMineTab();
        View night = tab(main, R.id.nightSetting);
        night.performClick();
        // Switching on sets both the stored preference and the static flag. After that, skin
        // lookups of white resolve to white_night.
        assertTrue(PreferencesUtils.getBoolean(main, "isSkinNight", false) && NurApplication.NightMode);
        assertEquals(main.getColor(R.color.white_night), SkinCompatResources.getColor(main, R.color.white));
        // NightSkinEvent: the screens restyle their bars
        waitUntil(() -> main.getWindow().getNavigationBarColor() == android.graphics.Color.BLACK);
        // A second click switches back, and white resolves to itself again.
        night.performClick();
        assertFalse(NurApplication.NightMode);
        assertEquals(main.getColor(R.color.white), SkinCompatResources.getColor(main, R.color.white));
    }

    static View registerForm(LoginActivityNew login, String phone) {
        // Opens the register fragment from the login screen, asks for a code for the phone, and
        // waits until the server has issued one.
        login.findViewById(R.id.register).performClick();
        RegisterFragment register = (RegisterFragment) login.getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName());
        waitUntil(register::isSupportVisible);
        type(register.getView(), R.id.editText_phone, phone);
        register.getView().findViewById(R.id.button_code).performClick();
        waitUntil(() -> smsCode(phone) != null);
        return register.getView();
    }

    static void register(View form, String code, String password, String again) {
        // Password and confirmation are typed separately, so a mismatch can be tested.
        type(form, R.id.editText_code, code);
        type(form, R.id.editText_password, password);
        type(form, R.id.editText_password_confirm, again);
        form.findViewById(R.id.button_register).performClick();
    }

    @Test
    public void newAccountRegistersAndThenSignsInWithItsPassword() {
        LoginActivityNew login = open(LoginActivityNew.class);
        register(registerForm(login, "13900000707"), smsCode("13900000707"), "parol123", "parol123");
        // A finished login screen means registration also signed the new account in.
        waitUntil(login::isFinishing);
        assertEquals("13900000707", me().get("phone").getAsString());

        // Clearing the token makes the next check depend on the password sign-in alone.
        NurApplication.token = "";
        // The extra loginType "nur" opens the password form instead of the SMS one.
        LoginActivityNew nur = open(LoginActivityNew.class, "loginType", "nur");
        type(nur, R.id.editText_phone, "13900000707");
        type(nur, R.id.editText_password, "parol123");
        nur.findViewById(R.id.button_login).performClick();
        waitUntil(nur::isFinishing);
        assertEquals("13900000707", me().get("phone").getAsString());
    }

    @Test
    public void bindingAPhoneOpensThePhoneGates() {
        login("13900000708");
        // an account without a bound phone (the stand-in binds the phone of an SMS sign-in)
        me().addProperty("phone_bind", false);
        // The client's flag is cleared as well, so both sides start unbound.
        NurApplication.phone_bind = false;
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        type(bind, R.id.editText_phone, "13900000709");
        bind.findViewById(R.id.button_code).performClick();
        waitUntil(() -> smsCode("13900000709") != null);
        type(bind, R.id.editText_code, smsCode("13900000709"));
        bind.findViewById(R.id.button_bind).performClick();
        waitUntil(bind::isFinishing);
        // A successful bind sets the static flag and the stored preference, and the server keeps
        // the new number as bind_phone.
        assertTrue(NurApplication.phone_bind && PreferencesUtils.getBoolean(bind, "phone_bind", false));
        assertEquals("13900000709", me().get("bind_phone").getAsString());
    }

    static VipActivity vipCentre() {
        VipActivity vip = open(VipActivity.class);
        // The plan title appears only after the plans have loaded.
        waitUntil(() -> "يىللىق ئەزا".equals(text(vip.findViewById(R.id.titleText))));
        return vip;
    }

    @Test
    public void vipPlansAreListedAndBuyingLeavesTheOrderUnpaid() {
        login("13900000710");
        VipActivity vip = vipCentre();
        assertEquals(2, ((RecyclerView) vip.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        vip.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> vip.getSupportFragmentManager().findFragmentByTag("NewsPayDialog") != null);
        // Picks the pay option in the dialog. In this environment the payment comes back
        // cancelled, which shows the cancel_the_payment toast.
        vip.getSupportFragmentManager().findFragmentByTag("NewsPayDialog").getView().findViewById(R.id.pay_alipay).performClick();
        waitToast(vip.getString(R.string.cancel_the_payment));
        JsonObject order = UserActions.ORDERS.get(UserActions.ORDERS.size() - 1);
        // The order is still recorded: for example "<id>/1/false" means this user, goods 1,
        // unpaid.
        assertEquals(me().get("id").getAsString() + "/1/false",
                order.get("user_id").getAsString() + "/" + order.get("goods_id").getAsString() + "/" + order.get("paid"));
        assertFalse(vip.isFinishing());
        // The server must still report the member as not VIP.
        assertFalse(JsonUtils.getUserInfo(call("&a=member_info_arhip")).isVip());
    }

    @Test
    public void weChatPayResultClosesTheVipCentreOnlyWhenPaid() {
        login("13900000711");
        VipActivity vip = vipCentre();
        WXPayEntryActivity entry = open(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The pay response is handed straight to onResp. After a cancel, even four seconds later,
        // the VIP centre stays open.
        entry.onResp(resp);
        later(4);
        assertFalse(vip.isFinishing());
        // only a test reports a payment as made
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Only ERR_OK closes the VIP centre, after a delay that later(4) lets run.
        entry.onResp(resp);
        later(4);
        assertTrue(vip.isFinishing());
    }

    @Test
    public void tippersListShowsPaidTips() {
        login("13900000712");
        // Creates a tip order of price 5 for news 10. The list shows only paid tips, so the order
        // is marked paid next.
        call("&a=news_pay_unifiedorder&id=10&price=5&type=alipay&all_type=");
        // only a test marks a tip as paid
        UserActions.ORDERS.get(UserActions.ORDERS.size() - 1).addProperty("paid", true);
        assertEquals(1, waitList(open(PayListActivity.class, "ID", "10")).getAdapter().getItemCount());
    }

    @Test
    public void chosenFontAndSizeAreKeptAndApplied() throws Exception {
        // The finally block puts the static font fields back to their defaults, so later tests do
        // not inherit the choice.
        try {
            SettingsActivity settings = open(SettingsActivity.class);
            settings.findViewById(R.id.fontSizeLayout).performClick();
            FontSizeActivity size = open(started(settings, FontSizeActivity.class));
            ((SeekBar) ((ViewGroup) size.findViewById(R.id.seekBar)).getChildAt(0)).setProgress(0);
            assertEquals("largeBig", PreferencesUtils.getString(size, "fontSize"));
            assertTrue(shadowOf((WebView) size.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("font-size: 20px"));
            TextView article = open(NewsShowActivityNew.class, "id", "1").findViewById(R.id.title);
            waitUntil(() -> article.getText().length() > 0);
            assertEquals(20f, article.getTextSize(), 0.01f);

            settings.findViewById(R.id.fontChangeLayout).performClick();
            FontChangeActivity fonts = open(started(settings, FontChangeActivity.class));
            android.graphics.Typeface before = NurApplication.UIFont;
            fonts.findViewById(R.id.font3Layout).performClick();
            // The identity check passes only if the choice installed a new Typeface object.
            assertTrue(NurApplication.UIFont != before);
            // Choosing a font ends the screen with result code 181 and stores the font name.
            assertEquals(181, shadowOf(fonts).getResultCode());
            assertEquals("alkatip_yazma", PreferencesUtils.getString(fonts, "fontName"));
            MainActivity main = mainOnMineTab();
            // MainActivity clears needFontRefresh once it has applied the new font to its views.
            waitUntil(() -> !NurApplication.needFontRefresh);
            waitUntil(() -> ((TextView) main.findViewById(R.id.userTv)).getTypeface() == NurApplication.UIFont);
        } finally {
            NurApplication.fontName = "ukij_tor";
            NurApplication.fontSize = "normal";
            NurApplication.needFontRefresh = false;
        }
    }

    @Test
    public void feedbackWithAPictureIsUploadedAndPosted() throws Exception {
        login("13900000713");
        // The picked picture goes in as an extra at creation, so no picker step is needed.
        FaQActivityNew faq = Robolectric.buildActivity(FaQActivityNew.class, new Intent(RuntimeEnvironment.getApplication(),
                FaQActivityNew.class).putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picture())).setup().get();
        type(faq, R.id.content, "ئاۋاز ئاڭلانمايدۇ، تۈزىتىڭ");
        faq.findViewById(R.id.button_post).performClick();
        waitUntil(faq::isFinishing);
        JsonObject sent = UserActions.FEEDBACK.get(UserActions.FEEDBACK.size() - 1);
        assertEquals(me().get("id").getAsString(), sent.get("user_id").getAsString());
        // The feedback reaches the server with the member's id and one uploaded picture.
        assertEquals(1, sent.getAsJsonArray("thumb").size());
    }

    @Test
    public void openingAMessageMarksItReadAndTheUnreadCountDrops() throws Exception {
        login("13900000714");
        // The new account starts with two unread messages.
        assertEquals(2, JsonUtils.getMessageTotal(call("&a=message_total")));
        MessageActivity messages = open(MessageActivity.class);
        RecyclerView rows = waitList(messages);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        MsgContentActivity message = open(started(messages, MsgContentActivity.class));
        waitUntil(() -> "خۇش كەلدىڭىز".equals(text(message.findViewById(R.id.title))));
        // Opening a message marks it read on the server, so the unread count drops from 2 to 1.
        waitUntil(() -> JsonUtils.getMessageTotal(call("&a=message_total")) == 1);
        // Edit mode shows a delete button on each row.
        messages.findViewById(R.id.edit).performClick();
        waitUntil(() -> rows.getChildAt(0).findViewById(R.id.msgDelete).getVisibility() == View.VISIBLE);
        rows.getChildAt(0).findViewById(R.id.msgDelete).performClick();
        // Searches for the list again rather than reusing rows, in case the screen has swapped its
        // adapter.
        waitUntil(() -> waitList(messages).getAdapter().getItemCount() == 1);
    }

    @Test
    public void ownCommentIsListedInMyCommentsAndMyPosts() {
        login("13900000715");
        // Posts a comment as the signed-in member, so it appears in both lists.
        call("&a=news_comment_post&id=1&content=very+good+news");
        MyCommentActivity comments = open(MyCommentActivity.class);
        assertEquals(1, waitList(comments).getAdapter().getItemCount());
        comments.findViewById(R.id.edit).performClick();
        // Edit mode is a static flag, and the button's text changes while it is on.
        assertTrue(MyCommentActivity.isEdit);
        assertEquals("تامام", text(comments.findViewById(R.id.edit)));
        MyReleaseActivity posts = open(MyReleaseActivity.class);
        ((androidx.viewpager.widget.ViewPager) posts.findViewById(R.id.news_viewpager)).setCurrentItem(0);
        assertEquals(1, waitList(posts).getAdapter().getItemCount());
    }

    @Test
    public void followingFromAProfileChangesTheCountsAndLists() throws Exception {
        login("13900000716");
        UserPageActivityNewBlur other = profile(UserPageActivityNewBlur.class, "2002");
        assertEquals("ئابدۇللا", text(other.findViewById(R.id.user_name)));
        other.findViewById(R.id.statusButton).performClick();
        // statusButton toggles following on the server.
        waitUntil(() -> UserActions.isFollowing(me(), "2002"));

        UserPageActivityNewBlur mine = profile(UserPageActivityNewBlur.class, me().get("id").getAsString());
        // The member's own page shows a follow count starting with 1, and its follow item opens a
        // one-entry list.
        assertTrue(text(mine.findViewById(R.id.follow)).startsWith("1"));
        mine.findViewById(R.id.follow).performClick();
        assertEquals(1, waitList(open(started(mine, UserAvatarListActivity.class))).getAdapter().getItemCount());
        assertEquals(1, waitList(open(FollowFanActivity.class)).getAdapter().getItemCount());

        // A second click stops following.
        other.findViewById(R.id.statusButton).performClick();
        waitUntil(() -> !UserActions.isFollowing(me(), "2002"));
        // The other profile screens show the same member's name.
        assertEquals("گۈلنۇر", text(profile(UserPageActivityNew.class, "2003").findViewById(R.id.user_name)));
        assertEquals("گۈلنۇر", text(profile(UserPageActivity.class, "2003").findViewById(R.id.user_name)));
    }

    static <T extends Activity> T profile(Class<T> page, String userId) {
        // A non-empty name label shows that the profile answer has been applied.
        T activity = open(page, "userID", userId);
        waitUntil(() -> !text(activity.findViewById(R.id.user_name)).isEmpty());
        return activity;
    }
}

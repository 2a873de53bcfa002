/*
 * Runs once per process. onCreate keeps the instance for the static helpers, reads the font choice
 * and the "nur_settings" values, loads the UI font from assets and sets NightMode from the stored
 * skin switch. It then starts Fresco, the image loader, the skin manager with its extra inflater,
 * and the analytics, push and audio player libraries. Screens read and write the public static
 * fields directly, with no locking. A lifecycle callback counts started activities to keep
 * appRunning, and getProxy creates the video cache proxy on first use.
 */
package com.ralvera.reader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvera.reader.SkinViews.SkinSimpleDrawerViewInflater;
import com.ralvera.reader.Uqur.Model.FilterItem;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.music.AudioPlayer;
import com.ralvera.reader.util.TextUtil;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import skin.support.SkinCompatManager;

/**
 * Holds the session and display state every screen reads, and sets up the libraries once.
 */
public class NurApplication extends Application {
    /**
     * Set first in onCreate; updateNightMode does nothing while it is null, e.g. when called
     * before the application is created.
     */
    private static NurApplication app;

    // session and device, sent with every request (Constants.getUrl)
    public static String token = "";
    public static String phoneState = "";
    public static String umengDeviceToken = "";
    public static String NETCOM = "";
    public static String city1 = "";
    public static String city2 = "";
    public static boolean isLogin;
    public static boolean phone_bind = true;
    public static String avatarUrl = "";
    public static String userName = "";
    public static int msgTotal;
    public static int sex;

    // display
    public static boolean NightMode;
    public static boolean isSkinNightforNew;
    /**
     * Default width-to-height ratio of 16:9, about 1.78.
     */
    public static float ScreenScale = 16 / 9f;
    public static float pagerScale = 1f;
    public static int statusBarHeight_px;
    public static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Replaced in onCreate by the chosen font; loadFont falls back to the default font when the
     * asset cannot be read.
     */
    public static Typeface UIFont = Typeface.DEFAULT;
    public static Typeface typeface = Typeface.DEFAULT;
    public static Typeface arabicTypeface = Typeface.DEFAULT;
    /**
     * Default font file name; onCreate loads "font/" plus this name plus ".ttf", e.g.
     * font/ukij_tor.ttf.
     */
    public static String fontName = "ukij_tor";
    public static String fontSize = "normal";
    public static boolean needFontRefresh;
    // settings of the first version's screens (SettingActivity, kept by PreferenceWriter)
    public static boolean newsStyle = true;
    public static boolean notificationOn = true;

    // lists kept across runs (MainActivity restores and saves them through ACache)
    public static Map<String, Integer> adIndexMap = new HashMap<>();
    public static LinkedHashMap<String, String> toutiao = new LinkedHashMap<>();
    public static ArrayList<String> saveNewsList = new ArrayList<>();
    public static ArrayList<String> saveVideoList = new ArrayList<>();
    public static ArrayList<String> viewNewsList = new ArrayList<>();
    public static ArrayList<String> searchHistoryList = new ArrayList<>();
    public static ArrayList<String> dellList = new ArrayList<>();
    public static ArrayList<String> editList = new ArrayList<>();

    public static FilterItem uqurLoaction;
    public static Map<String, String> uqurFilterMap = new HashMap<>();

    /** True while at least one activity of the app is started. */
    public static boolean appRunning;
    /**
     * Count of activities between onStart and onStop; only the lifecycle callbacks change it.
     */
    private static int startedActivities;

    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Both reads come before loadFont, because the font path is built from fontName.
        fontName = PreferencesUtils.getString(this, "fontName", fontName);
        fontSize = PreferencesUtils.getString(this, "fontSize", fontSize);
        UIFont = loadFont("font/" + fontName + ".ttf");
        // The first version's settings are read from their own preferences file, and a missing key
        // gives true.
        SharedPreferences legacy = getSharedPreferences("nur_settings", MODE_PRIVATE);
        newsStyle = legacy.getBoolean("newsStyle", true);
        notificationOn = legacy.getBoolean("notification", true);
        // Needs app, set above; without it the method returns without reading anything.
        updateNightMode();

        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SkinCompatManager.withoutActivity(this)
                .addInflater(new SkinSimpleDrawerViewInflater())
                .loadSkin();
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "nur", UMConfigure.DEVICE_TYPE_PHONE, null);
        JPushInterface.init(this);
        AudioPlayer.get().init(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                appRunning = true;
            }

            // appRunning turns false only when the last started activity stops. Moving between two
            // activities keeps it true, because the next one starts before the previous one stops.
            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                appRunning = startedActivities > 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private Typeface loadFont(String path) {
        try {
            // Typeface.createFromAsset throws when the asset is missing, so any failure gives the
            // default font.
            return Typeface.createFromAsset(getAssets(), path);
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * One video cache proxy for the whole app.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        NurApplication application = (NurApplication) context.getApplicationContext();
        // Created on the first call and reused afterwards; it is built on the application context,
        // so it holds no activity.
        if (application.proxy == null) {
            application.proxy = new HttpProxyCacheServer(application);
        }
        return application.proxy;
    }

    /**
     * Follows the night skin switch: the night layouts are used while the night skin is on, and the
     * choice is kept for the next start.
     */
    public static void updateNightMode() {
        if (app == null) return;
        isSkinNightforNew = PreferencesUtils.getBoolean(app, "isSkinNight", false);
        NightMode = isSkinNightforNew;
        PreferencesUtils.putBoolean(app, "nightMode", NightMode);
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public String convertText(String text) {
        return TextUtil.convert(text);
    }

    /**
     * A banner for the notification: the icon on the right, the title and the text beside it.
     */
    public Bitmap createIconBitmap(Context context, int drawableRes, String title, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // The banner is 320 by 64 dp, e.g. 960 by 192 px at density 3.
        int height = (int) (64 * density);
        int width = (int) (320 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int pad = (int) (8 * density);
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        if (icon != null) {
            // The icon takes a square as tall as the banner at its right end, inset 8 dp on each
            // side; at density 3 it spans x 792 to 936 and y 24 to 168.
            icon.setBounds(width - height + pad, pad, width - pad, height - pad);
            icon.draw(canvas);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(UIFont);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * density);
        // Text is right-aligned to the left edge of the icon square, e.g. at x 768 at density 3,
        // and runs leftward from there.
        float right = width - height;
        // The title baseline is 4 dp above the middle and the text baseline 14 dp below it; at
        // density 3 these are y 84 and y 138.
        canvas.drawText(title, right, height / 2f - 4 * density, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * density);
        canvas.drawText(text, right, height / 2f + 14 * density, paint);
        return bitmap;
    }
}

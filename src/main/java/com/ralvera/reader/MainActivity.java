/*
 * Hosts the app's five-tab home screen and runs its start-up work. onCreate sets shared screen and
 * skin statics. It then either calls initView at once or, until the privacy text fetched from the
 * server has been accepted, shows that text first, with a retry dialog when the fetch fails.
 * initView restores cached lists into NurApplication statics, builds or recovers the five tab
 * fragments, wires the tab bar and starts background requests for the version check, messages,
 * account status and location. afterPrivacy stores the acceptance, handles article and
 * notification extras and requests storage and location permissions. EventBus events rebuild the
 * fragments or show the ad overlay or share sheet, and onDestroy trims the cached lists and writes
 * them back.
 */
package com.ralvera.reader;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZVideoPlayer;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvera.reader.AnimationView.HomeButton;
import com.ralvera.reader.AnimationView.NewVideoButton;
import com.ralvera.reader.AnimationView.ShortVideoButton;
import com.ralvera.reader.AnimationView.UserButton;
import com.ralvera.reader.AnimationView.VideoButton;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.Event.AdDialogEvent;
import com.ralvera.reader.Event.FontEvent;
import com.ralvera.reader.Event.LoginEvent;
import com.ralvera.reader.Event.LoginEventMine;
import com.ralvera.reader.Event.MsgStateEvent;
import com.ralvera.reader.Event.ShareVideoEvent;
import com.ralvera.reader.Event.ToutiaoEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.Model.Update;
import com.ralvera.reader.NewVideo.NewVideoFragment;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.Umeng.MyNotificationUtils;
import com.ralvera.reader.Uqur.Constant;
import com.ralvera.reader.Uqur.Model.FilterItem;
import com.ralvera.reader.Uqur.Utils.UqurCityUtils;
import com.ralvera.reader.User.Model.UserInfo;
import com.ralvera.reader.User.UserFragmentContent;
import com.ralvera.reader.Utils.ACache;
import com.ralvera.reader.Utils.AppUtils;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.FileHelper;
import com.ralvera.reader.Utils.FileUtils;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.JsonUtilsAd;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.NetWorkUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Utils.ScreenUtils;
import com.ralvera.reader.View.BaseDialog;
import com.ralvera.reader.view.MTextView;
import com.ralvera.reader.View.MaxHeightScrollView;
import com.ralvera.reader.music.AudioPlayer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class MainActivity extends BaseSupportActivity {
    /**
     * Indexes shared by mFragments, tab and tabID. They must stay in step with the order of tabID
     * below, so FIRST is the user tab and FOURTH the news tab.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;
    /** openType values of the first version's screens. */
    public static final int OPEN_TYPE_ARTICLE = 1;
    public static final int OPEN_TYPE_AD = 2;
    public static ArrayList<Object> favoriteList = new ArrayList<>();

    /**
     * Set to "no" by initView while the needRefresh cache entry written in onDestroy is still
     * returned by the cache. Reset to "yes" at the start of every initView.
     */
    public static String needRefresh = "yes";
    /**
     * Static handle to the running instance. onDestroy clears it only while it still points to
     * that instance, so a newer instance's value survives an older one being destroyed.
     */
    static Context context;
    /**
     * One fragment per tab, in FIRST..FIFTH order. Filled in initView and replaced as a set by the
     * font and toutiao events. After a restore, a slot is null if findFragment finds nothing,
     * which is why onResume and onBackPressedSupport guard their uses.
     */
    public SupportFragment[] mFragments = new SupportFragment[5];
    public HomeButton homeButton;
    public NewVideoButton newVideo;
    public static boolean isHomefrist;
    /**
     * Loaded from preferences in initView, defaulting to "0" when no city is stored.
     */
    public static String CityId = "0";
    /**
     * Recreated empty on every initView, so nothing in it carries over to a new instance.
     */
    public static HashMap<String, String> followMap;
    public static boolean isNewAd;

    /**
     * Bitmaps taken from the current skin by initStatusBar and kept in statics, so they follow the
     * skin that was active when this activity last ran that method.
     */
    public static Bitmap circle;
    public static Bitmap earthRefresh;
    public static Bitmap earthRefreshMask;
    public static Bitmap video;
    public static Bitmap videoMask;

    /**
     * Read by the share sheet handlers in onShareVideoEvent. That event carries nothing used here,
     * so these fields must be set before it is posted. A shareVideoImg value of "icon" makes
     * shareUrlCircle use the launcher icon as the thumbnail.
     */
    public static String shareVideoUrl = "";
    public static String shareVideoTitle = "";
    public static String shareVideoImg = "";
    static int tabSelectedIndex;

    /**
     * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
     * leaves the activity.
     */
    long exitTime = 0;
    private MTextView userTv, videoTv, newsTv, shortVideoTv, newVideoTv;
    private SwitchPreference mAssetsNightModePreference;

    //广告dialog
    View adDialogView;
    ImageView adDialogImage;
    ImageView adDialogClose;

    /**
     * Tab view ids in the same order as the FIRST..FIFTH indexes, so TabListener.index is also the
     * fragment index.
     */
    int[] tabID = new int[]{R.id.tab_user,
            R.id.tab_new_video, R.id.tab_video,
            R.id.tab_news, R.id.tab_short,};

    //视图元素
    View[] tab;
    //用户按钮
    UserButton userButton;
    //视频按钮
    VideoButton videoButton;
    //短视频按钮
    ShortVideoButton shortVideoButton;
    /**
     * Opened in initView and used again in onDestroy to write the lists back. It stays null if
     * initView never ran.
     */
    ACache mCache;
    ImageLoader imageLoader;
    /**
     * 微信
     */
    private IWXAPI api;
    /**
     * 显示系统消息
     */
    View msgDot, statusBarView;

    /**
     * Everything up to the privacy check runs on every creation. The rest waits for acceptance,
     * which afterPrivacy stores at the end of initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        // The two flags differ: NightMode drives tab colours in initTabState, while
        // isSkinNightforNew drives skin colours and the 0.3 alpha of the tab bar.
        NurApplication.NightMode = PreferencesUtils.getBoolean(this, "nightMode", false);
        NurApplication.isSkinNightforNew = PreferencesUtils.getBoolean(this, "isSkinNight", false);
        Loger.e("jpush-A--", "" + JPushInterface.getRegistrationID(this) + "--");
        Constants.HPixel = ScreenUtils.getScreenHeight(this);
        Constants.WPixel = ScreenUtils.getScreenWidth(this);
        // Height-to-width ratio, for example 2340 / 1080 ≈ 2.17. The float casts keep the fraction
        // that integer division would drop.
        NurApplication.ScreenScale = (float) Constants.HPixel / (float) Constants.WPixel;
        NurApplication.sex = PreferencesUtils.getInt(this, "sexInt", 0);
        // Fraction of the screen width left after a 25 dp margin. For example, at 3 px per dp and
        // 1080 px wide, 75 px gives 1 − 75/1080 ≈ 0.93.
        NurApplication.pagerScale = 1 - ((float) DensityUtil.dp2px(this, 25) / Constants.WPixel);
        isHomefrist = true;
        statusBarView = findViewById(R.id.statusBarView);
        RelativeLayout rl = findViewById(R.id.main_tab_content);
        // With the night skin on, the colour is resolved through SkinCompatResources, so the
        // skin's value for white is used instead of the plain resource.
        if (NurApplication.isSkinNightforNew) {
            rl.setBackgroundColor(SkinCompatResources.getColor(mActivity, R.color.white));
        } else {
            rl.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Until the stored flag is true the main UI is not built. getPrivacyContent fetches the
        // text, and only the confirm button of its dialog calls initView.
        boolean privacy = PreferencesUtils.getBoolean(this, "privacyPolicy", false);
        if (privacy) {
            initView(savedInstanceState);
        } else {
            getPrivacyContent(savedInstanceState);
        }

    }

    /**
     * Builds the main screen and starts background work. It is reached from onCreate when the
     * policy was accepted earlier, or from the privacy dialog's confirm button. Most steps sit in
     * their own try blocks, so one failure leaves the later steps running.
     */
    private void initView(Bundle savedInstanceState) {


        try {
            // A missing or unparsable stored user leaves the token as an empty string, never null.
            NurApplication.token = JsonUtils.getAccessToken(PreferencesUtils.getString(getApplicationContext(), "user", ""));
            if (NurApplication.token == null) NurApplication.token = "";
        } catch (Exception e) {
            NurApplication.token = "";
        }
        try {
            TelephonyManager iPhoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            String simOperator = iPhoneManager.getSimOperator();
            // Operator codes other than the listed ones leave NETCOM at whatever value it already
            // held.
            if (simOperator != null) {
                if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                    //中国移动
                    NurApplication.NETCOM = "cmcc";

                } else if (simOperator.equals("46001")) {
                    //中国联通
                    NurApplication.NETCOM = "unicom";

                } else if (simOperator.equals("46003")) {
                    //中国电信
                    NurApplication.NETCOM = "telcom";

                }
            }


        } catch (Exception e) {
            NurApplication.NETCOM = "";
        }

        try {
            // CityId is assigned inside the log call's argument, so deleting this log line would
            // also remove the load.
            Loger.e("city_id", CityId = PreferencesUtils.getString(this, "cityId", "0"));
            // Pipe-separated device summary: network type, a fixed 0, manufacturer, screen width
            // and carrier label. If any part throws, the fallback keeps the same five fields, for
            // example "1|0|||cmcc".
            NurApplication.phoneState = NetWorkUtils.getAPNType(this) + "|" + "0" + "|" + Build.MANUFACTURER
                    + "|" + ScreenUtils.getScreenWidth(this) + "|" + NurApplication.NETCOM;
        } catch (Exception e) {
            NurApplication.phoneState = "1|0|||" + NurApplication.NETCOM;
        }
        // Defaults to true when the flag was never stored. reCheckUserStatus later replaces it
        // with the server's value.
        NurApplication.phone_bind = PreferencesUtils.getBoolean(this, "phone_bind", true);
        Loger.e("phone_bind", "" + NurApplication.phone_bind);
        needRefresh = "yes";

        // Restores the persisted collections from the disk cache, and each one that is missing
        // comes back as an empty collection so later code can add to it. If an exception is thrown
        // part-way, the collections after that point keep whatever value they held before.
        try {
            mCache = ACache.get(this);
            if (mCache.getAsString("needRefresh") != null) needRefresh = "no";
            NurApplication.toutiao = (LinkedHashMap<String, String>) mCache.getAsObject("toutiao");
            if (NurApplication.toutiao == null) {
                NurApplication.toutiao = new LinkedHashMap<>();
            }
            NurApplication.adIndexMap = (Map<String, Integer>) mCache.getAsObject("adIndexMap");
            if (NurApplication.adIndexMap == null) {
                NurApplication.adIndexMap = new HashMap<>();
            }


            NurApplication.saveNewsList = (ArrayList<String>) mCache.getAsObject("saveNewsList");
            if (NurApplication.saveNewsList == null) {
                NurApplication.saveNewsList = new ArrayList<>();
            }
            NurApplication.saveVideoList = (ArrayList<String>) mCache.getAsObject("saveVideoList");
            if (NurApplication.saveVideoList == null) {
                NurApplication.saveVideoList = new ArrayList<>();
            }
            NurApplication.viewNewsList = (ArrayList<String>) mCache.getAsObject("viewNewsList");
            if (NurApplication.viewNewsList == null) {
                NurApplication.viewNewsList = new ArrayList<>();
            }
            NurApplication.searchHistoryList = (ArrayList<String>) mCache.getAsObject("searchHistoryList");
            if (NurApplication.searchHistoryList == null) {
                NurApplication.searchHistoryList = new ArrayList<>();
            }
        } catch (Exception e) {

        }


        // Stores the current text colours of these two layout views under their own keys. The
        // values reflect the theme in effect when the layout was inflated.
        TextView notTitle = findViewById(R.id.notTitle);
        TextView notContent = findViewById(R.id.notContent);
        PreferencesUtils.putInt(this, "notTitle", notTitle.getCurrentTextColor());
        PreferencesUtils.putInt(this, "notContent", notContent.getCurrentTextColor());

        UqurCityUtils.readCity(this);
        //获取城市信息
        initAmapLocation();
        // Each initView starts with no new ad flagged and an empty follow map.
        isNewAd = false;
        followMap = new HashMap<String, String>();
        findViewById(R.id.main_tab_content).setVisibility(View.VISIBLE);
        // A fresh start creates the five fragments and shows FOURTH (news). After recreation the
        // fragment manager already holds them, so only the references are looked up, which avoids
        // stacking a second set on the first.
        if (savedInstanceState == null) {
            mFragments[FIRST] = UserFragmentContent.newInstance();
            mFragments[SECOND] = NewVideoFragment.newInstance();
            mFragments[THIRD] = VideoFragment.newInstance();
            mFragments[FOURTH] = NewsFragment.newInstance();
            mFragments[FIFTH] = ShortVideoParentFragment.newInstance();
            // The second argument is the index shown first, and the array order must match the
            // FIRST..FIFTH constants.
            loadMultipleRootFragment(R.id.main_content, FOURTH, new ISupportFragment[]{mFragments[0],
                    mFragments[1],
                    mFragments[2],
                    mFragments[3],
                    mFragments[4]});
        } else {
            // 恢复时取回已有的Fragment引用
            mFragments[FIRST] = findFragment(UserFragmentContent.class);
            mFragments[SECOND] = findFragment(NewVideoFragment.class);
            mFragments[THIRD] = findFragment(VideoFragment.class);
            mFragments[FOURTH] = findFragment(NewsFragment.class);
            mFragments[FIFTH] = findFragment(ShortVideoParentFragment.class);
        }

        homeButton = (HomeButton) findViewById(R.id.tabHome);
        videoButton = (VideoButton) findViewById(R.id.tabVideo);
        newVideo = (NewVideoButton) findViewById(R.id.tabNewvideo);
        userButton = (UserButton) findViewById(R.id.tabUser);
        shortVideoButton = (ShortVideoButton) findViewById(R.id.tabShort);
        newsTv = (MTextView) findViewById(R.id.newsTv);
        videoTv = (MTextView) findViewById(R.id.videoTv);
        shortVideoTv = (MTextView) findViewById(R.id.shortVideoTv);
        newVideoTv = (MTextView) findViewById(R.id.newVideoTv);
        userTv = (MTextView) findViewById(R.id.userTv);
        // The night skin dims every tab icon and label to 30% opacity, and the else branch
        // restores full opacity.
        if (NurApplication.isSkinNightforNew) {
            homeButton.setAlpha(0.3F);
            videoButton.setAlpha(0.3F);
            newVideo.setAlpha(0.3F);
            userButton.setAlpha(0.3F);
            shortVideoButton.setAlpha(0.3F);
            newsTv.setAlpha(0.3F);
            videoTv.setAlpha(0.3F);
            shortVideoTv.setAlpha(0.3F);
            newVideoTv.setAlpha(0.3F);
            userTv.setAlpha(0.3F);
        } else {
            homeButton.setAlpha(1F);
            videoButton.setAlpha(1F);
            newVideo.setAlpha(1F);
            userButton.setAlpha(1F);
            shortVideoButton.setAlpha(1F);
            newsTv.setAlpha(1F);
            videoTv.setAlpha(1F);
            shortVideoTv.setAlpha(1F);
            newVideoTv.setAlpha(1F);
            userTv.setAlpha(1F);
        }


        //设置按钮监听器
        tab = new View[tabID.length];
        // Each tab gets its own listener carrying its position i. That position picks both the tab
        // view and the fragment with the same index.
        for (int i = 0; i < tabID.length; i++) {
            tab[i] = findViewById(tabID[i]);
            TabListener listener = new TabListener();
            listener.index = i;
            tab[i].setOnClickListener(listener);
        }
        msgDot = findViewById(R.id.mainMsgDot);


        // An "id" extra marks a launch that should open an article, and the splash ad is skipped
        // then. Otherwise the ad activity starts only when ad data is stored and
        // Constants.isSPlash is true, with no transition animation.
        String id = getIntent().getStringExtra("id");
        if (!PreferencesUtils.getString(this, "NurAds", "").isEmpty()
                && Constants.isSPlash) {
            if (id == null || "".equals(id)) {
                Intent i = new Intent(this, StartAdActivty.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                Constants.isSPlash = true;
            }
        }


        Loger.e("appVerCode:", "" + AppUtils.getVersionCode(this));
        try {
            // The version check runs only when the cache has no "update" entry. A parsed update
            // waits 10000 ms before its dialog appears, and server errors or unparsable replies
            // show nothing.
            if (mCache.getAsString("update") == null) {
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "check_ver")
                        .addParams("versioncode", "" + AppUtils.getVersionCode(this))
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage == null) {

                        } else {
                            if (serverMessage.getStatus().equals("normal")) {
                                try {
                                    final Update update = JsonUtils.getUpdate(response);
                                    if (update == null) {

                                    } else {
                                        new Handler().postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                showUpdateDialog(update);
                                            }
                                        }, 10000);

                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Loger.e("updateChack", "" + e);
        }
        try {
            // initSysMsg uses msgDot, which was looked up above, so it has to run after the tab
            // setup.
            initSysMsg();
        } catch (Exception e) {
        }


        //重新初始化状态栏
        initStatusBar();
        try {
            regToWeixin();
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
        }
        // Registered only here, so a user who never accepts the privacy text never receives the
        // subscribed events.
        EventBus.getDefault().register(this);

        try {
            reCheckUserStatus();
        } catch (Exception e) {

        }
        initStatusBarHeight();
        DownStartAdVideo();

        // Stores acceptance so the next onCreate skips the privacy dialog, then handles launch
        // extras and permissions.
        afterPrivacy(true);


    }

    /**
     * Fetches the privacy text. A network error, a state other than "normal" or unreadable JSON
     * each show the error dialog, and its retry button calls this method again. The loop ends only
     * when the text loads or the user cancels.
     */
    private void getPrivacyContent(Bundle savedInstanceState) {
        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "privacy_nur_info").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showErrorDialog(getString(R.string.loading_net_error), savedInstanceState);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getString("state").equals("normal")) {
                        String content = jo.getString("content");
                        showPrivacyDialog(content, savedInstanceState);
                    } else {
                        showErrorDialog(getString(R.string.loading_error), savedInstanceState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(getString(R.string.loading_error), savedInstanceState);
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do not close it. Confirm
     * builds the main screen and cancel closes the activity. savedInstanceState is passed through
     * so initView can still tell a restore from a fresh start.
     */
    private void showPrivacyDialog(String content, Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_privacy, null);
        dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView txtV = (TextView) v.findViewById(R.id.privacy_content);
        txtV.setText(content);
        TextView btnConfirm = (TextView) v.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) v.findViewById(R.id.btn_cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                initView(savedInstanceState);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Called with true at the end of initView, and the parameter is written as the stored
     * acceptance flag. The registration ID upload is delayed by 10000 ms.
     */
    void afterPrivacy(boolean v) {
        PreferencesUtils.putBoolean(this, "privacyPolicy", v);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refReshUmengToken();
            }
        }, 10000);
        try {
            String[] per = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

            String id = getIntent().getStringExtra("id");
            // The article named by the "id" extra opens here only if all four permissions are
            // already held. Otherwise it is not opened on this pass.
            if (AndPermission.hasPermissions(this, per)) {

                if (id != null && !"".equals(id)) {
                    Intent i = new Intent(this, NewsShowActivityNew.class);

                    i.putExtra("id", id);
                    startActivity(i);
                }
            }
            HashMap<String, Object> extra = new HashMap<String, Object>();

            // Notification extras arrive as a serialized string map and are handed on as they are.
            HashMap<String, String> extras = (HashMap<String, String>) getIntent().getSerializableExtra("extra");
            if (extras != null) {
                MyNotificationUtils myNotificationUtils = new MyNotificationUtils();
                myNotificationUtils.openNotification(this, extras);
            }

            // The permission request always runs. Granting starts the first-run guide and restarts
            // location. When a rationale is needed, a one-button dialog appears, and its button
            // resumes the pending request.
            AndPermission.with(this)
                    .runtime()
                    .permission(per)
                    .onGranted((List<String> permissions) -> {
                        // Storage permission are allowed.
                        initTech();

                        try {
                            initAmapLocation();

                        } catch (Exception e) {

                        }

                    })
                    .onDenied((List<String> permissions) -> {
                        // Storage permission are not allowed.
                        Loger.e("andper", "no");
                    })
                    .rationale(new Rationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                            MaterialDialogOneBtn(MainActivity.this, "\u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634",
                                    "\u0626\u06d5\u067e\u0646\u0649 \u0646\u0648\u0631\u0645\u0627\u0644 \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u0628\u0649\u0631 \u0642\u0649\u0633\u0649\u0645 \u06be\u0648\u0642\u06c7\u0642\u0644\u0627\u0631\u0646\u0649 \u0628\u06d0\u0631\u0649\u0634\u0649\u06ad\u0649\u0632 \u0643\u06d0\u0631\u06d5\u0643", executor);
                            // Location is restarted even before the user answers. This is harmless
                            // to repeat because initAmapLocation destroys any earlier client
                            // first.
                            try {
                                initAmapLocation();

                            } catch (Exception e) {

                            }
                        }
                    }).start();
        } catch (Exception e) {

        }
        // Created only on this path, so the field stays null until the privacy text is accepted.
        // The try blocks in onStart and onStop absorb the resulting exception.
        pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
    }

    /**
     * Reuses the privacy layout with its buttons relabelled as retry and cancel. Like the privacy
     * dialog, it can only be closed with these buttons.
     */
    private void showErrorDialog(String content, Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_privacy, null);
        dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView txtV = (TextView) v.findViewById(R.id.privacy_content);
        txtV.setText(content);
        TextView btnConfirm = (TextView) v.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) v.findViewById(R.id.btn_cancel);
        btnConfirm.setText(R.string.jz_loading_retry_txt);
        btnCancel.setText(R.string.cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getPrivacyContent(savedInstanceState);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Decides whether to show the three-step guide. With no stored time it shows. Otherwise it
     * shows again once 15 days (15*24*60*60*1000 = 1296000000 ms) have passed since the guide was
     * last finished. The trailing L makes the final multiplication use long arithmetic.
     */
    void initTech() {
        Long time = PreferencesUtils.getLong(this, "mainFristTime", 0L);
        if (time == 0) {
            PreferencesUtils.putBoolean(this, "is_FiristOpen", true);
        } else {
            if ((System.currentTimeMillis() - time) < 15 * 24 * 60 * 60 * 1000L) {
                PreferencesUtils.putBoolean(this, "is_FiristOpen", false);

            } else {
                PreferencesUtils.putBoolean(this, "is_FiristOpen", true);
            }
        }
        // The views appear in the order R.id.newTechUqur, R.id.newTech, R.id.newTechCircle; the
        // local variable names do not match these ids. Only the last tap stores the finish time
        // and clears the flag, so leaving midway shows the guide again next time.
        if (PreferencesUtils.getBoolean(this, "is_FiristOpen", true)) {
            try {
                // The notification check runs each time the guide is shown, before its first step
                // appears.
                checkNotifySetting();
                View newTechUqur = findViewById(R.id.newTech);
                View newTechCircle = findViewById(R.id.newTechCircle);
                View newTechShortVideo = findViewById(R.id.newTechUqur);
                newTechCircle.setVisibility(View.GONE);
                newTechUqur.setVisibility(View.GONE);
                newTechShortVideo.setVisibility(View.VISIBLE);
                newTechShortVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newTechShortVideo.setVisibility(View.GONE);
                        newTechCircle.setVisibility(View.GONE);
                        newTechUqur.setVisibility(View.VISIBLE);
                    }
                });
                newTechUqur.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newTechShortVideo.setVisibility(View.GONE);
                        newTechCircle.setVisibility(View.VISIBLE);
                        newTechUqur.setVisibility(View.GONE);
                    }
                });
                newTechCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newTechShortVideo.setVisibility(View.GONE);
                        newTechCircle.setVisibility(View.GONE);
                        newTechUqur.setVisibility(View.GONE);
                        PreferencesUtils.putLong(MainActivity.this, "mainFristTime", System.currentTimeMillis());
                        PreferencesUtils.putBoolean(MainActivity.this, "is_FiristOpen", false);
                    }
                });
            } catch (Exception e) {

            }
        }

    }

    /**
     * onStart follows onCreate before the privacy dialog is answered, so the push plugin field can
     * still be null here, and the try absorbs that.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            pHuaweiPushInterface.onStart(this);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            pHuaweiPushInterface.onStop(this);
        } catch (Exception e) {

        }
    }

    private JPluginPlatformInterface pHuaweiPushInterface;

    /**
     * The single live location client. initAmapLocation destroys the previous client before
     * replacing it, and onDestroy releases it.
     */
    private AMapLocationClient mLocationClient;


    /**
     * Hands the update to the version-check library in download-only mode, with this activity's
     * own prompt and progress dialogs. The "" + prefixes turn null fields into the text "null"
     * instead of throwing.
     */
    private void showUpdateDialog(Update update) {
        try {
            AllenVersionChecker
                    .getInstance()
                    .downloadOnly(
                            UIData.create().setDownloadUrl("" + update.getUrl())
                                    .setContent("" + update.getContent())
                                    .setTitle(update.getTitle() + " " + update.getVerName())
                    )
                    .setDownloadAPKPath(FileHelper.getDownloadApkCachePath())
                    .setShowNotification(false)
                    .setShowDownloadingDialog(true)
                    .setCustomDownloadingDialogListener(createCustomDownloadingDialog())
                    .setCustomVersionDialogListener(createCustomDialogTwo())
                    .excuteMission(this);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the version prompt. The title and content are each wrapped at both ends in U+061C, a
     * Unicode bidirectional formatting mark, and the scroll area is capped at 80 through
     * setMaxHeight.
     */
    private CustomVersionDialogListener createCustomDialogTwo() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.no_border_dialog, R.layout.custom_dialog_two_layout);

            TextView msgTextView = baseDialog.findViewById(R.id.tv_msg);
            msgTextView.setText("\u061c" + versionBundle.getContent() + "\u061c");
            TextView titleTextView = baseDialog.findViewById(R.id.tv_title);
            titleTextView.setText("\u061c" + versionBundle.getTitle() + "\u061c");
            MaxHeightScrollView maxHeightScrollView = baseDialog.findViewById(R.id.scroll);
            maxHeightScrollView.setMaxHeight(80);
            TextView cancelBtn = baseDialog.findViewById(R.id.back);
            // cancelBtn forwards its tap to the view carrying the library's cancel id, so the
            // library's own dismiss handling runs.
            View ignoreBtn = baseDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ignoreBtn.performClick();
                }
            });
            baseDialog.setCanceledOnTouchOutside(true);
            return baseDialog;
        };
    }

    /**
     * getCustomDownloadingDialog only inflates the layout, and updateUI fills it on each progress
     * report. For example, progress 42 sets the bar to 42 and the label to "42%".
     */
    private CustomDownloadingDialogListener createCustomDownloadingDialog() {
        return new CustomDownloadingDialogListener() {

            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_download_layout);
                return baseDialog;
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                TextView tv = dialog.findViewById(R.id.tv_progress);
                ProgressBar progressBar = dialog.findViewById(R.id.pb);
                progressBar.setProgress(progress);
                tv.setText(progress + "%");
            }
        };

    }

    /**
     * Creates and registers the API with the same app id. shareUrlCircle sends through this api,
     * so sharing depends on this having run.
     */
    void regToWeixin() {
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
    }

    /**
     * Shows the dot from the count saved last time, then asks the server. A positive server count
     * is saved and shows the dot. A zero count is saved but leaves the dot as it is;
     * onMsgStateEvent is what hides it.
     */
    void initSysMsg() {
        NurApplication.msgTotal = PreferencesUtils.getInt(this, "msgTotal", 0);
        if (NurApplication.msgTotal > 0) msgDot.setVisibility(View.VISIBLE);
        else msgDot.setVisibility(View.INVISIBLE);
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "message_total")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                if (serverMessage == null) {

                } else {
                    if (serverMessage.getStatus().equals("normal")) {
                        NurApplication.msgTotal = JsonUtils.getMessageTotal(response);
                        PreferencesUtils.putInt(MainActivity.this, "msgTotal", NurApplication.msgTotal);
                        if (NurApplication.msgTotal > 0) msgDot.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
    }

    /**
     * 恢复按钮
     */
    public void initTabState() {
        // Resets all five tabs to their unselected colour and icon. TabListener calls this before
        // marking one tab selected. Night mode uses a fixed colour, and otherwise the skin's
        // unselected colour is used.
        for (int i = 0; i < tabID.length; i++) {
            if (NurApplication.NightMode) {
                setSelected((ViewGroup) tab[i], getResources().getColor(R.color.night666));
            } else {
                setSelected((ViewGroup) tab[i], SkinCompatResources.getColor(this, R.color.tab_unselect_color));
            }

        }
        homeButton.unSelected();
        videoButton.unSelected();
        newVideo.unSelected();

        userButton.unSelected();
        shortVideoButton.unSelected();
    }

    /**
     * 递归设置文字颜色
     *
     * @param group
     */
    public static void setSelected(ViewGroup group, int color) {
        if (group == null) {
            return;
        }
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = group.getChildAt(i);
            if (view instanceof TextView) {
                TextView child = (TextView) view;
                // 选中颜色
                child.setTextColor(color);
            } else if (view instanceof ViewGroup) {
                setSelected((ViewGroup) view, color);
            }
        }

    }

    /**
     * Same walk as setSelected, but applies NurApplication.UIFont to each TextView. onFontEvent
     * uses it on every tab.
     */
    public static void restFont(ViewGroup group) {
        if (group == null) {
            return;
        }
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = group.getChildAt(i);
            if (view instanceof TextView) {
                TextView child = (TextView) view;
                child.setTypeface(NurApplication.UIFont);
            } else if (view instanceof ViewGroup) {
                restFont((ViewGroup) view);
            }
        }

    }


    /**
     * Shows the overlay first and hides it again if the JSON yields no ad. For a valid ad, its
     * time is stored under "adDialog" and its picture is loaded. Either the close button or the
     * picture closes the overlay, and the picture also opens the ad's link.
     */
    public void showAdDialog(String mainAdJson) {
        adDialogView = (View) findViewById(R.id.AdDialog);
        adDialogImage = (ImageView) findViewById(R.id.AdDialogImage);
        adDialogClose = (ImageView) findViewById(R.id.AdDialogClose);
        adDialogView.setVisibility(View.VISIBLE);
        final AdSimple adSimple = JsonUtilsAd.getDialogAd(mainAdJson);

        if (adSimple == null) {
            adDialogView.setVisibility(View.GONE);
        } else {
            PreferencesUtils.putString(MainActivity.this, "adDialog", adSimple.getTime());
            Glide.with(MainActivity.this).load(adSimple.getPic()).into(adDialogImage);
            // Leaves the visibility unchanged. Having a click listener makes the overlay consume
            // taps, so they do not reach the views underneath.
            adDialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        adDialogView.setVisibility(adDialogView.getVisibility());
                    } catch (Exception e) {
                    }
                }
            });
            adDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adDialogView.setVisibility(View.GONE);
                }
            });
            adDialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adDialogView.setVisibility(View.GONE);
                    // Links recognised by LinkUtils.isNurLinks open with the ad's author passed
                    // along. Other links go through openTilUrl with the whole ad.
                    if (LinkUtils.isNurLinks(adSimple.getUrl())) {
                        LinkUtils.openUrl(MainActivity.this, adSimple.getUrl(), adSimple.getAuthor());
                    } else {
                        LinkUtils.openTilUrl(MainActivity.this, adSimple);

                    }
                }
            });
        }

    }

    /**
     * Replaces all five fragments with new instances and reloads them with FIRST (user) shown. It
     * then reapplies the font to every tab's labels and shows the user fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontEvent(final FontEvent event) {

        Loger.e("onFontEvent", "---true---");
        mFragments[FIRST] = UserFragmentContent.newInstance();
        mFragments[SECOND] = NewVideoFragment.newInstance();
        mFragments[THIRD] = VideoFragment.newInstance();
        mFragments[FOURTH] = NewsFragment.newInstance();
        mFragments[FIFTH] = ShortVideoParentFragment.newInstance();
        loadMultipleRootFragment(R.id.main_content, FIRST, new ISupportFragment[]{mFragments[0],
                mFragments[1],
                mFragments[2],
                mFragments[3],
                mFragments[4]});

        for (int i = 0; i < tabID.length; i++) {
            restFont((ViewGroup) tab[i]);
        }
        if (mFragments[FIRST] != null) {
            showHideFragment(mFragments[FIRST]);
        }

    }

    /**
     * Rebuilds the fragments like onFontEvent but shows FOURTH (news). It then saves
     * NurApplication.sex under "sexInt", the key onCreate reads at the next start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouTiaoEvent(final ToutiaoEvent event) {

        Loger.e("onFontEvent", "---true---");
        mFragments[FIRST] = UserFragmentContent.newInstance();
        mFragments[SECOND] = NewVideoFragment.newInstance();
        mFragments[THIRD] = VideoFragment.newInstance();
        mFragments[FOURTH] = NewsFragment.newInstance();
        mFragments[FIFTH] = ShortVideoParentFragment.newInstance();
        loadMultipleRootFragment(R.id.main_content, FOURTH, new ISupportFragment[]{mFragments[0],
                mFragments[1],
                mFragments[2],
                mFragments[3],
                mFragments[4]});
        PreferencesUtils.putInt(this, "sexInt", NurApplication.sex);

    }

    /**
     * Builds a share sheet over the static share fields. The WeChat handler sends to a chat (type
     * 1) and the circle handler to the timeline (type 0). Copy puts the link on the clipboard only
     * when it is non-empty and always closes the sheet. The system option sends the title and link
     * joined with no separator as plain text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareVideoEvent(final ShareVideoEvent event) {
        Loger.e("ShareVideoEvent", "---true---");
        Loger.e("url", "" + shareVideoUrl);
        Loger.e("url", "" + shareVideoTitle);
        Loger.e("url", "" + shareVideoImg);
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setWechatListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUrlCircle(1, shareVideoUrl, shareVideoTitle, shareVideoImg);
            }
        });
        shareDialog.setCircleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUrlCircle(0, shareVideoUrl, shareVideoTitle, shareVideoImg);
            }
        });
        shareDialog.setCopyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(shareVideoUrl)) {
                        LinkUtils.copyLink(MainActivity.this, shareVideoUrl);
                        Toasty.normal(MainActivity.this, "\u0626\u0627\u062f\u0631\u0649\u0633 \u0643\u06c6\u0686\u06c8\u0631\u06c8\u0644\u062f\u0649!").show();
                    }


                    shareDialog.dismiss();
                } catch (Exception e) {

                }

            }
        });
        shareDialog.setSystemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareVideoTitle + shareVideoUrl);
                startActivity(Intent.createChooser(intent, "\u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u06d5\u0634"));
            }
        });
        shareDialog.show(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdDialogEvent(final AdDialogEvent event) {
        // The ad JSON travels inside the event and is passed on unchanged.
        showAdDialog(event.json);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(final LoginEvent event) {
        // Clears the cached name and avatar, then re-posts the token as a LoginEventMine for other
        // subscribers.
        Loger.e("onLoginEvent", "bbbbbbbbb");
        // A new session: the last member's name and picture (member_info_arhip) no longer hold.
        NurApplication.userName = NurApplication.avatarUrl = "";

        EventBus.getDefault().post(new LoginEventMine(event.token));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgStateEvent(final MsgStateEvent event) {
        // The only place in this class that hides the message dot.
        msgDot.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        // Bar styling comes from the stored skin flag and is applied before super.onResume: dark
        // icons on a white bar for the light skin, light icons on a black bar for the night skin.
        if (PreferencesUtils.getBoolean(this, "isSkinNight", false)) {
            ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .navigationBarColor(android.R.color.black)
                    .navigationBarDarkIcon(false)
                    .statusBarDarkFont(false)
                    .init();

        } else {
            ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .navigationBarColor(android.R.color.white)
                    .navigationBarDarkIcon(true)
                    .statusBarDarkFont(true)
                    .init();
        }
        super.onResume();
        MobclickAgent.onResume(this);
        try {
            // Clicks the tab whose fragment is visible again, so its colours and status bar font
            // are reapplied after returning. A null slot throws inside the inner try and is
            // skipped.
            for (int i = 0; i < mFragments.length; i++) {
                try {
                    if (mFragments[i].isVisible()) {
                        tab[i].callOnClick();
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
        JPushInterface.onResume(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }


    /**
     * Releases the static context and the location client, then trims the cached lists and writes
     * them back.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this) {
            context = null;
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        try {
            EventBus.getDefault().unregister(this);

            // A list longer than 500 entries keeps only its last 100. For example, 501 entries are
            // cut to subList(401, 501).
            if (NurApplication.viewNewsList.size() > 500) {
                // Keeps the 100 newest entries (the lists grow at the end).
                NurApplication.viewNewsList = new ArrayList<>(NurApplication.viewNewsList.subList(
                        NurApplication.viewNewsList.size() - 100, NurApplication.viewNewsList.size()));
            }
            if (NurApplication.saveNewsList.size() > 500) {
                // Same cut as the viewed list.
                NurApplication.saveNewsList = new ArrayList<>(NurApplication.saveNewsList.subList(
                        NurApplication.saveNewsList.size() - 100, NurApplication.saveNewsList.size()));
            }
            if (NurApplication.saveVideoList.size() > 500) {
                // Same cut again.
                NurApplication.saveVideoList = new ArrayList<>(NurApplication.saveVideoList.subList(
                        NurApplication.saveVideoList.size() - 100, NurApplication.saveVideoList.size()));
            }

            // Only this entry is written with the extra 300 argument. The next initView sets
            // needRefresh to "no" while the cache still returns it.
            mCache.put("needRefresh", "no", 300);
            mCache.put("adIndexMap", (Serializable) NurApplication.adIndexMap);
            mCache.put("saveNewsList", NurApplication.saveNewsList);
            mCache.put("viewNewsList", NurApplication.viewNewsList);
            mCache.put("saveVideoList", NurApplication.saveVideoList);
            // Reversing puts the newest entries at the front, so the loop takes the last ten, and
            // the second reverse restores their order. For example, 25 entries s0..s24 become
            // s15..s24. The first reverse also changes the shared list in place before it is
            // cleared and refilled.
            if (NurApplication.searchHistoryList.size() > 20) {
                Loger.e("searchHistoryList++", "" + NurApplication.searchHistoryList.size());
                ArrayList<String> newSList = new ArrayList<>();
                Collections.reverse(NurApplication.searchHistoryList);
                for (int i = 0; i < 10; i++) {
                    newSList.add(NurApplication.searchHistoryList.get(i));
                }
                Collections.reverse(newSList);
                NurApplication.searchHistoryList.clear();
                NurApplication.searchHistoryList.addAll(newSList);
                Loger.e("searchHistoryList--", "" + NurApplication.searchHistoryList.size());
            }
            mCache.put("searchHistoryList", NurApplication.searchHistoryList);

        } catch (Exception e) {
            try {

                Loger.e("qqqqqqqvvvvvv", "" + e);
            } catch (Exception e1) {

            }
        }


    }

    /**
     * One-button dialog used for the permission rationale, whose background colour follows the
     * night skin when it is on. Tapping the button dismisses the dialog and continues the pending
     * permission request through executor.
     */
    private void MaterialDialogOneBtn(Context mContext, String title, String content, RequestExecutor executor) {
        int color = NurApplication.isSkinNightforNew ? SkinCompatResources.getColor(mActivity, R.color.privacy_dialog_bg) : getResources().getColor(R.color.privacy_dialog_bg);
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.btnNum(1)
                .title(title)
                .titleTextSize(18.0f)
                .titleTextColor(mContext.getResources().getColor(R.color.colorPrimary))
                .content(content)
                .btnText("\u0645\u0627\u0642\u06c7\u0644")
                .bgColor(color)
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        executor.execute();

                    }
                }
        );
    }

    @Override
    public void onBackPressedSupport() {
        // A full-screen video player takes the back press first.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        // While audio plays, back sends the app to the home screen instead of closing this
        // activity.
        if (AudioPlayer.get().isPlaying()) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            // Outside the news tab, back first returns to it. On that tab, two presses within 2000
            // ms are needed to leave. A null news fragment skips straight to the double-press
            // check.
            if (mFragments[FOURTH] != null) {
                if (!mFragments[FOURTH].isVisible()) {
                    tab[FOURTH].callOnClick();
                } else {

                    if (System.currentTimeMillis() - exitTime > 2000) {
                        Toasty.normal(this, "\u064a\u06d5\u0646\u06d5 \u0628\u0649\u0631 \u0642\u06d0\u062a\u0649\u0645 \u0686\u06d5\u0643\u0633\u0649\u06ad\u0649\u0632 \u0686\u0649\u0643\u0649\u0646\u0649\u062f\u06c7").show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        // Set before leaving so the splash ad check in the next initView can run.
                        Constants.isSPlash = true;
                        super.onBackPressedSupport();
                    }
                }
            } else {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toasty.normal(this, "\u064a\u06d5\u0646\u06d5 \u0628\u0649\u0631 \u0642\u06d0\u062a\u0649\u0645 \u0686\u06d5\u0643\u0633\u0649\u06ad\u0649\u0632 \u0686\u0649\u0643\u0649\u0646\u0649\u062f\u06c7").show();
                    exitTime = System.currentTimeMillis();
                } else {
                    Constants.isSPlash = true;
                    super.onBackPressedSupport();
                }
            }

        }
    }

    @Override
    public void finish() {
        // Clears Constants.mMusic on every finish of this activity.
        super.finish();
        Constants.mMusic = null;
    }

    /**
     * 分享url链接
     *
     * @param type
     * @param url
     */
    private void shareUrlCircle(final int type, final String url, final String title, final String iconUrl) {
        // Sends a web page to WeChat: type 1 goes to a chat, 2 to favourites and anything else to
        // the timeline. With iconUrl "icon", the launcher icon is the thumbnail and the request
        // goes out at once. Otherwise the image is first loaded at 100×100, and the request is
        // sent only from onLoadingComplete, so a failed load sends nothing.
        if (iconUrl.equals("icon")) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = title;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            if (type == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            if (type == 2) {
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
            }
            api.sendReq(req);
        } else {
            ImageSize imageSize = new ImageSize(100, 100);
            imageLoader.loadImage(iconUrl,
                    imageSize,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            WXWebpageObject webpageObject = new WXWebpageObject();
                            webpageObject.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpageObject);
                            msg.title = title;
                            msg.description = title;
                            msg.setThumbImage(loadedImage);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            if (type == 1) {
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                            }
                            if (type == 2) {
                                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                            }
                            api.sendReq(req);


                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }


                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                        }
                    });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 18101 runs the first-run guide check again.
        if (resultCode == 18101) {
            initTech();
        }
    }

    /**
     * Asks the server for the member record. Status "normal" refreshes the avatar, the name and
     * the phone_bind flag, which is also stored. Status "login" signs out locally by clearing the
     * login flag, the token and the stored user. Other statuses and errors change nothing.
     */
    void reCheckUserStatus() {
        OkHttpUtils.get().url(Constants.getUrl() + "&a=member_info_arhip")
                .build().execute(new StringCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Loger.e("city", response);
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                if (serverMessage == null) {

                } else {
                    if ("normal".equals(serverMessage.getStatus())) {
                        UserInfo userInfo = JsonUtils.getUserInfo(response);
                        if (userInfo != null) {
                            NurApplication.avatarUrl = userInfo.getFace();
                            NurApplication.userName = userInfo.getName();
                        }
                        NurApplication.phone_bind = JsonUtils.getPhoneBind(response);
                        PreferencesUtils.putBoolean(MainActivity.this, "phone_bind", NurApplication.phone_bind);
                    }
                    if ("login".equals(serverMessage.getStatus())) {

                        NurApplication.isLogin = false;
                        NurApplication.token = "";
                        PreferencesUtils.putString(MainActivity.this, "user", "");
                    }

                }
            }
        });
    }

    /**
     * Copies the JPush registration ID into NurApplication.umengDeviceToken and stores it even
     * when it is empty. Only a non-empty ID triggers the server call.
     */
    void refReshUmengToken() {
        NurApplication.umengDeviceToken = JPushInterface.getRegistrationID(this);

        PreferencesUtils.putString(this, "umengToken", NurApplication.umengDeviceToken);
        if (NurApplication.umengDeviceToken == null || "".equals(NurApplication.umengDeviceToken)) {

        } else {
            OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "member_jpush_id_edit").addParams("p", "1").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    Loger.i("--refReshUmengToken--", response);
                }
            });
        }
    }


    /**
     * Pre-fetches the start-ad video to the disk cache directory. The ad chosen is the one at the
     * "startAd" index of adIndexMap, or the first ad when that index is missing or out of range.
     */
    void DownStartAdVideo() {
        String adString = PreferencesUtils.getString(this, "NurAds", "");
        if (!adString.equals("")) {

            ArrayList<AdSimple> adList = JsonUtilsAd.getStartAdList(adString);
            if (adList.size() > 0) {

                //循环广告
                int adindex = (NurApplication.adIndexMap.get("startAd") != null) ? NurApplication.adIndexMap.get("startAd") : 0;
                AdSimple adSimple;
                if (adindex < adList.size() && adindex >= 0) {
                    adSimple = adList.get(adindex);
                } else {
                    adSimple = adList.get(0);
                }

                // Only ads whose view type is "video" are downloaded, and surrounding spaces in
                // the type are ignored.
                if ("video".equals(adSimple.getViewType().trim())) {
                    // The file name is the last path segment of the play URL; for example,
                    // ".../ad/v1.mp4" gives "v1.mp4". A file already cached under that name is not
                    // fetched again.
                    String[] vArray = adSimple.getPlayUrl().split("/");
                    String vName = "";
                    if (vArray.length > 0) {
                        vName += vArray[vArray.length - 1];
                    }
                    final String vFinal = vName;
                    File videoCacheFile = new File(FileUtils.getDiskCacheDir(this) + "/" + vFinal);
                    if (!videoCacheFile.exists()) {
                        OkHttpUtils.get().url(adSimple.getPlayUrl())
                                .build()
                                .execute(new FileCallBack(FileUtils.getDiskCacheDir(this), vFinal + "") {
                                    @Override
                                    public void inProgress(float progress, long total, int id) {
                                        super.inProgress(progress, total, id);
                                        Loger.e("videoDown", "inProgress :" + progress);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Loger.e("videoDown", "onError :" + e);
                                    }

                                    @Override
                                    public void onResponse(File response, int id) {
                                        Loger.e("videoDown", "onResponse :" + response.getAbsolutePath());
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * 高德定位
     */

    void initAmapLocation() {
        // Called from initView, the permission grant and the rationale, so the old client is
        // destroyed first. One-shot high-accuracy mode delivers a single fix.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient = locationClient;


        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        String city = amapLocation.getCity();
                        String district = amapLocation.getDistrict();
                        String adCode = amapLocation.getAdCode();
                        // adCode is stored on its own, so it is saved even when city or district
                        // is missing.
                        if (adCode != null) {
                            PreferencesUtils.putString(MainActivity.this, "adCode", adCode);
                        }
                        // City and district are stored, and the district lookup runs, only when
                        // both are present.
                        if (city == null || district == null) {

                        } else {
                            NurApplication.city1 = city;
                            NurApplication.city2 = district;
                            PreferencesUtils.putString(MainActivity.this, "city1", city);
                            PreferencesUtils.putString(MainActivity.this, "city2", district);
                            initUqurLocation();
                        }
                    } else {
                        Loger.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }

            }
        });
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(mLocationOption);
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    /**
     * uqur
     */

    void initUqurLocation() {
        // Searches Constant.uqurUrl with the district name as keyword and keeps the match in
        // NurApplication.uqurLoaction. An unparsed reply or an error leaves the previous value.
        OkHttpUtils.get().url(Constant.uqurUrl).addParams("a", "location_city_search")
                .addParams("keyword", NurApplication.city2).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                FilterItem filterItem = JsonUtils.getUserLocation(response);
                if (filterItem == null) {

                } else {
                    NurApplication.uqurLoaction = new FilterItem();
                    NurApplication.uqurLoaction = filterItem;
                    Loger.e("loc1", NurApplication.uqurLoaction.getTitle() + NurApplication.uqurLoaction.getValue());

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Reads the platform's status_bar_height dimension. If the id or the size is zero, the
     * previous statusBarHeight_px stays.
     */
    void initStatusBarHeight() {
        Resources resources = this.getResources();
        //获取status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            int statusBarHeight = resources.getDimensionPixelSize(resourceId);
            if (statusBarHeight > 0) {
                NurApplication.statusBarHeight_px = statusBarHeight;
            }
        }
    }

    @Override
    public void initStatusBar() {
        // After the base setup, the five static refresh bitmaps are refreshed from the current
        // skin, and each drawable is cast to BitmapDrawable to get its bitmap.
        super.initStatusBar();
        earthRefresh = ((BitmapDrawable) SkinCompatResources.getDrawable(this, R.mipmap.earth_refresh_1)).getBitmap();
        earthRefreshMask = ((BitmapDrawable) SkinCompatResources.getDrawable(this, R.mipmap.earth_refresh_2)).getBitmap();
        video = ((BitmapDrawable) SkinCompatResources.getDrawable(this, R.mipmap.video_refresh_1)).getBitmap();
        videoMask = ((BitmapDrawable) SkinCompatResources.getDrawable(this, R.mipmap.video_refresh_2)).getBitmap();
        circle = ((BitmapDrawable) SkinCompatResources.getDrawable(this, R.mipmap.circle_refresh_2)).getBitmap();

    }


    /**************检测通知*******/
    private void checkNotifySetting() {
        // The prompt appears only when notifications are switched off for the app.
        boolean notificationEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(!notificationEnable){
            showNtificationOffDialog(this);
        }

    }



    /**
     * 跳转到 通知管理页面。
     */
    void openNotificationOff() {
        // Opens the app's notification settings, passing the package and uid under the Settings
        // extras and also under "app_package" and "app_uid". If starting that activity throws, it
        // falls back to the app details screen for this package.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);

            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);


            intent.setData(Uri.fromParts("package",
                    getPackageName(), null));
            startActivity(intent);
        }
    }

    public void showNtificationOffDialog(final Context context) {
        // The window is styled after show() with a transparent background and dimming behind it.
        // dialogNo only dismisses, while dialogYes dismisses and opens the notification settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.demo_dialog, null);
        MTextView content = (MTextView) v.findViewById(R.id.content);
        MTextView dialogNo = (MTextView) v.findViewById(R.id.dialogNo);
        MTextView dialogYes = (MTextView) v.findViewById(R.id.dialogYes);
        builder.setView(v);
        final Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        content.setText("\u0646\u0627\u062f\u0649\u0631 \u0645\u06d5\u0632\u0645\u06c7\u0646\u0644\u0627\u0631\u062f\u0649\u0646 \u06cb\u0627\u0642\u062a\u0649\u062f\u0627 \u062e\u06d5\u06cb\u06d5\u0631\u062f\u0627\u0631 \u0628\u0648\u0644\u06c7\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u0626\u06c7\u0642\u062a\u06c7\u0631\u06c7\u0634 \u06be\u0648\u0642\u0648\u0642\u0649\u0646\u0649 \u0626\u06d0\u0686\u0649\u06cb\u0649\u062a\u0649\u06ad");
        dialogNo.setText("\u0628\u0648\u0644\u062f\u0649\u0644\u0627");
        dialogYes.setText("\u0645\u0627\u0642\u06c7\u0644");


        dialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openNotificationOff();
            }
        });

    }



    /**
     * 按钮监听
     */
    private class TabListener implements View.OnClickListener {
        //对应要显示的视图
        public int index;

        /**
         * Resets all tabs, colours this one with color_tab, selects its icon and shows the
         * matching fragment. The status bar font is dark in the light skin and light in the night
         * skin, except on the user tab (FIRST), which always gets the light font.
         */
        @Override
        public void onClick(View v) {
            initTabState();
            setSelected((ViewGroup) tab[index],
                    SkinCompatResources.getColor(MainActivity.this, R.color.color_tab));
            //切换视图
            Loger.e("index", "" + index);
            boolean is_light_mode = !NurApplication.isSkinNightforNew;

            switch (index) {

                case SECOND:
                    newVideo.selected();
                    break;
                case THIRD:

                    videoButton.selected();
                    break;
                case FOURTH:
                    homeButton.selected();
                    break;
                case FIFTH:
                    shortVideoButton.selected();
                    break;
                case FIRST:

                    userButton.selected();
                    is_light_mode = false;
                    break;
            }

            showHideFragment(mFragments[index]);
            Log.d("MODE_SATE", "NurApplication.isSkinNightforNew::" + NurApplication.NightMode + "_STATE::" + is_light_mode);
            ImmersionBar.with(MainActivity.this).statusBarDarkFont(is_light_mode).init();

        }
    }

}

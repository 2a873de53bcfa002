/*
 * Shows the user's profile panel. It fills the name, avatar and VIP level from a user JSON cached
 * in preferences, refreshes them from the server, and wires buttons that open other screens or
 * send the user to login first. Setup runs in onLazyInitView, which calls initData, builds the ad
 * pager from cached JSON, sets the night-skin toggle, attaches every click handler and registers
 * with EventBus last. Login state is shared through the static mUser and id and through
 * NurApplication globals (token, isLogin, msgTotal, avatarUrl, userName). A LoginEventMine event
 * stores a new user and reruns initData, and each onSupportVisible reruns it after two seconds.
 */
package com.ralvera.reader.User;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.Adapter.UserUltraPagerAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.FontEvent;
import com.ralvera.reader.Event.LoginEventMine;
import com.ralvera.reader.Event.MsgStateEvent;
import com.ralvera.reader.Event.NightSkinEvent;
import com.ralvera.reader.Event.ShareVideoEvent;
import com.ralvera.reader.MainActivity;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.Model.Update;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.Model.SimpleUser;
import com.ralvera.reader.User.Model.UserInfo;
import com.ralvera.reader.Utils.AppUtils;
import com.ralvera.reader.Utils.FileHelper;
import com.ralvera.reader.Utils.FontManager;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.View.BaseDialog;
import com.ralvera.reader.view.MTextView;
import com.ralvera.reader.View.MaxHeightScrollView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.zcw.togglebutton.ToggleButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.SkinCompatManager;

public class UserFragmentContent extends SupportFragment {

    /**
     * Raw user JSON read from the "user" preference by initData. An empty string means no cached
     * login, which drives the logged-out branch there.
     */
    String data = "";
    View mainView;
    MTextView name;
    MTextView city;
    SimpleDraweeView avatar;
    ToggleButton toggleNight;
    /**
     * Last cached user that parsed successfully. It is assigned only in initData's logged-in
     * branch.
     */
    public static SimpleUser mUser;
    MTextView userMsgTotal;
    /**
     * User id sent as the "userID" extra to the profile, message and edit screens. It stays ""
     * until a cached or logged-in user parses.
     */
    public static String id = "";
    private ImageView user_tag_imageView;

    private UltraViewPager ultra_viewpager;
    private LinearLayout elanPager;
    /**
     * Ad items behind the header pager. ultraViewpagerData clears and refills it, and the pager
     * click handler indexes into it by position.
     */
    private List<AdSimple> simple = new ArrayList<>();

    public static UserFragmentContent newInstance() {
        Bundle args = new Bundle();
        UserFragmentContent fragment = new UserFragmentContent();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.fragment_user_content, container, false);
        // Fonts are applied to the whole inflated tree before it is returned, so views looked up
        // later already carry the chosen font.
        FontManager.changeFonts(((ViewGroup) mainView));
        return mainView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initData must run first because it assigns avatar and name, which receive click
        // listeners further down in this method.
        initData();
        ultra_viewpager = (UltraViewPager) mainView.findViewById(R.id.ultra_viewpager);
        user_tag_imageView = (ImageView) mainView.findViewById(R.id.user_tag_imageView);
        elanPager = (LinearLayout) mainView.findViewById(R.id.elanPager);
        // This needs ultra_viewpager and elanPager, which are assigned on the lines just above.
        ultraViewpagerData();

        toggleNight = (ToggleButton) mainView.findViewById(R.id.nightSetting);
        // The saved "isSkinNight" flag sets the starting toggle state. The toggle listener is
        // attached only after this, so the initial state change never reaches onToggle and loads
        // no skin. Alpha 150 out of 255 dims the tag image for night mode.
        if (PreferencesUtils.getBoolean(_mActivity, "isSkinNight", false)) {
            toggleNight.setToggleOn();
            user_tag_imageView.setImageAlpha(150);
        } else {
            toggleNight.setToggleOff();
            user_tag_imageView.setImageAlpha(255);
        }
        mainView.findViewById(R.id.user_level_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vip center
                if (NurApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), VipActivity.class);
                    startActivity(intent);
                }
            }
        });
        toggleNight.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Turning the toggle on dims the tag image and loads the night skin file by name.
                // Turning it off restores full alpha and the default theme.
                if (on) {
                    user_tag_imageView.setImageAlpha(150);
                    SkinCompatManager.getInstance().loadSkin("skinnight.skin", null, 0);
                } else {
                    user_tag_imageView.setImageAlpha(255);
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                }

                // The choice is saved, broadcast as a NightSkinEvent and applied app-wide only
                // when the host is MainActivity. Elsewhere the skin still changes, but the change
                // is not persisted.
                if (_mActivity instanceof MainActivity) {
                    Constants.isSPlash = false;
                    PreferencesUtils.putBoolean(_mActivity, "isSkinNight", on);
                    EventBus.getDefault().post(new NightSkinEvent(on));
                    NurApplication.updateNightMode();
                }
            }
        });

        mainView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mActivity, SettingsActivity.class);
                // Request code 10 is matched in onActivityResult, where a result code of 10 resets
                // the panel to the logged-out state.
                startActivityForResult(intent, 10);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is judged by a non-empty NurApplication.token, not by the isLogin flag.
                // Without a token, the click goes to the host activity's login flow.
                if (!NurApplication.token.equals("")) {
                    // the stored user data holds the access token, so only its presence is logged
                    Loger.e("1", "" + !"".equals(data));
                    Loger.e("2", id);
                    Intent intent = new Intent(_mActivity, UserPageActivityNewBlur.class);
                    intent.putExtra("userID", id);
                    startActivity(intent);
                } else {
                    ((BaseSupportActivity) _mActivity).startLogin();
                }

            }
        });

        // Same gate and target as the avatar click, so tapping the name or the picture opens the
        // same user page.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NurApplication.token.equals("")) {
                    Loger.e("1", "" + !"".equals(data));
                    Loger.e("2", id);
                    Intent intent = new Intent(_mActivity, UserPageActivityNewBlur.class);
                    intent.putExtra("userID", id);
                    startActivity(intent);
                } else {
                    ((BaseSupportActivity) _mActivity).startLogin();
                }

            }
        });

        mainView.findViewById(R.id.sysMsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every gated button below follows this pattern: with an empty token, show the
                // toast, start login and return before any screen opens.
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                    return;
                }
                // Opening messages first clears the unread count in memory and in preferences,
                // hides the badge, and posts MsgStateEvent so other subscribers can drop their own
                // badges.
                NurApplication.msgTotal = 0;
                PreferencesUtils.putInt(_mActivity, "msgTotal", NurApplication.msgTotal);
                userMsgTotal.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new MsgStateEvent());
                Intent intent = new Intent(_mActivity, MessageActivity.class);
                intent.putExtra("userID", id);
                startActivity(intent);

            }
        });

        mainView.findViewById(R.id.userEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                    return;
                }
                Intent intent = new Intent(_mActivity, UserEditActivity.class);
                intent.putExtra("userID", id);
                startActivity(intent);

            }
        });

        mainView.findViewById(R.id.faqLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                    return;
                }
                Intent intent = new Intent(_mActivity, FaQActivityNew.class);
                startActivity(intent);

            }
        });

        mainView.findViewById(R.id.favbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                    return;
                }
                Intent intent = new Intent(_mActivity, SaveActivity.class);
                startActivity(intent);

            }
        });

        mainView.findViewById(R.id.circlesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                    return;
                }
                // The circles button opens the same user page as the avatar, keyed by the same
                // static id.
                Intent intent = new Intent(_mActivity, UserPageActivityNewBlur.class);
                intent.putExtra("userID", id);
                startActivity(intent);
            }
        });

        mainView.findViewById(R.id.commentsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                    return;
                }
                Intent intent = new Intent(_mActivity, MyCommentActivity.class);
                startActivity(intent);

            }
        });

        mainView.findViewById(R.id.viewsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                    return;
                }
                Intent intent = new Intent(_mActivity, com.ralvera.reader.News.ReadNewsListActivity.class);
                startActivity(intent);

            }
        });

        mainView.findViewById(R.id.shareLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share receiver reads these static MainActivity fields, so all three must be
                // set before ShareVideoEvent is posted.
                MainActivity.shareVideoUrl = "http://reader.example/m/";
                MainActivity.shareVideoTitle = "\u0646\u06c7\u0631 \u0626\u06d5\u067e\u0646\u0649 \u0686\u06c8\u0634\u06c8\u0631\u0649\u06cb\u0649\u0644\u0649\u06ad";
                MainActivity.shareVideoImg = "icon";
                EventBus.getDefault().post(new ShareVideoEvent());
            }
        });

        mainView.findViewById(R.id.updateVerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends the installed version code to the version-check endpoint. Request
                    // errors are ignored, and exceptions thrown while building the request are
                    // only logged.
                    OkHttpUtils.get().url(Constants.getUrl())
                            .addParams("a", "check_ver")
                            .addParams("versioncode", "" + AppUtils.getVersionCode(_mActivity))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                            if (serverMessage != null) {
                                // Any status other than "normal" shows a toast and stops, so no
                                // update dialog appears.
                                if (!serverMessage.getStatus().equals("normal")) {
                                    Toasty.normal(_mActivity, "\u0626\u0649\u0634\u0644\u0649\u062a\u0649\u06cb\u0627\u062a\u0642\u0649\u0646\u0649\u06ad\u0632 \u0626\u06d5\u06ad \u064a\u06d0\u06ad\u0649 \u0646\u06d5\u0634\u0631\u0649\u0643\u06d5\u0646").show();
                                    return;
                                }

                                try {

                                    final Update update = JsonUtils.getUpdate(response);
                                    if (update != null) {
                                        // showUpdateDialog is deferred by 10 ms through a Handler
                                        // on the current thread's looper. If parsing the update
                                        // throws, no dialog is shown.
                                        new android.os.Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        showUpdateDialog(update);
                                                    }
                                                }, 10);
                                    }
                                } catch (Exception ex) {

                                }


                            }
                        }
                    });
                } catch (Exception e) {
                    Loger.e("updateChack", e + "");
                }
            }
        });

        // Registration comes last in lazy init, so onLoginEventMine receives events only after the
        // views and fields above exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the header ad pager from the cached "NurAds" JSON. A null string or a missing
     * "user_center_header" key returns without changing the container, and an empty array hides
     * it. Each element must have the string keys tel, title, url, open_type and pic. A missing key
     * throws JSONException, which ends the loop before the adapter is set. For example, three
     * complete ads make the container visible and auto-scroll every 5000 ms in an infinite loop.
     */
    private void ultraViewpagerData() {
        String data = PreferencesUtils.getString(_mActivity, "NurAds");
        if (data == null) return;
        try {
            JSONObject objMy = new JSONObject(data);
            if (objMy.isNull("user_center_header")) return;
            JSONArray adsArray = objMy.getJSONArray("user_center_header");
            if (adsArray.length() > 0) {
                elanPager.setVisibility(View.VISIBLE);
            } else {
                elanPager.setVisibility(View.GONE);
                return;
            }
            // The list is cleared before refilling so that repeated calls do not duplicate ads.
            simple.clear();
            for (int i = 0; i < adsArray.length(); i++) {
                AdSimple ad = new AdSimple();
                ad.setTel(adsArray.getJSONObject(i).getString("tel"));
                ad.setTitle(adsArray.getJSONObject(i).getString("title"));
                ad.setUrl(adsArray.getJSONObject(i).getString("url"));
                ad.setOpenType(adsArray.getJSONObject(i).getString("open_type"));
                ad.setPic(adsArray.getJSONObject(i).getString("pic"));
                simple.add(ad);
            }
            ultra_viewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            ultra_viewpager.setAutoScroll(5000);
            UserUltraPagerAdapter adapter = new UserUltraPagerAdapter(simple);
            adapter.getItemClickListener(pos -> {
                // Links recognised by LinkUtils.isNurLinks open through openUrl with the url and
                // author. Any other link passes the whole AdSimple to openTilUrl.
                if (LinkUtils.isNurLinks(simple.get(pos).getUrl())) {
                    LinkUtils.openUrl(_mActivity, simple.get(pos).getUrl(), simple.get(pos).getAuthor());
                } else {
                    LinkUtils.openTilUrl(_mActivity, simple.get(pos));
                }
            });

            ultra_viewpager.setAdapter(adapter);
            ultra_viewpager.setInfiniteLoop(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the profile header from the cached user, shows the unread badge and city, then
     * requests member info from the server. The response overwrites avatar, level and stored city,
     * or clears the login when the status is "login". Because onSupportVisible and
     * onLoginEventMine both call this, the request repeats on every visit.
     */
    void initData() {
        // only whether a token is set is logged, never the token itself
        Log.d("TOKEN::", "".equals(NurApplication.token) ? "empty" : "present");

        avatar = mainView.findViewById(R.id.avatar);
        SimpleDraweeView levelImage = mainView.findViewById(R.id.user_level_image);
        name = mainView.findViewById(R.id.user_name);
        MTextView levelName = mainView.findViewById(R.id.user_level_name);
        //加载localStore
        try {
            // A failed preference read falls back to "", which sends control to the logged-out
            // branch below.
            data = PreferencesUtils.getString(_mActivity, "user", "");
        } catch (Exception ex) {
            data = "";
        }

        // Non-empty cached data may still fail to parse. Then the views keep their previous
        // content, but the server-side avatar and name overrides below still apply.
        if (!"".equals(data)) {
            SimpleUser user = JsonUtils.getLoginUser(data);

            if (user != null) {

                mUser = user;
                name.setText(user.getName());
                avatar.setImageURI(user.getAvatar());

                // VIP users get the level image and level name. The level text is set in both
                // cases.
                if (!user.isVip()) {
                    levelImage.setVisibility(View.GONE);
                } else {
                    levelImage.setVisibility(View.VISIBLE);
                    levelImage.setImageURI(user.getLevelImage());
                    levelName.setVisibility(View.VISIBLE);
                }
                levelName.setText(user.getLeveName());

                NurApplication.isLogin = true;

                id = user.getId();
            }
            // Values saved from the last server response take precedence over the cached user's
            // avatar and name when they are non-empty.
            if (!"".equals(NurApplication.avatarUrl)) {
                avatar.setImageURI(NurApplication.avatarUrl);
            }
            if (!"".equals(NurApplication.userName)) {
                name.setText(NurApplication.userName);
            }
        } else {
            // With no cached user, the panel shows the placeholder text and an empty avatar and
            // hides both level views.
            NurApplication.isLogin = false;
            name.setText("\u0643\u0649\u0631\u0649\u06ad / \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad");
            avatar.setImageURI("");

            levelImage.setVisibility(View.GONE);
            levelImage.setImageURI("");

            levelName.setVisibility(View.GONE);
            levelName.setText("");
        }
        userMsgTotal = (MTextView) mainView.findViewById(R.id.userMsgTotal);
        // The badge shows the count only when it is positive. For example, 3 shows "3", while 0
        // hides the badge with INVISIBLE, which keeps its layout space.
        if (NurApplication.msgTotal > 0) {

            userMsgTotal.setText(NurApplication.msgTotal + "");
            userMsgTotal.setVisibility(View.VISIBLE);
        } else {
            userMsgTotal.setVisibility(View.INVISIBLE);
        }

        city = (MTextView) mainView.findViewById(R.id.city);

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_mActivity, CityActivity.class);
                // Request code 117 is matched in onActivityResult, where a matching result code
                // reloads and uploads the chosen city.
                startActivityForResult(intent, 117);
            }


        });
        // The city text comes from the "cityName" preference, with a fixed default when none is
        // stored.
        city.setText(PreferencesUtils.getString(_mActivity, "cityName", "\u0631\u0627\u064a\u0648\u0646 \u062a\u0627\u0644\u0644\u0627\u06ad"));
        // The member-info request identifies the user by NurApplication.phoneState. The callback
        // writes to the views captured here, so it always updates this fragment's current header.
        OkHttpUtils.get().url(Constants.getUrl() + "&a=member_info_arhip")
                .addParams("phone", NurApplication.phoneState)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                Loger.e("city", response);
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                if (serverMessage != null) {
                    // On "normal", avatar and name go into the NurApplication globals for the next
                    // initData. The city name and id go into preferences only, so the city text
                    // changes on a later initData, not now.
                    if ("normal".equals(serverMessage.getStatus())) {
                        UserInfo userInfo = JsonUtils.getUserInfo(response);
                        if (userInfo != null) {
                            NurApplication.avatarUrl = userInfo.getFace();
                            NurApplication.userName = userInfo.getName();
                            avatar.setImageURI(NurApplication.avatarUrl);

                            if (!userInfo.isVip()) {
                                levelImage.setVisibility(View.GONE);
                            } else {
                                levelImage.setVisibility(View.VISIBLE);
                                levelImage.setImageURI(userInfo.getLevel_thumb());
                                levelName.setVisibility(View.VISIBLE);
                            }
                            levelName.setText(userInfo.getLevel_name());

                            PreferencesUtils.putString(_mActivity, "cityName", userInfo.getCity_txt());
                            PreferencesUtils.putString(_mActivity, "cityId", userInfo.getCity());
                        }
                        // The phone-bind flag is read whenever the status is "normal", even if the
                        // user info failed to parse, and it is saved to preferences.
                        NurApplication.phone_bind = JsonUtils.getPhoneBind(response);
                        PreferencesUtils.putBoolean(_mActivity, "phone_bind", NurApplication.phone_bind);


                    } else {
                        // Any non-normal status hides and blanks the level views before the
                        // "login" check below.
                        levelImage.setVisibility(View.GONE);
                        levelImage.setImageURI("");

                        levelName.setVisibility(View.GONE);
                        levelName.setText("");
                    }
                    // A "login" status clears the token and the cached "user" JSON. The next
                    // initData then takes the logged-out branch instead of showing stale data.
                    if ("login".equals(serverMessage.getStatus())) {
                        NurApplication.isLogin = false;
                        name.setText("\u0643\u0649\u0631\u0649\u06ad / \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad");
                        avatar.setImageURI("");
                        NurApplication.token = "";
                        PreferencesUtils.putString(_mActivity, "user", "");

                        levelImage.setVisibility(View.GONE);
                        levelImage.setImageURI("");
                        levelName.setVisibility(View.GONE);
                        levelName.setText("");
                    }
                }
            }
        });
    }

    /**
     * Sends the same member-info request as initData. The response only has its status compared,
     * and no views or globals change.
     */
    private void refreshIntData() {
        OkHttpUtils.get().url(Constants.getUrl() + "&a=member_info_arhip")
                .addParams("phone", NurApplication.phoneState)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                if ("normal".equals(serverMessage.getStatus())) {

                }
            }
        });
    }

    /**
     * Runs on the main thread because it touches views. event.token carries the login JSON, which
     * is parsed here both as a user and for its access token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEventMine(LoginEventMine event) {
        Loger.e("---onLoginEventMine---", "999999999");
        SimpleUser user = JsonUtils.getLoginUser(event.token);
        if (user != null) {
            name.setText(user.getName());
            avatar.setImageURI(user.getAvatar());
            id = user.getId();
            NurApplication.isLogin = true;
            try {
                // Saving the JSON under "user" lets the initData call below, and later ones,
                // rebuild the logged-in header from preferences.
                PreferencesUtils.putString(_mActivity, "user", event.token);
            } catch (Exception ex) {
            }
        }
        // The access token is extracted separately. A null result leaves the previous
        // NurApplication.token in place.
        String token = JsonUtils.getAccessToken(event.token);
        if (token != null) {
            NurApplication.token = token;
        }
        try {
            // Rerunning initData redraws the header from the newly stored JSON and starts a fresh
            // server refresh. Any exception is swallowed.
            initData();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible, a refresh is scheduled 2000 ms later. Nothing
        // cancels earlier postings, so quick repeated visits can queue several refreshes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initData();
            }
        }, 2000);
        Loger.e("----", "visible");
        // The flag is cleared before the sticky FontEvent is posted, so the event fires once per
        // request. Subscribers that register later still receive it.
        if (NurApplication.needFontRefresh) {
            NurApplication.needFontRefresh = false;
            EventBus.getDefault().postSticky(new FontEvent());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call at the end of onLazyInitView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Loger.e("resultCode", resultCode + "");
        // Result code 181 is only logged, together with the current font name.
        if (resultCode == 181) {
            Loger.e("fontChangeEvent", NurApplication.fontName);
        }

        // A settings result of 10 marks the user logged out in memory and resets the name and
        // avatar views. The stored "user" preference is not touched in this branch.
        if (requestCode == 10 && resultCode == 10) {
            NurApplication.isLogin = false;
            name.setText("\u0643\u0649\u0631\u0649\u06ad / \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad");
            avatar.setImageURI("");
            NurApplication.token = "";
        }

        // City result 117: the new city name is shown from preferences, and the saved cityId is
        // posted to the city-edit endpoint. The response only has its status checked.
        if (requestCode == 117 && resultCode == 117) {
            city.setText(PreferencesUtils.getString(_mActivity, "cityName", "\u0631\u0627\u064a\u0648\u0646 \u062a\u0627\u0644\u0644\u0627\u06ad"));
            OkHttpUtils.post().url(Constants.getUrl() + "&a=member_info_city_edit")
                    .addParams("phone", NurApplication.phoneState)
                    .addParams("city", PreferencesUtils.getString(_mActivity, "cityId"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {

                    Loger.e("cityEdit", response);
                    ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                    if (serverMessage != null) {
                        if ("normal".equals(serverMessage.getStatus())) {

                        }
                    }
                }
            });
        }
    }

    /**
     * UI 定製方式
     */

    private void showUpdateDialog(Update update) {
        // Starts a download-only update using the server's url, content, and title plus version
        // name. Each value is concatenated with "" so that a null becomes the text "null" instead
        // of throwing. The APK goes to the FileHelper cache path with notifications off and a
        // custom progress dialog, and exceptions thrown here are discarded.
        try {
            AllenVersionChecker
                    .getInstance()
                    .downloadOnly(UIData.create().setDownloadUrl(update.getUrl() + "").setContent(update.getContent() + "").setTitle(update.getTitle() + " " + update.getVerName() + ""))
                    .setDownloadAPKPath(FileHelper.getDownloadApkCachePath())
                    .setShowNotification(false)
                    .setShowDownloadingDialog(true)
                    .setCustomDownloadingDialogListener(createCustomDownloadingDialog())
                    .setCustomVersionDialogListener(createCustomDialogTwo())

                    .excuteMission(_mActivity);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private CustomVersionDialogListener createCustomDialogTwo() {
        // Builds the version prompt from a custom layout, filling it with the bundle's title and
        // content. The scroll view's max height is set to 80, so long release notes scroll inside
        // the dialog.
        return (context, versionBundle) -> {
            final BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent());
            TextView tvTitle = baseDialog.findViewById(R.id.tv_title);
            tvTitle.setText(versionBundle.getTitle());
            final MaxHeightScrollView scrollView = baseDialog.findViewById(R.id.scroll);
            scrollView.setMaxHeight(80);
            TextView back = baseDialog.findViewById(R.id.back);
            // The custom back view forwards its click to the view with the version-check library's
            // cancel id. Cancellation then runs through that view's handler rather than through
            // this dialog's own dismiss logic. Touching outside also cancels.
            final View view = baseDialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.callOnClick();
                }
            });
            baseDialog.setCanceledOnTouchOutside(true);
            return baseDialog;

        };
    }

    private CustomDownloadingDialogListener createCustomDownloadingDialog() {
        // The dialog is created once from the custom layout, and updateUI is then called with each
        // progress value. For example, a progress of 42 sets the bar to 42 and the label to "42%".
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


}

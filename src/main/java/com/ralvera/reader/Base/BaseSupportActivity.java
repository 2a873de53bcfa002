/*
 * Base activity that wraps every screen's layout in a shared frame holding a floating music button
 * and its album image. onCreate inflates that frame and registers a receiver for the "music.bean"
 * broadcast. setContentView then places the subclass layout inside the frame. The button's
 * visibility and image follow global flags and the current track in Constants: the receiver
 * updates them when a broadcast arrives, and onResume applies them again each time the screen
 * returns. Loading-dialog, login, status-bar and keyboard helpers are shared with subclasses, and
 * EventBus handlers re-run login or bar styling.
 */
package com.ralvera.reader.Base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Event.JiGuangLoginEvent;
import com.ralvera.reader.Event.NightSkinEvent;
import com.ralvera.reader.MainActivity;
import com.ralvera.reader.MusicPagerList.Music.MusicActivity;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.LoginManager;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.music.AudioPlayer;
import com.ralvera.reader.music.FloatButton;
import com.ralvera.reader.music.bean.Music;
import com.yanzhenjie.permission.AndPermission;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for activities that use support version of Fragment.
 *
 */
public abstract class BaseSupportActivity extends SupportActivity {
    protected Activity mActivity;
    /**
     * Permissions checked and requested before login starts; the array is empty here.
     */
    String perimissonArray[] = new String[]{};
    private View baseInflate;
    public FloatButton floatBtn;
    private MyReceiver myReceiver;
    private SimpleDraweeView musicIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getClass().getName();
        System.out.println("==========" + className);
        mActivity = this;
        // Inflated once per instance; setContentView(int) later looks up baseView, floatBtn and
        // musicIv in this view, so it must exist before any subclass layout is added.
        baseInflate = View.inflate(BaseSupportActivity.this, R.layout.base_lyt, null);
        initBro();
        // Calls the View overload, not the int override below, so the bare frame is shown until a
        // subclass supplies its own layout.
        setContentView(baseInflate);
    }

    /**
     * 重写布局
     *
     * @param layResID 布局
     */
    @Override
    public void setContentView(@LayoutRes int layResID) {
        FrameLayout frameLayout = (FrameLayout) baseInflate.findViewById(R.id.baseView);
        // Inflated with attachToRoot false so the frame's layout params apply, then attached by
        // addView further down.
        View view = getLayoutInflater().inflate(layResID, frameLayout, false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        floatBtn = baseInflate.findViewById(R.id.floatBtn);
        // The button receives the full screen size in pixels, presumably as bounds for placing or
        // moving it.
        floatBtn.setScreenHeight(metrics.heightPixels);
        floatBtn.setScreenWidth(metrics.widthPixels);

        floatInfo();

        floatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Music music = Constants.mMusic;
                // With no current track a tap does nothing; otherwise the track goes to
                // MusicActivity as the "music" extra.
                if (music == null) return;
                Intent intent = new Intent(BaseSupportActivity.this, MusicActivity.class);
                intent.putExtra("music", music);
                startActivity(intent);
            }
        });
        musicIv = (SimpleDraweeView) baseInflate.findViewById(R.id.musicIv);
        // Dims the album image to 30% opacity in night skin; the flag is refreshed by
        // onNightSkinEvent, so the change shows on the next layout set here.
        if (NurApplication.isSkinNightforNew) {
            musicIv.setAlpha(0.3f);
        } else {
            musicIv.setAlpha(1f);
        }
        frameLayout.addView(view);
        super.setContentView(baseInflate);
    }

    private void floatInfo() {
        if (floatBtn == null) return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int statusBarHeight = NurApplication.statusBarHeight_px;
        int rightMargin = DensityUtil.dp2px(this, 50);
        // Both stored coordinates at zero means no saved spot, so the button goes just below the
        // status bar near the right edge; with a 1080px width and a margin that comes out as
        // 150px, x is 930.
        if (Constants.FloatYLocation == 0 && Constants.FloatXLOcation == 0) {
            floatBtn.setCorrentLocation(statusBarHeight, metrics.widthPixels - rightMargin);
        } else {
            float buttonY = Constants.FloatYLocation;
            // A saved x with zero y still keeps the button below the status bar instead of at the
            // very top.
            if (Constants.FloatYLocation == 0)
                buttonY = statusBarHeight;
            floatBtn.setCorrentLocation(buttonY,
                    Constants.FloatXLOcation);
        }
    }

    LoadingDialog loadingDialog;

    /**
     * 展示加载对话框
     */
    public void showLoading() {
        // Created lazily and reused, so repeated showLoading calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(BaseSupportActivity.this)
                    .create();
        }

        loadingDialog.show();
    }

    /**
     * 取消加载对话框
     */
    public void hideLoading() {
        // Any exception from cancel is swallowed, so calling this when the dialog is not showing
        // is harmless.
        try {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        } catch (Exception ignored) {

        }
    }

    public void startLogin() {
        // Login starts whether the permissions are granted or denied; the request only gives the
        // user the prompt first.
        if (AndPermission.hasPermissions(mActivity, perimissonArray)) {
            LoginManager.startLogin(BaseSupportActivity.this);
        } else {
            AndPermission.with(mActivity)
                    .runtime()
                    .permission(perimissonArray)
                    .onGranted(permissions -> {
                        LoginManager.startLogin(BaseSupportActivity.this);
                    })
                    .onDenied(permissions -> {
                        LoginManager.startLogin(BaseSupportActivity.this);
                    })
                    .start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Clears any loading dialog still showing when the screen comes back.
            hideLoading();
            // The button is shown only when both global flags are true; the receiver sets
            // isFloatBtn, so playback started on another screen shows up here on resume.
            if (Constants.isFloatBtn && Constants.isMusicActivity) {
                Music music = Constants.mMusic;
                if (music != null)
                    musicIv.setImageURI(music.getAlbum());
                floatBtn.setVisibility(View.VISIBLE);
            } else {
                floatBtn.setVisibility(View.GONE);
            }
            // Reapplies the stored coordinates, which may have changed while another screen was in
            // front.
            floatInfo();

        } catch (Exception e) {

        }
    }

    public void initStatusBar() {
        // MainActivity gets only navigation-bar styling; every other screen also fits system
        // windows and colors the status bar.
        if (mActivity instanceof MainActivity) {
            if (PreferencesUtils.getBoolean(this, "isSkinNight", false)) {
                ImmersionBar.with(this)
                        .keyboardEnable(true)
                        .navigationBarColor(android.R.color.black)
                        .navigationBarDarkIcon(false)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .keyboardEnable(true)
                        .navigationBarColor(android.R.color.white)
                        .navigationBarDarkIcon(true)
                        .init();
            }
        } else {
            if (PreferencesUtils.getBoolean(this, "isSkinNight", false)) {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .statusBarDarkFont(false, 0.2f)
                        .statusBarColor(R.color.color1D)
                        .keyboardEnable(true)
                        .navigationBarColor(android.R.color.black)
                        .navigationBarDarkIcon(false)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true)
                        .statusBarDarkFont(true, 0.2f)
                        .statusBarColor(android.R.color.white)
                        .keyboardEnable(true)
                        .navigationBarColor(android.R.color.white)
                        .navigationBarDarkIcon(true)
                        .init();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(JiGuangLoginEvent loginEvent) {
        startLogin();
    }

    /**
     * Re-styles the bars and then caches the night flag from preferences for later layouts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNightSkinEvent(NightSkinEvent loginEvent) {
        initStatusBar();
        NurApplication.isSkinNightforNew = PreferencesUtils.getBoolean(this, "isSkinNight", false);
    }

    private void initBro() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("music.bean");
        // The null check keeps a second call from registering another receiver.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            try {
                registerReceiver(myReceiver, intentFilter);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists, in which case nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no current track the broadcast changes nothing.
            Music music = Constants.mMusic;
            if (music != null) {
                if (AudioPlayer.get().isPlaying()) {
                    musicIv.setImageURI(music.getAlbum());
                    // While playing, isFloatBtn is set even when the button stays hidden, so
                    // onResume decides visibility from both flags later.
                    if (Constants.isMusicActivity)
                        floatBtn.setVisibility(View.VISIBLE);
                    Constants.isFloatBtn = true;
                } else {
                    floatBtn.setVisibility(View.GONE);
                    Constants.isFloatBtn = false;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initBro.
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
    }
}

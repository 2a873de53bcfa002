/*
 * Shows a full-screen start-up advert for at most LOADTIME milliseconds and then closes itself.
 * onCreate reads the advert list stored as JSON under the "NurAds" preference and picks one advert
 * in rotation, using an index kept in NurApplication.adIndexMap. It shows the advert's picture, or
 * plays its video if that file is already in the disk cache, and opens the advert's link when the
 * click view is tapped. Delayed handlers finish the activity, and onDestroy releases every video
 * player.
 */
package com.ralvera.reader;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.Utils.FileUtils;
import com.ralvera.reader.Utils.JsonUtilsAd;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.View.MyJZVideoPlayerStartAd;

import java.io.File;
import java.util.ArrayList;

public class StartAdActivty extends AppCompatActivity {
    /**
     * Static, so a duration parsed from one advert is kept by later launches of this activity
     * until it is assigned again; 4000 ms is the default.
     */
    private static int LOADTIME = 4000;
    AdSimple ad;
    MyJZVideoPlayerStartAd jzplayer;
    SimpleDraweeView imageAd;
    /**
     * Only ever holds its initial value in this class.
     */
    String notId = "";
    ImmersionBar immersionBar;
    /**
     * Position of the shown advert in adList, clamped to the range 0 to size-1.
     */
    int index;
    String adsString;
    ArrayList<AdSimple> adList;
    View finishTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake while the advert is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_start);
        // The bar is fully transparent and hidden, and the layout draws under the system bars.
        immersionBar = ImmersionBar.with(this)
                .fullScreen(true)
                .statusBarAlpha(0F)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(false)
                .navigationBarEnable(false);
        immersionBar.init();
        try {
            imageAd = (SimpleDraweeView) findViewById(R.id.image_ad);
            jzplayer = (MyJZVideoPlayerStartAd) findViewById(R.id.video_view);
            // The finish view lets the user close the advert early; it is shown only once an
            // advert has been chosen.
            finishTxt = findViewById(R.id.finishTxt);
            finishTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // An empty string means no adverts were stored, so nothing is shown and only the last
            // timer below runs.
            adsString = PreferencesUtils.getString(StartAdActivty.this, "NurAds", "");
            if (!adsString.equals("")) {
                adList = JsonUtilsAd.getStartAdList(adsString);
                if (adList.size() > 0) {
                    index = 0;
                    // Rotation state lives in the application, so each launch shows the next
                    // advert. For example, with 3 adverts and a stored value of 3, index wraps to
                    // 0 and 1 is stored for the next launch.
                    if (NurApplication.adIndexMap.get("startAd") != null) {
                        index = NurApplication.adIndexMap.get("startAd");
                    }
                    if (index >= adList.size()) {
                        index = 0;
                    }
                    if (index < 0) {
                        index = 0;
                    }
                    finishTxt.setVisibility(View.VISIBLE);
                    ad = adList.get(index);
                    imageAd.setImageURI(ad.getPic());
                    imageAd.setAlpha(1f);
                    findViewById(R.id.clickView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Links that LinkUtils recognises open through openUrl with the
                            // author; any other link is handed to openTilUrl with the whole
                            // advert.
                            if (LinkUtils.isNurLinks(ad.getUrl())) {
                                LinkUtils.openUrl(StartAdActivty.this, ad.getUrl(), ad.getAuthor());
                            } else {
                                LinkUtils.openTilUrl(StartAdActivty.this, ad);
                            }
                        }
                    });
                    // The advert's time field sets the display length in milliseconds; a
                    // non-numeric value falls back to 4000.
                    try {
                        LOADTIME = Integer.parseInt(ad.getTime());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LOADTIME = 4000;
                    }
                    Loger.e("videoad", ad.getViewType() + "__" + LOADTIME);
                    if ("video".equals(ad.getViewType().trim())) {
                        try {
                            // The cached file name is the last path segment of the play URL; for
                            // example, ".../media/clip.mp4" gives "clip.mp4" in the disk cache
                            // directory.
                            String[] sourceStrArray = ad.getPlayUrl().split("/");
                            String fileName = "";
                            if (sourceStrArray.length > 0) {
                                fileName = fileName + sourceStrArray[sourceStrArray.length - 1];
                            }
                            File file = new File(FileUtils.getDiskCacheDir(this) + "/" + fileName);
                            // The video plays only from a local copy; without one, the picture
                            // stays visible and nothing is downloaded here.
                            if (file.exists()) {
                                imageAd.setVisibility(View.GONE);
                                jzplayer.setVisibility(View.VISIBLE);
                                jzplayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The advert picture is used as the player's thumbnail until
                                // playback starts.
                                Glide.with(this)
                                        .load(ad.getPic())
                                        .into(jzplayer.thumbImageView);
                                // These static flags are set on both the base player class and the
                                // subclass before setUp.
                                JZVideoPlayer.TOOL_BAR_EXIST = false;
                                JZVideoPlayer.ACTION_BAR_EXIST = false;
                                MyJZVideoPlayerStartAd.TOOL_BAR_EXIST = false;
                                MyJZVideoPlayerStartAd.ACTION_BAR_EXIST = false;
                                MyJZVideoPlayerStartAd.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
                                jzplayer.setUp("file:///" + file.getAbsolutePath(), JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                                jzplayer.startVideo();
                            } else {
                                Loger.e("videoad", "no");
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Stores the following index; the wrap back to 0 happens on the next launch,
                    // in the check above.
                    NurApplication.adIndexMap.put("startAd", (index + 1));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, LOADTIME);
                } else {
                    // Reached when the stored JSON held no start adverts; the activity still
                    // closes after LOADTIME.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, LOADTIME);
                }
            }
        } catch (Exception e) {
        }
        // Reached on every path, also when reading the stored ads failed, alongside any timer
        // posted above. Each timer fires after the LOADTIME current at the moment it was posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, LOADTIME);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops and frees any advert video still playing when the activity goes away; errors
            // are ignored.
            JZVideoPlayer.releaseAllVideos();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

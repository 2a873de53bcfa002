/*
 * Holds static values shared across the app: fixed keys and URLs, mutable state such as the
 * floating button position, the current music track, DLNA playback flags and the screen size, plus
 * builders for API and ad URLs. getUrl reads the token and device values each time it is called,
 * while KINOURL is built once when the class is first loaded and keeps the values present at that
 * moment. isNight reads the stored skin choice.
 */
package com.ralvera.reader;

import android.content.Context;

import com.ralvera.reader.NewVideo.clingutils.entity.ClingDevice;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.music.bean.Music;

public class Constants {

    //    公共常量
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String AuthordvertisingName = "";
    public static int CommonIndicatorTestSize = 15;
    public static String DemoUrl = "https://mp.weixin.qq.com/s?src=11&timestamp=1532610497&ver=1022&signature=nVsCSDFPaUCQCW9n49Wk6Ba4oTzTBTkjQxUcWwIcOMMAHw7vCoY7qQAD4HUXM17sktfryevt8V6v6-TuZWAdtBf-g4Kr5d2bUhbnWpGW*mRlotYrfPQNk0l5mAqOvdtx&new=1";


    public static final String KINOURL = "http://api.newsapp.example/index.php?m=ver4&phone=" + NurApplication.phoneState + "&access_token=" + NurApplication.token + "&jid=" + NurApplication.umengDeviceToken + "&ver=1";
    public static boolean isFloatBtn;
    public static float FloatXLOcation;
    public static float FloatYLocation;
    public static Music mMusic;
    public static final String AES_ = "YOUR_AES_KEY";//AES解密码

    public static boolean isSPlash = true;
    public static boolean isSearchLocation = true;

    /**
     * Stay 0 until some code sets them; getAdUrl sends them as width_height, for example
     * 1080_1920.
     */
    public static int WPixel = 0;
    public static int HPixel = 0;
    public static boolean isMusicActivity = true;
    public static boolean isNextAndPlay = false;
    public static int currentProgress = 0;
    public static boolean isDlNAPlayer = false;
    public static boolean isDlNAPause = false;
    public static String dlnaUrl = "";
    public static boolean isSaveDlnaUrl = false;
    public static ClingDevice clingDevice;
    public static String getUrl() {
        return "http://api.newsapp.example/index.php?m=ver4&phone=" + NurApplication.phoneState + "&access_token=" + NurApplication.token + "&jid=" + NurApplication.umengDeviceToken + "&ver=1";
    }

    public static String getAdUrl() {
        return "http://ads.adhost.example/?m=version5&a=nur_mob_ads_v9_4&os=endroid&city1=" + NurApplication.city1 + "&city2=" + NurApplication.city2
                + "&city=" + MainActivity.CityId + "&screen=" + Constants.WPixel + "_" + Constants.HPixel + "&imsi=" + NurApplication.NETCOM;
    }

    /**
     * Reads the "isSkinNight" preference and returns false when it has never been stored.
     */
    public static boolean isNight(Context context) {
        boolean isNight = PreferencesUtils.getBoolean(context, "isSkinNight", false);
        return isNight;
    }

}

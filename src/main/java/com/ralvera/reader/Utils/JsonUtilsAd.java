package com.ralvera.reader.Utils;

import com.ralvera.reader.News.Model.AdBigImg;
import com.ralvera.reader.News.Model.AdGroup;
import com.ralvera.reader.News.Model.AdNormalImg;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.Model.AdSimpleVideo;
import com.ralvera.reader.News.Model.AdSmalImage;
import com.ralvera.reader.News.Model.AdThreeImg;
import com.ralvera.reader.News.Model.AdVideo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the ad host's answer. An ad is {tel, title, url, open_type, pic, author, time, view_type,
 * play_url}; a video ad {play_url, title, pic, open_type, url, tel, duration}. "start_ads" holds
 * the splash ads, "main_dialog" the home pop-up, "news_view_header" and "user_center_header" the
 * banners, "news_buy_vip" the VIP offer beside a purchase, "news_footer_ads" the slots under an
 * article and "<area>_category_ads" the slots of the category lists. A slot is {type: "big" |
 * "normal" | "small" | "three" | "video", cat_id, position, list: [ads]}.
 */
public class JsonUtilsAd {

    static AdSimple getAd(JSONObject o) {
        AdSimple ad = new AdSimple();
        ad.setTel(o.optString("tel"));
        ad.setTitle(o.optString("title"));
        ad.setUrl(o.optString("url"));
        ad.setOpenType(o.optString("open_type"));
        ad.setPic(o.optString("pic"));
        ad.setAuthor(o.optString("author"));
        ad.setTime(o.optString("time"));
        ad.setViewType(o.optString("view_type"));
        ad.setPlayUrl(o.optString("play_url"));
        return ad;
    }

    static AdSimpleVideo getVideoAd(JSONObject o) {
        AdSimpleVideo ad = new AdSimpleVideo();
        ad.setPlayUrl(o.optString("play_url"));
        ad.setTitle(o.optString("title"));
        ad.setPic(o.optString("pic"));
        ad.setOpenType(o.optString("open_type"));
        ad.setUrl(o.optString("url"));
        ad.setTel(o.optString("tel"));
        ad.setDuration(o.optInt("duration"));
        return ad;
    }

    static JSONArray array(String json, String key) {
        try {
            JSONArray array = new JSONObject(json).optJSONArray(key);
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * The ad slots under key, each as the model its "type" names; a slot without ads is left out.
     */
    public static ArrayList<Object> getCateAdList(String json, String key) {
        ArrayList<Object> list = new ArrayList<>();
        JSONArray slots = array(json, key);
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.optJSONObject(i);
            JSONArray ads = slot == null ? null : slot.optJSONArray("list");
            if (ads == null || ads.length() == 0) {
                continue;
            }
            String type = slot.optString("type");
            AdGroup group;
            if ("video".equals(type)) {
                AdVideo video = new AdVideo();
                for (int k = 0; k < ads.length(); k++) {
                    video.getAdList().add(getVideoAd(ads.optJSONObject(k)));
                }
                group = video;
            } else {
                AdGroup<AdSimple> images;
                if ("big".equals(type)) {
                    images = new AdBigImg();
                } else if ("three".equals(type)) {
                    images = new AdThreeImg();
                } else if ("small".equals(type)) {
                    images = new AdSmalImage();
                } else {
                    images = new AdNormalImg();
                }
                for (int k = 0; k < ads.length(); k++) {
                    images.getAdList().add(getAd(ads.optJSONObject(k)));
                }
                group = images;
            }
            group.setCatId(slot.optInt("cat_id"));
            group.setPosition(slot.optInt("position"));
            list.add(group);
        }
        return list;
    }

    /**
     * The slots under an article (cat_id 2017).
     */
    public static ArrayList<Object> getfooterAdList(String json) {
        return getCateAdList(json, "news_footer_ads");
    }

    /**
     * The single ad under key; null when there is none.
     */
    public static AdSimple getVipAds(String json, String key) {
        try {
            JSONObject o = new JSONObject(json).optJSONObject(key);
            return o == null ? null : getAd(o);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The home pop-up ad; null when there is none.
     */
    public static AdSimple getDialogAd(String json) {
        return getVipAds(json, "main_dialog");
    }

    public static ArrayList<AdSimple> getStartAdList(String json) {
        ArrayList<AdSimple> list = new ArrayList<>();
        JSONArray ads = array(json, "start_ads");
        for (int i = 0; i < ads.length(); i++) {
            list.add(getAd(ads.optJSONObject(i)));
        }
        return list;
    }
}

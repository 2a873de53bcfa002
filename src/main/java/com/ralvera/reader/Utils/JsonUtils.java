package com.ralvera.reader.Utils;

/**
 * Parses the API's JSON answers into the app's models. Each area keeps its methods in its own section.
 */
public class JsonUtils {

    // ---- core ----
    // Every answer is {"state": "normal" | "login" | "error", "title": "...", ...}; toggles add
    // "m_state". The payload of a single record is under "data".

    /**
     * The envelope of an answer, or null when it is not JSON.
     */
    public static com.ralvera.reader.Model.ServerMessage getServerMessage(String json) {
        try {
            org.json.JSONObject o = new org.json.JSONObject(json);
            com.ralvera.reader.Model.ServerMessage message = new com.ralvera.reader.Model.ServerMessage();
            message.setStatus(o.optString("state"));
            message.setTitle(o.optString("title"));
            message.setmState(o.optString("m_state"));
            return message;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A top-level string field of an answer, or "" when absent.
     */
    public static String getStringByTag(String json, String tag) {
        try {
            return new org.json.JSONObject(json).optString(tag);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The token of a login answer (kept in the "user" preference): "access_token" at the top or
     * in "data"; null when there is none.
     */
    public static String getAccessToken(String json) {
        try {
            org.json.JSONObject o = new org.json.JSONObject(json);
            org.json.JSONObject data = o.optJSONObject("data");
            String token = o.optString("access_token", data == null ? "" : data.optString("access_token"));
            return token.isEmpty() ? null : token;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * check_ver: the offered release in "data", or null.
     */
    public static com.ralvera.reader.Model.Update getUpdate(String json) {
        try {
            org.json.JSONObject data = new org.json.JSONObject(json).optJSONObject("data");
            if (data == null) return null;
            com.ralvera.reader.Model.Update update = new com.ralvera.reader.Model.Update();
            update.setUrl(data.optString("url"));
            update.setTitle(data.optString("title"));
            update.setContent(data.optString("content"));
            update.setVerName(data.optString("verName"));
            update.setVerCode(data.optString("verCode"));
            update.setImage(data.optString("image"));
            return update;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * message_total: the count of unread system messages.
     */
    public static int getMessageTotal(String json) {
        try {
            return new org.json.JSONObject(json).optInt("total");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * location_city_search: the first matching city as {title, value}; null when none.
     */
    public static com.ralvera.reader.Uqur.Model.FilterItem getUserLocation(String json) {
        try {
            org.json.JSONObject o = new org.json.JSONObject(json);
            org.json.JSONArray list = o.optJSONArray("list");
            if (!"normal".equals(o.optString("state")) || list == null || list.length() == 0) return null;
            org.json.JSONObject city = list.getJSONObject(0);
            com.ralvera.reader.Uqur.Model.FilterItem item = new com.ralvera.reader.Uqur.Model.FilterItem();
            item.setTitle(city.optString("title"));
            item.setValue(city.optString("value"));
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- news ----
    // Lists carry their rows under "list" (or the key the caller names); each row says what it is
    // under "type": "news", "news_comment" | "video_comment" | "circle_comment", "user",
    // "special_title", or a video type (see the video section). The news models' JSON keys are
    // their field names in lower case with underscores: a news row is {id, title, title_image [],
    // time, source, comment_count, cat_id}; a comment {id, pid, parent, content, time, support,
    // like_status, child_total, user {id, name, avatar}, second_list []}; a category {id, name}.
    // news_show_v3 carries the article under "news" (see NewsShow) beside "related_list" and
    // "comment_list".

    private static final com.google.gson.Gson newsGson = new com.google.gson.GsonBuilder()
            .setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static java.util.ArrayList<Object> getNewsList(String json) {
        return getNewsList(json, "list");
    }

    /**
     * The rows under key, each as the model its "type" names; rows of an unknown type are left out.
     */
    public static java.util.ArrayList<Object> getNewsList(String json, String key) {
        java.util.ArrayList<Object> list = new java.util.ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONObject(json).optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                org.json.JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Object row = getNewsItem(item);
                if (row == null) {
                    row = getVideoItem(item);
                }
                if (row == null) {
                    row = getUserListItem(item);
                }
                if (row == null) {
                    row = getCircleItem(item);
                }
                if (row != null) {
                    list.add(row);
                }
            }
        } catch (Exception e) {
            Loger.e("getNewsList", "" + e);
        }
        return list;
    }

    /**
     * The news-area model of a list row, by its "type"; null for other types.
     */
    public static Object getNewsItem(org.json.JSONObject item) {
        String type = item.optString("type");
        switch (type) {
            case "news":
                return newsGson.fromJson(item.toString(), com.ralvera.reader.News.Model.News.class);
            case "news_comment":
            case "video_comment":
            case "circle_comment":
                return newsGson.fromJson(item.toString(), com.ralvera.reader.News.Model.Comment.class);
            case "user":
                return newsGson.fromJson(item.toString(), com.ralvera.reader.User.Model.SimpleUser.class);
            case "special_title":
                return newsGson.fromJson(item.toString(), com.ralvera.reader.News.Model.SpacialTitle.class);
            default:
                return null;
        }
    }

    /**
     * The categories under "list", in the server's order.
     */
    public static java.util.ArrayList<com.ralvera.reader.News.Model.SimpleTur> getSimpleTurList(String json) {
        java.util.ArrayList<com.ralvera.reader.News.Model.SimpleTur> list = new java.util.ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONObject(json).optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(newsGson.fromJson(array.getJSONObject(i).toString(), com.ralvera.reader.News.Model.SimpleTur.class));
            }
        } catch (Exception e) {
            Loger.e("getSimpleTurList", "" + e);
        }
        return list;
    }

    /**
     * A page of a special: its articles, headed on the first page by the special's "title".
     */
    public static java.util.ArrayList<Object> getSpecialNews(String json, boolean firstPage) {
        java.util.ArrayList<Object> list = new java.util.ArrayList<>();
        if (firstPage) {
            com.ralvera.reader.News.Model.SpacialTitle title = new com.ralvera.reader.News.Model.SpacialTitle();
            title.setTitle(getStringByTag(json, "special_title"));
            list.add(title);
        }
        list.addAll(getNewsList(json));
        return list;
    }

    /**
     * The article under "news"; null when absent.
     */
    public static com.ralvera.reader.News.Model.NewsShow getNewsShow(String json) {
        try {
            org.json.JSONObject news = new org.json.JSONObject(json).optJSONObject("news");
            return news == null ? null : newsGson.fromJson(news.toString(), com.ralvera.reader.News.Model.NewsShow.class);
        } catch (Exception e) {
            Loger.e("getNewsShow", "" + e);
            return null;
        }
    }

    /**
     * The article under "news" with its body as blocks (nativeContent).
     */
    public static com.ralvera.reader.News.Model.NewsShow getNewsShowByNative(String json) {
        return getNewsShow(json);
    }

    // ---- video ----
    // Video items carry "type": "video" | "video_small" | "video_douyin" (three videos under
    // "list") | "video_search" | "music" (recommended songs under "list"). A video is {id, title,
    // title_image, share_url, share_img, time, size, v_index, v_info, is_down, mp4, like_count,
    // like_status, comment_count, follow_status, width, height, user {id, name, avatar}, ad {tel,
    // down_url, url} or null}. Detail answers carry the main video under "video" (plus url, views,
    // fav_status) and related videos under "related_list".

    /**
     * The video model of a list item, by its "type"; null when the item is not a video item.
     */
    public static Object getVideoItem(org.json.JSONObject item) {
        String type = item.optString("type");
        if ("video".equals(type)) {
            return getVideo(item);
        } else if ("video_small".equals(type)) {
            return getVideoSmall(item);
        } else if ("video_douyin".equals(type)) {
            org.json.JSONArray list = item.optJSONArray("list");
            com.ralvera.reader.Video.Model.VideoDouyin row = new com.ralvera.reader.Video.Model.VideoDouyin();
            if (list == null || list.length() < 2) {
                return null;
            }
            row.setVideo(getVideo(list.optJSONObject(0)));
            row.setVideo1(getVideo(list.optJSONObject(1)));
            if (list.length() > 2) {
                row.setVideo2(getVideo(list.optJSONObject(2)));
            }
            return row;
        } else if ("video_search".equals(type)) {
            return new com.ralvera.reader.Video.Model.VideoSearch();
        } else if ("music".equals(type)) {
            com.ralvera.reader.Model.MusicRecommand row = new com.ralvera.reader.Model.MusicRecommand();
            row.setAds(getMusicList(item.optJSONArray("list")));
            return row;
        }
        return null;
    }

    public static com.ralvera.reader.Video.Model.Video getVideo(org.json.JSONObject o) {
        com.ralvera.reader.Video.Model.Video video = new com.ralvera.reader.Video.Model.Video();
        video.setId(o.optString("id"));
        video.setTitle(o.optString("title"));
        video.setTitleImage(o.optString("title_image"));
        video.setShareUrl(o.optString("share_url"));
        video.setShareImg(o.optString("share_img"));
        video.setTime(o.optString("time"));
        video.setSize(o.optString("size"));
        video.setvIndex(o.optString("v_index", o.optString("id")));
        video.setvInfo(o.optString("v_info"));
        video.setIsDown(o.optString("is_down"));
        video.setMp4(o.optString("mp4"));
        video.setLikeCount(o.optString("like_count", "0"));
        video.setLikeStatus(o.optInt("like_status"));
        video.setCommentCount(o.optInt("comment_count"));
        video.setFollowStatus(o.optInt("follow_status"));
        video.setWidth(o.optInt("width"));
        video.setHeight(o.optInt("height"));
        video.setUser(getVideoUser(o.optJSONObject("user")));
        org.json.JSONObject ad = o.optJSONObject("ad");
        if (ad != null) {
            com.ralvera.reader.Video.Model.AdDouyin adDouyin = new com.ralvera.reader.Video.Model.AdDouyin();
            adDouyin.setTel(ad.optString("tel"));
            adDouyin.setDownUrl(ad.optString("down_url"));
            adDouyin.setUrl(ad.optString("url"));
            video.setAdDouyin(adDouyin);
        }
        return video;
    }

    private static com.ralvera.reader.Video.Model.VideoUser getVideoUser(org.json.JSONObject o) {
        com.ralvera.reader.Video.Model.VideoUser user = new com.ralvera.reader.Video.Model.VideoUser();
        if (o != null) {
            user.setId(o.optString("id"));
            user.setName(o.optString("name"));
            user.setAvatar(o.optString("avatar"));
        }
        return user;
    }

    private static com.ralvera.reader.Video.Model.VideoSmall getVideoSmall(org.json.JSONObject o) {
        com.ralvera.reader.Video.Model.VideoSmall small = new com.ralvera.reader.Video.Model.VideoSmall();
        small.setId(o.optString("id"));
        small.setTitle(o.optString("title"));
        small.setSize(o.optString("size"));
        small.setTitleImage(o.optString("title_image"));
        return small;
    }

    /**
     * The main video under "video"; null when absent or unreadable.
     */
    public static com.ralvera.reader.Video.Model.Video getSimpleVideo(String json) {
        try {
            org.json.JSONObject o = new org.json.JSONObject(json).optJSONObject("video");
            return o == null ? null : getVideo(o);
        } catch (Exception e) {
            return null;
        }
    }

    public static com.ralvera.reader.Video.Model.VideoPlay getVideoPlay(String json) {
        try {
            org.json.JSONObject o = new org.json.JSONObject(json).optJSONObject("video");
            if (o == null) {
                return null;
            }
            com.ralvera.reader.Video.Model.VideoPlay video = new com.ralvera.reader.Video.Model.VideoPlay();
            video.setId(o.optString("id"));
            video.setUrl(o.optString("url"));
            video.setTitle(o.optString("title"));
            video.setTitleImage(o.optString("title_image"));
            video.setTime(o.optString("time"));
            video.setLikeCount(o.optString("like_count", "0"));
            video.setViews(o.optString("views"));
            video.setShareUrl(o.optString("share_url"));
            video.setShareImg(o.optString("share_img"));
            video.setFavStatus(o.optInt("fav_status"));
            video.setLikeStatus(o.optInt("like_status"));
            video.setCommentCount(o.optInt("comment_count"));
            video.setUser(getVideoUser(o.optJSONObject("user")));
            return video;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The related videos of a detail answer, as small rows.
     */
    public static java.util.ArrayList<Object> getRelatedVideo(String json) {
        java.util.ArrayList<Object> list = new java.util.ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONObject(json).optJSONArray("related_list");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(getVideoSmall(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Loger.e("getRelatedVideo", "" + e);
        }
        return list;
    }

    public static String getVideoUrl(String json) {
        try {
            return new org.json.JSONObject(json).optString("url");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isVerticalVideo(String json) {
        try {
            return new org.json.JSONObject(json).optInt("is_vertical") == 1;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Short-video categories: {"list": [{id, name, tag}]}; the tag is what their grid is asked for.
     */
    public static java.util.ArrayList<com.ralvera.reader.News.Model.SimpleTur> getShortSimpleTurList(String json) {
        java.util.ArrayList<com.ralvera.reader.News.Model.SimpleTur> list = new java.util.ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONObject(json).optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                org.json.JSONObject o = array.getJSONObject(i);
                com.ralvera.reader.News.Model.SimpleTur tur = new com.ralvera.reader.News.Model.SimpleTur();
                tur.setId(o.optInt("id"));
                tur.setName(o.optString("name"));
                tur.setShortVideoId(o.optString("tag"));
                list.add(tur);
            }
        } catch (Exception e) {
            Loger.e("getShortSimpleTurList", "" + e);
        }
        return list;
    }

    /**
     * Songs: [{id, title, artist, album, path}].
     */
    public static java.util.List<com.ralvera.reader.music.bean.Music> getMusicList(org.json.JSONArray array) {
        java.util.List<com.ralvera.reader.music.bean.Music> list = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            org.json.JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            com.ralvera.reader.music.bean.Music music = new com.ralvera.reader.music.bean.Music();
            music.setId(o.optString("id"));
            music.setTitle(o.optString("title"));
            music.setArtist(o.optString("artist"));
            music.setAlbum(o.optString("album"));
            music.setPath(o.optString("path"));
            list.add(music);
        }
        return list;
    }

    // ---- user ----
    // Login answers (login_*, register_send, login_jiguang_one_click) carry the user under "data"
    // and the session under "access_token" (read by getAccessToken above); member_info_arhip carries UserInfo and "phone_bind"
    // under "data"; profile pages carry the user under "user" beside their counters.

    private static final com.google.gson.Gson userGson = new com.google.gson.Gson();

    private static org.json.JSONObject userObject(String json, String key) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            return object.isNull(key) ? null : object.optJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static com.ralvera.reader.User.Model.SimpleUser getLoginUser(String json) {
        org.json.JSONObject data = userObject(json, "data");
        return data == null ? null : userGson.fromJson(data.toString(), com.ralvera.reader.User.Model.SimpleUser.class);
    }

    public static com.ralvera.reader.User.Model.UserInfo getUserInfo(String json) {
        org.json.JSONObject data = userObject(json, "data");
        return data == null ? null : userGson.fromJson(data.toString(), com.ralvera.reader.User.Model.UserInfo.class);
    }

    public static boolean getPhoneBind(String json) {
        org.json.JSONObject data = userObject(json, "data");
        return data != null && data.optBoolean("phone_bind", false);
    }

    public static com.ralvera.reader.User.Model.SimpleUser getUserPageUser(String json) {
        org.json.JSONObject user = userObject(json, "user");
        return user == null ? null : userGson.fromJson(user.toString(), com.ralvera.reader.User.Model.SimpleUser.class);
    }

    public static String getFollowStatus(String json) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            return object.isNull("follow_status") ? null : object.getString("follow_status");
        } catch (Exception e) {
            return null;
        }
    }

    /** The user-area model of a list row, by its "type" ("message"); null for other types. */
    public static Object getUserListItem(org.json.JSONObject item) {
        if ("message".equals(item.optString("type"))) {
            return userGson.fromJson(item.toString(), com.ralvera.reader.User.Model.Message.class);
        }
        return null;
    }

    /** The tip box of news_show_v3 and the supporters list of news_show_prepay_list, under "pay". */
    public static com.ralvera.reader.User.Model.Pay getPay(String json) {
        org.json.JSONObject object = userObject(json, "pay");
        if (object == null) return null;
        com.ralvera.reader.User.Model.Pay pay = new com.ralvera.reader.User.Model.Pay();
        pay.setCount(object.optInt("count", 0));
        java.util.ArrayList<com.ralvera.reader.User.Model.PayUser> users = new java.util.ArrayList<>();
        org.json.JSONArray list = object.optJSONArray("users");
        for (int i = 0; list != null && i < list.length(); i++) {
            org.json.JSONObject item = list.optJSONObject(i);
            if (item == null) continue;
            com.ralvera.reader.User.Model.PayUser payUser = new com.ralvera.reader.User.Model.PayUser();
            payUser.setPrice(item.optString("price"));
            org.json.JSONObject user = item.optJSONObject("user");
            if (user != null) {
                payUser.setUser(userGson.fromJson(user.toString(), com.ralvera.reader.User.Model.SimpleUser.class));
            }
            users.add(payUser);
        }
        pay.setPayUsers(users);
        java.util.LinkedHashMap<String, String> prices = new java.util.LinkedHashMap<>();
        org.json.JSONArray priceList = object.optJSONArray("prices");
        for (int i = 0; priceList != null && i < priceList.length(); i++) {
            org.json.JSONObject item = priceList.optJSONObject(i);
            if (item != null) prices.put(item.optString("price"), item.optString("title"));
        }
        pay.setPriceMap(prices);
        return pay;
    }

    /** The WeChat order of an unified-order answer, under "data". */
    public static com.ralvera.reader.User.Model.PayRequst getPayRequst(String json) {
        org.json.JSONObject data = userObject(json, "data");
        return data == null ? null : userGson.fromJson(data.toString(), com.ralvera.reader.User.Model.PayRequst.class);
    }

    /** The Alipay order of an unified-order answer, under "data". */
    public static com.ralvera.reader.User.Model.AlipayResult getAlipayResult(String json) {
        org.json.JSONObject data = userObject(json, "data");
        return data == null ? null : userGson.fromJson(data.toString(), com.ralvera.reader.User.Model.AlipayResult.class);
    }

    /** The id of an uploaded image. */
    public static String getMD5id(String json) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(json);
            return object.isNull("md5") ? null : object.getString("md5");
        } catch (Exception e) {
            return null;
        }
    }

    // ---- circle ----
    // A circle post row is {type: "circle", id, text, time, bahanum (its comment count), like
    // (its like count), status (1 when the signed-in user likes it), user {id, name, avatar,
    // follow_status}, like_list [users], images [urls]}; circle_list_910 carries them under "list".

    private static final com.google.gson.Gson circleGson = new com.google.gson.GsonBuilder()
            .setFieldNamingPolicy(com.google.gson.FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /**
     * The circle post of a list row; null for other types.
     */
    public static Object getCircleItem(org.json.JSONObject item) {
        if ("circle".equals(item.optString("type"))) {
            return circleGson.fromJson(item.toString(), com.ralvera.reader.Circle.Model.Circle.class);
        }
        return null;
    }

    // ---- uqur ----
    // The classifieds host (Uqur.Constant.uqurUrl). show answers {show_type, info, list, ulist};
    // uchome answers {info, list, filter}. "info" holds the listing (or the poster's page): title,
    // content, thumb [], thumb2 [] (large photos), share_url, share_image, contact {author, phone,
    // wechat, email, qq}, user_info {id, name, avatar, level_name, identity, vip}, and what the
    // screens read directly. A list row is {id, title, thumb [], price_txt, infos,
    // update_time_txt, show_type}. A filter is {name, filter_type, check_type, list [{title,
    // value, list [cities of a region]}]}; a more-filters group is {name, filter_type, check_type,
    // list [{title, value, check}]}.

    private static org.json.JSONObject uqurInfo(String json) {
        try {
            return new org.json.JSONObject(json).optJSONObject("info");
        } catch (Exception e) {
            return null;
        }
    }

    private static String uqurInfoString(String json, String key) {
        org.json.JSONObject info = uqurInfo(json);
        return info == null ? "" : info.optString(key, "");
    }

    private static java.util.ArrayList<String> uqurStrings(org.json.JSONArray array) {
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** The listings under "list" whose show_type has a card; others are left out. */
    public static java.util.ArrayList<Object> getList(String json) {
        java.util.ArrayList<Object> list = new java.util.ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONObject(json).optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                org.json.JSONObject o = array.getJSONObject(i);
                if (com.ralvera.reader.Uqur.Utils.ListTypeUtils.getListType(o.optString("show_type")).equals("")) {
                    continue;
                }
                com.ralvera.reader.Uqur.Model.Info info = new com.ralvera.reader.Uqur.Model.Info();
                info.setId(o.optString("id"));
                info.setTitle(o.optString("title"));
                org.json.JSONArray thumb = o.optJSONArray("thumb");
                info.setThumb(thumb != null && thumb.length() > 0 ? thumb.optString(0) : "");
                info.setPriceTxt(o.optString("price_txt"));
                info.setInfos(o.optString("infos"));
                info.setUpdateTimeTxt(o.optString("update_time_txt"));
                info.setShowType(o.optString("show_type"));
                list.add(info);
            }
        } catch (Exception e) {
            Loger.e("getList", "" + e);
        }
        return list;
    }

    public static String getTitle(String json) {
        return uqurInfoString(json, "title");
    }

    public static String getContent(String json) {
        return uqurInfoString(json, "content");
    }

    public static String getShareUrl(String json) {
        return uqurInfoString(json, "share_url");
    }

    public static String getShareImage(String json) {
        return uqurInfoString(json, "share_image");
    }

    /** The listing's photos. */
    public static java.util.ArrayList<String> getThumbList(String json) {
        org.json.JSONObject info = uqurInfo(json);
        return uqurStrings(info == null ? null : info.optJSONArray("thumb"));
    }

    /** The listing's photos in their large size, for the pager. */
    public static java.util.ArrayList<String> getThumb2List(String json) {
        org.json.JSONObject info = uqurInfo(json);
        return uqurStrings(info == null ? null : info.optJSONArray("thumb2"));
    }

    /** The photos of a job posting. */
    public static java.util.ArrayList<String> getHizmatThumbList(String json) {
        return getThumbList(json);
    }

    /** info.contact; null when absent. */
    public static com.ralvera.reader.Uqur.Model.Contact getContact(String json) {
        org.json.JSONObject info = uqurInfo(json);
        org.json.JSONObject o = info == null ? null : info.optJSONObject("contact");
        if (o == null) {
            return null;
        }
        com.ralvera.reader.Uqur.Model.Contact contact = new com.ralvera.reader.Uqur.Model.Contact();
        contact.setAuthor(o.optString("author"));
        contact.setPhone(o.optString("phone"));
        contact.setWechat(o.optString("wechat"));
        contact.setEmail(o.optString("email"));
        contact.setQq(o.optString("qq"));
        return contact;
    }

    /** info.user_info, the poster; null when absent. */
    public static com.ralvera.reader.Uqur.Model.UserInfo getUqurUserInfo(String json) {
        org.json.JSONObject info = uqurInfo(json);
        org.json.JSONObject o = info == null ? null : info.optJSONObject("user_info");
        if (o == null) {
            return null;
        }
        com.ralvera.reader.Uqur.Model.UserInfo user = new com.ralvera.reader.Uqur.Model.UserInfo();
        user.setId(o.optString("id"));
        user.setName(o.optString("name"));
        user.setAvatar(o.optString("avatar"));
        user.setLevelName(o.optString("level_name"));
        return user;
    }

    /** The filters of a poster's page, under "filter"; each choice carries its filter's type. */
    public static java.util.ArrayList<com.ralvera.reader.Uqur.Model.Filter> getFilterList(String json) {
        java.util.ArrayList<com.ralvera.reader.Uqur.Model.Filter> filters = new java.util.ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONObject(json).optJSONArray("filter");
            for (int i = 0; array != null && i < array.length(); i++) {
                org.json.JSONObject o = array.getJSONObject(i);
                com.ralvera.reader.Uqur.Model.Filter filter = new com.ralvera.reader.Uqur.Model.Filter();
                String type = o.optString("filter_type");
                filter.setName(o.optString("name"));
                filter.setFilterType(type);
                filter.setCheckType(o.optString("check_type"));
                org.json.JSONArray items = o.optJSONArray("list");
                for (int j = 0; items != null && j < items.length(); j++) {
                    org.json.JSONObject io = items.getJSONObject(j);
                    com.ralvera.reader.Uqur.Model.FilterItem item = new com.ralvera.reader.Uqur.Model.FilterItem();
                    item.setKey(type);
                    item.setParenttype(type);
                    item.setTitle(io.optString("title"));
                    item.setValue(io.optString("value"));
                    org.json.JSONArray cities = io.optJSONArray("list");
                    for (int k = 0; cities != null && k < cities.length(); k++) {
                        com.ralvera.reader.Uqur.FilterView.TwoListFilter.MiniCity city = new com.ralvera.reader.Uqur.FilterView.TwoListFilter.MiniCity();
                        city.setKey(type);
                        city.setParentType(type);
                        city.setTitle(cities.getJSONObject(k).optString("title"));
                        city.setId(cities.getJSONObject(k).optString("value"));
                        item.getChildList().add(city);
                    }
                    filter.getItemList().add(item);
                }
                filters.add(filter);
            }
        } catch (Exception e) {
            Loger.e("getFilterList", "" + e);
        }
        return filters;
    }

    /** The groups of the more-filters sheet, from a JSON array; empty for null. */
    public static java.util.ArrayList<com.ralvera.reader.Uqur.MoreFilter.MoreFilter> getMoreFilter(String json) {
        java.util.ArrayList<com.ralvera.reader.Uqur.MoreFilter.MoreFilter> groups = new java.util.ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject o = array.getJSONObject(i);
                com.ralvera.reader.Uqur.MoreFilter.MoreFilter group = new com.ralvera.reader.Uqur.MoreFilter.MoreFilter();
                group.setName(o.optString("name"));
                group.setFilterType(o.optString("filter_type"));
                group.setCheckType(o.optString("check_type"));
                org.json.JSONArray items = o.optJSONArray("list");
                for (int j = 0; items != null && j < items.length(); j++) {
                    com.ralvera.reader.Uqur.MoreFilter.MoreFilterItem item = new com.ralvera.reader.Uqur.MoreFilter.MoreFilterItem();
                    item.setTitle(items.getJSONObject(j).optString("title"));
                    item.setValue(items.getJSONObject(j).optString("value"));
                    item.setCheck(items.getJSONObject(j).optString("check"));
                    group.getTemList().add(item);
                }
                groups.add(group);
            }
        } catch (Exception e) {
            Loger.e("getMoreFilter", "" + e);
        }
        return groups;
    }

}

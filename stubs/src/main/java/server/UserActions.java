// Part of the API stand-in server for tests and the start command: the user area's actions (sign-in,
// phone binding, profiles, follows, favourites, messages, VIP orders, feedback, region), data in
// stubs/data/user.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * What users do is kept in memory: passwords, follows, favourites, own comments and posts, deleted
 * messages, VIP orders (which are never paid) and feedback. Other areas add a user's favourites,
 * comments and posts through {@link #setFavourite}, {@link #addComment} and {@link #addPost}.
 */
public final class UserActions {
    private static final int PAGE_SIZE = 10;
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    /** User id → ids of the users it follows. */
    private static final Map<String, Set<String>> FOLLOWS = new HashMap<>();
    /** User id → list name (collection_news_list, comment_video_list, home_all_list02, ...) → rows by id, newest first. */
    private static final Map<String, Map<String, LinkedHashMap<String, JsonObject>>> LISTS = new HashMap<>();
    private static final Map<String, Set<String>> DELETED_MESSAGES = new HashMap<>();
    public static final List<JsonObject> ORDERS = new ArrayList<>();
    public static final List<JsonObject> FEEDBACK = new ArrayList<>();
    /** Uploaded images (feedback, avatars, circle posts) by md5. */
    static final Map<String, byte[]> UPLOADS = new HashMap<>();

    private UserActions() {
    }

    static void register(ApiServer server) {
        server.on("register_send_sms", UserActions::sendSms);
        server.on("register_send", UserActions::register);
        server.on("login_phone", UserActions::loginPhone);
        server.on("login_password", UserActions::loginPassword);
        server.on("help_mob_jiguang_status", r -> Reply.error("بىر كۇنۇپكىدا كىرىش مۇلازىمىتى يوق"));
        server.on("login_jiguang_one_click", r -> Reply.error("بىر كۇنۇپكىدا كىرىش مۇلازىمىتى يوق"));
        server.on("member_phone_bind", UserActions::bindPhone);
        server.on("member_info_edit", UserActions::editInfo);
        server.on("member_avatar_edit", UserActions::editAvatar);
        server.on("member_info_city_edit", UserActions::editCity);
        server.on("city_list", r -> ok("list", data().getAsJsonArray("cities").deepCopy()));
        server.on("message_list", UserActions::messageList);
        server.on("message_view", UserActions::messageView);
        server.on("message_read", UserActions::messageRead);
        server.on("message_dell", UserActions::messageDelete);
        for (String action : new String[]{"home_all_list02", "home_all_list", "home_hand_all_list", "home_follow_list",
                "home_fan_list", "home_circle_list", "home_news_list", "home_video_list"}) {
            server.on(action, r -> profile(r, action));
        }
        server.on("follow_add", r -> follow(r, true));
        server.on("follow_dell", r -> follow(r, false));
        for (String action : new String[]{"collection_news_list", "collection_video_list", "comment_news_list",
                "comment_video_list", "comment_movie_list", "comment_list"}) {
            server.on(action, r -> ownList(r, action));
        }
        server.on("vip_list", UserActions::vipList);
        server.on("vip_plus", UserActions::vipOrder);
        server.on("news_show_prepay_list", UserActions::supporters);
        server.on("uploads_images_pikir", UserActions::upload);
        server.on("pikir_yezix", UserActions::feedback);
    }

    public static JsonObject data() {
        return Data.load("user").getAsJsonObject();
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject fields = new JsonObject();
        fields.add(key, value);
        return Reply.ok(fields);
    }

    private static String uid(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static boolean phoneValid(String phone) {
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    private static boolean codeValid(Request r) {
        String code = Users.codeFor(r.param("phone") == null ? "" : r.param("phone").trim());
        return code != null && code.equals(r.param("code") == null ? null : r.param("code").trim());
    }

    /** The login answer: the user under "data" and the session under "access_token". */
    private static JsonObject loginReply(String phone, String title) {
        JsonObject user = Users.login(phone.trim());
        String token = user.get("access_token").getAsString();
        JsonObject stored = Users.byToken(token);
        if (!stored.has("level_name")) {
            // every member starts without VIP; the level's name leads to the VIP centre
            stored.addProperty("vip", false);
            stored.addProperty("level_name", "ئادەتتىكى ئەزا");
        }
        user = stored.deepCopy();
        user.addProperty("access_token", token);
        JsonObject fields = new JsonObject();
        fields.addProperty("title", title);
        fields.add("access_token", user.get("access_token"));
        fields.add("data", user);
        return Reply.ok(fields);
    }

    private static JsonObject sendSms(Request r) {
        if (!phoneValid(r.param("phone"))) {
            return Reply.error("تېلېفون نومۇرى خاتا");
        }
        Users.issueCode(r.param("phone").trim());
        return Reply.ok();
    }

    private static JsonObject register(Request r) {
        if (!phoneValid(r.param("phone"))) {
            return Reply.error("تېلېفون نومۇرى خاتا");
        }
        if (!codeValid(r)) {
            return Reply.error("تەستىق كود خاتا");
        }
        String password = r.param("password");
        if (password == null || password.trim().length() < 4 || !password.equals(r.param("truepassword"))) {
            return Reply.error("ئىككى مەخپى نومۇر ئوخشاش ئەمەس");
        }
        PASSWORDS.put(r.param("phone").trim(), password);
        return loginReply(r.param("phone"), "تىزىملىتىش ئوڭۇشلۇق بولدى");
    }

    private static JsonObject loginPhone(Request r) {
        if (!phoneValid(r.param("phone")) || !codeValid(r)) {
            return Reply.error("تەستىق كود خاتا");
        }
        return loginReply(r.param("phone"), "كىرىش ئوڭۇشلۇق بولدى");
    }

    private static JsonObject loginPassword(Request r) {
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        String password = PASSWORDS.get(phone);
        if (password == null || !password.equals(r.param("password"))) {
            return Reply.error("تېلېفون نومۇرى ياكى مەخپى نومۇر خاتا");
        }
        return loginReply(phone, "كىرىش ئوڭۇشلۇق بولدى");
    }

    private static JsonObject bindPhone(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        if (!phoneValid(r.param("phone")) || !codeValid(r)) {
            return Reply.error("تەستىق كود خاتا");
        }
        user.addProperty("phone_bind", true);
        user.addProperty("bind_phone", r.param("phone").trim());
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "باغلاندى");
        return Reply.ok(fields);
    }

    private static JsonObject editInfo(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        String name = r.param("name") == null ? "" : r.param("name").trim();
        if (name.length() < 2) {
            return Reply.error("ئىسىمنى بوش قويماڭ");
        }
        user.addProperty("name", name);
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "ساقلاندى");
        return Reply.ok(fields);
    }

    /** The uploaded picture becomes the user's avatar. */
    private static JsonObject editAvatar(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        byte[] image = r.file("data_image");
        if (image == null || image.length == 0) {
            return Reply.error("رەسىم يوق");
        }
        String id = md5(image);
        UPLOADS.put(id, image);
        user.addProperty("avatar", "http://media.example/img/avatar/" + id + ".jpg");
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "ساقلاندى");
        fields.add("avatar", user.get("avatar"));
        return Reply.ok(fields);
    }

    private static JsonObject editCity(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        for (JsonElement e : data().getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("id").getAsString().equals(r.param("city"))) {
                user.addProperty("city", city.get("id").getAsString());
                user.addProperty("city_txt", city.get("name").getAsString());
                return Reply.ok();
            }
        }
        return Reply.error("رايون تېپىلمىدى");
    }

    // ---- messages: the system messages of core.json, with this user's read marks and deletions ----

    private static Set<String> deleted(JsonObject user) {
        if (!DELETED_MESSAGES.containsKey(uid(user))) {
            DELETED_MESSAGES.put(uid(user), new HashSet<String>());
        }
        return DELETED_MESSAGES.get(uid(user));
    }

    private static JsonObject messageList(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : CoreActions.messages()) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            if (deleted(user).contains(m.get("id").getAsString())) {
                continue;
            }
            m.addProperty("type", "message");
            m.addProperty("read", CoreActions.isRead(user, m.get("id").getAsString()));
            rows.add(m);
        }
        return ok("list", Data.page(rows, r.intParam("page", 1), PAGE_SIZE));
    }

    private static JsonObject findMessage(JsonObject user, String id) {
        for (JsonElement e : CoreActions.messages()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id) && !deleted(user).contains(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject messageView(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        JsonObject m = findMessage(user, r.param("id"));
        return m == null ? Reply.error("ئۇچۇر تېپىلمىدى") : ok("data", m.deepCopy());
    }

    private static JsonObject messageRead(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        if (findMessage(user, r.param("id")) == null) {
            return Reply.error("ئۇچۇر تېپىلمىدى");
        }
        CoreActions.markRead(user, r.param("id"));
        return Reply.ok();
    }

    private static JsonObject messageDelete(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        if (findMessage(user, r.param("id")) == null) {
            return Reply.error("ئۇچۇر تېپىلمىدى");
        }
        deleted(user).add(r.param("id"));
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "ئۆچۈرۈلدى");
        return Reply.ok(fields);
    }

    // ---- profiles and follows ----

    /** A signed-up user or one of user.json's "users" (the authors of the stand-in's content). */
    private static JsonObject findUser(String id) {
        JsonObject user = Users.byId(id);
        if (user != null) {
            return user;
        }
        for (JsonElement e : data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userRow(JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("type", "user");
        row.addProperty("id", uid(user));
        row.add("name", user.get("name"));
        row.add("avatar", user.get("avatar"));
        return row;
    }

    private static Set<String> following(String id) {
        if (!FOLLOWS.containsKey(id)) {
            FOLLOWS.put(id, new LinkedHashSet<String>());
        }
        return FOLLOWS.get(id);
    }

    private static List<String> fans(String id) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : FOLLOWS.entrySet()) {
            if (e.getValue().contains(id)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /** "2" own page, "3" both follow, "1" the viewer follows, "0" otherwise. */
    private static String followStatus(JsonObject viewer, String id) {
        if (viewer == null) {
            return "0";
        }
        if (uid(viewer).equals(id)) {
            return "2";
        }
        if (!following(uid(viewer)).contains(id)) {
            return "0";
        }
        return following(id).contains(uid(viewer)) ? "3" : "1";
    }

    private static JsonArray userRows(Iterable<String> ids) {
        JsonArray rows = new JsonArray();
        for (String id : ids) {
            JsonObject user = findUser(id);
            if (user != null) {
                rows.add(userRow(user));
            }
        }
        return rows;
    }

    private static LinkedHashMap<String, JsonObject> list(String userId, String name) {
        if (!LISTS.containsKey(userId)) {
            LISTS.put(userId, new HashMap<String, LinkedHashMap<String, JsonObject>>());
        }
        Map<String, LinkedHashMap<String, JsonObject>> lists = LISTS.get(userId);
        if (!lists.containsKey(name)) {
            lists.put(name, new LinkedHashMap<String, JsonObject>());
        }
        return lists.get(name);
    }

    private static JsonArray rows(String userId, String name) {
        List<JsonObject> values = new ArrayList<>(list(userId, name).values());
        JsonArray rows = new JsonArray();
        for (int i = values.size() - 1; i >= 0; i--) {
            rows.add(values.get(i).deepCopy());
        }
        return rows;
    }

    /** Every home_* action: the user with its counters, and the page of the list the action names. */
    private static JsonObject profile(Request r, String action) {
        JsonObject viewer = Users.byToken(r.token());
        String id = r.param("userid") == null ? "" : r.param("userid").trim();
        if (id.isEmpty() && viewer != null) {
            id = uid(viewer);
        }
        JsonObject user = findUser(id);
        if (user == null) {
            return id.isEmpty() ? Reply.login() : Reply.error("ئەزا تېپىلمىدى");
        }
        JsonArray all;
        if ("home_follow_list".equals(action)) {
            all = userRows(following(id));
        } else if ("home_fan_list".equals(action)) {
            all = userRows(fans(id));
        } else if ("home_all_list".equals(action)) {
            all = rows(id, "home_all_list02");
        } else {
            all = rows(id, action);
        }
        JsonObject fields = new JsonObject();
        JsonObject shown = userRow(user);
        shown.remove("type");
        fields.add("user", shown);
        fields.addProperty("follow_status", followStatus(viewer, id));
        fields.addProperty("follow_count", "" + following(id).size());
        fields.addProperty("fan_count", "" + fans(id).size());
        fields.addProperty("all_count", "" + list(id, "home_all_list02").size());
        fields.addProperty("myhand_count", "" + list(id, "home_hand_all_list").size());
        fields.addProperty("hand_count", "" + list(id, "hand_received").size());
        fields.addProperty("circle_count", "" + list(id, "home_circle_list").size());
        fields.addProperty("news_count", "" + list(id, "home_news_list").size());
        fields.addProperty("video_count", "" + list(id, "home_video_list").size());
        fields.add("list", Data.page(all, r.intParam("page", 1), PAGE_SIZE));
        return Reply.ok(fields);
    }

    private static JsonObject follow(Request r, boolean add) {
        JsonObject viewer = Users.byToken(r.token());
        if (viewer == null) {
            return Reply.login();
        }
        String id = r.param("userid") == null ? "" : r.param("userid").trim();
        if (findUser(id) == null) {
            return Reply.error("ئەزا تېپىلمىدى");
        }
        if (uid(viewer).equals(id)) {
            return Reply.error("ئۆزىڭىزگە ئەگىشەلمەيسىز");
        }
        if (add) {
            following(uid(viewer)).add(id);
        } else {
            following(uid(viewer)).remove(id);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("title", add ? "ئەگەشتىڭىز" : "ئەگىشىش بىكار قىلىندى");
        fields.addProperty("follow_status", followStatus(viewer, id));
        return Reply.ok(fields);
    }

    /** True when the viewer follows the user with this id. */
    public static boolean isFollowing(JsonObject viewer, String id) {
        return viewer != null && following(uid(viewer)).contains(id);
    }

    // ---- the signed-in user's own lists ----

    /** Adds (on) or removes a row of a favourites list, e.g. "collection_news_list" with a "news" row. */
    public static void setFavourite(JsonObject user, String listName, JsonObject row, boolean on) {
        String id = row.get("id").getAsString();
        if (on) {
            list(uid(user), listName).put(id, row.deepCopy());
        } else {
            list(uid(user), listName).remove(id);
        }
    }

    public static boolean isFavourite(JsonObject user, String listName, String id) {
        return user != null && list(uid(user), listName).containsKey(id);
    }

    /** Records a comment the user wrote, in comment_news_list / comment_video_list / comment_movie_list. */
    public static void addComment(JsonObject user, String listName, JsonObject commentRow) {
        list(uid(user), listName).put(commentRow.get("id").getAsString(), commentRow.deepCopy());
        list(uid(user), "comment_list").put(commentRow.get("id").getAsString(), commentRow.deepCopy());
    }

    /** Records a post of the user on its profile (home_all_list02, home_circle_list, ...). */
    public static void addPost(JsonObject user, String listName, JsonObject row) {
        list(uid(user), listName).put(row.get("id").getAsString(), row.deepCopy());
        list(uid(user), "home_all_list02").put(row.get("id").getAsString(), row.deepCopy());
    }

    private static JsonObject ownList(Request r, String action) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        return ok("list", Data.page(rows(uid(user), action), r.intParam("page", 1), PAGE_SIZE));
    }

    // ---- VIP and payment orders: created, never paid ----

    private static JsonObject vipList(Request r) {
        if (Users.byToken(r.token()) == null) {
            return Reply.login();
        }
        return ok("data", data().getAsJsonObject("vip").deepCopy());
    }

    /** A new unpaid order of the user; its payment form for WeChat or Alipay under "data". */
    static JsonObject order(JsonObject user, String kind, String goodsId, String price, String type) {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("user_id", uid(user));
        order.addProperty("kind", kind);
        order.addProperty("goods_id", goodsId);
        order.addProperty("price", price);
        order.addProperty("type", type);
        order.addProperty("paid", false);
        ORDERS.add(order);
        // Neither payment form can complete a payment. The WeChat fields' sign is only the MD5 of
        // the order id, not a signature made with a merchant key, and the Alipay orderString has
        // no app_id, method or sign. A payment SDK needs these and gets them from a real order.
        JsonObject pay = new JsonObject();
        if ("wechat".equals(type)) {
            pay.addProperty("partnerId", "stand-in");
            pay.addProperty("prepayId", orderId);
            pay.addProperty("packageValue", "Sign=WXPay");
            pay.addProperty("nonceStr", orderId.substring(0, 16));
            pay.addProperty("timeStamp", "" + System.currentTimeMillis() / 1000);
            pay.addProperty("sign", md5(orderId.getBytes()));
        } else {
            pay.addProperty("orderString", "out_trade_no=" + orderId + "&total_amount=" + price);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "wechat".equals(type) ? "ئۈندىدار زاكاس چۈشۈرۈش تامام" : "ئالىپاي زاكاس چۈشۈرۈش تامام");
        fields.add("data", pay);
        return Reply.ok(fields);
    }

    private static JsonObject vipOrder(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        String type = r.param("type");
        if (!"wechat".equals(type) && !"alipay".equals(type)) {
            return Reply.error("type");
        }
        for (JsonElement e : data().getAsJsonObject("vip").getAsJsonArray("list")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("id").getAsString().equals(r.param("id"))) {
                return order(user, "vip", r.param("id"), plan.get("price").getAsString(), type);
            }
        }
        return Reply.error("بۇ VIP تېپىلمىدى");
    }

    /** The supporters of a news item: tips that were paid (none are, as no payment completes). */
    private static JsonObject supporters(Request r) {
        JsonArray users = new JsonArray();
        for (JsonObject order : ORDERS) {
            if ("tip".equals(order.get("kind").getAsString()) && order.get("paid").getAsBoolean()
                    && order.get("goods_id").getAsString().equals(r.param("id"))) {
                JsonObject row = new JsonObject();
                row.add("price", order.get("price"));
                row.add("user", userRow(findUser(order.get("user_id").getAsString())));
                users.add(row);
            }
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("count", users.size());
        pay.add("users", Data.page(users, r.intParam("page", 1), PAGE_SIZE));
        pay.add("prices", data().getAsJsonArray("tip_prices").deepCopy());
        return ok("pay", pay);
    }

    // ---- feedback ----

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One image to be attached to a later post: kept, and its id (md5) answered. */
    static JsonObject upload(Request r) {
        if (Users.byToken(r.token()) == null) {
            return Reply.login();
        }
        byte[] image = r.file("data_image");
        if (image == null || image.length == 0) {
            return Reply.error("رەسىم يوق");
        }
        String id = md5(image);
        UPLOADS.put(id, image);
        JsonObject fields = new JsonObject();
        fields.addProperty("md5", id);
        return Reply.ok(fields);
    }

    private static JsonObject feedback(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.length() < 10) {
            return Reply.error("مەزمۇن ئاز بوپ قالدى");
        }
        JsonObject item = new JsonObject();
        item.addProperty("user_id", uid(user));
        item.addProperty("content", content);
        JsonArray images = new JsonArray();
        for (String id : (r.param("thumb") == null ? "" : r.param("thumb")).split(",")) {
            if (!id.isEmpty()) {
                if (!UPLOADS.containsKey(id)) {
                    return Reply.error("رەسىم تېپىلمىدى");
                }
                images.add(id);
            }
        }
        item.add("thumb", images);
        item.addProperty("vercode", r.param("vercode"));
        FEEDBACK.add(item);
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "پىكرىڭىزگە رەھمەت");
        return Reply.ok(fields);
    }
}

// Part of the API stand-in server for tests and the start command: the news actions (data in
// stubs/data/news.json): categories, lists, search, hot lists, specials, the article page,
// comments, likes, favourites and the (never completed) tip and purchase orders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NewsActions {
    private static final int PAGE_SIZE = 10;
    /** Article id → ids of the users who like it (on top of the article's own "hand" count). */
    private static final Map<String, Set<String>> HANDS = new HashMap<>();
    private static int nextCommentId = 50001;

    private NewsActions() {
    }

    static void register(ApiServer server) {
        server.on("help_news_category", r -> ok("list", data().getAsJsonArray("categories").deepCopy()));
        server.on("help_news_hot_comment_category", r -> ok("list", data().getAsJsonArray("hot_times").deepCopy()));
        server.on("news_list", NewsActions::list);
        server.on("news_search", NewsActions::search);
        server.on("news_hot_list", NewsActions::hotList);
        server.on("news_hot_list2", NewsActions::hotCommentList);
        server.on("news_special_0909", NewsActions::special);
        server.on("news_show_v3", NewsActions::show);
        server.on("news_show", NewsActions::showHtml);
        server.on("news_comment_list_v3", NewsActions::commentList);
        server.on("news_comment_post", NewsActions::postComment);
        server.on("news_hand", NewsActions::hand);
        server.on("collection_add", r -> favourite(r, true));
        server.on("collection_dell", r -> favourite(r, false));
        server.on("news_pay_unifiedorder", r -> order(r, "tip"));
        server.on("news_buy_unifiedorder", r -> order(r, "news"));
    }

    static JsonObject data() {
        return Data.load("news").getAsJsonObject();
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject fields = new JsonObject();
        fields.add(key, value);
        return Reply.ok(fields);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<JsonObject> articles() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("news")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject findArticle(String id) {
        for (JsonObject n : articles()) {
            if (str(n, "id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static List<JsonObject> comments(String articleId, String parent) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "pid").equals(articleId) && str(c, "parent").equals(parent)) {
                list.add(c);
            }
        }
        return list;
    }

    private static int commentCount(String articleId) {
        int n = 0;
        for (JsonElement e : data().getAsJsonArray("comments")) {
            if (str(e.getAsJsonObject(), "pid").equals(articleId)) {
                n++;
            }
        }
        return n;
    }

    private static Set<String> hands(String articleId) {
        if (!HANDS.containsKey(articleId)) {
            HANDS.put(articleId, new HashSet<String>());
        }
        return HANDS.get(articleId);
    }

    private static int handCount(JsonObject n) {
        return n.get("hand").getAsInt() + hands(str(n, "id")).size();
    }

    /** A signed-up user or one of user.json's authors, as {id, name, avatar}. */
    private static JsonObject author(String id) {
        JsonObject user = Users.byId(id);
        if (user == null) {
            for (JsonElement e : UserActions.data().getAsJsonArray("users")) {
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    user = e.getAsJsonObject();
                }
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", user == null ? "" : str(user, "name"));
        row.addProperty("avatar", user == null ? "" : str(user, "avatar"));
        return row;
    }

    /** A list row of type "news". */
    static JsonObject newsRow(JsonObject n) {
        JsonObject row = new JsonObject();
        row.addProperty("type", "news");
        for (String key : new String[]{"id", "cat_id", "title", "title_image", "time", "source"}) {
            row.add(key, n.get(key).deepCopy());
        }
        row.addProperty("comment_count", commentCount(str(n, "id")));
        return row;
    }

    private static JsonObject rows(List<JsonObject> list, int page) {
        JsonArray all = new JsonArray();
        for (JsonObject n : list) {
            all.add(newsRow(n));
        }
        return ok("list", Data.page(all, page, PAGE_SIZE));
    }

    /** A category's articles (catid 0: all), newest first. */
    private static JsonObject list(Request r) {
        int catId = r.intParam("catid", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : articles()) {
            if (catId == 0 || n.get("cat_id").getAsInt() == catId) {
                list.add(n);
            }
        }
        return rows(list, r.intParam("page", 1));
    }

    /** Articles whose title holds the key. */
    private static JsonObject search(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").trim();
        if (key.isEmpty()) {
            return Reply.error("ئىزدەيدىغان سۆزنى كىرگۈزۈڭ");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : articles()) {
            if (str(n, "title").contains(key)) {
                list.add(n);
            }
        }
        return rows(list, r.intParam("page", 1));
    }

    /** The most liked articles. */
    private static JsonObject hotList(Request r) {
        List<JsonObject> list = articles();
        list.sort(Comparator.comparingInt((JsonObject n) -> handCount(n)).reversed());
        return rows(list, r.intParam("page", 1));
    }

    /** The most commented articles of the last "time" days (counted back from the newest article). */
    private static JsonObject hotCommentList(Request r) {
        int days = r.intParam("time", 1);
        LocalDate newest = LocalDate.MIN;
        for (JsonObject n : articles()) {
            LocalDate d = LocalDate.parse(str(n, "time").substring(0, 10));
            newest = d.isAfter(newest) ? d : newest;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : articles()) {
            if (LocalDate.parse(str(n, "time").substring(0, 10)).isAfter(newest.minusDays(days))) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject n) -> commentCount(str(n, "id"))).reversed());
        return rows(list, r.intParam("page", 1));
    }

    /** A special: its title and its articles. */
    private static JsonObject special(Request r) {
        for (JsonElement e : data().getAsJsonArray("specials")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "id").equals(r.param("id"))) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement id : s.getAsJsonArray("news_ids")) {
                    JsonObject n = findArticle(id.getAsString());
                    if (n != null) {
                        list.add(n);
                    }
                }
                JsonObject reply = rows(list, r.intParam("page", 1));
                reply.add("special_title", s.get("title"));
                return reply;
            }
        }
        return Reply.error("تېما تېپىلمىدى");
    }

    /** Paid articles stay closed until the reader has a paid order for them (none completes). */
    private static boolean closed(JsonObject n, JsonObject viewer) {
        if (Double.parseDouble(str(n, "price")) <= 0) {
            return false;
        }
        for (JsonObject order : UserActions.ORDERS) {
            if (viewer != null && "news".equals(str(order, "kind")) && str(order, "goods_id").equals(str(n, "id"))
                    && str(order, "user_id").equals(str(viewer, "id")) && order.get("paid").getAsBoolean()) {
                return false;
            }
        }
        return true;
    }

    /** The article as the viewer sees it; a closed article shows only its first block. */
    private static JsonObject article(JsonObject n, JsonObject viewer) {
        String id = str(n, "id");
        JsonObject a = new JsonObject();
        for (String key : new String[]{"id", "title", "source", "source_image", "source_url", "time", "comment_status",
                "is_link", "price", "buy_all_price", "buy_all_msg", "pay_status", "footer_elan_status", "share_url",
                "share_image"}) {
            a.add(key, n.get(key).deepCopy());
        }
        boolean closed = closed(n, viewer);
        a.addProperty("is_free_status", closed ? 1 : 0);
        a.addProperty("pay_wait_time", 3000);
        a.addProperty("comment", "" + commentCount(id));
        a.addProperty("hand", "" + handCount(n));
        a.addProperty("hand_status", viewer != null && hands(id).contains(str(viewer, "id")) ? "1" : "0");
        a.addProperty("favstatus", UserActions.isFavourite(viewer, "collection_news_list", id) ? "1" : "0");
        JsonArray body = n.getAsJsonArray("native_content");
        JsonArray shown = new JsonArray();
        for (int i = 0; i < body.size() && (!closed || i < 1); i++) {
            shown.add(body.get(i).deepCopy());
        }
        a.add("native_content", shown);
        JsonArray eps = n.has("related_eps") ? n.getAsJsonArray("related_eps").deepCopy() : new JsonArray();
        a.add("related_eps", eps);
        a.addProperty("related_eps_count", eps.size());
        if (n.has("advertisings")) {
            a.add("advertisings", n.get("advertisings").deepCopy());
        }
        a.add("user", author(str(n, "user_id")));
        return a;
    }

    /** news_show_v3: the article, its related articles, the first page of its comments, its specials and tip box. */
    private static JsonObject show(Request r) {
        JsonObject n = findArticle(r.param("id"));
        if (n == null) {
            return Reply.error("خەۋەر تېپىلمىدى");
        }
        JsonObject viewer = Users.byToken(r.token());
        String id = str(n, "id");
        JsonObject fields = new JsonObject();
        fields.add("news", article(n, viewer));
        JsonArray related = new JsonArray();
        for (JsonObject other : articles()) {
            if (other != n && other.get("cat_id").equals(n.get("cat_id")) && related.size() < 8) {
                related.add(newsRow(other));
            }
        }
        fields.add("related_list", related);
        fields.add("comment_list", commentRows(id, "0", r.param("ord"), 1, viewer));
        JsonArray specials = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("specials")) {
            JsonObject s = e.getAsJsonObject();
            if (s.getAsJsonArray("news_ids").toString().contains("\"" + id + "\"")) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "title", "thumb"}) {
                    item.add(key, s.get(key).deepCopy());
                }
                specials.add(item);
            }
        }
        JsonArray vertical = new JsonArray();
        if (specials.size() > 0) {
            JsonObject group = new JsonObject();
            group.add("specials", specials);
            vertical.add(group);
        }
        fields.add("special_vertical", vertical);
        if (n.get("pay_status").getAsInt() == 1) {
            JsonArray users = new JsonArray();
            for (JsonObject order : UserActions.ORDERS) {
                if ("tip".equals(str(order, "kind")) && str(order, "goods_id").equals(id) && order.get("paid").getAsBoolean()) {
                    JsonObject row = new JsonObject();
                    row.add("price", order.get("price"));
                    row.add("user", author(str(order, "user_id")));
                    users.add(row);
                }
            }
            JsonObject pay = new JsonObject();
            pay.addProperty("count", users.size());
            pay.add("users", users);
            pay.add("prices", UserActions.data().getAsJsonArray("tip_prices").deepCopy());
            fields.add("pay", pay);
        }
        return Reply.ok(fields);
    }

    /** news_show: the article's body as HTML under news.content. */
    private static JsonObject showHtml(Request r) {
        JsonObject n = findArticle(r.param("id"));
        if (n == null) {
            return Reply.error("خەۋەر تېپىلمىدى");
        }
        JsonObject a = article(n, Users.byToken(r.token()));
        StringBuilder html = new StringBuilder();
        for (JsonElement e : a.getAsJsonArray("native_content")) {
            JsonObject block = e.getAsJsonObject();
            String value = str(block, "value");
            html.append("image".equals(str(block, "type")) ? "<p><img src=\"" + value + "\"></p>" : "<p>" + value + "</p>");
        }
        a.addProperty("content", html.toString());
        return ok("news", a);
    }

    /** A comment row (type "news_comment") with its first two replies. */
    private static JsonObject commentRow(JsonObject c, JsonObject viewer) {
        JsonObject row = new JsonObject();
        row.addProperty("type", "news_comment");
        for (String key : new String[]{"id", "pid", "parent", "content", "time"}) {
            row.add(key, c.get(key));
        }
        row.addProperty("support", "" + c.get("support").getAsInt());
        row.addProperty("like_status", "0");
        row.add("user", author(str(c, "user_id")));
        List<JsonObject> replies = comments(str(c, "pid"), str(c, "id"));
        row.addProperty("child_total", replies.size());
        JsonArray second = new JsonArray();
        for (int i = 0; i < replies.size() && i < 2; i++) {
            JsonObject reply = new JsonObject();
            reply.add("content", replies.get(i).get("content"));
            reply.add("user", author(str(replies.get(i), "user_id")));
            second.add(reply);
        }
        row.add("second_list", second);
        return row;
    }

    /** Comments under parent ("0": the top level), by "hand" (most liked), "new" or "old"; replies oldest first. */
    private static JsonArray commentRows(String articleId, String parent, String ord, int page, JsonObject viewer) {
        List<JsonObject> list = comments(articleId, parent);
        if ("0".equals(parent)) {
            if ("hand".equals(ord)) {
                list.sort(Comparator.comparingInt((JsonObject c) -> c.get("support").getAsInt()).reversed());
            } else if (!"old".equals(ord)) {
                list.sort(Comparator.comparing((JsonObject c) -> str(c, "time")).reversed());
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject c : list) {
            all.add(commentRow(c, viewer));
        }
        return Data.page(all, page, PAGE_SIZE);
    }

    /** A page of an article's comments, or of the replies to comment_id. */
    private static JsonObject commentList(Request r) {
        String commentId = r.param("comment_id");
        String parent = commentId == null || commentId.trim().isEmpty() ? "0" : commentId.trim();
        return ok("comment_list", commentRows(r.param("id"), parent, r.param("ord"), r.intParam("page", 1), Users.byToken(r.token())));
    }

    /** A comment (comment_id "": on the article; else a reply to that comment) by a signed-in user with a bound phone. */
    private static JsonObject postComment(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        if (!user.has("phone_bind") || !user.get("phone_bind").getAsBoolean()) {
            return Reply.error("تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ");
        }
        JsonObject n = findArticle(r.param("id"));
        if (n == null) {
            return Reply.error("خەۋەر تېپىلمىدى");
        }
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.isEmpty()) {
            return Reply.error("ئىنكاس مەزمۇنىنى يېزىڭ");
        }
        String parent = r.param("comment_id") == null || r.param("comment_id").trim().isEmpty() ? "0" : r.param("comment_id").trim();
        JsonObject c = new JsonObject();
        c.addProperty("id", "" + nextCommentId++);
        c.addProperty("pid", str(n, "id"));
        c.addProperty("parent", parent);
        c.addProperty("user_id", str(user, "id"));
        c.addProperty("content", content);
        c.addProperty("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ').substring(0, 16));
        c.addProperty("support", 0);
        data().getAsJsonArray("comments").add(c);
        UserActions.addComment(user, "comment_news_list", commentRow(c, user));
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "ئىنكاس يوللاندى");
        return Reply.ok(fields);
    }

    /** Toggles the reader's like; answers the new "status" and "count". */
    private static JsonObject hand(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        JsonObject n = findArticle(r.param("id"));
        if (n == null) {
            return Reply.error("خەۋەر تېپىلمىدى");
        }
        Set<String> set = hands(str(n, "id"));
        boolean on = set.add(str(user, "id"));
        if (!on) {
            set.remove(str(user, "id"));
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("status", on ? "1" : "0");
        fields.addProperty("m_state", on ? "1" : "0");
        fields.addProperty("count", "" + handCount(n));
        return Reply.ok(fields);
    }

    private static JsonObject favourite(Request r, boolean on) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        JsonObject n = findArticle(r.param("id"));
        if (n == null) {
            return Reply.error("خەۋەر تېپىلمىدى");
        }
        UserActions.setFavourite(user, "collection_news_list", newsRow(n), on);
        JsonObject fields = new JsonObject();
        fields.addProperty("title", on ? "ساقلاندى" : "ساقلاش بىكار قىلىندى");
        return Reply.ok(fields);
    }

    /** A tip (price) or the purchase of the article (all_type "top": the whole series) as an unpaid order. */
    private static JsonObject order(Request r, String kind) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        JsonObject n = findArticle(r.param("id"));
        if (n == null) {
            return Reply.error("خەۋەر تېپىلمىدى");
        }
        String type = r.param("type");
        if (!"wechat".equals(type) && !"alipay".equals(type)) {
            return Reply.error("type");
        }
        String price;
        if ("tip".equals(kind)) {
            price = r.param("price");
            if (r.intParam("price", 0) <= 0) {
                return Reply.error("price");
            }
        } else {
            price = "top".equals(r.param("all_type")) ? str(n, "buy_all_price") : str(n, "price");
            if (Double.parseDouble(price) <= 0) {
                return Reply.error("بۇ خەۋەر ھەقسىز");
            }
        }
        return UserActions.order(user, kind, str(n, "id"), price, type);
    }
}

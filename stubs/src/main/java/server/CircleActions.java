// Part of the API stand-in server for tests and the start command: the circle's actions (posts, their
// comments and likes, stubs/data/circle.json), the circle's Uqur tab (stubs/data/uqur.json) and the first
// version's moments host (circle.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CircleActions {
    private static final int PAGE_SIZE = 10;
    private static final String IMAGE_URL = "http://media.example/img/circle/";
    /** Moment images by their aps_rand (circle images are kept with the other uploads, UserActions.UPLOADS). */
    static final Map<String, byte[]> MOMENT_UPLOADS = new HashMap<>();

    private CircleActions() {
    }

    static void register(ApiServer server) {
        server.on("help_circle_category", r -> ok("list", data().getAsJsonArray("categories").deepCopy()));
        server.on("circle_list_910", CircleActions::list);
        server.on("uploads_images_circle", UserActions::upload);
        server.on("circle_add", CircleActions::add);
        server.on("circle_likes_add", r -> like(r, true));
        server.on("circle_likes_dell", r -> like(r, false));
        server.on("circle_likes_list", CircleActions::likers);
        server.on("circle_comment_list", CircleActions::comments);
        server.on("circle_comment_post", CircleActions::postComment);
        server.on("circle_comment_hand", CircleActions::likeComment);
        server.on("soda_list", "nurver9", CircleActions::sodaList);
        // the moments host names its action "action" (see ApiServer)
        server.on("category", r -> ok("list", data().getAsJsonArray("moment_categories").deepCopy()));
        server.on("add_image", CircleActions::momentImage);
        server.on("add_circle", CircleActions::moment);
    }

    static JsonObject data() {
        return Data.load("circle").getAsJsonObject();
    }

    private static JsonArray posts() {
        return data().getAsJsonArray("posts");
    }

    private static JsonArray allComments() {
        return data().getAsJsonArray("comments");
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject fields = new JsonObject();
        fields.add(key, value);
        return Reply.ok(fields);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String param(Request r, String name) {
        return r.param(name) == null ? "" : r.param(name).trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The next id after the largest in the array. */
    private static String nextId(JsonArray all) {
        int max = 0;
        for (JsonElement e : all) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return "" + (max + 1);
    }

    private static JsonObject find(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A signed-up user or one of user.json's "users". */
    private static JsonObject findUser(String id) {
        JsonObject user = Users.byId(id);
        if (user != null) {
            return user;
        }
        return find(Data.load("user").getAsJsonObject().getAsJsonArray("users"), id);
    }

    private static JsonObject userJson(String id, JsonObject viewer) {
        JsonObject user = findUser(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", user == null ? "" : str(user, "name"));
        out.addProperty("avatar", user == null ? "" : str(user, "avatar"));
        out.addProperty("follow_status", UserActions.isFollowing(viewer, id) ? "1" : "0");
        return out;
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray ids, String id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsString().equals(id)) {
                ids.remove(i);
            }
        }
    }

    // ---- posts ----

    private static int commentCount(String postId) {
        int n = 0;
        for (JsonElement e : allComments()) {
            if (str(e.getAsJsonObject(), "pid").equals(postId)) {
                n++;
            }
        }
        return n;
    }

    /** A post as the lists carry it, seen by viewer (its like "status" and the author's follow_status). */
    static JsonObject row(JsonObject post, JsonObject viewer) {
        String id = str(post, "id");
        JsonArray likes = post.getAsJsonArray("likes");
        JsonObject row = new JsonObject();
        row.addProperty("type", "circle");
        row.addProperty("id", id);
        row.addProperty("text", str(post, "text"));
        row.addProperty("time", str(post, "time"));
        row.addProperty("bahanum", "" + commentCount(id));
        row.addProperty("like", likes.size());
        row.addProperty("status", viewer != null && contains(likes, str(viewer, "id")) ? 1 : 0);
        row.add("user", userJson(str(post, "user_id"), viewer));
        JsonArray likeList = new JsonArray();
        for (int i = likes.size() - 1; i >= 0 && likeList.size() < 5; i--) {
            likeList.add(userJson(likes.get(i).getAsString(), viewer));
        }
        row.add("like_list", likeList);
        JsonArray images = new JsonArray();
        for (JsonElement e : post.getAsJsonArray("images")) {
            images.add(IMAGE_URL + e.getAsString() + ".jpg");
        }
        row.add("images", images);
        return row;
    }

    /** A category's posts, newest first; a token no longer valid gets "login". */
    private static JsonObject list(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        if (viewer == null && !param(r, "access_token").isEmpty()) {
            return Reply.login();
        }
        String catId = param(r, "catid");
        JsonArray all = new JsonArray();
        for (JsonElement e : posts()) {
            if (str(e.getAsJsonObject(), "cat_id").equals(catId)) {
                all.add(row(e.getAsJsonObject(), viewer));
            }
        }
        return ok("list", Data.page(all, r.intParam("page", 1), PAGE_SIZE));
    }

    /**
     * A new post (first in its category) of the signed-in user: tur is the category, data the JSON
     * {image_list: "id1,id2," (or a JSON array), content}.
     */
    private static JsonObject add(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        if (find(data().getAsJsonArray("categories"), param(r, "tur")) == null) {
            return Reply.error("تۈرنى تاللاڭ");
        }
        JsonObject post;
        try {
            post = JsonParser.parseString(param(r, "data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.error("data");
        }
        String content = str(post, "content").trim();
        if (content.length() < 10) {
            return Reply.error("مەزمۇن ئاز بوپ قالدى");
        }
        String list = str(post, "image_list").trim();
        List<String> ids = new ArrayList<>();
        if (list.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        JsonArray images = new JsonArray();
        for (String id : ids) {
            if (!UserActions.UPLOADS.containsKey(id)) {
                return Reply.error("رەسىم تېپىلمىدى");
            }
            images.add(id);
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("id", nextId(posts()));
        stored.addProperty("cat_id", param(r, "tur"));
        stored.addProperty("user_id", str(user, "id"));
        stored.addProperty("text", content);
        stored.addProperty("time", now());
        stored.add("images", images);
        stored.add("likes", new JsonArray());
        JsonArray all = posts();
        JsonArray reordered = new JsonArray();
        reordered.add(stored);
        reordered.addAll(all);
        data().add("posts", reordered);
        UserActions.addPost(user, "home_circle_list", row(stored, user));
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "يوللاندى");
        fields.addProperty("id", str(stored, "id"));
        return Reply.ok(fields);
    }

    /** Likes a post (add) or takes the like back; "status" is "1" when it is liked after. */
    private static JsonObject like(Request r, boolean add) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        JsonObject post = find(posts(), param(r, "id"));
        if (post == null) {
            return Reply.error("تېپىلمىدى");
        }
        JsonArray likes = post.getAsJsonArray("likes");
        remove(likes, str(user, "id"));
        if (add) {
            likes.add(str(user, "id"));
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("title", add ? "قوللىدىڭىز" : "قوللاش بىكار قىلىندى");
        fields.addProperty("status", add ? "1" : "0");
        fields.addProperty("count", "" + likes.size());
        return Reply.ok(fields);
    }

    /** Who liked a post, the latest first. */
    private static JsonObject likers(Request r) {
        JsonObject post = find(posts(), param(r, "id"));
        if (post == null) {
            return Reply.error("تېپىلمىدى");
        }
        JsonArray all = new JsonArray();
        JsonArray likes = post.getAsJsonArray("likes");
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject user = userJson(likes.get(i).getAsString(), null);
            user.remove("follow_status");
            user.addProperty("type", "user");
            all.add(user);
        }
        return ok("list", Data.page(all, r.intParam("page", 1), PAGE_SIZE));
    }

    // ---- comments ----

    private static JsonObject commentRow(JsonObject c, JsonObject viewer, boolean withReplies) {
        JsonArray likes = c.getAsJsonArray("likes");
        JsonObject row = new JsonObject();
        row.addProperty("type", "circle_comment");
        row.addProperty("id", str(c, "id"));
        row.addProperty("pid", str(c, "pid"));
        row.addProperty("parent", str(c, "parent"));
        row.addProperty("content", str(c, "content"));
        row.addProperty("time", str(c, "time"));
        row.addProperty("support", "" + likes.size());
        row.addProperty("like_status", viewer != null && contains(likes, str(viewer, "id")) ? "1" : "0");
        row.add("user", userJson(str(c, "user_id"), viewer));
        if (withReplies) {
            List<JsonObject> replies = replies(str(c, "id"));
            JsonArray second = new JsonArray();
            for (int i = 0; i < replies.size() && i < 2; i++) {
                second.add(commentRow(replies.get(i), viewer, false));
            }
            row.addProperty("child_total", replies.size());
            row.add("second_list", second);
        }
        return row;
    }

    private static List<JsonObject> replies(String commentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : allComments()) {
            if (str(e.getAsJsonObject(), "parent").equals(commentId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /**
     * A post's comments ("id") under "comment_list", ordered by ord: "hand" most liked first, "old"
     * oldest first, else newest first; with "comment_id", the replies to that comment, oldest first.
     */
    private static JsonObject comments(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        String postId = param(r, "id");
        String commentId = param(r, "comment_id");
        List<JsonObject> found = new ArrayList<>();
        if (!commentId.isEmpty()) {
            found = replies(commentId);
        } else {
            for (JsonElement e : allComments()) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "pid").equals(postId) && str(c, "parent").equals("0")) {
                    found.add(c);
                }
            }
            String ord = param(r, "ord");
            if (!"old".equals(ord)) {
                Collections.reverse(found);
            }
            if ("hand".equals(ord)) {
                found.sort((a, b) -> b.getAsJsonArray("likes").size() - a.getAsJsonArray("likes").size());
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject c : found) {
            all.add(commentRow(c, viewer, commentId.isEmpty()));
        }
        return ok("comment_list", Data.page(all, r.intParam("page", 1), PAGE_SIZE));
    }

    /** A comment on post "id", or with "comment_id" a reply to that comment of the post. */
    private static JsonObject postComment(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        String postId = param(r, "id");
        if (find(posts(), postId) == null) {
            return Reply.error("تېپىلمىدى");
        }
        String content = param(r, "content");
        if (content.isEmpty()) {
            return Reply.error("مەزمۇن يوق");
        }
        String parent = param(r, "comment_id");
        if (parent.isEmpty()) {
            parent = "0";
        } else {
            JsonObject answered = find(allComments(), parent);
            if (answered == null || !str(answered, "pid").equals(postId)) {
                return Reply.error("تېپىلمىدى");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(allComments()));
        c.addProperty("pid", postId);
        c.addProperty("parent", parent);
        c.addProperty("user_id", str(user, "id"));
        c.addProperty("content", content);
        c.addProperty("time", now());
        c.add("likes", new JsonArray());
        allComments().add(c);
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "ئىنكاس يوللاندى");
        return Reply.ok(fields);
    }

    /** Likes a comment, or takes the like back when given already: its "status" after and like "count". */
    private static JsonObject likeComment(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        JsonObject c = find(allComments(), param(r, "id"));
        if (c == null) {
            return Reply.error("تېپىلمىدى");
        }
        JsonArray likes = c.getAsJsonArray("likes");
        boolean liked = contains(likes, str(user, "id"));
        if (liked) {
            remove(likes, str(user, "id"));
        } else {
            likes.add(str(user, "id"));
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("status", liked ? "0" : "1");
        fields.addProperty("count", "" + likes.size());
        return Reply.ok(fields);
    }

    // ---- the Uqur tab ----

    /** The Uqur listings (uqur.json "infos") of a city ("city"; all while empty), newest first. */
    private static JsonObject sodaList(Request r) {
        String city = param(r, "city");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Data.load("uqur").getAsJsonObject().getAsJsonArray("infos")) {
            JsonObject info = e.getAsJsonObject();
            if (city.isEmpty() || str(info, "city_id").equals(city)) {
                found.add(info);
            }
        }
        found.sort((a, b) -> str(b, "update_time_txt").compareTo(str(a, "update_time_txt")));
        JsonArray all = new JsonArray();
        for (JsonObject info : found) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "title", "thumb", "price_txt", "infos", "update_time_txt", "show_type"}) {
                if (info.has(key)) {
                    row.add(key, info.get(key).deepCopy());
                }
            }
            all.add(row);
        }
        return ok("list", Data.page(all, r.intParam("page", 1), PAGE_SIZE));
    }

    // ---- moments (the first version's host) ----

    /** An image of a moment being written, kept under its aps_rand. */
    private static JsonObject momentImage(Request r) {
        byte[] image = r.file("aps_image");
        String rand = param(r, "aps_rand");
        if (image == null || image.length == 0 || rand.isEmpty()) {
            return Reply.error("رەسىم يوق");
        }
        MOMENT_UPLOADS.put(rand, image);
        JsonObject fields = new JsonObject();
        fields.addProperty("aps_rand", rand);
        return Reply.ok(fields);
    }

    /** A moment: content, name, avatar, cate and images (the aps_rand ids, joined by ","). */
    private static JsonObject moment(Request r) {
        String content = param(r, "content");
        if (content.isEmpty()) {
            return Reply.error("مەزمۇن ئاز بوپ قالدى");
        }
        if (find(data().getAsJsonArray("moment_categories"), param(r, "cate")) == null) {
            return Reply.error("تۈرنى تاللاڭ");
        }
        JsonArray images = new JsonArray();
        for (String id : param(r, "images").split(",")) {
            if (!id.isEmpty()) {
                if (!MOMENT_UPLOADS.containsKey(id)) {
                    return Reply.error("رەسىم تېپىلمىدى");
                }
                images.add(id);
            }
        }
        JsonArray moments = data().getAsJsonArray("moments");
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId(moments));
        m.addProperty("cate", param(r, "cate"));
        m.addProperty("name", param(r, "name"));
        m.addProperty("avatar", param(r, "avatar"));
        m.addProperty("content", content);
        m.add("images", images);
        m.addProperty("time", now());
        moments.add(m);
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "يوللاندى");
        return Reply.ok(fields);
    }
}

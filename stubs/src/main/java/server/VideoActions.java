// Part of the API stand-in server for tests and the start command: the video, short-video, movie/TV and
// music actions, data in stubs/data/video.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Video rows are built from the stored videos for the asking user: likes, comments, follows and
 * favourites are kept in memory and show in later lists and counts. Paid movie episodes are never
 * bought, so they never hand out an address.
 */
public final class VideoActions {
    private static final int PAGE_SIZE = 10;
    private static final String NOT_FOUND = "فىلىم تېپىلمىدى";

    /** Video id → ids of the users that like it; movie id → users that saved it. */
    private static final Map<String, Set<String>> LIKES = new HashMap<>();
    private static final Map<String, Set<String>> SAVED_MOVIES = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static int nextId = 9001;

    private VideoActions() {
    }

    static void register(ApiServer server) {
        server.on("help_video_category", r -> ok("list", data().getAsJsonArray("categories").deepCopy()));
        server.on("help_video_vertical_category", r -> ok("list", data().getAsJsonArray("vertical_categories").deepCopy()));
        server.on("video_list_910", VideoActions::categoryList);
        server.on("video_list_vertical_v4", VideoActions::verticalList);
        server.on("video_related_list", VideoActions::relatedList);
        server.on("video_get_url", VideoActions::playUrl);
        server.on("video_is_vertical", VideoActions::isVertical);
        server.on("video_play", r -> play(r, false));
        server.on("video_play_v3", r -> play(r, true));
        server.on("video_hand", VideoActions::like);
        server.on("video_hand_collection", VideoActions::like);
        server.on("collection_video_add", r -> favourite(r, true));
        server.on("collection_video_dell", r -> favourite(r, false));
        server.on("video_comment_list", VideoActions::commentList);
        server.on("video_comment_list_v3", VideoActions::commentList);
        server.on("video_comment_post", VideoActions::postComment);
        server.on("video_post", VideoActions::postVideo);
        server.on("movie_filter", r -> ok("list", data().getAsJsonArray("movie_filters").deepCopy()));
        server.on("movie_list", VideoActions::movieList);
        server.on("movie_show", VideoActions::movieShow);
        server.on("movie_play", VideoActions::moviePlay);
        server.on("collection_movie_add", r -> saveMovie(r, true));
        server.on("collection_movie_dell", r -> saveMovie(r, false));
        server.on("collection_movie_list", VideoActions::savedMovies);
        server.on("nurmusic_search", VideoActions::musicList);
        server.on("nurmusic_list", VideoActions::musicList);
        server.on("video_hot_list", VideoActions::hotList);
        server.on("video_search", VideoActions::search);
    }

    static JsonObject data() {
        return Data.load("video").getAsJsonObject();
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject fields = new JsonObject();
        fields.add(key, value);
        return Reply.ok(fields);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        if (!map.containsKey(key)) {
            map.put(key, new HashSet<String>());
        }
        return map.get(key);
    }

    // ---- videos ----

    private static List<JsonObject> videos() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("videos")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject findVideo(String id) {
        for (JsonObject v : videos()) {
            if (str(v, "id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    private static boolean vertical(JsonObject v) {
        return v.get("vertical").getAsBoolean();
    }

    /** The author as {id, name, avatar}: one of user.json's users or a signed-up user. */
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

    private static int commentCount(String videoId) {
        int n = 0;
        for (JsonElement e : data().getAsJsonArray("comments")) {
            if (str(e.getAsJsonObject(), "pid").equals(videoId)) {
                n++;
            }
        }
        return n;
    }

    /** A list row of type "video" as the viewer sees it. */
    private static JsonObject videoRow(JsonObject v, JsonObject viewer) {
        String id = str(v, "id");
        JsonObject row = new JsonObject();
        row.addProperty("type", "video");
        for (String key : new String[]{"id", "title", "title_image", "time", "size", "mp4", "share_url", "share_img",
                "width", "height"}) {
            row.add(key, v.get(key));
        }
        row.addProperty("v_index", id);
        row.addProperty("v_info", str(v, "user_id"));
        row.addProperty("is_down", v.has("is_down") ? str(v, "is_down") : "0");
        row.addProperty("like_count", "" + set(LIKES, id).size());
        row.addProperty("like_status", viewer != null && set(LIKES, id).contains(str(viewer, "id")) ? 1 : 0);
        row.addProperty("comment_count", commentCount(id));
        row.addProperty("follow_status", UserActions.isFollowing(viewer, str(v, "user_id")) ? 1 : 0);
        row.add("user", author(str(v, "user_id")));
        if (v.has("ad")) {
            row.add("ad", v.get("ad").deepCopy());
        }
        return row;
    }

    private static JsonArray rows(List<JsonObject> list, JsonObject viewer, int page) {
        JsonArray all = new JsonArray();
        for (JsonObject v : list) {
            all.add(videoRow(v, viewer));
        }
        return Data.page(all, page, PAGE_SIZE);
    }

    /**
     * A category's videos, newest first; the first category opens with a row of vertical videos, and
     * a category marked "music" ends its first page with a row of recommended songs.
     */
    private static JsonObject categoryList(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        int catId = r.intParam("catid", 0);
        int page = r.intParam("page", 1);
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> shorts = new ArrayList<>();
        for (JsonObject v : videos()) {
            if (vertical(v)) {
                shorts.add(v);
            } else if (v.get("cat_id").getAsInt() == catId) {
                list.add(0, v);
            }
        }
        JsonArray out = rows(list, viewer, page);
        if (catId == 1 && page == 1 && shorts.size() >= 3) {
            JsonObject douyin = new JsonObject();
            douyin.addProperty("type", "video_douyin");
            JsonArray three = new JsonArray();
            for (int i = 0; i < 3; i++) {
                three.add(videoRow(shorts.get(i), viewer));
            }
            douyin.add("list", three);
            JsonArray withRow = new JsonArray();
            withRow.add(douyin);
            withRow.addAll(out);
            out = withRow;
        }
        for (JsonElement c : data().getAsJsonArray("categories")) {
            if (page == 1 && c.getAsJsonObject().get("id").getAsInt() == catId && c.getAsJsonObject().has("music")) {
                JsonObject music = new JsonObject();
                music.addProperty("type", "music");
                music.add("list", Data.page(data().getAsJsonArray("music"), 1, 3));
                out.add(music);
            }
        }
        return ok("list", out);
    }

    private static JsonObject verticalList(Request r) {
        String tag = r.param("tag") == null ? "" : r.param("tag");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos()) {
            if (vertical(v) && v.getAsJsonArray("tags").toString().contains("\"" + tag + "\"")) {
                list.add(v);
            }
        }
        return ok("list", rows(list, Users.byToken(r.token()), r.intParam("page", 1)));
    }

    /** The video under "video" and the other videos of its kind under "related_list". */
    private static JsonObject relatedList(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        JsonObject v = findVideo(r.param("id"));
        if (v == null) {
            return Reply.error(NOT_FOUND);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : videos()) {
            if (other != v && vertical(other) == vertical(v)) {
                list.add(other);
            }
        }
        JsonObject fields = new JsonObject();
        fields.add("video", videoRow(v, viewer));
        fields.add("related_list", rows(list, viewer, r.intParam("page", 1)));
        return Reply.ok(fields);
    }

    /** The address to play; every call counts a view. */
    private static JsonObject playUrl(Request r) {
        JsonObject v = findVideo(r.param("id"));
        if (v == null) {
            return Reply.error(NOT_FOUND);
        }
        v.addProperty("views", v.get("views").getAsInt() + 1);
        return ok("url", v.get("mp4"));
    }

    private static JsonObject isVertical(Request r) {
        JsonObject v = findVideo(r.param("id"));
        if (v == null) {
            return Reply.error(NOT_FOUND);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("is_vertical", vertical(v) ? 1 : 0);
        return Reply.ok(fields);
    }

    /** The detail page: the video (address, views, favourite state) and its related videos; v3 adds comments. */
    private static JsonObject play(Request r, boolean withComments) throws Exception {
        JsonObject viewer = Users.byToken(r.token());
        JsonObject v = findVideo(r.param("id"));
        if (v == null) {
            return Reply.error(NOT_FOUND);
        }
        v.addProperty("views", v.get("views").getAsInt() + 1);
        JsonObject video = videoRow(v, viewer);
        video.add("url", v.get("mp4"));
        video.addProperty("views", "" + v.get("views").getAsInt());
        video.addProperty("fav_status", UserActions.isFavourite(viewer, "collection_video_list", str(v, "id")) ? 1 : 0);
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject other : videos()) {
            if (other != v && !vertical(other)) {
                related.add(other);
            }
        }
        JsonObject fields = new JsonObject();
        fields.add("video", video);
        fields.add("related_list", rows(related, viewer, 1));
        if (withComments) {
            fields.add("comment_list", comments(str(v, "id"), "0", r.param("ord"), 1, viewer));
        }
        return Reply.ok(fields);
    }

    /** Toggles the viewer's like; "m_state" is "1" when it is now liked. */
    private static JsonObject like(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        if (viewer == null) {
            return Reply.login();
        }
        JsonObject v = findVideo(r.param("id"));
        if (v == null) {
            return Reply.error(NOT_FOUND);
        }
        Set<String> likes = set(LIKES, str(v, "id"));
        boolean on = likes.add(str(viewer, "id"));
        if (!on) {
            likes.remove(str(viewer, "id"));
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("title", on ? "ياقتۇردىڭىز" : "ياقتۇرۇش بىكار قىلىندى");
        fields.addProperty("m_state", on ? "1" : "0");
        return Reply.ok(fields);
    }

    private static JsonObject favourite(Request r, boolean on) {
        JsonObject viewer = Users.byToken(r.token());
        if (viewer == null) {
            return Reply.login();
        }
        JsonObject v = findVideo(r.param("id"));
        if (v == null) {
            return Reply.error(NOT_FOUND);
        }
        UserActions.setFavourite(viewer, "collection_video_list", videoRow(v, viewer), on);
        JsonObject fields = new JsonObject();
        fields.addProperty("title", on ? "ساقلاندى" : "ساقلاش بىكار قىلىندى");
        return Reply.ok(fields);
    }

    // ---- comments ----

    private static JsonObject commentRow(JsonObject c, JsonObject viewer) {
        JsonObject row = new JsonObject();
        row.addProperty("type", "video_comment");
        for (String key : new String[]{"id", "pid", "parent", "content", "time"}) {
            row.add(key, c.get(key));
        }
        row.addProperty("support", "" + c.get("support").getAsInt());
        row.addProperty("like_status", "0");
        int children = 0;
        for (JsonElement e : data().getAsJsonArray("comments")) {
            if (str(e.getAsJsonObject(), "parent").equals(str(c, "id"))) {
                children++;
            }
        }
        row.addProperty("child_total", children);
        row.add("user", author(str(c, "user_id")));
        return row;
    }

    /**
     * One page of a video's comments under parent ("0": top level), ordered by likes ("hand"), newest
     * ("new", the default) or oldest ("old").
     */
    private static JsonArray comments(String videoId, String parent, String ord, int page, JsonObject viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "pid").equals(videoId) && str(c, "parent").equals(parent)) {
                list.add(c);
            }
        }
        if ("hand".equals(ord)) {
            list.sort((a, b) -> b.get("support").getAsInt() - a.get("support").getAsInt());
        } else if (!"old".equals(ord)) {
            list.sort((a, b) -> str(b, "id").compareTo(str(a, "id")));
        }
        JsonArray all = new JsonArray();
        for (JsonObject c : list) {
            all.add(commentRow(c, viewer));
        }
        return Data.page(all, page, PAGE_SIZE);
    }

    /** With "comment_id", the replies to that comment. */
    private static JsonObject commentList(Request r) {
        String parent = r.param("comment_id") == null || r.param("comment_id").isEmpty() ? "0" : r.param("comment_id");
        return ok("comment_list", comments(r.param("id"), parent, r.param("ord"), r.intParam("page", 1),
                Users.byToken(r.token())));
    }

    private static JsonObject postComment(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        if (viewer == null) {
            return Reply.login();
        }
        if (!viewer.has("phone_bind") || !viewer.get("phone_bind").getAsBoolean()) {
            return Reply.error("تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ");
        }
        JsonObject v = findVideo(r.param("id"));
        if (v == null) {
            return Reply.error(NOT_FOUND);
        }
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.isEmpty()) {
            return Reply.error("ئىنكاس يېزىڭ");
        }
        String parent = r.param("comment_id") == null || r.param("comment_id").isEmpty() ? "0" : r.param("comment_id");
        JsonObject c = new JsonObject();
        c.addProperty("id", "" + nextId++);
        c.addProperty("pid", str(v, "id"));
        c.addProperty("parent", parent);
        c.addProperty("content", content);
        c.addProperty("time", java.time.LocalDate.now().toString());
        c.addProperty("support", 0);
        c.addProperty("user_id", str(viewer, "id"));
        data().getAsJsonArray("comments").add(c);
        UserActions.addComment(viewer, "comment_video_list", commentRow(c, viewer));
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "ئىنكاس يوللاندى");
        return Reply.ok(fields);
    }

    /** A posted video goes to the first category and to the poster's profile. */
    private static JsonObject postVideo(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        if (viewer == null) {
            return Reply.login();
        }
        if (!viewer.has("phone_bind") || !viewer.get("phone_bind").getAsBoolean()) {
            return Reply.error("تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ");
        }
        String title = r.param("title") == null ? "" : r.param("title").trim();
        byte[] file = r.file("video");
        if (title.isEmpty() || file == null || file.length == 0) {
            return Reply.error("ماۋزۇ ۋە فىلىم كېرەك");
        }
        String id = "" + nextId++;
        UPLOADS.put(id, file);
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("cat_id", 1);
        v.addProperty("title", title);
        v.addProperty("title_image", "");
        v.addProperty("time", java.time.LocalDate.now().toString());
        v.addProperty("size", "");
        v.addProperty("mp4", "http://media.example/upload/" + id + ".mp4");
        v.addProperty("share_url", "http://newsapp.example/video/" + id);
        v.addProperty("share_img", "");
        v.addProperty("user_id", str(viewer, "id"));
        v.addProperty("views", 0);
        v.addProperty("width", 1280);
        v.addProperty("height", 720);
        v.addProperty("vertical", false);
        v.add("tags", new JsonArray());
        data().getAsJsonArray("videos").add(v);
        UserActions.addPost(viewer, "home_video_list", videoRow(v, viewer));
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "يوللاندى");
        return Reply.ok(fields);
    }

    // ---- movies and TV ----

    private static JsonObject findMovie(String id) {
        for (JsonElement e : data().getAsJsonArray("movies")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject movieRow(JsonObject m) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "title", "image", "score"}) {
            row.add(key, m.get(key));
        }
        return row;
    }

    /** Filtered by video_type, a search key and every filter key of movie_filter ("0": any). */
    private static JsonObject movieList(Request r) {
        String type = r.param("video_type");
        String key = r.param("key");
        JsonArray all = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("movies")) {
            JsonObject m = e.getAsJsonObject();
            boolean match = (type == null || type.equals(str(m, "video_type")))
                    && (key == null || str(m, "title").contains(key));
            for (String filter : new String[]{"area", "year"}) {
                String value = r.param(filter);
                if (value != null && !"0".equals(value) && !value.equals(str(m, filter))) {
                    match = false;
                }
            }
            if (match) {
                all.add(movieRow(m));
            }
        }
        JsonObject data = new JsonObject();
        data.add("videos", Data.page(all, r.intParam("page", 1), 9));
        return ok("data", data);
    }

    private static JsonObject movieShow(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        JsonObject m = findMovie(r.param("id"));
        if (m == null) {
            return Reply.error(NOT_FOUND);
        }
        JsonObject data = movieRow(m);
        data.add("description", m.get("description"));
        data.addProperty("fav_status", viewer != null && set(SAVED_MOVIES, str(m, "id")).contains(str(viewer, "id")) ? 1 : 0);
        JsonArray episodes = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("episodes")) {
            JsonObject episode = e.getAsJsonObject().deepCopy();
            episode.remove("url");
            episodes.add(episode);
        }
        data.add("episodes", episodes);
        data.add("actors", m.get("actors").deepCopy());
        JsonArray related = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("movies")) {
            JsonObject other = e.getAsJsonObject();
            if (other != m && str(other, "video_type").equals(str(m, "video_type"))) {
                related.add(movieRow(other));
            }
        }
        data.add("related_videos", related);
        return ok("data", data);
    }

    /** A free episode's address; a paid one needs a purchase, and none is ever completed. */
    private static JsonObject moviePlay(Request r) {
        JsonObject m = findMovie(r.param("id"));
        if (m == null) {
            return Reply.error(NOT_FOUND);
        }
        for (JsonElement e : m.getAsJsonArray("episodes")) {
            JsonObject episode = e.getAsJsonObject();
            if (!str(episode, "id").equals(r.param("episode_id"))) {
                continue;
            }
            if (Double.parseDouble(str(episode, "price")) > 0) {
                if (Users.byToken(r.token()) == null) {
                    return Reply.login();
                }
                return Reply.error("بۇ قىسىم ھەقلىق، سېتىۋالغاندىن كېيىن كۆرەلەيسىز");
            }
            return ok("url", episode.get("url"));
        }
        return Reply.error(NOT_FOUND);
    }

    private static JsonObject saveMovie(Request r, boolean on) {
        JsonObject viewer = Users.byToken(r.token());
        if (viewer == null) {
            return Reply.login();
        }
        JsonObject m = findMovie(r.param("id"));
        if (m == null) {
            return Reply.error(NOT_FOUND);
        }
        if (on) {
            set(SAVED_MOVIES, str(m, "id")).add(str(viewer, "id"));
        } else {
            set(SAVED_MOVIES, str(m, "id")).remove(str(viewer, "id"));
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("title", on ? "ساقلاندى" : "ساقلاش بىكار قىلىندى");
        return Reply.ok(fields);
    }

    /** The most liked videos (the vertical ones are the short-video tab's). */
    private static JsonObject hotList(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos()) {
            if (!vertical(v)) {
                list.add(v);
            }
        }
        list.sort((a, b) -> set(LIKES, str(b, "id")).size() - set(LIKES, str(a, "id")).size());
        return ok("list", rows(list, Users.byToken(r.token()), r.intParam("page", 1)));
    }

    /** Videos whose title holds the key (none without one). */
    private static JsonObject search(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos()) {
            if (!vertical(v) && !key.isEmpty() && str(v, "title").contains(key)) {
                list.add(v);
            }
        }
        return ok("list", rows(list, Users.byToken(r.token()), r.intParam("page", 1)));
    }

    /** The movies the viewer saved, in the order of the data. */
    private static JsonObject savedMovies(Request r) {
        JsonObject viewer = Users.byToken(r.token());
        if (viewer == null) {
            return Reply.login();
        }
        JsonArray all = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("movies")) {
            if (set(SAVED_MOVIES, str(e.getAsJsonObject(), "id")).contains(str(viewer, "id"))) {
                all.add(movieRow(e.getAsJsonObject()));
            }
        }
        return ok("list", Data.page(all, r.intParam("page", 1), PAGE_SIZE));
    }

    // ---- music ----

    /** Songs whose title or singer holds the key (every song without one). */
    private static JsonObject musicList(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").trim();
        JsonArray all = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("music")) {
            JsonObject song = e.getAsJsonObject();
            if (str(song, "title").contains(key) || str(song, "artist").contains(key)) {
                all.add(song.deepCopy());
            }
        }
        return ok("list", Data.page(all, r.intParam("page", 1), PAGE_SIZE));
    }
}

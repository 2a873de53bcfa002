// Part of the API stand-in server for tests and the start command: the first version's host (c=ver1:
// tuisong, special, search). Its news rows are the articles of stubs/data/news.json; the pushes and
// the specials are in stubs/data/legacy.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class LegacyActions {
    private static final int PUSH_PAGE_SIZE = 2;
    private static final int SEARCH_PAGE_SIZE = 4;

    private LegacyActions() {
    }

    static void register(ApiServer server) {
        server.on("tuisong", "ver1", LegacyActions::pushes);
        server.on("special", "ver1", LegacyActions::special);
        server.on("search", "ver1", LegacyActions::search);
    }

    private static JsonObject legacy() {
        return Data.load("legacy").getAsJsonObject();
    }

    private static JsonObject list(JsonArray list) {
        JsonObject fields = new JsonObject();
        fields.add("list", list);
        return Reply.ok(fields);
    }

    /** A news row {id, title, time (seconds), comment_count, image} of the article, or null. */
    static JsonObject row(String id) {
        for (JsonElement e : NewsActions.data().getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (!n.get("id").getAsString().equals(id)) {
                continue;
            }
            int comments = 0;
            for (JsonElement c : NewsActions.data().getAsJsonArray("comments")) {
                if (c.getAsJsonObject().get("pid").getAsString().equals(id)) {
                    comments++;
                }
            }
            JsonArray images = n.getAsJsonArray("title_image");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", n.get("title").getAsString());
            o.addProperty("time", LocalDateTime.parse(n.get("time").getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                    .atZone(ZoneId.systemDefault()).toEpochSecond());
            o.addProperty("comment_count", comments);
            o.addProperty("image", images.size() > 0 ? images.get(0).getAsString() : "");
            return o;
        }
        return null;
    }

    private static JsonArray rows(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject o = row(id.getAsString());
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    /** tuisong: a page of the daily pushes, newest first; each is a section titled by its time. */
    private static JsonObject pushes(Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.page(legacy().getAsJsonArray("pushes"), r.intParam("page", 1), PUSH_PAGE_SIZE)) {
            JsonObject push = e.getAsJsonObject();
            JsonArray news = new JsonArray();
            for (JsonElement item : push.getAsJsonArray("news")) {
                JsonObject ref = item.getAsJsonObject();
                JsonObject o = row(ref.get("id").getAsString());
                if (o == null) {
                    continue;
                }
                // the picture size of a pushed item travels in comment_count: -1 large, -2 small
                String size = ref.has("size") ? ref.get("size").getAsString() : "medium";
                if (!size.equals("medium")) {
                    o.addProperty("comment_count", size.equals("large") ? -1 : -2);
                }
                news.add(o);
            }
            JsonObject section = new JsonObject();
            section.addProperty("title", push.get("time").getAsString());
            section.add("news", news);
            out.add(section);
        }
        return list(out);
    }

    /** special: the special of "id" as sections, the first led by its featured item. */
    private static JsonObject special(Request r) {
        for (JsonElement e : legacy().getAsJsonArray("specials")) {
            JsonObject special = e.getAsJsonObject();
            if (!special.get("id").getAsString().equals(r.param("id"))) {
                continue;
            }
            JsonArray out = new JsonArray();
            for (JsonElement s : special.getAsJsonArray("sections")) {
                JsonObject section = s.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("title", section.get("title").getAsString());
                if (section.has("featured")) {
                    JsonObject featured = row(section.get("featured").getAsString());
                    featured.remove("time");
                    featured.remove("comment_count");
                    o.add("featured", featured);
                }
                o.add("news", rows(section.getAsJsonArray("news")));
                out.add(o);
            }
            return list(out);
        }
        return Reply.error("no special " + r.param("id"));
    }

    /** search: a page of the articles whose title holds "key", newest first as in the data. */
    private static JsonObject search(Request r) {
        String key = r.param("key") == null ? "" : r.param("key").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        if (!key.isEmpty()) {
            for (JsonElement e : NewsActions.data().getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("title").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(row(n.get("id").getAsString()));
                }
            }
        }
        return list(Data.page(found, r.intParam("page", 1), SEARCH_PAGE_SIZE));
    }
}

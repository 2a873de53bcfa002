// Part of the API stand-in server for tests and the start command: the classifieds host
// (Uqur.Constant.uqurUrl, m=nurver9), its data in stubs/data/uqur.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UqurActions {
    private static final String HOST = "nurver9";
    private static final int PAGE_SIZE = 10;

    private UqurActions() {
    }

    static void register(ApiServer server) {
        server.on("show", HOST, UqurActions::show);
        server.on("uchome", HOST, UqurActions::uchome);
        server.on("location_city_search", HOST, UqurActions::citySearch);
    }

    private static JsonObject data() {
        return Data.load("uqur").getAsJsonObject();
    }

    private static List<JsonObject> infos() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("infos")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject user(String id) {
        for (JsonElement e : data().getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A listing as list rows show it. */
    private static JsonObject row(JsonObject info) {
        JsonObject o = new JsonObject();
        for (String key : Arrays.asList("id", "title", "thumb", "price_txt", "infos", "update_time_txt", "show_type")) {
            if (info.has(key)) {
                o.add(key, info.get(key).deepCopy());
            }
        }
        return o;
    }

    private static JsonArray rows(List<JsonObject> infos, int page) {
        JsonArray all = new JsonArray();
        for (JsonObject info : infos) {
            all.add(row(info));
        }
        return Data.page(all, page, PAGE_SIZE);
    }

    /** Kinds the app shows alike: flats for rent or sale; goods and small vehicles. */
    private static String kind(String showType) {
        switch (showType) {
            case "show_oy_ijare":
                return "show_ershou_oy";
            case "show_ershou_maxina2":
                return "show_ershou_mall";
            default:
                return showType;
        }
    }

    /** Newest first, or oldest first. */
    private static void sortByTime(List<JsonObject> infos, boolean oldestFirst) {
        infos.sort((a, b) -> oldestFirst
                ? str(a, "update_time_txt").compareTo(str(b, "update_time_txt"))
                : str(b, "update_time_txt").compareTo(str(a, "update_time_txt")));
    }

    /**
     * One listing with its poster under info.user_info, a page of related listings under "list"
     * (a job posting lists people looking for work and the other way round; other kinds list
     * their own kind), and the poster's other listings under "ulist".
     */
    private static JsonObject show(Request r) {
        String id = r.param("info_id");
        JsonObject info = null;
        for (JsonObject o : infos()) {
            if (str(o, "id").equals(id)) {
                info = o;
            }
        }
        if (info == null) {
            return Reply.error("ئۇچۇر تېپىلمىدى");
        }
        String type = str(info, "show_type");
        String relatedKind = type.equals("show_hizmetqi_izdax") ? "show_hizmat"
                : type.equals("show_hizmat") ? "show_hizmetqi_izdax" : kind(type);
        List<JsonObject> related = new ArrayList<>();
        JsonArray ulist = new JsonArray();
        for (JsonObject o : infos()) {
            if (o == info) {
                continue;
            }
            if (kind(str(o, "show_type")).equals(relatedKind)) {
                related.add(o);
            }
            if (str(o, "user_id").equals(str(info, "user_id")) && ulist.size() < 6) {
                JsonObject u = new JsonObject();
                u.add("id", o.get("id"));
                u.add("title", o.get("title"));
                if (o.has("thumb")) {
                    u.add("thumb", o.get("thumb").deepCopy());
                }
                ulist.add(u);
            }
        }
        sortByTime(related, false);
        JsonObject shown = info.deepCopy();
        JsonObject poster = user(str(info, "user_id"));
        if (poster != null) {
            shown.add("user_info", poster.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.addProperty("show_type", type);
        out.add("info", shown);
        out.add("list", rows(related, r.intParam("page", 1)));
        out.add("ulist", ulist);
        return Reply.ok(out);
    }

    /**
     * A poster's page: the page under "info", a page of the poster's listings narrowed by the
     * filters' parameters under "list" (city: a city id; show_type: kinds joined by ","; sort:
     * "old" for oldest first), and the filters under "filter".
     */
    private static JsonObject uchome(Request r) {
        JsonObject poster = user(r.param("userid"));
        if (poster == null) {
            return Reply.error("ئەزا تېپىلمىدى");
        }
        String uid = str(poster, "id");
        String city = r.param("city");
        String kinds = r.param("show_type");
        List<String> kindList = kinds == null || kinds.isEmpty() ? null : Arrays.asList(kinds.split(","));
        int total = 0;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : infos()) {
            if (!str(o, "user_id").equals(uid)) {
                continue;
            }
            total++;
            if (city != null && !city.isEmpty() && !str(o, "city_id").equals(city)) {
                continue;
            }
            if (kindList != null && !kindList.contains(str(o, "show_type"))) {
                continue;
            }
            mine.add(o);
        }
        sortByTime(mine, "old".equals(r.param("sort")));
        JsonObject info = new JsonObject();
        info.addProperty("title", str(poster, "name"));
        info.addProperty("info_total", total);
        for (String key : Arrays.asList("bg_image", "sign_text", "qrcode_image", "wechat", "share_url", "share_image")) {
            info.addProperty(key, str(poster, key));
        }
        info.add("user_info", poster.deepCopy());
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.add("list", rows(mine, r.intParam("page", 1)));
        out.add("filter", data().getAsJsonArray("filter").deepCopy());
        return Reply.ok(out);
    }

    /** The cities of the city filter whose name and the keyword (a district name) contain one another. */
    private static JsonObject citySearch(Request r) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
        JsonArray found = new JsonArray();
        for (JsonElement f : data().getAsJsonArray("filter")) {
            if (!str(f.getAsJsonObject(), "filter_type").equals("city") || keyword.isEmpty()) {
                continue;
            }
            for (JsonElement region : f.getAsJsonObject().getAsJsonArray("list")) {
                for (JsonElement c : region.getAsJsonObject().getAsJsonArray("list")) {
                    String title = str(c.getAsJsonObject(), "title");
                    if (title.contains(keyword) || keyword.contains(title)) {
                        found.add(c.deepCopy());
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", found);
        return Reply.ok(out);
    }
}

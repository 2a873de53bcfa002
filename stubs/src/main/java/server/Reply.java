// Part of the API stand-in server for tests and the start command: the envelope every answer has.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** {"state": "normal" | "login" | "error", "title": "<message>", ...fields}. */
public final class Reply {
    private Reply() {
    }

    public static JsonObject ok() {
        return envelope("normal", "");
    }

    /** A "normal" answer with the given fields (a "title" among them replaces the empty one). */
    public static JsonObject ok(JsonObject fields) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    public static JsonObject error(String title) {
        return envelope("error", title);
    }

    /** The action needs a valid access_token. */
    public static JsonObject login() {
        return envelope("login", "تېخى تېزىملىتىپ كىرمەپسىز");
    }

    private static JsonObject envelope(String state, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("title", title);
        return o;
    }
}

// Part of the API stand-in server for tests and the start command: the app shell's actions (data in
// stubs/data/core.json) and the ads host (stubs/data/ads.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CoreActions {
    /** Push registration id → id of the user signed in on that device ("" for none). */
    static final Map<String, String> PUSH_IDS = new HashMap<>();
    /** User id → ids of the messages that user has read. */
    private static final Map<String, Set<String>> READ = new HashMap<>();

    private CoreActions() {
    }

    static void register(ApiServer server) {
        server.on("privacy_nur_info", r -> Reply.ok(core().getAsJsonObject("privacy").deepCopy()));
        server.on("member_info_arhip", CoreActions::memberInfo);
        server.on("message_total", CoreActions::messageTotal);
        server.on("check_ver", CoreActions::checkVersion);
        server.on("member_jpush_id_edit", CoreActions::pushId);
        server.on("nur_mob_ads_v9_4", "version5", r -> Reply.ok(Data.load("ads").getAsJsonObject().deepCopy()));
    }

    static JsonObject core() {
        return Data.load("core").getAsJsonObject();
    }

    /** The system messages (core.json "messages"), shared by every user. */
    public static JsonArray messages() {
        return core().getAsJsonArray("messages");
    }

    public static void markRead(JsonObject user, String messageId) {
        String uid = user.get("id").getAsString();
        if (!READ.containsKey(uid)) {
            READ.put(uid, new HashSet<String>());
        }
        READ.get(uid).add(messageId);
    }

    public static boolean isRead(JsonObject user, String messageId) {
        Set<String> read = READ.get(user.get("id").getAsString());
        return read != null && read.contains(messageId);
    }

    /** The session re-check: the signed-in user's record under "data", its avatar also as "face". */
    private static JsonObject memberInfo(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        JsonObject data = user.deepCopy();
        data.add("face", user.get("avatar"));
        JsonObject fields = new JsonObject();
        fields.add("data", data);
        return Reply.ok(fields);
    }

    private static JsonObject messageTotal(Request r) {
        JsonObject user = Users.byToken(r.token());
        if (user == null) {
            return Reply.login();
        }
        int unread = 0;
        for (JsonElement m : messages()) {
            if (!isRead(user, m.getAsJsonObject().get("id").getAsString())) {
                unread++;
            }
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("total", unread);
        return Reply.ok(fields);
    }

    /** Offers the release in core.json "version" under "data" when it is newer than the app's versioncode. */
    private static JsonObject checkVersion(Request r) {
        JsonObject release = core().getAsJsonObject("version");
        if (release.get("verCode").getAsInt() <= r.intParam("versioncode", 0)) {
            return Reply.error("ئىشلىتىۋاتقىنىڭز ئەڭ يېڭى نەشرىكەن");
        }
        JsonObject fields = new JsonObject();
        fields.add("data", release.deepCopy());
        return Reply.ok(fields);
    }

    private static JsonObject pushId(Request r) {
        String jid = r.param("jid");
        if (jid == null || jid.isEmpty() || "null".equals(jid)) {
            return Reply.error("jid");
        }
        JsonObject user = Users.byToken(r.token());
        PUSH_IDS.put(jid, user == null ? "" : user.get("id").getAsString());
        if (user != null) {
            user.addProperty("jpush_id", jid);
        }
        return Reply.ok();
    }
}

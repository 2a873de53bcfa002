// Part of the API stand-in server for tests and the start command: its users, sign-in tokens and SMS codes.
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Users live in memory, keyed by phone number. An SMS is not sent: the code is kept and printed to the
 * log, and tests read it with {@link #codeFor}.
 */
public final class Users {
    private static final Map<String, JsonObject> BY_PHONE = new HashMap<>();
    private static final Map<String, String> PHONE_BY_TOKEN = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static int nextId = 1001;

    private Users() {
    }

    /** The stored user (changes to it are kept), or null when the token is missing or unknown. */
    public static synchronized JsonObject byToken(String token) {
        String phone = token == null ? null : PHONE_BY_TOKEN.get(token);
        return phone == null ? null : BY_PHONE.get(phone);
    }

    /** The stored user with this id, or null. */
    public static synchronized JsonObject byId(String id) {
        for (JsonObject user : BY_PHONE.values()) {
            if (user.get("id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized String issueCode(String phone) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        CODES.put(phone, code);
        System.out.println("[sms] code for " + phone + ": " + code);
        return code;
    }

    /** The last code issued for the phone, or null. */
    public static synchronized String codeFor(String phone) {
        return CODES.get(phone);
    }

    /** Creates the user on first sign-in; returns a copy of it with a fresh token under "access_token". */
    public static synchronized JsonObject login(String phone) {
        JsonObject user = BY_PHONE.get(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextId++);
            user.addProperty("phone", phone);
            user.addProperty("name", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
            user.addProperty("avatar", "");
            // signed in with this phone's SMS code, so the phone is bound
            user.addProperty("phone_bind", true);
            BY_PHONE.put(phone, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        PHONE_BY_TOKEN.put(token, phone);
        JsonObject copy = user.deepCopy();
        copy.addProperty("access_token", token);
        return copy;
    }
}

package com.ralvera.reader.Utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The object the JSON describes, or null when it does not parse.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Loger.e("GsonUtils", "" + e);
            return null;
        }
    }
}

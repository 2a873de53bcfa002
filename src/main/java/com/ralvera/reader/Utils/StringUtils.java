package com.ralvera.reader.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class StringUtils {

    /**
     * Text for display: never null, and wrapped in the Arabic letter mark (U+061C) so mixed
     * right-to-left text keeps its order at the edges.
     */
    public static String MString(String text) {
        if (text == null) return "";
        return "\u061c" + text + "\u061c";
    }

    public static void copyToClipboar(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

/*
 * Routes ad links inside the app. isNurLinks spots the "nur_<id>" marker, openUrl opens that
 * article, openTilUrl sends download ads to the system viewer and other ads to the in-app ad page,
 * and copyLink puts a link on the clipboard. openUrl reads the part after the first underscore, so
 * call isNurLinks first.
 */
package com.ralvera.reader.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;

/**
 * Opens ad links. A link of the form "nur_&lt;id&gt;" names an article of the app (the same
 * marker the ads' tel field uses); other links open the ad's own page.
 */
public class LinkUtils {

    public static boolean isNurLinks(String url) {
        // Bare "nur_" fails, because split drops trailing empty strings and leaves one part.
        return url != null && url.trim().startsWith("nur_") && url.trim().split("_").length > 1;
    }

    public static void openUrl(Context context, String url, String author) {
        Intent intent = new Intent(context, NewsShowActivityNew.class);
        // "nur_42" gives id "42", while "nur_4_2" gives only "4".
        intent.putExtra("id", url.trim().split("_")[1]);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openTilUrl(Context context, AdSimple ad) {
        Intent intent;
        // A download ad with a null url falls through to the in-app page.
        if ("download".equals(ad.getOpenType()) && ad.getUrl() != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl()));
        } else {
            intent = new Intent(context, NewsShowActivity2.class);
            intent.putExtra("ad", ad);
        }
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyLink(Context context, String url) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("link", url));
    }
}

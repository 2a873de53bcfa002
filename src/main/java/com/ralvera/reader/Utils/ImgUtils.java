/*
 * Extracts image URLs from HTML with a regular expression.
 */
package com.ralvera.reader.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImgUtils {
    /**
     * Matches src in single or double quotes, with optional spaces around "=", in any letter case;
     * an unquoted src is not matched.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE);

    /**
     * The src of every img tag in the HTML, in order.
     */
    public static List<String> getImgSrc(String html) {
        List<String> list = new ArrayList<>();
        // Null HTML gives an empty list, not null.
        if (html == null) return list;
        Matcher m = IMG.matcher(html);
        while (m.find()) {
            // Group 1 is the URL without its quotes: <IMG alt="x" src='a.png'> gives a.png.
            list.add(m.group(1));
        }
        return list;
    }
}

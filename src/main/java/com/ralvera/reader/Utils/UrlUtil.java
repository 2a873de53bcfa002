/*
 * Splits a URL at its question marks into the base part and a map of query parameters, parsing
 * only the text between the first and any second "?"; params stays null when there is no query,
 * and both fields stay null for null or blank input.
 */
package com.ralvera.reader.Utils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    public static class UrlEntity {
        public String baseUrl;
        public Map<String, String> params;
    }

    public static UrlEntity parse(String url) {
        UrlEntity urlEntity = new UrlEntity();
        if(url==null){
            return urlEntity;
        }
        url = url.trim();
        if (url.equals("")) return urlEntity;
        // Trailing empty pieces are dropped by split, so "a?" yields length 1 and leaves params
        // null.
        String [] arr1 = url.split("\\?");
        urlEntity.baseUrl = arr1[0];

        if (arr1.length == 1) return urlEntity;
        String [] arr = arr1[1].split("&");
        urlEntity.params = new HashMap<>();

        for (String item : arr) {
            // Limit 2 keeps later "=" in the value, so "k=b=c" maps k to "b=c"; a repeated key
            // keeps its last value.
            String [] itemArr = item.split("=", 2);

            // a parameter without "=" gets an empty value
            urlEntity.params.put(itemArr[0], itemArr.length > 1 ? itemArr[1] : "");
        }


        return urlEntity;
    }
}

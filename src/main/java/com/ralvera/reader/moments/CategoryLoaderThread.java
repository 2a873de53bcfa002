/*
 * Fetches the category list on a background thread and fills parallel id and name lists. It then
 * hands both lists to the activity and signals the activity's handler with LOADED.
 */
package com.ralvera.reader.moments;

import com.ralvera.reader.util.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the moment categories ({id, name} under "list") off the main thread and tells the
 * screen's CategoryHandler; a failed load leaves the list empty.
 */
public class CategoryLoaderThread implements Runnable {
    static final String URL = "http://moments.example/circle_v1/?skin=circle&action=category";
    private final MomentsCategoryActivity activity;

    public CategoryLoaderThread(MomentsCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        try {
            JSONArray list = new JSONObject(HttpClient.get(URL)).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject category = list.getJSONObject(i);
                ids.add(category.getInt("id"));
                names.add(category.getString("name"));
            }
        } catch (Exception e) {
            // Any error clears both lists, including a malformed entry partway through, so the id
            // and name lists never end up with different lengths.
            ids.clear();
            names.clear();
        }
        // The lists are assigned before the message is sent, so the handler sees them when it
        // runs.
        activity.categoryIds = ids;
        activity.categoryNames = names;
        activity.handler.sendEmptyMessage(CategoryHandler.LOADED);
    }
}

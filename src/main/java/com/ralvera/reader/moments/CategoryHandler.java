/*
 * Runs on the main thread after CategoryLoaderThread has filled the category lists, and builds the
 * list view and its adapter from them. A tap sends back the chosen id and name and closes the
 * screen.
 */
package com.ralvera.reader.moments;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvera.reader.R;

/**
 * Shows the loaded categories; choosing one returns it to the moment (result code 2, "cateID"
 * and "cateName").
 */
public class CategoryHandler extends Handler {
    static final int LOADED = 1;
    private final MomentsCategoryActivity activity;

    public CategoryHandler(MomentsCategoryActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ignores other messages, and ignores a load that finishes after the screen began closing,
        // so the views of a finishing activity are never touched.
        if (msg.what != LOADED || activity.isFinishing()) {
            return;
        }
        activity.inflater = LayoutInflater.from(activity);
        activity.listView = (ListView) activity.findViewById(R.id.listView_momentsCate);
        activity.adapter = activity.new CategoryAdapter();
        activity.listView.setAdapter(activity.adapter);
        activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Ids and names are kept in two parallel lists, so the same position picks both.
                data.putExtra("cateID", activity.categoryIds.get(position).intValue());
                data.putExtra("cateName", activity.categoryNames.get(position));
                activity.setResult(2, data);
                activity.finish();
            }
        });
    }
}

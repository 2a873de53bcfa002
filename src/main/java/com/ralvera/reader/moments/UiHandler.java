/*
 * Receives the pictures UploadThread has read and, on the main thread, inserts each one before the
 * add cell while fewer than MAX_IMAGES are held. Each picture's bytes go to the same index in
 * imageBytes, the picture is indexed by a random id, and its upload starts. Pictures beyond the
 * limit are dropped, and once the limit is reached the add cell, the Integer 1 in items, is
 * removed.
 */
package com.ralvera.reader.moments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvera.reader.util.HttpClient;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Main-thread side of UploadThread: puts the read pictures into the grid before the add cell (at
 * most MAX_IMAGES; the add cell goes away when they are all there), keeps their bytes at the same
 * index in imageBytes, and starts each upload.
 */
public class UiHandler extends Handler {
    static final int PICTURES_READY = 1;
    static final int MAX_IMAGES = 9;
    private static final Random RANDOM = new Random();
    private final MomentsActivity activity;

    public UiHandler(MomentsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what != PICTURES_READY) {
            return;
        }
        Object[] read = (Object[]) msg.obj;
        ArrayList<String> paths = (ArrayList<String>) read[0];
        ArrayList<byte[]> bytes = (ArrayList<byte[]>) read[1];
        // The limit is checked on every pass: with 7 pictures held and 4 read, only the first 2
        // are added.
        for (int i = 0; i < paths.size() && activity.imageBytes.size() < MAX_IMAGES; i++) {
            // The id lies between 1 and Integer.MAX_VALUE - 1, so it is never 0 or negative.
            MomentItem item = new MomentItem(1 + RANDOM.nextInt(Integer.MAX_VALUE - 1), paths.get(i));
            // Inserting at imageBytes.size() places the picture after the existing ones and before
            // the add cell, keeping items and imageBytes aligned by index.
            activity.items.add(activity.imageBytes.size(), item);
            activity.imageBytes.add(bytes.get(i));
            activity.momentsById.put(item.getRandId(), item);
            upload(item, bytes.get(i));
        }
        if (activity.imageBytes.size() >= MAX_IMAGES) {
            activity.items.remove(Integer.valueOf(1));
        }
        activity.adapter.setItems(activity.items);
        activity.adapter.notifyDataSetChanged();
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    private void upload(MomentItem item, byte[] image) {
        // Without a network the item is marked FAILED at once and no request is made.
        if (!HttpClient.isNetworkAvailable(activity)) {
            item.setState(MomentState.FAILED);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("aps_rand", item.getRandId() + "");
        activity.randomId = item.getRandId();
        OkHttpUtils.post().url("http://moments.example/circle_v1/?skin=circle&action=add_image")
                .params(params)
                .addFile("aps_image", "aps_image.jpg", UploadThread.imageFile(activity, item.getRandId(), image))
                .build()
                .execute(new UploadCallback(activity, item));
    }
}

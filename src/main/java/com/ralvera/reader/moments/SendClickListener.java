/*
 * Handles the send button. It reads and trims the text and name fields, refuses an empty text,
 * gathers the ids of pictures already uploaded, and posts the moment with a progress dialog shown
 * until the server answers. The server's reply title appears as a toast, and only a "normal"
 * status closes the screen, so any other reply leaves the draft for another try.
 */
package com.ralvera.reader.moments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.view.MaterialDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Sends the moment to circleUrl: its text, the writer's name, avatar and category, and the ids
 * (aps_rand) of the uploaded pictures joined by ",". Not while a picture is still uploading; a
 * picture whose upload failed is left out.
 */
public class SendClickListener implements View.OnClickListener {
    private final MomentsActivity activity;

    public SendClickListener(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentText = activity.contentEdit.getText().toString().trim();
        activity.nameText = activity.nameEdit.getText().toString().trim();
        // Only the text is required; an empty name is still sent.
        if (activity.contentText.length() == 0) {
            Toast.makeText(activity, "مەزمۇن ئاز بوپ قالدى", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder images = new StringBuilder();
        for (Object o : activity.items) {
            if (o instanceof MomentItem) {
                MomentItem item = (MomentItem) o;
                // A single picture still uploading stops the whole send with a toast; pictures
                // whose upload failed are skipped.
                if (item.getState() == MomentState.UPLOADING) {
                    Toast.makeText(activity, "رەسىم يوللىنىۋاتىدۇ", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (item.getState() == MomentState.UPLOADED) {
                    // Joins the ids with commas and no leading comma: uploaded ids 12 and 345 give
                    // "12,345", and no uploaded pictures give an empty string.
                    images.append(images.length() == 0 ? "" : ",").append(item.getRandId());
                }
            }
        }
        activity.uploadDialog = new MaterialDialog(activity);
        // The dialog is kept on the activity so that both callbacks can dismiss it.
        activity.uploadDialog.setView(LayoutInflater.from(activity).inflate(R.layout.progressbar_item, null)).show();
        OkHttpUtils.post().url(activity.circleUrl)
                .addParams("content", activity.contentText)
                .addParams("name", activity.nameText)
                .addParams("avatar", "" + activity.avatarId)
                .addParams("cate", "" + activity.cateId)
                .addParams("images", images.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        activity.uploadDialog.dismiss();
                        Toast.makeText(activity, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        activity.uploadDialog.dismiss();
                        ServerMessage message = JsonUtils.getServerMessage(response);
                        // An unparsable reply only closes the dialog, with no message.
                        if (message == null) {
                            return;
                        }
                        Toast.makeText(activity, message.getTitle(), Toast.LENGTH_SHORT).show();
                        // Only a "normal" status closes the screen; any other keeps what was
                        // typed.
                        if ("normal".equals(message.getStatus())) {
                            activity.finish();
                        }
                    }
                });
    }
}

/*
 * Lets a signed-in user with a bound phone post a titled video. The pick runs through
 * ACTION_GET_CONTENT. onActivityResult copies the chosen content into a cache file on a worker
 * thread and, once the copy is done, sets videoFile on the UI thread. post() then checks login,
 * phone binding, title and file, in that order, and uploads the title and file as one multipart
 * request. The page closes when the server answers with status "normal".
 */
package com.ralvera.reader.Video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;

/**
 * Posts a video: a title and one video file picked from the device, sent to video_post.
 */
public class VideoPostActivity extends BaseSupportActivity {

    /**
     * Request code matched in onActivityResult to tell this pick apart from other results.
     */
    static final int PICK_VIDEO = 18201;
    /**
     * Null until a copy completes; post() does nothing while it is null.
     */
    File videoFile;
    EditText titleEdit;
    TextView pickText;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_post);
        titleEdit = (EditText) findViewById(R.id.videoPostTitle);
        pickText = (TextView) findViewById(R.id.videoPostPick);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        pickText.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            startActivityForResult(intent, PICK_VIDEO);
        });
        findViewById(R.id.videoPostSend).setOnClickListener(v -> post());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content Uri are ignored, leaving any earlier pick
        // in place.
        if (requestCode != PICK_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked video is copied into the cache off the main thread, so it can be sent as a
        // file part; it counts as picked once the copy is done.
        Uri uri = data.getData();
        new Thread(() -> {
            try {
                // The name is fixed, so each new pick overwrites the previous copy.
                File file = new File(getCacheDir(), "post_video.mp4");
                InputStream is = getContentResolver().openInputStream(uri);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // read() returns -1 at the end of the stream, and each chunk writes only the n
                // bytes actually read.
                while ((n = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                }
                fos.close();
                is.close();
                // Views may only be touched on the UI thread. videoFile is set here too, so post()
                // sees it only after the file is complete.
                runOnUiThread(() -> {
                    videoFile = file;
                    pickText.setText(uri.getLastPathSegment());
                });
            } catch (Exception e) {
                // A failed copy is only logged, and videoFile keeps its previous value.
                Loger.e("VideoPost", "" + e);
            }
        }).start();
    }

    void post() {
        // An empty token means the user is not signed in: a message is shown and startLogin() is
        // called instead of uploading.
        if (NurApplication.token.equals("")) {
            Toasty.normal(this, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
            startLogin();
            return;
        }
        // Without a bound phone, the phone-binding page opens instead of uploading.
        if (!NurApplication.phone_bind) {
            Toasty.normal(this, "\u062a\u06d0\u0644\u0649\u0641\u06c7\u0646\u063a\u0627 \u0628\u0627\u063a\u0644\u0627\u067e \u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a \u0642\u0649\u0644\u0649\u06ad", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, BindPhoneActivity.class));
            return;
        }
        String title = titleEdit.getText().toString().trim();
        // An empty trimmed title, or no copied file, returns silently with no message.
        if (title.equals("") || videoFile == null) {
            return;
        }
        try {
            loadingDialog = new LoadingDialog.Builder(this).create();
            loadingDialog.show();
        } catch (Exception e) {

        }
        // Sends access_token and title as form fields, and the cached file as the "video" part, to
        // the video_post action.
        OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=video_post")
                .addParams("access_token", NurApplication.token)
                .addParams("title", title)
                .addFile("video", videoFile.getName(), videoFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.cancel();
                        Toasty.normal(VideoPostActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.cancel();
                        ServerMessage message = JsonUtils.getServerMessage(response);
                        // A response that yields no ServerMessage closes the dialog and does
                        // nothing else.
                        if (message == null) {
                            return;
                        }
                        Toasty.normal(VideoPostActivity.this, message.getTitle(), Toast.LENGTH_SHORT).show();
                        // Any other status keeps the page open, so the user can try again after
                        // reading the server's message.
                        if ("normal".equals(message.getStatus())) {
                            finish();
                        }
                    }
                });
    }
}

/*
 * Lets the member rename themself and replace their avatar, each with its own request. The save
 * button posts the name; a picked image arrives in onActivityResult and is uploaded at once. Both
 * requests show a loading state until their callback runs. A successful answer writes the new
 * value into NurApplication's static fields, where other screens read it. An answer with status
 * "login" ends the session and sends the member to log in again.
 */
package com.ralvera.reader.User;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.GlideImageLoader;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * Edits the signed-in member's own name and avatar. The "mine" tab shows them through
 * NurApplication.userName / avatarUrl and the next member_info_arhip answer.
 */
public class UserEditActivity extends BaseSupportActivity {

    /**
     * Kept as a field so the upload callback in onActivityResult can show the new picture.
     */
    SimpleDraweeView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        initStatusBar();

        final EditText name = findViewById(R.id.editText_name);
        // The name comes from NurApplication.userName unless that is empty; otherwise from
        // UserFragmentContent.mUser. If neither has one, the field stays blank.
        if (!"".equals(NurApplication.userName)) {
            name.setText(NurApplication.userName);
        } else if (UserFragmentContent.mUser != null) {
            name.setText(UserFragmentContent.mUser.getName());
        }
        avatar = findViewById(R.id.avatar);
        // Uses avatarUrl when it is non-empty or when mUser is null, which can mean showing an
        // empty avatarUrl; only otherwise is mUser's avatar used.
        avatar.setImageURI(!"".equals(NurApplication.avatarUrl) || UserFragmentContent.mUser == null
                ? NurApplication.avatarUrl : UserFragmentContent.mUser.getAvatar());
        avatar.setOnClickListener(v -> {
            // The picker is a shared singleton, so its loader and a one-image limit are set each
            // time, before the grid opens with request code 100.
            ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
            ImagePicker.getInstance().setSelectLimit(1);
            startActivityForResult(new Intent(this, ImageGridActivity.class), 100);
        });
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.button_save).setOnClickListener(v -> {
            final String newName = name.getText().toString().trim();
            // The check runs on the trimmed text: " a " becomes "a", length 1, and gets an error
            // toast without any request.
            if (newName.length() < 2) {
                Toasty.error(mActivity, "ئىسىمنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
                return;
            }
            showLoading();
            // Only the name is sent; the session is not added here.
            OkHttpUtils.post().url(Constants.getUrl() + "&a=member_info_edit")
                    .addParams("name", newName)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hideLoading();
                    Toasty.error(mActivity, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT, true).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    hideLoading();
                    ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                    // An answer that is not JSON ends the flow silently after hiding the loader,
                    // and the screen stays open.
                    if (serverMessage == null) return;
                    Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                    // "normal" stores the trimmed name and closes the screen; "login" clears the
                    // session the way logout does and starts login; any other status only shows
                    // the server's title.
                    if ("normal".equals(serverMessage.getStatus())) {
                        NurApplication.userName = newName;
                        finish();
                    } else if ("login".equals(serverMessage.getStatus())) {
                        NurApplication.isLogin = false;
                        NurApplication.token = "";
                        PreferencesUtils.putString(mActivity, "user", "");
                        startLogin();
                    }
                }
            });
        });
    }

    /** A picked picture is uploaded as the new avatar at once. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the picker's RESULT_CODE_ITEMS with data; a cancelled pick returns here.
        if (resultCode != ImagePicker.RESULT_CODE_ITEMS || data == null) return;
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        if (images == null || images.isEmpty()) return;
        showLoading();
        // Uploads only the first picked file, as multipart field "data_image" with the file name
        // "avatar".
        OkHttpUtils.post().url(Constants.getUrl() + "&a=member_avatar_edit")
                .addFile("data_image", "avatar", new File(images.get(0).path))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                Toasty.error(mActivity, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT, true).show();
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                if (serverMessage == null) return;
                Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                if ("normal".equals(serverMessage.getStatus())) {
                    // The new URL is the answer's top-level "avatar" string, which getStringByTag
                    // gives as "" when it is absent.
                    NurApplication.avatarUrl = JsonUtils.getStringByTag(response, "avatar");
                    avatar.setImageURI(NurApplication.avatarUrl);
                }
            }
        });
    }
}

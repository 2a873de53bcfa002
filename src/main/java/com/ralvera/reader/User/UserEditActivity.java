package com.ralvera.reader.User;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;

/**
 * Edits the signed-in member's own name. The "mine" tab shows the new name through
 * NurApplication.userName and the next member_info_arhip answer.
 */
public class UserEditActivity extends BaseSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        initStatusBar();

        final EditText name = findViewById(R.id.editText_name);
        if (!"".equals(NurApplication.userName)) {
            name.setText(NurApplication.userName);
        } else if (UserFragmentContent.mUser != null) {
            name.setText(UserFragmentContent.mUser.getName());
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.button_save).setOnClickListener(v -> {
            final String newName = name.getText().toString().trim();
            if (newName.length() < 2) {
                Toasty.error(mActivity, "ئىسىمنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
                return;
            }
            showLoading();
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
                    if (serverMessage == null) return;
                    Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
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
}

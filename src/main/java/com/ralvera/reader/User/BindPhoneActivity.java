/*
 * Sends an SMS code to the typed phone number, then posts the number and code to
 * member_phone_bind. Each request answers through ServerMessage: status "normal" is success, and
 * any other status shows the server's title. On success, the bound flag is set both in
 * NurApplication and in the "phone_bind" preference before the screen closes. A "login" status
 * means the session is no longer valid, so the stored user is cleared and the login flow starts. A
 * 60-second CountDownTimer keeps the send button disabled between requests and is cancelled in
 * onDestroy.
 */
package com.ralvera.reader.User;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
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
 * Binds a phone number to the signed-in account with an SMS code. Commenting and posting stay
 * closed until the server confirms the binding.
 */
public class BindPhoneActivity extends BaseSupportActivity {

    /**
     * Bound in onCreate; the click handlers and the timer read these fields, so they must be set
     * before any click or tick.
     */
    EditText phone;
    EditText code;
    Button getCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initStatusBar();

        phone = findViewById(R.id.editText_phone);
        code = findViewById(R.id.editText_code);
        getCode = findViewById(R.id.button_code);
        findViewById(R.id.exit).setOnClickListener(v -> finish());

        // The phone number is trimmed but not length-checked here, so an empty number still
        // reaches register_send_sms and the server's answer decides the outcome.
        getCode.setOnClickListener(v -> OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=register_send_sms")
                .addParams("phone", phone.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toasty.error(mActivity, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT, true).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        // An answer that cannot be parsed is dropped silently, with no toast and
                        // no change to the button.
                        if (serverMessage == null) return;
                        if ("normal".equals(serverMessage.getStatus())) {
                            Toasty.success(mActivity, "تەستىق كود يوللاندى", Toast.LENGTH_SHORT, true).show();
                            // The button stays disabled until the timer's onFinish, so a second
                            // code cannot be requested during the 60 seconds.
                            getCode.setEnabled(false);
                            timer.start();
                        } else {
                            Toasty.error(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                        }
                    }
                }));

        findViewById(R.id.button_bind).setOnClickListener(v -> {
            // Length checks on trimmed text only: "123" is rejected as a phone number, "1234"
            // passes. The code needs at least 3 characters.
            if (phone.getText().toString().trim().length() < 4) {
                Toasty.error(mActivity, "تېلىفۇن نۇمۇرنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
                return;
            }
            if (code.getText().toString().trim().length() < 3) {
                Toasty.error(mActivity, "تەستىق كودنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
                return;
            }
            // The loading view is shown before the request and hidden first thing in both
            // callbacks, so a failed or unparsable answer never leaves it on screen.
            showLoading();
            OkHttpUtils.post()
                    .url(Constants.getUrl() + "&a=member_phone_bind")
                    .addParams("phone", phone.getText().toString().trim())
                    .addParams("code", code.getText().toString().trim())
                    .build()
                    .execute(new StringCallback() {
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
                            // The server's title is shown whatever the status, including success.
                            Toasty.normal(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            if ("normal".equals(serverMessage.getStatus())) {
                                // The flag is set both in memory and in the preference, so it
                                // holds for this run and after a restart.
                                NurApplication.phone_bind = true;
                                PreferencesUtils.putBoolean(mActivity, "phone_bind", true);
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

    /**
     * Runs for 60000 ms with a tick every 1000 ms; onTick shows whole seconds left, e.g. 59400 ms
     * gives 59400 / 1000 = 59.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            getCode.setText(l / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label once the wait is over.
            getCode.setEnabled(true);
            getCode.setText("ئېرىشىش");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelled so no tick touches the button after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }
}

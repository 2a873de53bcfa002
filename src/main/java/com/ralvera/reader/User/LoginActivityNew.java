/*
 * Signs in by phone number plus either an SMS code or a password, chosen by passwordLogin. login()
 * validates input, posts to login_phone or login_password, stores the raw answer as the "user"
 * preference, sets the token when one is found, and posts a LoginEvent. The activity subscribes to
 * LoginEvent itself, so its own success, or one posted from elsewhere such as the register
 * fragment, closes it. Other buttons hand off to the base class login flow or send a WeChat auth
 * request. EventBus registration and the SMS timer are both undone in onDestroy.
 */
package com.ralvera.reader.User;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.LoginEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's own login. loginType "phone" signs in with an SMS code, "nur" with the account
 * password. The register link opens RegisterFragment over the form; any LoginEvent closes the
 * screen.
 */
public class LoginActivityNew extends BaseSupportActivity {

    EditText phone;
    EditText code;
    EditText password;
    Button getCode;
    /**
     * True selects password login. login() reads it to choose the field, the minimum length, the
     * endpoint and the parameter name.
     */
    boolean passwordLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        initStatusBar();
        // Registration is required for onLoginDone to receive events; it is matched by unregister
        // in onDestroy.
        EventBus.getDefault().register(this);

        phone = findViewById(R.id.editText_phone);
        code = findViewById(R.id.editText_code);
        password = findViewById(R.id.editText_password);
        getCode = findViewById(R.id.button_code);
        // Only the extra "nur" selects password mode; a missing or any other value gives SMS-code
        // mode.
        setLoginType("nur".equals(getIntent().getStringExtra("loginType")));

        findViewById(R.id.exit).setOnClickListener(v -> finish());
        // The register form is loaded into register_container over the login form, not started as
        // a new activity.
        findViewById(R.id.register).setOnClickListener(v -> loadRootFragment(R.id.register_container, RegisterFragment.newInstance()));
        findViewById(R.id.nurLogin).setOnClickListener(v -> setLoginType(true));
        findViewById(R.id.phoneLogin).setOnClickListener(v -> setLoginType(false));
        // Hands off to the base class login flow and closes this screen right away.
        findViewById(R.id.jiguangLogin).setOnClickListener(v -> {
            startLogin();
            finish();
        });
        findViewById(R.id.wechatLogin).setOnClickListener(v -> {
            // Builds a WeChat auth request with the userinfo scope and sends it through the WeChat
            // SDK; this screen does not handle the reply.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").sendReq(req);
        });

        getCode.setOnClickListener(v -> OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=register_send_sms")
                .addParams("phone", phone.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toasty.error(mActivity, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT, true).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage == null) return;
                        if ("normal".equals(serverMessage.getStatus())) {
                            Toasty.success(mActivity, "تەستىق كود يوللاندى", Toast.LENGTH_SHORT, true).show();
                            getCode.setEnabled(false);
                            // Starts the 60-second lockout that the timer's onFinish ends.
                            timer.start();
                        } else {
                            Toasty.error(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                        }
                    }
                }));

        findViewById(R.id.button_login).setOnClickListener(v -> login());
    }

    /**
     * Shows the code row for SMS mode or the password field for password mode, never both, and
     * records the mode for login().
     */
    private void setLoginType(boolean nur) {
        passwordLogin = nur;
        findViewById(R.id.codeLayout).setVisibility(nur ? View.GONE : View.VISIBLE);
        password.setVisibility(nur ? View.VISIBLE : View.GONE);
    }

    private void login() {
        if (phone.getText().toString().trim().length() < 4) {
            Toasty.error(mActivity, "تېلىفۇن نۇمۇرنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
            return;
        }
        // The field is chosen by mode, so the text of the hidden field is never sent.
        String secret = (passwordLogin ? password : code).getText().toString().trim();
        // The minimum length depends on mode: a 3-character password is rejected, while a
        // 3-character code passes.
        if (secret.length() < (passwordLogin ? 4 : 3)) {
            Toasty.error(mActivity, passwordLogin ? "مەخپى نۇمۇرنى بوش قويماڭ" : "تەستىق كودنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
            return;
        }
        showLoading();
        // Endpoint and parameter name follow the mode: login_password with "password", or
        // login_phone with "code".
        OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=" + (passwordLogin ? "login_password" : "login_phone"))
                .addParams("phone", phone.getText().toString().trim())
                .addParams(passwordLogin ? "password" : "code", secret)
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
                        // A status other than "normal" shows the server's title and keeps the
                        // screen open for another try.
                        if (!"normal".equals(serverMessage.getStatus())) {
                            Toasty.error(mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                            return;
                        }
                        Toasty.normal(mActivity, "كىرىش ئوڭۇشلۇق بولدى", Toasty.LENGTH_SHORT).show();
                        // The whole answer is kept under "user", which other screens clear on
                        // logout.
                        PreferencesUtils.putString(mActivity, "user", response);
                        String accessToken = JsonUtils.getAccessToken(response);
                        // Without a token, isLogin keeps its old value, but the LoginEvent is
                        // still posted below.
                        if (accessToken != null) {
                            NurApplication.token = accessToken;
                            NurApplication.isLogin = true;
                        }
                        // This event also reaches onLoginDone in this activity, which closes it.
                        EventBus.getDefault().post(new LoginEvent(response));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginDone(LoginEvent event) {
        finish();
    }

    /**
     * The same 60-second, 1-second-tick countdown as the bind screen, shown as whole seconds on
     * the code button.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            getCode.setText(l / 1000 + "");
        }

        @Override
        public void onFinish() {
            getCode.setEnabled(true);
            getCode.setText("ئېرىشىش");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the timer and unregisters from EventBus before the activity is torn down, so
        // neither touches a finished screen.
        timer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

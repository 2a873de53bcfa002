/*
 * Shows the sign-up screen, where a phone number first receives a verification code and is then
 * registered with a password. The views are looked up and wired only in onLazyInitView, so
 * onCreateView must already have set mainView. The code button posts the phone to the
 * register_send_sms action; on a normal reply it disables itself while timer counts down. The
 * register button checks the four fields and posts them to register_send; on success it stores the
 * reply as the user session, broadcasts a LoginEvent and leaves the screen. Both replies are read
 * through JsonUtils.getServerMessage, where the status normal means success and any other status
 * shows the server's title.
 */
package com.ralvera.reader.User;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Event.LoginEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment extends SupportFragment {
    View mainView;
    ImageView exit;
    LoadingDialog loadingDialog;
    Button getCode;
    EditText phone;
    EditText code;
    EditText password;
    EditText passwordConfirm;
    Button register;
    String token = "";
    /**
     * Builds the fragment with an empty argument Bundle; nothing in this class reads from it.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the child views are bound later in onLazyInitView, which finds
        // them through mainView.
        mainView = inflater.inflate(R.layout.fragment_register, container, false);
        return mainView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Runs when the fragment is first shown, so the listeners below are attached once per
        // created view.
        super.onLazyInitView(savedInstanceState);
        exit=mainView.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's back handling rather than popping directly, the same
                // route a successful registration takes.
                _mActivity.onBackPressed();
            }
        });

        getCode=mainView.findViewById(R.id.button_code);
        phone=mainView.findViewById(R.id.editText_phone);
        code=mainView.findViewById(R.id.editText_code);
        password=mainView.findViewById(R.id.editText_password);
        passwordConfirm=mainView.findViewById(R.id.editText_password_confirm);
        register=mainView.findViewById(R.id.button_register);
        // Every control here uses the app-wide font held in NurApplication.UIFont.
        getCode.setTypeface(NurApplication.UIFont);
        phone.setTypeface(NurApplication.UIFont);
        code.setTypeface(NurApplication.UIFont);
        password.setTypeface(NurApplication.UIFont);
        passwordConfirm.setTypeface(NurApplication.UIFont);
        register.setTypeface(NurApplication.UIFont);

        // The phone number is sent as typed, without the length check the register button applies.
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // 发送验证码
                OkHttpUtils
                        .post()
                        .url(Constants.getUrl() + "&a=register_send_sms")
                        .addParams("phone", phone.getText().toString())
                        .build()
                        .execute(new StringCallback() {
                            // A failed code request shows an error and leaves the button enabled.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toasty.error(_mActivity, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT, true).show();
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                Loger.i("--code--",response);
                                ServerMessage serverMessage= JsonUtils.getServerMessage(response);
                                // When getServerMessage returns null, no message is shown and the
                                // button stays enabled.
                                if (serverMessage!=null){
                                    if (serverMessage.getStatus().equals("normal"))
                                    {
                                        Toasty.success(_mActivity, "تەستىق كود يوللاندى", Toast.LENGTH_SHORT, true).show();
                                        // The button is disabled before the timer starts, so no
                                        // second code request can be sent during the 60-second
                                        // wait; the timer's onFinish enables it again.
                                        getCode.setEnabled(false);
                                        timer.start();
                                        
                                    }
                                    else {
                                        // The server's title is shown as the error text, so the
                                        // reason comes from the reply itself.
                                        Toasty.error(_mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                                    }                                }
                            }
                        });

            }
        });
        // Checks run in the order phone, code, confirmation, password; the first one that fails
        // shows its error and returns, so only one message appears per tap. Lengths are measured
        // on trimmed text, so a phone entry of "  123 " counts as 3 and fails, but the untrimmed
        // text is what gets sent.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册
                if (phone.getText().toString().trim().length()<4){
                    Toasty.error(_mActivity, "تېلىفۇن نۇمۇرنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                if (code.getText().toString().trim().length()<3){
                    Toasty.error(_mActivity, "تەستىق كودنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // The confirmation field is checked before the password field, and both show the
                // same error text.
                if (passwordConfirm.getText().toString().trim().length()<4){
                    Toasty.error(_mActivity, "مەخپى نۇمۇرنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                if (password.getText().toString().trim().length()<4){
                    Toasty.error(_mActivity, "مەخپى نۇمۇرنى بوش قويماڭ", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // Any exception from building or showing the dialog is swallowed, so the request
                // below is still sent.
                try {
                    loadingDialog= new LoadingDialog.Builder(_mActivity).create();
                    loadingDialog.show();
                }catch (Exception e){

                }

                // Posts all four fields; truepassword carries the confirmation field.
                OkHttpUtils
                        .post()
                        .url(Constants.getUrl() + "&a=register_send")
                        .addParams("phone", phone.getText().toString())
                        .addParams("code", code.getText().toString())
                        .addParams("password", password.getText().toString())
                        .addParams("truepassword", passwordConfirm.getText().toString())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // The dialog is closed before anything else on both paths, so it
                                // does not stay up once the request has ended.
                                loadingDialog.cancel();
                                Toasty.error(_mActivity, "تورغا ئۇلىنىشتا مەسىلە كۆرۈلدى", Toast.LENGTH_SHORT, true).show();
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                Loger.i("--register--",response);
                                loadingDialog.cancel();
                                ServerMessage serverMessage= JsonUtils.getServerMessage(response);
                                if (serverMessage!=null){
                                    if (serverMessage.getStatus().equals("normal"))
                                    {
                                        Toasty.success(_mActivity, "تىزىملىتىش ئوڭۇشلۇق بولدى", Toast.LENGTH_SHORT, true).show();
                                        // The session is stored before the event goes out, as
                                        // LoginManager does, so its receivers ask with the new token.
                                        com.ralvera.reader.Utils.PreferencesUtils.putString(_mActivity, "user", response);
                                        // The token is set only when one can be read from the
                                        // reply, and isLogin is set with it; onSupportVisible
                                        // later checks that flag.
                                        String accessToken = JsonUtils.getAccessToken(response);
                                        if (accessToken != null) {
                                            NurApplication.token = accessToken;
                                            NurApplication.isLogin = true;
                                        }
                                        // Receivers get the raw reply string rather than a parsed
                                        // object.
                                        EventBus.getDefault().post(new LoginEvent(response));
                                        _mActivity.onBackPressed();
                                    }
                                    else {
                                        Toasty.error(_mActivity, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                                    }                                }
                            }
                        });

            }
        });

    }
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Loger.e("----l----","visible+_"+NurApplication.isLogin);
        // Whenever this fragment becomes visible while a login is already recorded, it removes
        // itself, so a logged-in user does not land back on the sign-up screen.
        if (NurApplication.isLogin){
            pop();
        }
    }
    /**
     * Pops this fragment and cancels the countdown so that onTick and onFinish stop touching
     * getCode; returning true stops the back press from going any further.
     */
    @Override
    public boolean onBackPressedSupport() {
        pop();
        timer.cancel();
        return true;
    }
    //计时
    CountDownTimer timer = new CountDownTimer(60*1000,1000) {
        // Ticks once a second over 60 seconds; the label shows the whole seconds left by integer
        // division, so 59800 ms left shows 59.
        @Override
        public void onTick(long l) {
            getCode.setText(l/1000 +"");
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the button is enabled again and its label replaces the
            // number that onTick was showing.
            getCode.setEnabled(true);
            getCode.setText("ئېرىشىش");
        }
    };
}

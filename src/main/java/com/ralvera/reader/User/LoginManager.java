/*
 * Decides whether the user gets a carrier one-click login screen or the app's own login activity.
 * startLogin shows a shared loading dialog and asks the server for a status. Only a "normal" reply
 * leads to initJpushVerify; a network error, an unparsable reply, another status or a thrown
 * exception hides the dialog and opens LoginActivityNew in "phone" mode. initJpushVerify adds
 * custom views to the verification SDK's screen and calls loginAuth. A success code sends the
 * token to the server, and a "normal" reply stores the response, sets the global token and login
 * flag, and posts a LoginEvent. The static loadingDialog is shared by every callback through
 * showLoading and hideLoading.
 */
package com.ralvera.reader.User;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Event.LoginEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.view.MTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginManager{

    private Context mContext;
    public LoginManager newInstance(){

        return new LoginManager();
    }
    /**
     * One dialog shared by all callers. hideLoading sets it back to null, so the next showLoading
     * builds a new one bound to the context passed at that time.
     */
    static LoadingDialog loadingDialog;

    /**
     * The loading dialog stays up through the status request and is handed on to initJpushVerify
     * when the answer is "normal". Every other outcome hides it and opens phone login.
     */
    public static void startLogin(final Context context){
        showLoading(context);
        OkHttpUtils
                .get()
                .url(Constants.getUrl())
                .addParams("a", "help_mob_jiguang_status")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        startLoginActivity(context,"phone");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // When the reply cannot be parsed, getServerMessage is expected to return
                        // null, which sends the flow to the fallback at the outer else.
                        ServerMessage message = JsonUtils.getServerMessage(response);
                        if(message != null){
                            if (message.getStatus().equals("normal")) {
                                try {
                                    // Exceptions thrown while building or starting the SDK screen
                                    // are caught here, so the user still gets phone login instead
                                    // of a stuck dialog.
                                    initJpushVerify(context);
                                } catch (Exception e) {
                                    hideLoading();
                                    startLoginActivity(context,"phone");
                                }
                            }else{
                                hideLoading();
                                startLoginActivity(context,"phone");
                            }
                        }else{
                            hideLoading();
                            startLoginActivity(context,"phone");
                        }
                    }
                });


    }

    /**
     * The "" + loginType concatenation means a null argument arrives as the string "null". Callers
     * in this class pass "phone" or "nur".
     */
    public static void startLoginActivity(Context context,String loginType){
        Intent intent = new Intent(context, LoginActivityNew.class);
        intent.putExtra("loginType", ""+loginType);
        context.startActivity(intent);
    }

    //极光一键登录
    public static void initJpushVerify(final Context context) {


        // When the SDK reports that verification cannot run, the SDK screen is never built and
        // phone login opens instead.
        if (!JVerificationInterface.checkVerifyEnable(context)) {
            Loger.e("jpushVerify--","当前网络环境不支持认证");
            hideLoading();
            startLoginActivity(context,"phone");
            return;
        }




        // Hint text centred horizontally, 140dp below the top of the auth screen; it is added as a
        // custom view whose click callback does nothing.
        final MTextView textView = new MTextView(context);
        textView.setText("بىر كۇنۇپكا بىلەنلا ئەزا مەركىزىگە كىرەلەيسىز");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(R.color.color7b));
        RelativeLayout.LayoutParams textlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        textlayoutParams.setMargins(0, DensityUtil.dp2px(context, 140),0,0);
        textlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textlayoutParams);

        // Back image aligned to the right edge, pulled up by a negative 10dp top margin and inset
        // 15dp from the right. It is registered as a navigation control at addNavControlView, and
        // tapping it only hides the dialog and closes the auth screen.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.login_back_new);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, -DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 15), 0);
        imageView.setLayoutParams(layoutParams);




        // Inflated without a parent, so its layout params are set by hand: anchored to the bottom
        // of the auth screen with a 30dp bottom margin.
        View loginView = LayoutInflater.from(context).inflate(R.layout.other_login_view, null);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.setMargins(0, 0, 0, DensityUtil.dp2px(context, 30));
        loginView.setLayoutParams(layoutParams1);

        View jiguangLogin = loginView.findViewById(R.id.jiguangLogin);
        // The row's jiguangLogin entry is hidden. The nur, phone and wechat entries get click
        // handlers below.
        jiguangLogin.setVisibility(View.GONE);

        // Opens the app's own login activity in "nur" mode, then closes the SDK screen.
        loginView.findViewById(R.id.nurLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                startLoginActivity(context,"nur");
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
        loginView.findViewById(R.id.phoneLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JVerificationInterface.dismissLoginAuthActivity();
                hideLoading();
                startLoginActivity(context,"phone");
            }
        });

        // The WeChat API object is created once per screen setup and captured by the click
        // listener below.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        loginView.findViewById(R.id.wechatLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests WeChat authorisation with the "snsapi_userinfo" scope. No WeChat result
                // is handled in this method; it only closes the auth screen and the dialog.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                api.sendReq(req);
                JVerificationInterface.dismissLoginAuthActivity();
                hideLoading();

            }
        });

        // The offsets, sizes and colours position and style the SDK-drawn logo, number field,
        // login button, slogan and privacy text. The three views built above are attached as the
        // back control and two custom views.
        JVerifyUIConfig build = new JVerifyUIConfig.Builder()
                .setLogoImgPath("fast_login_logo")
                .setNavColor(0xffffffff)    //导航栏颜色
                .setNavTransparent(false)
                .setNavText("")
                .setNavReturnImgPath("login_back_new")
                .setLogoHeight(75)
                .setLogoWidth(75)
                .setLogoOffsetY(20)
                .setNumberColor(0xff383838)
                .setNumberSize(26)
                .setNumFieldOffsetY(190)
                .setLogBtnImgPath("login_btn_bg")
                .setLogBtnText("")
                .setAppPrivacyOne("应用服务条款", "https://privacy.example/terms/")
                .setLogBtnOffsetY(260)
                .setSloganOffsetY(320)
                .setPrivacyState(true)
                .setPrivacyOffsetY(180)
                .addNavControlView(imageView, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                        hideLoading();
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                })
                .addCustomView(textView, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {

                    }
                })
                .addCustomView(loginView, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {

                    }
                })
                .build();
        // The custom UI config must be set before loginAuth so that the screen it opens uses these
        // views.
        JVerificationInterface.setCustomUIWithConfig(build);
        // showLoading does nothing when the dialog is already showing, as it is when reached from
        // startLogin, so no second dialog appears.
        showLoading(context);
        JVerificationInterface.loginAuth(context, false, new VerifyListener() {
                    @Override
                    public void onResult(final int code, final String token, String operator) {

                        Log.e("jpushVerify--","code="+code+" ,operator="+operator);
                        // With code 6000 the token is posted to the server. The dialog is hidden
                        // before that request, and the auth screen closes when the server answers
                        // "normal" or the request fails, the latter opening phone login. On any
                        // other status it stays open.
                        if(code == 6000){
                            hideLoading();
                            Loger.e("jpushVerify--","code="+code+" ,operator="+operator);

                            // The action and the "p" value are appended straight onto the base
                            // URL, while the token is sent as a POST form parameter.
                            OkHttpUtils
                                    .post()
                                    .url(Constants.getUrl() + "&a=login_jiguang_one_click&p=激光")
                                    .addParams("token", token)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // The dialog was already hidden before this request,
                                            // so a failure only closes the SDK screen and falls
                                            // back to phone login.
                                            JVerificationInterface.dismissLoginAuthActivity();
                                            startLoginActivity(context,"phone");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Loger.e("oneclick",response);
                                            ServerMessage message = JsonUtils.getServerMessage(response);
                                            if (message != null) {
                                                if(message.getStatus().equals("normal")){

                                                    try {
                                                        Toasty.normal(context, "كىرىش ئوڭۇشلۇق بولدى", Toasty.LENGTH_SHORT).show();
                                                        try {
                                                            // A failure to save the raw response under "user" is
                                                            // ignored, and the login still proceeds.
                                                            PreferencesUtils.putString(context, "user", response);
                                                        } catch (Exception ex) {

                                                        }

                                                        // When no access token can be read, the global flags
                                                        // are left unchanged, but the LoginEvent is still
                                                        // posted and the screen is closed.
                                                        String accessToken = JsonUtils.getAccessToken(response);
                                                        if (accessToken != null) {
                                                            NurApplication.token = accessToken;
                                                            NurApplication.isLogin = true;
                                                        }

                                                        // Subscribers receive the raw server response. Any
                                                        // exception thrown before the dismiss call is
                                                        // swallowed by the outer catch, which leaves the
                                                        // auth screen open.
                                                        EventBus.getDefault().post(new LoginEvent(response));
                                                        JVerificationInterface.dismissLoginAuthActivity();




                                                    } catch (Exception ex) {

                                                    }


                                                }
                                            }
                                        }
                                    });

                        }else  if(code == 6004){
                            // This code only logs, so the loading dialog stays on screen and no
                            // other login opens.
                            Loger.e("jpushVerify--","当前网络环境不支持认证asdfasdf");
                        }else  if(code == 6002){
                            Loger.e("jpushVerify--","dismissLoginAuthActivity()");
                           // Hides the dialog without opening any other login screen.
                           hideLoading();
                        }else{
                            // Any other result code falls back to phone login.
                            hideLoading();
                            startLoginActivity(context,"phone");
                        }

                    }
                }
        );


    }

    /**
     * Creates the dialog lazily and shows it only when it is not already visible, so repeated
     * calls never stack dialogs. Any exception while building or showing it is ignored.
     */
    public static void showLoading(Context context){
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog.Builder(context,false).create();
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }catch (Exception e){

        }

    }


    /**
     * Cancels the dialog and clears the reference. A call when no dialog exists does nothing, so
     * the many exit paths above can each call it.
     */
    public static void hideLoading(){

        try {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }catch (Exception e){

        }
    }

}

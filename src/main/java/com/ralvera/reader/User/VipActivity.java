/*
 * Shows the VIP plans fetched from the server and lets the user pay for one through Alipay or
 * WeChat. onCreate builds the views and click handlers, then initData loads the plan list. The
 * first plan fills the header price views and becomes currentItem. The remaining plans go to a
 * RecyclerView, and clicking one changes currentItem. A pay button opens NewsPayDialog, whose
 * choice calls postBuyVideo to create an order and hand it to the matching payment SDK. After a
 * success (the Alipay callback or a PayEvent from EventBus) the page waits pyUpdateTime and then
 * closes through payRun; load failures close it through handler message 404.
 */
package com.ralvera.reader.User;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.NewsPayDialog;
import com.ralvera.reader.Event.PayEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NewVideo.clingutils.util.ListUtils;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.Model.AlipayResult;
import com.ralvera.reader.User.Model.PayRequst;
import com.ralvera.reader.User.Model.VipData;
import com.ralvera.reader.User.Model.VipDataPermissions;
import com.ralvera.reader.User.Model.VipItemData;
import com.ralvera.reader.Utils.AlipayUtil;
import com.ralvera.reader.Utils.GsonUtils;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.view.MTextView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseSupportActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewContent;
    private VipItemAdapter mAdapter;
    private VipPermissionsAdapter permissionsAdapter;
    private TextView monthPrice;
    private TextView txtPayPrice;
    private MTextView titleText;
    private MTextView mTimeView;
    /**
     * The plan the pay buttons charge for. It stays null until the plan list loads with at least
     * one item, changes on list clicks, and is reset to the first plan by centerView and
     * btn_confirm.
     */
    private VipItemData currentItem;
    /**
     * Kept in a field so the privacy dialog's buttons can reach the open payment dialog.
     */
    private NewsPayDialog newsPayDialog;
    /**
     * Created in regToWeixin during initView; postBuyVideo uses it to send the WeChat pay request.
     */
    private IWXAPI api;

    /**
     * The parsed initData response. createBottomDialog, onClick and the privacy dialog read it and
     * assume it has already loaded.
     */
    private VipData vipData; // VIP数据

    /**
     * Message 404 is the only code handled. Error paths send it with a 2200 ms delay so their
     * toast is visible before the activity closes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 404) {
                finish();
            }
        }
    };
    /**
     * Runs pyUpdateTime after a successful payment: it hides the loading view, removes any other
     * pending post of itself, then closes the activity.
     */
    private Runnable payRun = new Runnable() {
        @Override
        public void run() {
            try {
                hideLoading();
            } finally {
                handler.removeCallbacks(payRun);
                hideLoading();
            }
            finish();
        }
    };
    /**
     * Delay in milliseconds between payment success and payRun closing the page.
     */
    private long pyUpdateTime = 3000L;// 支付后更新时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ImmersionBar.with(this)
                .statusBarDarkFont(false) // 状态栏字体为亮色
                .init();  //必须调用方可应用以上所配置的参数
        // initView must run before initListener, because listener setup uses mAdapter; regToWeixin
        // runs inside initView so api exists before any payment.
        initView();
        initListener();
        initData();
        // Registration lets onPayEvent receive PayEvent posts until onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // A null token removes every pending message and runnable, so a delayed 404 or payRun
        // cannot finish an activity that is already being destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        regToWeixin();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewContent = findViewById(R.id.recyclerView2);
        monthPrice = findViewById(R.id.txt_month_price);
        txtPayPrice = findViewById(R.id.txt_pay_price);
        titleText = findViewById(R.id.titleText);
        mTimeView = findViewById(R.id.txt_time);
        mAdapter = new VipItemAdapter();
        recyclerView.setAdapter(mAdapter);

        permissionsAdapter = new VipPermissionsAdapter();
        recyclerViewContent.setAdapter(permissionsAdapter);
    }

    private void initListener() {
        // Clicks come from the list holding plans 1..n, so adapter position 0 is plan 1 of the
        // server list.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                currentItem = mAdapter.getItem(position);
                // The price gets the ¥ sign appended, for example "30" becomes "30¥"; the header
                // price below uses the same format.
                txtPayPrice.setText(mAdapter.getItem(position).getPrice() + "¥");
                mTimeView.setText(mAdapter.getItem(position).getEffective_text());
            }
        });

        // 关闭
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.centerView).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_action_vip_pay).setOnClickListener(this);
        // 购买
        findViewById(R.id.btn_action_vip_pay).setOnClickListener(this);
    }

    private void initData() {
        showLoading();
        // Requests action vip_list with the current token; every failure branch shows a toast and
        // then closes the page through message 404.
        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "vip_list")
                .addParams("access_token", NurApplication.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoading();
                        Toasty.normal(VipActivity.this,getString(R.string.loading_net_error)).show();
                        handler.sendEmptyMessageDelayed(404,2200L);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoading();
                        if (response != null && !response.isEmpty()) {
                            vipData = GsonUtils.fromJson(response, VipData.class);
                            if (vipData != null) {
                                // Any state other than "normal" shows the server's title text and
                                // closes the page.
                                if(vipData.getState().equals("normal")) {
                                    if(!ListUtils.isEmpty(vipData.getData().getVipItemData())) {
                                        findViewById(R.id.topPanel).setVisibility(View.VISIBLE);
                                        // Example: with three plans, plan 0 goes to the header and
                                        // currentItem, while plans 1 and 2 go to the list. With
                                        // exactly one plan, the topPanel view is hidden and the
                                        // list stays empty, but currentItem and the price views
                                        // still use that plan.
                                        currentItem = vipData.getData().getVipItemData().get(0);
                                        if(vipData.getData().getVipItemData().size() > 1) {
                                            mAdapter.setNewInstance(vipData.getData().getVipItemData().subList(1,vipData.getData().getVipItemData().size()));
                                        } else {
                                            findViewById(R.id.topPanel).setVisibility(View.GONE);
                                        }
                                    }
                                    // Permissions and the HTML description are set even when the
                                    // plan list is empty.
                                    permissionsAdapter.setNewInstance(vipData.getData().getPermissions());
                                    TextView wrapContent = findViewById(R.id.wrap_content);
                                    wrapContent.setText(Html.fromHtml(vipData.getData().getVip_content()));
                                    // currentItem is non-null here only if the plan list had
                                    // items, which guards the get(0) calls below.
                                    if(currentItem != null) {
                                        monthPrice.setText(vipData.getData().getVipItemData().get(0).getPrice() + "¥");
                                        ((TextView)findViewById(R.id.text2)).setText(String.format("كۈنلىكى %s يۈەن",vipData.getData().getVipItemData().get(0).getAverage_price()));
                                        txtPayPrice.setText(vipData.getData().getVipItemData().get(0).getPrice() + "¥");
                                        titleText.setText(vipData.getData().getVipItemData().get(0).getTitle());
                                        mTimeView.setText(vipData.getData().getVipItemData().get(0).getEffective_text());
                                    }
                                } else {
                                    Toasty.normal(VipActivity.this,vipData.getTitle()).show();
                                    handler.sendEmptyMessageDelayed(404,2200L);
                                }
                            } else {
                                Toasty.normal(VipActivity.this,getString(R.string.loading_error)).show();
                                handler.sendEmptyMessageDelayed(404,2200L);
                            }
                        } else {
                            Toasty.normal(VipActivity.this,getString(R.string.loading_error)).show();
                            handler.sendEmptyMessageDelayed(404,2200L);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
                case R.id.btn_confirm:
                    // currentItem stays null until a plan list with items parses, so these
                    // buttons do nothing while loading, after a failed request or with no plans.
                    if(currentItem != null) {
                        // Confirm always charges for plan 0, whatever was selected in the list;
                        // btn_action_vip_pay uses the current selection instead.
                        currentItem = vipData.getData().getVipItemData().get(0);
                        createBottomDialog(currentItem.getPrice(),currentItem.getId());
                    }
                    break;
            case R.id.btn_action_vip_pay:
                if(currentItem != null) {
                    createBottomDialog(currentItem.getPrice(),currentItem.getId());
                }
                break;
            case R.id.centerView:
                if(currentItem != null) {
                    // Resets the selection to plan 0 and restores its price and duration text.
                    currentItem = vipData.getData().getVipItemData().get(0);
                    txtPayPrice.setText(currentItem.getPrice() + "¥");
                    mTimeView.setText(vipData.getData().getVipItemData().get(0).getEffective_text());
                }
                break;
        }
    }

    void regToWeixin(){
        api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * price is only displayed in the dialog; goodsId is what gets sent to the server when a
     * payment method is chosen.
     */
    private void createBottomDialog(String price,String goodsId) {
        newsPayDialog = new NewsPayDialog();
        newsPayDialog.setPrice(price+"");
        // The dialog opens with the privacy agreement already marked as accepted.
        newsPayDialog.setPrivacyState(true,vipData.getData().getProtocol_title());
        newsPayDialog.show(getSupportFragmentManager());
        // Each payment button starts the order request, shows loading (hidden again in the request
        // callbacks), and closes the dialog.
        newsPayDialog.setAlipayleListener(v -> {
            // 支付宝
            postBuyVideo("alipay", goodsId);
            showLoading();
            newsPayDialog.close();
        });

        newsPayDialog.setWechatListener(v -> {
            // 微信
            postBuyVideo("wechat", goodsId);
            showLoading();
            newsPayDialog.close();
        });

        newsPayDialog.setPrivacyListener((v) -> {
            showPrivacyDialog(vipData.getData().getProtocol_title(),vipData.getData().getProtocol_content());
        });
    }
    /**
     * Sends goodsId in the URL query and the payment type as a form parameter. The same response
     * body is parsed first as ServerMessage for status and title, then as PayRequst or
     * AlipayResult depending on type.
     */
    private void postBuyVideo(final String type,String goodsId) {
        OkHttpUtils.post().url(Constants.getUrl() + "&a=vip_plus&id=" + goodsId)
                .addParams("type", type)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only hides the loading view; no message is shown.
                hideLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();
                if (response != null && !response.isEmpty()) {
                    ServerMessage result = JsonUtils.getServerMessage(response);
                    if (result != null) {
                        if (result.getStatus().equals("normal")) {
                            if (type.contentEquals("wechat")) {// 微信支付
                                result.getTitle().contentEquals("ئۈندىدار زاكاس چۈشۈرۈش تامام");
                                PayRequst payRequst = JsonUtils.getPayRequst(response);
                                if (payRequst != null) {
                                    // 初始化支付请求参数
                                    PayReq request = new PayReq();
                                    request.appId = "YOUR_WECHAT_APP_ID";
                                    //开发者申请到的商户id
                                    request.partnerId = payRequst.getPartnerId();
                                    //预支付id
                                    request.prepayId = payRequst.getPrepayId();
                                    //扩展字段
                                    request.packageValue = payRequst.getPackageValue();
                                    //随机数
                                    request.nonceStr = payRequst.getNonceStr();
                                    //时间戳
                                    request.timeStamp = payRequst.getTimeStamp();
                                    //按特定规则进行加密签名，防止第三方篡改
                                    request.sign = payRequst.getSign();
                                    // Nothing in this method waits for the WeChat result; unlike
                                    // the Alipay branch, no callback is attached here.
                                    api.sendReq(request);
                                }
                            } else {// 支付宝支付
                                result.getTitle().contentEquals("ئالىپاي زاكاس چۈشۈرۈش تامام");
                                AlipayResult alipayResult = JsonUtils.getAlipayResult(response);
                                if (alipayResult != null) {
                                    // The callback receives the result status string compared
                                    // below.
                                    AlipayUtil.getInstance().pay(mActivity, alipayResult.getOrderString(), true, new AlipayUtil.AlipayCallBack() {
                                        @Override
                                        public void callBack(AlipayUtil.PayResult res) {
                                            if (res.getResultStatus().contentEquals("9000")) {// 支付成功
                                                hideLoading();
                                                Toasty.normal(mActivity, "سەل ساقلاڭ", Toast.LENGTH_SHORT).show();
                                                showLoading();
                                                // Uses the same delayed close as onPayEvent. Any
                                                // other status only shows a toast and leaves the
                                                // page open.
                                                handler.postDelayed(payRun, pyUpdateTime);
                                            } else if (res.getResultStatus().contentEquals("6001")) {// 用户中途取消
                                                Toasty.normal(mActivity, getResources().getString(R.string.cancel_the_payment), Toast.LENGTH_SHORT).show();
                                            } else {// 支付宝支付失败
                                                Toasty.normal(mActivity, getResources().getString(R.string.pay_for_failure), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        } else {// 错误
                            // Any status other than "normal", including "login", shows the server
                            // title.
                            Toasty.normal(VipActivity.this, result.getTitle(), Toast.LENGTH_SHORT).show();
                        }
                        // Status "login" ends the local session after the toast above: it clears
                        // the login flag, the token and the stored "user" preference.
                        if ("login".equals(result.getStatus())) {
                            NurApplication.isLogin = false;
                            NurApplication.token = "";
                            PreferencesUtils.putString(VipActivity.this, "user", "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread. Any non-null PayEvent is treated as a success, with the same
     * delayed close as the Alipay 9000 path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        if (event != null) {
            Toasty.normal(mActivity, "سەل ساقلاڭ", Toast.LENGTH_SHORT).show();
            showLoading();
            handler.postDelayed(payRun, pyUpdateTime);
        }
    }

    /**
     * Shows the protocol title and its HTML content. Touching outside the dialog does not dismiss
     * it, so one of its two buttons must be used.
     */
    private void showPrivacyDialog(String title,String content) {
        Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        // 布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
        //将布局设置给Dialog
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView privacy_title = (TextView) view.findViewById(R.id.privacy_title);
        TextView privacy_content = view.findViewById(R.id.privacy_content);
        privacy_title.setText(title);
        privacy_content.setText(Html.fromHtml(content));
        TextView btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //对控件的监听
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(newsPayDialog != null) {
                    // Accepting marks the agreement in the payment dialog again.
                    newsPayDialog.setPrivacyState(true,vipData.getData().getProtocol_title());
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Declining also closes the payment dialog.
                if(newsPayDialog != null) {
                    newsPayDialog.close();
                }
            }
        });
    }


    /**
     * Binds the plans shown in the list. The old price is drawn struck through, and the background
     * image is chosen by row position.
     */
    private class VipItemAdapter extends BaseQuickAdapter<VipItemData, BaseViewHolder> {
        int[] drawableRes = new int[]{
           R.mipmap.ic_vip_yillik_bg,R.mipmap.ic_vip_pasillik,R.mipmap.ic_vip_aylik_bg
        };
        public VipItemAdapter() {
            super(R.layout.activity_vip_item, new ArrayList<>());
        }
        @Override
        protected void convert(BaseViewHolder holder, VipItemData item) {
           holder.setText(R.id.item_title,item.getTitle());
           holder.setText(R.id.item_price,item.getPrice());
           holder.setText(R.id.item_old_price,item.getOldPrice() + "¥");
            ((TextView) holder.getView(R.id.item_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
           holder.setText(R.id.item_params,String.format("كۈنلىكى %s يۈەن",item.getAverage_price()));

           // Images cycle by position mod 3: positions 0 and 3 get the first drawable, 1 and 4 the
           // second, 2 and 5 the third.
           Glide.with(getContext())
                   .load(drawableRes[holder.getPosition() % 3])
                   .into((ImageView)holder.getView(R.id.item_image));
        }
    }

    /**
     * Each permission row shows its title and an icon that Glide loads from getPakage_icon.
     */
    private class VipPermissionsAdapter extends BaseQuickAdapter<VipDataPermissions, BaseViewHolder> {
        public VipPermissionsAdapter() {
            super(R.layout.activity_vip_content_item, new ArrayList<>());
        }
        @Override
        protected void convert(BaseViewHolder holder, VipDataPermissions item) {
            holder.setText(R.id.item_title,item.getTitle());
            Glide.with(getContext())
                    .load(item.getPakage_icon())
                    .into((ImageView)holder.getView(R.id.item_image));
        }
    }
}

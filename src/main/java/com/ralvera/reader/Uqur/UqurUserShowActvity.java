/*
 * Shows one user's profile page with a filterable, paged list of that user's posts. onCreate
 * builds the views, then initDate requests page 1 from Constant.uqurUrl and uses the reply to fill
 * the header, the post list, the filter buttons, an optional QR code block and the share button.
 * Pull-to-refresh and load-more call the same endpoint with a page number and the filter choices
 * held in paramsMap. A filter button slides a panel down behind a dimming mask and shows one of
 * three selectors. Picking an item writes it into paramsMap, closes the panel and starts a
 * refresh. The app bar's scroll offset switches the top bar between a transparent style and a
 * solid style, and WeChat shares wait for a thumbnail image before sending.
 */
package com.ralvera.reader.Uqur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Dialog.ShareDialog;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.RefreshView.CircleRefreshView;
import com.ralvera.reader.Uqur.Adapter.HizmatItem;
import com.ralvera.reader.Uqur.Adapter.HizmatqiItem;
import com.ralvera.reader.Uqur.Adapter.LouFangItem;
import com.ralvera.reader.Uqur.Adapter.MaxinaItem;
import com.ralvera.reader.Uqur.Adapter.PingFangItem;
import com.ralvera.reader.Uqur.Adapter.SayahatItem;
import com.ralvera.reader.Uqur.Adapter.SodaMulazimatItem;
import com.ralvera.reader.Uqur.Adapter.SodaSetikItem;
import com.ralvera.reader.Uqur.Adapter.ToyTokunItem;
import com.ralvera.reader.Uqur.FilterView.MultiSelectFilter.MultiGridSelector;
import com.ralvera.reader.Uqur.FilterView.MultiSelectFilter.MultiSelectorClickListener;
import com.ralvera.reader.Uqur.FilterView.OneListFilter.OneListClickListener;
import com.ralvera.reader.Uqur.FilterView.OneListFilter.OneListSelector;
import com.ralvera.reader.Uqur.FilterView.TwoListFilter.MiniCity;
import com.ralvera.reader.Uqur.FilterView.TwoListFilter.TwoListClickListener;
import com.ralvera.reader.Uqur.FilterView.TwoListFilter.TwoListSelector;
import com.ralvera.reader.Uqur.Listener.StringCopyListener;
import com.ralvera.reader.Uqur.Model.Filter;
import com.ralvera.reader.Uqur.Model.FilterItem;
import com.ralvera.reader.Uqur.Model.UserInfo;
import com.ralvera.reader.Uqur.Utils.UqurCityUtils;
import com.ralvera.reader.Uqur.View.FilterButton;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.FileCache;
import com.ralvera.reader.Utils.FileUtils;
import com.ralvera.reader.Utils.ImageViewManager;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wingjay.blurimageviewlib.BlurImageView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DownloadListener;
import me.xiaopan.sketch.request.DownloadResult;
import me.xiaopan.sketch.request.ErrorCause;

import okhttp3.Call;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class UqurUserShowActvity extends AppCompatActivity {
    RecyclerView recyclerView;
    MultiItemTypeAdapter<Object> adapter;
    /**
     * The one list behind the adapter. initDate and onRefresh clear and refill it, and onLoadMore
     * appends to it. Each change is followed by notifyDataSetChanged so the RecyclerView redraws
     * from the new contents.
     */
    ArrayList<Object> list = new ArrayList<>();
    TextView userName, pageName, userLavel;
    RelativeLayout layoutTop;
    ImmersionBar immersionBar;
    TwinklingRefreshLayout refreshLayout;
    SimpleDraweeView avatar;
    BlurImageView avatarBack;
    ImageView back, share;
    /**
     * One-based page number sent with every list request. Load-more raises it before sending, and
     * the error handlers lower it again but never below 1.
     */
    int page = 1;
    /**
     * Read from the "user_id" extra and sent as "userid" by concatenating it with an empty string.
     * If the extra is absent, the value sent is the text null.
     */
    String userId = "";
    UserInfo userInfo;
    TextView count, auth, vip;
    /**
     * Filled from the first successful response. The share icon gets its click listener in that
     * same response handler, so it does nothing before then.
     */
    String shareTitle = "", shareUrl = "", shareImage = "";
    private IWXAPI api;
    /**
     * Records whether the app bar is currently past the collapse threshold. The header restyle
     * then runs once per crossing, not on every offset callback.
     */
    boolean isToped = false;
    /**
     * Becomes true only when the "isWechat" extra equals "yes". It gates whether the QR code block
     * may be shown.
     */
    boolean isWechat = false;
    /**
     * True once the first profile response has been applied.
     */
    boolean firstLoaded = false;
    /**
     * Filter definitions from the first response, stored in reverse order. initFilterButton makes
     * one button per entry.
     */
    ArrayList<Filter> filters = new ArrayList<>();
    private LinearLayout filterView;
    /**
     * Current filter choices, one value per key, so a new choice for the same key replaces the old
     * one. Refresh and load-more send these as query parameters, but the first request in initDate
     * does not. openFilterContentView copies them into NurApplication.uqurFilterMap.
     */
    HashMap<String, String> paramsMap = new HashMap<>();
    /**
     * Button layouts created by initFilterButton. clearButtonState walks this list to reset every
     * button.
     */
    ArrayList<View> viewArrayList = new ArrayList<>();
    LoadingDialog loadingDialog;
    ImageLoader imageLoader;
    OneListSelector oneListSelector;
    MultiGridSelector multiGridSelector;
    TwoListSelector twoListSelector;
    View mask, filterContentView;
    int blurScale = 0;
    FileCache fileCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_activty_uqur_user_show);
        // getStringExtra returns null when the extra is missing, so userId can be null from here
        // on.
        userId = getIntent().getStringExtra("user_id");

        // Lays content under the status bar in both modes. In day mode it also sets a white
        // navigation bar with dark icons.
        if (NurApplication.isSkinNightforNew) {
            ImmersionBar.with(this).fullScreen(true).navigationBarEnable(false).init();
        } else {
            ImmersionBar.with(this).
                    fullScreen(true).navigationBarEnable(false).
                    navigationBarColor(R.color.white).navigationBarDarkIcon(true).init();
        }
        // equals on a missing extra throws NullPointerException. The empty catch then leaves
        // isWechat false.
        try {
            if (getIntent().getStringExtra("isWechat").equals("yes")) {
                isWechat = true;
            }
        } catch (Exception e) {

        }
        // The page is full screen, so this spacer view is sized to the status bar height stored by
        // the application. That keeps the top bar below the system icons.
        findViewById(R.id.statusBarHeightView).getLayoutParams().height = NurApplication.
                statusBarHeight_px;
        // initView must run before initDate, because initDate attaches the adapter to recyclerView
        // and its response handler uses refreshLayout and the header views. imageLoader is only
        // needed later, when a share starts.
        initView();
        initDate();
        regToWeixin();
        imageLoader = ImageLoader.getInstance();
        initFelter();
    }

    /**
     * Wires the mask and the three selectors. Each selector callback follows the same order: store
     * the choice in paramsMap, hide the mask, reset the buttons, close the panel, then call
     * startRefresh. startRefresh runs onRefresh, so the list reloads from page 1 with the new
     * parameters.
     */
    void initFelter() {
        filterContentView = findViewById(R.id.filterContent);
        mask = findViewById(R.id.mask);
        // A tap on the mask closes the panel without changing paramsMap, so the current filters
        // stay in force.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the mask here first. When closeFilterContentView then calls hideMask, the
                // mask is already invisible, so no second fade runs.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(300);
                alphaAnimation.setInterpolator(new DecelerateInterpolator());
                mask.startAnimation(alphaAnimation);
                mask.setVisibility(View.INVISIBLE);
                clearButtonState();
                closeFilterContentView();
            }
        });
        //数据选择初始化
        oneListSelector = (OneListSelector) findViewById(R.id.OneListSelector);
        oneListSelector.setClickListener(new OneListClickListener() {
            @Override
            public void onClick(FilterItem item) {
                // Stores the single-list choice under its key, replacing any earlier value for
                // that key.
                paramsMap.put(item.getKey(), item.getValue());
                hideMask();
                clearButtonState();
                closeFilterContentView();
                //改变view状态
                LinearLayout linearLayout = (LinearLayout) filterView.findViewWithTag(item.getParenttype());
                TextView textView = (TextView) linearLayout.findViewById(R.id.text);
                textView.setText(item.getTitle());
                // startRefresh calls onRefresh, which resets page to 1 and sends the updated
                // paramsMap.
                refreshLayout.startRefresh();
            }
        });
        twoListSelector = (TwoListSelector) findViewById(R.id.TwoListSelector);
        twoListSelector.setClickListener(new TwoListClickListener() {
            @Override
            public void onClick(MiniCity item) {
                // The two-level city list stores the city id, not a display value, under the
                // item's key.
                paramsMap.put(item.getKey(), item.getId());
                hideMask();
                clearButtonState();
                closeFilterContentView();
                //改变view状态
                LinearLayout linearLayout = (LinearLayout) filterView.findViewWithTag(item.getParentType());
                TextView textView = (TextView) linearLayout.findViewById(R.id.text);
                textView.setText(item.getTitle());
                refreshLayout.startRefresh();
                //保存系统当前城市
                try {
                    if (NurApplication.uqurLoaction == null) {
                        NurApplication.uqurLoaction = new FilterItem();
                    }
                    NurApplication.uqurLoaction.setValue(item.getId());
                    NurApplication.uqurLoaction.setTitle(item.getTitle());
                    UqurCityUtils.saveCity(UqurUserShowActvity.this, NurApplication.uqurLoaction.getTitle(),
                            NurApplication.uqurLoaction.getValue());
                } catch (Exception e) {

                }
            }
        });
        multiGridSelector = (MultiGridSelector) findViewById(R.id.MultiGridSelector);
        // An empty click listener makes the grid clickable. Taps on its blank areas are then
        // consumed by the grid and do not reach the mask behind it.
        multiGridSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        multiGridSelector.setClickListener(new MultiSelectorClickListener() {
            @Override
            public void onClick(FilterItem item) {
                paramsMap.put(item.getKey(), item.getValue());
                Loger.e(item.getKey(), item.getValue());
                hideMask();
                clearButtonState();
                closeFilterContentView();
                refreshLayout.startRefresh();
            }
        });
    }

    //清理按钮选择状态
    void clearButtonState() {
        // Puts every button back to unselected, with the down icon and the default text colour.
        // FilterButtonListener calls this before selecting one button, so at most one button is
        // selected at a time.
        for (int i = 0; i < viewArrayList.size(); i++) {
            FilterButton filterButton = (FilterButton) viewArrayList.get(i).findViewById(R.id.text);
            ImageView imageView = (ImageView) viewArrayList.get(i).findViewById(R.id.img);
            imageView.setImageResource(R.mipmap.u_filter_icon);
            filterButton.setSelected(false);
            filterButton.setTextColor(getResources().getColor(R.color.night666));
        }
    }

    /**
     * Creates the IWXAPI client and registers the app id. api must exist before shareUrlCircle
     * reaches sendReq.
     */
    void regToWeixin() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    void initView() {
        pageName = (TextView) findViewById(R.id.page_name_top);
        back = (ImageView) findViewById(R.id.back);
        // The header starts in its expanded style: white title, white back arrow, light share icon
        // and a transparent bar. The offset listener below switches between this style and the
        // solid one.
        pageName.setTextColor(getResources().getColor(R.color.white));
        back.setImageResource(R.mipmap.back_right_white);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share = (ImageView) findViewById(R.id.share);
        share.setImageResource(R.mipmap.share_douyin);

        layoutTop = (RelativeLayout) findViewById(R.id.top);

        layoutTop.setBackgroundColor(getResources().getColor(R.color.alpha0));
        // An empty listener makes the top bar clickable, so taps on its empty space stop there.
        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        userName = (TextView) findViewById(R.id.user_name);
        userLavel = (TextView) findViewById(R.id.user_lavel);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);

        avatarBack = (BlurImageView) findViewById(R.id.avatarBack);
        // Strong blur so the avatar or background image behind the header reads as a soft
        // backdrop.
        avatarBack.setBlurFactor(90);
        ImageViewManager.changeScaleType(avatarBack);
        count = (TextView) findViewById(R.id.count);
        auth = (TextView) findViewById(R.id.auth);
        vip = (TextView) findViewById(R.id.vip);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The list uses the project's WrapContentLinearLayoutManager rather than the plain
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        final BallPulseView buttom_progress = new BallPulseView(this);

        buttom_progress.setAnimatingColor(getResources()
                .getColor(R.color.colorAccent));

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);

        refreshLayout.setHeaderView(new CircleRefreshView(this));
        // Load-more fires automatically near the end of the list. It is switched on explicitly
        // after the first successful load in initDate.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        refreshLayout.setHeaderView(new ProgressLayout(this));
        refreshLayout.setBottomView(buttom_progress);
        // Posts a runnable that sets the ProgressLayout header and the ball footer again after the
        // layout has been attached and measured.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(new ProgressLayout(UqurUserShowActvity.this));
                refreshLayout.setBottomView(buttom_progress);
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // i is the app bar's vertical offset in pixels: 0 when fully expanded and more
                // negative as it collapses. It is converted to dp, and below -118 counts as
                // collapsed. For example, an offset that converts to -120 dp switches to the solid
                // style, while -100 dp keeps the transparent one.
                if (DensityUtil.px2dp(UqurUserShowActvity.this, i) < -118) {
                    if (!isToped) {
                        pageName.setTextColor(getResources().getColor(R.color.main_tab_text));
                        pageName.setVisibility(View.VISIBLE);
                        back.setImageResource(R.mipmap.back_right_dark);
                        share.setImageResource(R.mipmap.share_icon);
                        // The colour is resolved through the skin library, so the solid bar
                        // follows the active skin rather than the raw resource.
                        layoutTop.setBackgroundColor(SkinCompatResources.getColor(UqurUserShowActvity.this, R.color.white));
                        // When the bar turns solid, dark status bar icons keep them visible on the
                        // light background. The expanded branch below switches back to light
                        // icons.
                        immersionBar.with(UqurUserShowActvity.this).fullScreen(true).
                                navigationBarEnable(false).statusBarDarkFont(true, 0.3f).init();
                        Loger.e("++++", "fdsf" + i);
                    }
                    isToped = true;
                } else {
                    if (isToped) {
                        pageName.setTextColor(getResources().getColor(R.color.white));
                        pageName.setVisibility(View.INVISIBLE);
                        back.setImageResource(R.mipmap.back_right_white);
                        share.setImageResource(R.mipmap.share_douyin);
                        layoutTop.setBackgroundColor(getResources().getColor(R.color.alpha0));
                        Loger.e("++++", "fdsf" + i);
                        immersionBar.with(UqurUserShowActvity.this).fullScreen(true).
                                navigationBarEnable(false).statusBarDarkFont(false, 0.3f).init();
                    }
                    isToped = false;
                }

                // Pull-to-refresh is allowed only while the offset is 0 or above, meaning the
                // header is fully open. Overscroll is turned off in both cases.
                if (i >= 0) {
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableOverScroll(false);
                } else {
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableOverScroll(false);
                }
            }
        });


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh always restarts at page 1 and replaces the list. Load-more increments
                // page and appends. Both send the current filter choices in paramsMap.
                // Until the first profile response has been applied, refresh repeats that
                // first load instead.
                if (!firstLoaded) {
                    refreshLayout.finishRefreshing();
                    // initDate builds a new adapter over the same list and sends the first request
                    // again. That request does not include paramsMap.
                    initDate();
                    return;
                }
                page = 1;
                OkHttpUtils.get()
                        .url(Constant.uqurUrl)
                        .params(paramsMap)
                        .addParams("a", "uchome")
                        .addParams("userid", "" + userId)
                        .addParams("page", "" + page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishRefreshing();
                                // A failed request moves page back by one, clamped at 1. After a
                                // refresh, page was already 1, so it stays at 1.
                                page--;
                                if (page < 1) page = 1;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The spinner is stopped before parsing. It therefore stops even
                                // when the reply cannot be parsed or its status is not "normal".
                                refreshLayout.finishRefreshing();
                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                if (serverMessage != null) {
                                    // Any status other than "normal" leaves the current list as it
                                    // was.
                                    if (serverMessage.getStatus().equals("normal")) {
                                        list.clear();
                                        list.addAll(JsonUtils.getList(response));
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Raised before sending, so the request asks for the next page. For example, with
                // pages 1 and 2 shown, page is 2, so this sends 3. If that fails, onError sets
                // page back to 2, and the next attempt sends 3 again.
                page++;
                OkHttpUtils.get()
                        .url(Constant.uqurUrl)
                        .params(paramsMap)
                        .addParams("a", "uchome")
                        .addParams("userid", "" + userId)
                        .addParams("page", "" + page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                page--;
                                if (page < 1) page = 1;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                refreshLayout.finishLoadmore();
                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                if (serverMessage != null) {
                                    if (serverMessage.getStatus().equals("normal")) {
                                        // New items are appended after the existing ones. A reply
                                        // with no items adds nothing, and load-more stays enabled.
                                        list.addAll(JsonUtils.getList(response));
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            }
        });
    }


    /**
     * Builds a fresh adapter over list, attaches it, and then requests the current page without
     * any filter parameters. A successful reply fills every part of the page. A failed reply
     * leaves firstLoaded false, so the next pull-to-refresh calls this method again.
     */
    void initDate() {
        adapter = new MultiItemTypeAdapter<Object>(this, list);
        // Each registered delegate renders one kind of item. The adapter asks the delegates which
        // one handles each object in list.
        adapter.addItemViewDelegate(new LouFangItem());
        adapter.addItemViewDelegate(new PingFangItem());
        adapter.addItemViewDelegate(new SodaSetikItem());
        adapter.addItemViewDelegate(new SodaMulazimatItem());
        adapter.addItemViewDelegate(new MaxinaItem());
        adapter.addItemViewDelegate(new HizmatItem());
        adapter.addItemViewDelegate(new SayahatItem());
        adapter.addItemViewDelegate(new ToyTokunItem());
        adapter.addItemViewDelegate(new HizmatqiItem());

        recyclerView.setAdapter(adapter);
        OkHttpUtils.get()
                .url(Constant.uqurUrl)
                .addParams("a", "uchome")
                .addParams("userid", "" + userId)
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                // Set as soon as the status is "normal", before any field is
                                // parsed. Later refreshes then take the paged path even if parsing
                                // below throws.
                                firstLoaded = true;
                                userInfo = JsonUtils.getUqurUserInfo(response);
                                if (userInfo != null) {
                                    userLavel.setText(userInfo.getLevelName());
                                    userName.setText(userInfo.getName());
                                    avatar.setImageURI(userInfo.getAvatar());
                                    // The avatar also serves as the blurred backdrop. A non-blank
                                    // bg_image further down replaces it.
                                    avatarBack.setBlurImageByUrl(userInfo.getAvatar());
                                    pageName.setText(userInfo.getName());
                                    // The top-bar title stays hidden until the app bar collapses
                                    // past the threshold.
                                    pageName.setVisibility(View.INVISIBLE);
                                }

                                list.clear();
                                list.addAll(JsonUtils.getList(response));
                                Loger.e("usersListSize", "--" + list.size());
                                adapter.notifyDataSetChanged();
                                // Load-more is enabled only here, after the first successful load.
                                refreshLayout.setEnableLoadmore(true);

                                //刷新filter
                                filters.clear();
                                filters.addAll(JsonUtils.getFilterList(response));
                                // The filters are reversed, so the buttons are added in the
                                // opposite order to the one the response lists.
                                Collections.reverse(filters);
                                initFilterButton();

                                // getString throws JSONException when a key is missing, and that
                                // skips the rest of this block. For example, without "bg_image"
                                // the count is already set, but the sign text and the two badges
                                // are not. The catch logs the error and the handler carries on.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    jsonObject = jsonObject.getJSONObject("info");
                                    count.setText(jsonObject.getString("info_total") + "");
                                    String bg_image = jsonObject.getString("bg_image") + "";
                                    String sign = jsonObject.getString("sign_text") + "";
                                    // A non-blank bg_image shows the topBack image and replaces
                                    // the avatar in the blurred backdrop.
                                    if (!bg_image.trim().equals("")) {
                                        ImageView topBack = (ImageView) findViewById(R.id.topBack);
                                        topBack.setVisibility(View.VISIBLE);

                                        Glide.with(UqurUserShowActvity.this)
                                                .load(bg_image)
                                                .into(topBack);
                                        avatarBack.setBlurImageByUrl(bg_image);
                                    }

                                    // A non-blank sign text replaces the level name and is shown
                                    // at 10sp.
                                    if (!sign.trim().equals("")) {
                                        userLavel.setText(sign);
                                        userLavel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                    }

                                    JSONObject jsonObject_user = jsonObject.getJSONObject("user_info");
                                    String identity = jsonObject_user.getString("identity") + "";
                                    String vip_str = jsonObject_user.getString("vip") + "";
                                    // An identity of "0" selects the first label and any other
                                    // value selects the second. The vip line follows the same
                                    // rule.
                                    auth.setText(identity.equals("0") ? "دەلىللەنمىگەن" : "دەلىللەنگەن");
                                    vip.setText(vip_str.equals("0") ? "ئادەتتىكى ئەزا" : "vip ئەزا");
                                } catch (Exception e) {
                                    Loger.e("error--", "" + e);
                                }

                                // This is a separate try, so the QR block still runs when the
                                // header fields above failed to parse.
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    jsonObject = jsonObject.getJSONObject("info");
                                    final String qrcode_image = jsonObject.getString("qrcode_image");
                                    // The QR block appears only when the page was opened with
                                    // isWechat set and qrcode_image is non-blank. It then takes
                                    // the place of topBack. A missing "qrcode_image" key throws
                                    // before either branch, leaving codeLayout as the layout file
                                    // defines it.
                                    if (!qrcode_image.trim().equals("") && isWechat) {
                                        findViewById(R.id.topBack).setVisibility(View.GONE);
                                        findViewById(R.id.codeLayout).setVisibility(View.VISIBLE);
                                        TextView code_user_name = (TextView) findViewById(R.id.code_user_name);
                                        code_user_name.setText(jsonObject.getString("wechat") + "");
                                        // A tap on the displayed name hands its text to
                                        // StringCopyListener.
                                        StringCopyListener stringCopy = new StringCopyListener();
                                        stringCopy.setValue(jsonObject.getString("wechat") + "");
                                        code_user_name.setOnClickListener(stringCopy);

                                        ImageView qrcodeImage = (ImageView) findViewById(R.id.qrcodeImage);

                                        Glide.with(UqurUserShowActvity.this)
                                                .load(qrcode_image)
                                                .into(qrcodeImage);
                                        // fileCache is created only in this branch, and it is only
                                        // used by the save button below.
                                        fileCache = new FileCache(UqurUserShowActvity.this);
                                        findViewById(R.id.downButton).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Sketch downloads the QR image into its own disk
                                                // cache. The cached file is then copied into
                                                // fileCache's directory under a name taken from the
                                                // current time in milliseconds. The toast and the
                                                // media scanner broadcast happen only when the copy
                                                // reports success, so the saved image can appear in
                                                // the gallery. Download errors and cancellations do
                                                // nothing.
                                                Sketch.with(UqurUserShowActvity.this).download(qrcode_image, new DownloadListener() {
                                                    @Override
                                                    public void onStarted() {

                                                    }

                                                    @Override
                                                    public void onCompleted(DownloadResult result) {
                                                        try {
                                                            File sourceFile = result.getDiskCacheEntry().getFile();
                                                            File newFile = new File(fileCache.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");

                                                            if (FileUtils.copyfile(sourceFile, newFile, true)) {
                                                                Toasty.normal(UqurUserShowActvity.this, "NurPhoto\nھۆججەت قىسقۇچىغا ساقلاندى").show();
                                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                                Uri uri = Uri.fromFile(newFile);
                                                                intent.setData(uri);
                                                                sendBroadcast(intent);
                                                            }

                                                        } catch (Exception e) {

                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ErrorCause errorCause) {

                                                    }

                                                    @Override
                                                    public void onCanceled(CancelCause cause) {

                                                    }
                                                }).commit();
                                            }
                                        });
                                    } else {
                                        findViewById(R.id.codeLayout).setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                }

                                // The share fields are read from this reply, and the click
                                // listener is attached only now.
                                shareUrl = JsonUtils.getShareUrl(response);
                                shareImage = JsonUtils.getShareImage(response);
                                shareTitle = JsonUtils.getTitle(response);
                                findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShareDialog shareDialog = new ShareDialog();
                                        // The first option passes 1, so it goes to a WeChat chat.
                                        // The second passes 0, so it goes to the timeline. Type 2,
                                        // for favourites, is not offered here.
                                        shareDialog.setWechatListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                shareUrlCircle(1);
                                            }
                                        });
                                        shareDialog.setCircleListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                shareUrlCircle(0);
                                            }
                                        });
                                        shareDialog.setCopyListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // The link is copied only when shareUrl is
                                                    // non-empty. The dialog is dismissed in both cases.
                                                    if (!TextUtils.isEmpty(shareUrl)) {
                                                        LinkUtils.copyLink(UqurUserShowActvity.this, shareUrl);
                                                        Toasty.normal(UqurUserShowActvity.this, "ئادرىس كۆچۈرۈلدى!").show();
                                                    }
                                                    shareDialog.dismiss();
                                                } catch (Exception e) {

                                                }
                                            }

                                        });
                                        shareDialog.setSystemListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent textIntent = new Intent(Intent.ACTION_SEND);
                                                textIntent.setType("text/plain");
                                                // The shared text is shareTitle followed directly by
                                                // shareUrl, offered through the system chooser.
                                                textIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + shareUrl);
                                                startActivity(Intent.createChooser(textIntent, "ھەمبەھىرلەش"));
                                            }
                                        });
                                        shareDialog.show(getSupportFragmentManager());
                                    }
                                });
                            }

                        }
                    }
                });

    }


    /**
     * Inflates one u_filter_layout per filter. Each button is tagged with its filter type as text,
     * so selector callbacks can find it with findViewWithTag, and each gets a FilterButtonListener
     * that holds its Filter. Every layout is added to viewArrayList and then to filterView.
     */
    void initFilterButton() {
        filterView = (LinearLayout) findViewById(R.id.filter);
        LinearLayout linearLayout[] = new LinearLayout[filters.size()];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // With weight 1 on each button, they share the bar's width equally. For example, three
        // filters each take a third.
        params.weight = 1;
        for (int i = 0; i < filters.size(); i++) {
            linearLayout[i] = new LinearLayout(this);
            linearLayout[i] = (LinearLayout) getLayoutInflater().inflate(R.layout.u_filter_layout, null);
            linearLayout[i].setLayoutParams(params);
            // Runs scrollUp before the panel opens.
            MainFilterActivity.ClickToBarListener clickToBarListener = new MainFilterActivity.ClickToBarListener() {
                @Override
                public void click() {
                    scrollUp();
                }

            };
            FilterButtonListener filterButtonListener = new FilterButtonListener();
            filterButtonListener.clickToBarListener = clickToBarListener;
            filterButtonListener.filterButton = (FilterButton) linearLayout[i].findViewById(R.id.text);
            filterButtonListener.imageView = (ImageView) linearLayout[i].findViewById(R.id.img);
            filterButtonListener.filter = filters.get(i);
            filterButtonListener.filterButton.setText(filterButtonListener.filter.getName());
            linearLayout[i].setTag(filterButtonListener.filter.getFilterType() + "");
            linearLayout[i].setOnClickListener(filterButtonListener);

            viewArrayList.add(linearLayout[i]);
        }
        for (int j = 0; j < viewArrayList.size(); j++) {
            filterView.addView(viewArrayList.get(j));
        }
    }

    void scrollUp() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
    }

    /**
     * type 1 sends to a WeChat chat, 2 to favourites, and any other value to the timeline. For
     * example, shareUrlCircle(0) posts to the timeline.
     */
    private void shareUrlCircle(final int type) {

        // The thumbnail is loaded at 100x100 first, and the message is sent only after it arrives.
        // The loading dialog opened in onLoadingStarted is cancelled on completion, failure or
        // cancellation.
        imageLoader.loadImage(shareImage, new ImageSize(100, 100), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                try {
                    // A new dialog is built for each share and kept in the field, so the later
                    // callbacks can cancel it.
                    loadingDialog = new LoadingDialog.Builder(UqurUserShowActvity.this).create();
                    loadingDialog.show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The message is a web page link. shareTitle serves as both title and description,
                // and the loaded 100x100 bitmap is the thumbnail.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareTitle;
                msg.setThumbImage(loadedImage);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // The scene defaults to the timeline, and the two checks below override it for
                // types 1 and 2.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (type == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if (type == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                api.sendReq(req);
                loadingDialog.cancel();
            }
        });

    }


    /**
     * Click handler for one filter button, holding that button's views and its Filter. A tap on
     * the selected button closes the panel. A tap on any other button clears all buttons, selects
     * this one, runs the scroll callback and opens the panel for this filter.
     */
    class FilterButtonListener implements View.OnClickListener {
        FilterButton filterButton;
        ImageView imageView;
        Filter filter;
        MainFilterActivity.ClickToBarListener clickToBarListener;

        @Override
        public void onClick(View v) {
            // A second tap on the open button resets only this button and closes the panel and the
            // mask.
            if (filterButton.isSelected()) {
                filterButton.setSelected(false);
                imageView.setImageResource(R.mipmap.u_filter_icon);
                filterButton.setTextColor(getResources().getColor(R.color.night666));
                closeFilterContentView();
            } else {
                // All buttons are cleared first, so this button ends up the only selected one.
                clearButtonState();
                filterButton.setSelected(true);
                imageView.setImageResource(R.mipmap.u_filter_icon_up);
                filterButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                clickToBarListener.click();
                openFilterContentView(filter);
            }

        }
    }

    /**
     * Copies paramsMap into the application-wide uqurFilterMap, hides all three selectors and
     * shows the mask. It then slides the panel down from one panel height above to its resting
     * place over 300 ms. A "radio" filter of type "city" gets the two-level list, and any other
     * "radio" filter gets the single list. A "checkbox" filter gets the grid, and any other check
     * type leaves the panel empty.
     */
    void openFilterContentView(Filter filter) {
        NurApplication.uqurFilterMap.clear();
        NurApplication.uqurFilterMap.putAll(paramsMap);
        oneListSelector.setVisibility(View.INVISIBLE);
        twoListSelector.setVisibility(View.INVISIBLE);
        multiGridSelector.setVisibility(View.INVISIBLE);
        openMask();
        filterContentView.setVisibility(View.VISIBLE);
        // Y goes from -1 to 0 of the view's own height, so the panel moves down into place.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        filterContentView.startAnimation(translateAnimation);
        if (filter.getCheckType().equals("radio")) {
            if (filter.getFilterType().equals("city")) {
                twoListSelector.initData(filter.getItemList());
                twoListSelector.setVisibility(View.VISIBLE);
                twoListSelector.startAnimation(translateAnimation);
            } else {
                oneListSelector.initData(filter.getItemList());
                oneListSelector.setVisibility(View.VISIBLE);
                oneListSelector.startAnimation(translateAnimation);
            }
        }

        if (filter.getCheckType().equals("checkbox")) {
            multiGridSelector.initData(filter.getItemList());
            multiGridSelector.setVisibility(View.VISIBLE);
            multiGridSelector.startAnimation(translateAnimation);
        }
    }

    /**
     * Reverses the opening animation, with Y going from 0 to -1 of the view's own height, and
     * marks the panel invisible. Only a selector that is currently visible is animated and hidden,
     * so this is harmless when the panel is already closed.
     */
    void closeFilterContentView() {
        hideMask();
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        filterContentView.startAnimation(translateAnimation);
        filterContentView.setVisibility(View.INVISIBLE);

        if (oneListSelector.getVisibility() == View.VISIBLE) {
            oneListSelector.startAnimation(translateAnimation);
            oneListSelector.setVisibility(View.INVISIBLE);
        }
        if (twoListSelector.getVisibility() == View.VISIBLE) {
            twoListSelector.startAnimation(translateAnimation);
            twoListSelector.setVisibility(View.INVISIBLE);
        }
        if (multiGridSelector.getVisibility() == View.VISIBLE) {
            multiGridSelector.startAnimation(translateAnimation);
            multiGridSelector.setVisibility(View.INVISIBLE);
        }
    }

    void openMask() {
        // The fade runs only if the mask is not already visible, so repeated opens do not restart
        // it. hideMask follows the same rule in reverse.
        if (mask.getVisibility() != View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            mask.startAnimation(alphaAnimation);
            mask.setVisibility(View.VISIBLE);
        }

    }

    void hideMask() {
        if (mask.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            mask.startAnimation(alphaAnimation);
            mask.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every JZ video player when the page leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the video player handles the back key itself. The activity
        // then stays open, and super runs only otherwise.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Shows one listing's detail page: a blurred header image with the poster's avatar and level,
 * summary and requirement rows, a work-history list, contact rows, free text and a paged
 * RecyclerView of related items. onCreate sets up the immersive bars, then initView wires the
 * views, scroll styling and refresh layout, and initDate fetches page 1 from the show endpoint and
 * fills everything from that one JSON response. Later pages come from the load-more handler in
 * initView and are appended to the list that backs the adapter, with page tracking the last page
 * requested. Values stored from page 1 (contact, share title, link and image) are read later by
 * click handlers that open the contact dialog, launch the WeChat mini program, or share through
 * WeChat or the system share sheet.
 */
package com.ralvera.reader.Uqur;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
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
import com.ralvera.reader.Uqur.Adapter.HizmatItem;
import com.ralvera.reader.Uqur.Adapter.HizmatqiItem;
import com.ralvera.reader.Uqur.Adapter.LouFangItem;
import com.ralvera.reader.Uqur.Adapter.MaxinaItem;
import com.ralvera.reader.Uqur.Adapter.PingFangItem;
import com.ralvera.reader.Uqur.Adapter.SayahatItem;
import com.ralvera.reader.Uqur.Adapter.SodaMulazimatItem;
import com.ralvera.reader.Uqur.Adapter.SodaSetikItem;
import com.ralvera.reader.Uqur.Adapter.ToyTokunItem;
import com.ralvera.reader.Uqur.Model.Contact;
import com.ralvera.reader.Uqur.Model.UserInfo;
import com.ralvera.reader.Utils.AppUtils;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.ImageViewManager;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.View.MScrollView;
import com.ralvera.reader.view.MTextView;
import com.ralvera.reader.View.ScrollViewListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class ProfileShowActvity extends AppCompatActivity {

    /**
     * Backing list shared with the adapter: initDate clears and refills it with page 1, load-more
     * appends to it, and each change is followed by notifyDataSetChanged so the RecyclerView
     * matches it.
     */
    ArrayList<Object> list = new ArrayList<>();
    /**
     * Built anew by every initDate call, always on the same list, so a refresh retry replaces the
     * adapter but keeps the data source.
     */
    MultiItemTypeAdapter<Object> adapter;

    RecyclerView recyclerView;

    TwinklingRefreshLayout refreshLayout;
    /**
     * Last page requested; starts at 1, is raised before each load-more request and lowered again
     * when that request errors.
     */
    int page = 1;
    /**
     * Listing id from the launching Intent's "info_id" extra; sent with every page request and
     * embedded in the mini program path.
     */
    String infoId = "";
    Contact contact;
    UserInfo userInfo;
    TextView userName;
    TextView userLavel;
    SimpleDraweeView avatar;
    BlurImageView avatarBack;
    SimpleDraweeView userAvatar;

    TextView callText;

    TextView pageName;
    ImageView back;
    ImageView share;

    RelativeLayout layoutTop;

    /**
     * Share fields stay empty until page 1 loads; the share listeners set in initDate read them at
     * click time, so they always reflect the latest successful response.
     */
    String shareTitle = "";
    String shareUrl = "";
    String shareImage = "";

    /**
     * Created in regToWeixin during onCreate; used by the mini program launch in showDialogNew and
     * by shareUrlCircle.
     */
    private IWXAPI api;

    ImageLoader imageLoader;
    /**
     * Assigned only in shareUrlCircle's onLoadingStarted and cancelled by the completion, cancel
     * and failure callbacks of the same image load.
     */
    LoadingDialog loadingDialog;
    ImmersionBar immersionBar;

    /**
     * True while the header is in its solid scrolled style; lets the scroll listener restyle only
     * when the 150 dp threshold is crossed, not on every scroll event.
     */
    boolean isToped = false;

    /**
     * From the "list_type" extra; decides in initView whether the RecyclerView uses a two-column
     * grid or a single column.
     */
    String listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_activty_profile_show);
        infoId = getIntent().getStringExtra("info_id");
        listType = getIntent().getStringExtra("list_type");
        // Both branches draw content full screen beneath the status bar; in the day skin the
        // navigation bar is also set to white with dark icons.
        if (NurApplication.isSkinNightforNew) {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .navigationBarEnable(false)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .navigationBarEnable(false)
                    .navigationBarColor(R.color.white)
                    .navigationBarDarkIcon(true)
                    .init();
        }
        // Since the layout runs full screen under the status bar, this spacer is sized to the
        // status bar height so the content below starts clear of it.
        View statusBarView = findViewById(R.id.statusBarHeightView);
        statusBarView.getLayoutParams().height = NurApplication.statusBarHeight_px;
        // Order matters: initView must assign recyclerView, refreshLayout and the header views
        // before initDate attaches the adapter and its response handler writes to them.
        initView();
        initDate();
        regToWeixin();
        // Assigned after initDate has only started its request; it is read only by shareUrlCircle,
        // which runs from a share click bound in the response handler, after onCreate has
        // returned.
        imageLoader = ImageLoader.getInstance();
    }

    void regToWeixin() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    void initView() {

        pageName = (TextView) findViewById(R.id.page_name_top);
        back = (ImageView) findViewById(R.id.back);
        pageName.setTextColor(getResources().getColor(R.color.white));
        // The top bar starts transparent over the blurred header image, so text and icons are
        // white; the scroll listener swaps them for dark ones once the page scrolls up.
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
        // An empty listener still makes the top bar clickable, so taps on it are consumed there
        // instead of reaching the scrolled content beneath it.
        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        userName = (TextView) findViewById(R.id.userName);
        userLavel = (TextView) findViewById(R.id.userLavel);
        callText = (TextView) findViewById(R.id.callTextView);

        userAvatar = (SimpleDraweeView) findViewById(R.id.userAvatar);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        avatarBack = (BlurImageView) findViewById(R.id.avatarBack);
        avatarBack.setBlurFactor(90);
        ImageViewManager.changeScaleType(avatarBack);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The two grid types get two columns with 7.5 dp padding on the left and right; any other
        // value, including a missing extra, falls through to the single-column manager.
        if ("list_grid".equals(listType) || "thumb_grid".equals(listType)) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setPadding(DensityUtil.dp2px(ProfileShowActvity.this, 7.5f), 0, DensityUtil.dp2px(ProfileShowActvity.this, 7.5f), 0);
        } else {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        }
        // Ball-pulse animation used as the footer while load-more runs, tinted with the accent
        // color.
        final BallPulseView buttom_progress = new BallPulseView(this);
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorAccent));

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setBottomView(buttom_progress);
        // Both gestures start disabled. Load-more is switched on only after page 1 succeeds in
        // initDate, and pull-to-refresh only while page 1 has failed, to retry it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);


        // The same footer is set once more from a posted Runnable, which runs on the UI thread
        // after onCreate returns and the refresh layout is attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setBottomView(buttom_progress);
            }
        });

        MScrollView scrollView = (MScrollView) findViewById(R.id.scrollView);
        scrollView.setOnScrollChangedListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Scroll offset y is in pixels and is converted before comparing. Example at
                // density 3: y = 300 px is 100 dp, so the bar stays transparent; y = 480 px is 160
                // dp, so it turns white with dark text and icons and a dark status bar font;
                // scrolling back under the threshold restores the light style.
                if (DensityUtil.px2dp(ProfileShowActvity.this, y) > 150) {
                    if (!isToped) {
                        pageName.setTextColor(getResources().getColor(R.color.main_tab_text));
                        back.setImageResource(R.mipmap.back_right_dark);
                        share.setImageResource(R.mipmap.share_icon);
                        layoutTop.setBackgroundColor(SkinCompatResources.getColor(ProfileShowActvity.this, R.color.white));
                        ImmersionBar.with(ProfileShowActvity.this)
                                .fullScreen(true)
                                .navigationBarEnable(false)
                                .statusBarDarkFont(true, 0.3f)
                                .init();
                        Loger.e("++++", "fdsf" + y);
                    }
                    isToped = true;
                } else {
                    if (isToped) {
                        pageName.setTextColor(getResources().getColor(R.color.white));
                        back.setImageResource(R.mipmap.back_right_white);
                        share.setImageResource(R.mipmap.share_douyin);
                        layoutTop.setBackgroundColor(getResources().getColor(R.color.alpha0));
                        Loger.e("++++", "fdsf" + y);
                        ImmersionBar.with(ProfileShowActvity.this)
                                .fullScreen(true)
                                .navigationBarEnable(false)
                                .statusBarDarkFont(false, 0.3f)
                                .init();
                    }
                    isToped = false;
                }
            }
        });


        // Pull-to-refresh is only enabled while page 1 has failed, so onRefresh reruns the whole
        // first-page load rather than a partial reload.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                initDate();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

                // Page is raised before building the query so the request asks for the next page;
                // right after page 1 loads, this requests page 2.
                page++;
                OkHttpUtils.get()
                        .url(Constant.uqurUrl)
                        .addParams("a", "show")
                        .addParams("info_id", "" + infoId)
                        .addParams("page", "" + page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                // Undoes the increment on a network error so the next load-more
                                // asks for the same page again; a failed page 3 request leaves
                                // page at 2, and the clamp keeps it at least 1.
                                page--;
                                if (page < 1) page = 1;
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                refreshLayout.finishLoadmore();

                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                // Only a "normal" status adds rows, and they go after the existing
                                // ones, so earlier pages stay in place.
                                if (serverMessage != null && serverMessage.getStatus().equals("normal")) {
                                    list.addAll(JsonUtils.getList(response));
                                    adapter.notifyDataSetChanged();
                                }

                            }


                        });
            }


        });


    }


    void initDate() {
        // Each call registers the nine item delegates on a fresh adapter; MultiItemTypeAdapter
        // renders each list entry with the delegate whose type check accepts it.
        adapter = new MultiItemTypeAdapter<>(this, list);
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
        // The list sits inside MScrollView, so its own nested scrolling is off and the outer
        // scroll view moves the whole page, which also drives the header style listener.
        recyclerView.setNestedScrollingEnabled(false);

        // Uses the current page, which is 1 both on first load and on refresh retries, because
        // load-more stays off until page 1 succeeds.
        OkHttpUtils.get()
                .url(Constant.uqurUrl)
                .addParams("a", "show")
                .addParams("info_id", "" + infoId)
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    // On failure a message is shown and pull-to-refresh retries page 1; load-more
                    // stays disabled, so no later page is requested.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefreshing();
                        refreshLayout.setEnableRefresh(true);
                        Toasty.normal(ProfileShowActvity.this, getString(R.string.network_error)).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Finishing first stops the refresh animation whatever the status turns
                        // out to be.
                        refreshLayout.finishRefreshing();

                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        // Everything below runs only for a "normal" status; any other response
                        // leaves the page untouched and both gestures in their previous state.
                        if (serverMessage != null && serverMessage.getStatus().equals("normal")) {
                            ArrayList<String> thumb = JsonUtils.getThumbList(response);
                            // The first thumbnail is shown both sharp in the avatar and blurred
                            // behind it; with no thumbnails both keep whatever they showed before.
                            if (thumb.size() > 0) {
                                avatar.setImageURI(thumb.get(0));
                                avatarBack.setBlurImageByUrl(thumb.get(0));
                            }
                            // Stored in the field as well; callText opens the contact dialog only
                            // when a contact was parsed from this response.
                            contact = JsonUtils.getContact(response);
                            if (contact != null) {
                                userName.setText(contact.getAuthor());
                                callText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showDialogNew(ProfileShowActvity.this);
                                    }
                                });
                            }

                            // The avatar click reads the userInfo field at click time and opens
                            // UqurUserShowActvity with that user's id.
                            userInfo = JsonUtils.getUqurUserInfo(response);
                            if ((userInfo != null)) {
                                userLavel.setText(userInfo.getLevelName());
                                userAvatar.setImageURI(userInfo.getAvatar());
                                userAvatar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ProfileShowActvity.this, UqurUserShowActvity.class);
                                        intent.putExtra("user_id", userInfo.getId());
                                        startActivity(intent);
                                    }
                                });
                            }


                            // Clearing before adding keeps a retry from duplicating rows; enabling
                            // load-more and disabling refresh then means only later pages are
                            // fetched from here on.
                            list.clear();
                            list.addAll(JsonUtils.getList(response));
                            adapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadmore(true);
                            refreshLayout.setEnableRefresh(false);


                            // Each section parses the response again inside its own try, so a
                            // missing or mistyped key skips only that section and the others still
                            // render.
                            try {
                                JSONObject object = new JSONObject(response);
                                JSONObject contentObject = object.getJSONObject("info");
                                String str = contentObject.getString("author");
                                TextView name = (TextView) findViewById(R.id.name);
                                name.setText("" + str);

                            } catch (Exception e) {
                            }


                            try {
                                JSONObject object = new JSONObject(response);
                                JSONObject contentObject = object.getJSONObject("info");
                                JSONObject params_object = contentObject.getJSONObject("params");
                                JSONArray center_info = params_object.getJSONArray("center_info");
                                String str = "";
                                // Values are joined with " | ": "A", "B", "C" give "A | B | C".
                                // The check is on the accumulated string, so a leading empty value
                                // adds nothing and the next value gets no separator.
                                for (int i = 0; i < center_info.length(); i++) {
                                    JSONObject s_object = center_info.getJSONObject(i);
                                    if (str.equals("")) {
                                        str += s_object.getString("value");
                                    } else {
                                        str += " | " + s_object.getString("value");
                                    }
                                }
                                TextView info = (TextView) findViewById(R.id.info);
                                info.setText("" + str);

                            } catch (Exception e) {
                            }


                            /*
                            center2_info
                             */
                            try {
                                JSONObject object = new JSONObject(response);
                                JSONObject contentObject = object.getJSONObject("info");
                                JSONObject params_object = contentObject.getJSONObject("params");
                                JSONArray center2_info = params_object.getJSONArray("center2_info");
                                // The section is shown only when center2_info has entries; each
                                // entry becomes a "name : value" row with the value colored
                                // through a font tag parsed by Html.fromHtml.
                                if (center2_info.length() > 0) {
                                    findViewById(R.id.jobRequestLayout).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.jobRequestLayout).setVisibility(View.GONE);
                                }
                                LinearLayout requestListLayout = (LinearLayout) findViewById(R.id.requestListLayout);
                                // Cleared first so a second successful load does not stack its
                                // rows onto the previous ones.
                                requestListLayout.removeAllViews();
                                for (int i = 0; i < center2_info.length(); i++) {
                                    JSONObject requst_object = center2_info.getJSONObject(i);
                                    LinearLayout requstItemLayout = (LinearLayout) LayoutInflater.from(ProfileShowActvity.this).inflate(R.layout.u_profile_show_items, null);
                                    TextView requstText = (TextView) requstItemLayout.findViewById(R.id.requstItem);
                                    requstText.setText(Html.fromHtml(requst_object.getString("name") + " : <font color='#2e3135'>" + requst_object.getString("value") + "</font>"));
                                    // A view can have only one parent, so the TextView is detached
                                    // from its inflated wrapper before being added; addView would
                                    // throw IllegalStateException otherwise.
                                    requstItemLayout.removeView(requstText);
                                    requestListLayout.addView(requstText);

                                }
                            } catch (Exception e) {
                            }

                            try {
                                JSONObject object = new JSONObject(response);
                                JSONObject contentObject = object.getJSONObject("info");
                                JSONObject params_object = contentObject.getJSONObject("params");
                                JSONArray work_data = params_object.getJSONArray("work_data");
                                if (work_data.length() > 0) {
                                    findViewById(R.id.jobHistoryLayout).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.jobHistoryLayout).setVisibility(View.GONE);
                                }
                                LinearLayout historyList = (LinearLayout) findViewById(R.id.historyList);
                                historyList.removeAllViews();
                                // Each work_data entry yields a title, a major line and a date
                                // range, every field read from element_value of a nested object; a
                                // missing field throws, ends the loop and keeps the rows added so
                                // far.
                                for (int i = 0; i < work_data.length(); i++) {
                                    JSONObject history_object = work_data.getJSONObject(i);
                                    LinearLayout historyLayout = (LinearLayout) LayoutInflater.from(ProfileShowActvity.this).inflate(R.layout.u_profile_show_items, null);
                                    LinearLayout historyItemLayout = (LinearLayout) historyLayout.findViewById(R.id.historyItem);
                                    TextView title = (TextView) historyItemLayout.findViewById(R.id.titleText);
                                    title.setText(history_object.getJSONObject("work_name").getString("element_value"));
                                    TextView content = (TextView) historyItemLayout.findViewById(R.id.contentText1);
                                    content.setText(history_object.getJSONObject("work_major").getString("element_value"));
                                    TextView time1 = (TextView) historyItemLayout.findViewById(R.id.contentText2);
                                    String start_year = history_object.getJSONObject("work_start_year").getString("element_value");
                                    String start_month = history_object.getJSONObject("work_start_month").getString("element_value");
                                    String end_year = history_object.getJSONObject("work_end_year").getString("element_value");
                                    String end_month = history_object.getJSONObject("work_end_month").getString("element_value");
                                    // Start and end each join the year and the month, each
                                    // followed by its own fixed suffix; the two are then joined
                                    // with " ~ " for the range line.
                                    String start = start_year + "-يىل" + start_month + "-ئاي";
                                    String end = end_year + "-يىل" + end_month + "-ئاي";
                                    // an end year of "0" marks a job that is still ongoing
                                    if (end_year.equals("0")) {
                                        end = "ھازىرغىچە";
                                    }

                                    time1.setText(start + " ~ " + end);
                                    historyLayout.removeView(historyItemLayout);
                                    historyList.addView(historyItemLayout);


                                }
                            } catch (Exception e) {
                            }

                            // Free text from the response goes into the view with id content,
                            // shown as plain text.
                            final String content = JsonUtils.getContent(response);
                            final TextView aboutMe = (TextView) findViewById(R.id.content);
                            aboutMe.setText(content);

                            try {
                                LinearLayout contactListLayout = (LinearLayout) findViewById(R.id.contactListLayout);
                                contactListLayout.removeAllViews();
                                // Empty values are skipped. HashMap does not keep insertion order,
                                // so contact rows appear in the hash order of their labels, not in
                                // the order of these checks. If getContact returns null, the
                                // exception is caught and the cleared list stays empty.
                                HashMap<String, String> hashMap = new HashMap<>();
                                Contact contact = JsonUtils.getContact(response);
                                if (!contact.getPhone().equals("")) {
                                    hashMap.put("يانفون", contact.getPhone());
                                }
                                if (!contact.getWechat().equals("")) {
                                    hashMap.put("ئۈندىدار", contact.getWechat());
                                }
                                if (!contact.getEmail().equals("")) {
                                    hashMap.put("ئېلخەت", contact.getEmail());
                                }
                                if (!contact.getQq().equals("")) {
                                    hashMap.put("QQ", contact.getQq());
                                }
                                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                                    LinearLayout contactLayout = (LinearLayout) LayoutInflater.from(ProfileShowActvity.this).inflate(R.layout.u_profile_show_items, null);
                                    TextView requstText = (TextView) contactLayout.findViewById(R.id.requstItem);
                                    requstText.setText(Html.fromHtml(entry.getKey() + "   : <font color='#2e3135'>" + entry.getValue() + "</font>"));
                                    contactLayout.removeView(requstText);
                                    contactListLayout.addView(requstText);
                                }
                            } catch (Exception e) {
                            }

                            // Bound on every successful load whether or not a contact was parsed,
                            // unlike callText above.
                            findViewById(R.id.contactButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDialogNew(ProfileShowActvity.this);
                                }
                            });

                            // Overwritten on each successful page-1 load; the share listeners
                            // below read these fields rather than copies.
                            shareUrl = JsonUtils.getShareUrl(response);
                            shareImage = JsonUtils.getShareImage(response);
                            shareTitle = JsonUtils.getTitle(response);

                            findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareDialog shareDialog = new ShareDialog();
                                    shareDialog.setWechatListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // The argument picks the scene in shareUrlCircle: 1
                                            // sends to a chat session, 0 to the timeline.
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
                                                // The link is copied only when non-empty; the dialog
                                                // is dismissed either way.
                                                if (!TextUtils.isEmpty(shareUrl)) {
                                                    LinkUtils.copyLink(ProfileShowActvity.this, shareUrl);
                                                    Toasty.normal(ProfileShowActvity.this, "ئادرىس كۆچۈرۈلدى!").show();
                                                }
                                                shareDialog.dismiss();
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                    shareDialog.setSystemListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("text/plain");
                                            // Title and link are concatenated with no separator
                                            // between them.
                                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle + shareUrl);
                                            startActivity(Intent.createChooser(intent, "ھەمبەھىرلەش"));
                                        }
                                    });
                                    shareDialog.show(getSupportFragmentManager());
                                }
                            });


                        }
                    }
                });


    }


    /**
     * Builds a centered dialog from demo_dialog with fixed texts and two buttons: the left one
     * opens an installed app by package name or, when it is missing, a web page in the browser;
     * the right one opens the WeChat mini program at this listing. Both buttons dismiss the dialog
     * before acting.
     */
    public void showDialogNew(Context context) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.demo_dialog, null);
        MTextView content = (MTextView) view.findViewById(R.id.content);
        MTextView dialogNo = (MTextView) view.findViewById(R.id.dialogNo);
        MTextView dialogYes = (MTextView) view.findViewById(R.id.dialogYes);
        normalDialog.setView(view);
        Dialog dialog = normalDialog.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);//此处可以设置dialog显示的位置为居中
        // Only the dialog layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dims the activity behind the dialog, since the dialog window's own background is
        // transparent.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        content.setText("ئالاقىلىشىش ئۇچۇرىنى ئۇچۇر ئەپ ۋە ئۇچۇر تورى ئۈندىدار ئەپچىسىدە كۆرەلەيسىز.");
        dialogNo.setText("ئۇچۇر ئەپنى چۈشۈرۈش");
        dialogYes.setText("ئۈندىدار ئەپچىسىگە كىرىش");
        // When the package is installed the left button gets a different fixed label; the same
        // check is repeated at click time, so the action still matches if the app was installed or
        // removed meanwhile.
        if(AppUtils.checkAppInstalled(this,"cn.ulinix.app.uqur")){
            dialogNo.setText("ئۇچۇر ئەپنى ئېچىش");

        }

        dialogNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Any exception from starting an activity, such as no app able to open the link,
                // is swallowed; the dialog is already gone.
                try {
                    if (AppUtils.checkAppInstalled(ProfileShowActvity.this, "cn.ulinix.app.uqur")) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage("cn.ulinix.app.uqur");
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity, in which case nothing starts.
                        if (intent != null) {
                            startActivity(intent);
                        }

                    } else {
                        Uri uri = Uri.parse("https://app.uqur.cn/m/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }


                } catch (Exception e) {
                }
            }
        });
        dialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                // The info_id query parameter lets the mini program open this listing's detail
                // page.
                req.path = "pages/index/index?share_type=detail&info_id=" + infoId;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            }
        });


    }


    /**
     * Loads shareImage at 100 x 100 and sends only once the bitmap arrives, because it becomes the
     * message thumbnail. Type 1 targets a chat session, 2 favorites, and any other value the
     * timeline; the loading dialog covers the wait.
     */
    private void shareUrlCircle(final int type) {


        ImageSize imageSize = new ImageSize(100, 100);
        imageLoader.loadImage(shareImage, imageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareTitle;
                msg.setThumbImage(loadedImage);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds gives each request its own transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Timeline is the default and is overridden by type: type 0 stays on the timeline,
                // type 1 switches to a session.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;//发送到朋友圈
                if (type == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if (type == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;//发送到微信收藏

                }
                api.sendReq(req);
                loadingDialog.cancel();

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // A new loading dialog is created per share and shown while the image loads; a
                // failure to create it is ignored.
                try {
                    loadingDialog = new LoadingDialog.Builder(ProfileShowActvity.this)
                            .create();
                    loadingDialog.show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                // Cancelling the load also closes the loading dialog, as failure does below.
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingDialog.cancel();
            }
        });

    }

}

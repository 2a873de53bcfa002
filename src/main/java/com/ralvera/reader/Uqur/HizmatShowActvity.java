/*
 * Shows the detail page of one listing, named by the "info_id" intent extra. It fetches the
 * listing from Constant.uqurUrl with a=show, then fills the image pager, title, body, contact and
 * user views, extra info rows, an icon grid and a list of related items. Scrolling to the bottom
 * requests further pages and appends them to the same list. After the first successful load, the
 * share button opens a dialog that sends the page through the WX SDK, copies the link or uses the
 * system chooser. Load-more is enabled only after a successful first load, and pull-to-refresh
 * only after that load fails.
 */
package com.ralvera.reader.Uqur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.ralvera.reader.Uqur.Adapter.ImageUltraPagerAdapter;
import com.ralvera.reader.Uqur.Adapter.LouFangItem;
import com.ralvera.reader.Uqur.Adapter.MaxinaItem;
import com.ralvera.reader.Uqur.Adapter.PingFangItem;
import com.ralvera.reader.Uqur.Adapter.SayahatItem;
import com.ralvera.reader.Uqur.Adapter.SodaMulazimatItem;
import com.ralvera.reader.Uqur.Adapter.SodaSetikItem;
import com.ralvera.reader.Uqur.Adapter.ToyTokunItem;
import com.ralvera.reader.Uqur.CenterInfo.CenterInfo2Item;
import com.ralvera.reader.Uqur.Model.Contact;
import com.ralvera.reader.Uqur.Model.UserInfo;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.View.MScrollView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tmall.ultraviewpager.UltraViewPager;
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

/**
 * Reads its two intent extras once in onCreate. All later work runs from the network callbacks
 * started in initDate, the load-more listener set in initView, and click listeners attached after
 * loading.
 */
public class HizmatShowActvity extends AppCompatActivity {
    ImmersionBar immersionBar;
    RelativeLayout layoutTop;
    ImageView back,share;
    TextView pageName,title,content,userName,userLavel;
    ImageUltraPagerAdapter ultraViewPagerAdapter;
    UltraViewPager ultraViewPager;
    TwinklingRefreshLayout refreshLayout;
    MultiItemTypeAdapter<Object> adapter;
    RecyclerView recyclerView;
    /**
     * Backing list of the related-items adapter. The first load replaces its contents and each
     * load-more page is appended to it, each time followed by notifyDataSetChanged so the
     * RecyclerView redraws.
     */
    ArrayList<Object> list=new ArrayList<>();
    SimpleDraweeView avatar;
    Contact contact;
    UserInfo userInfo;
    /**
     * Page number sent with each request, starting at 1. Load-more increments it before sending
     * and steps it back on a network error, never going below 1.
     */
    int page=1;
    TextView callText;
    String infoId="";
    /**
     * Chooses the related-items layout in initView: "list_grid" or "thumb_grid" give a two-column
     * grid, and any other value, including null, gives a vertical list.
     */
    String listType;
    boolean isToped = false;

    /**
     * These stay empty until the first successful load fills them, which is also when the share
     * button gets its click listener.
     */
    String shareTitle = "";
    String shareUrl = "";
    String shareImage = "";
    ImageLoader imageLoader;
    private IWXAPI api;
    /**
     * Built anew in onLoadingStarted for each share attempt, and cancelled by the same image
     * listener when loading completes, fails or is cancelled.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_activty_hizmat_show);
        // getStringExtra returns null when the extra is missing, and because the id is
        // concatenated onto an empty string the requests would then send the text "null".
        infoId=getIntent().getStringExtra("info_id");
        listType=getIntent().getStringExtra("list_type");
        // Night-skin mode draws full screen and leaves the navigation bar colour alone. The other
        // mode paints the navigation bar white with dark icons. Both use dark status-bar text.
        if(NurApplication.isSkinNightforNew){
            ImmersionBar.with(this).fullScreen(true).navigationBarEnable(false)
                    .statusBarDarkFont(true,0.3f)
                    .init();
        }else {
            ImmersionBar.with(this).navigationBarEnable(false).statusBarDarkFont(true,0.3f)
                    .navigationBarColor(R.color.white)
                    .navigationBarDarkIcon(true).init();
        }

        // Gives the spacer view the status-bar height stored in NurApplication, so the top bar
        // starts below the status bar.
        findViewById(R.id.statusBarHeightView).getLayoutParams().height= NurApplication.statusBarHeight_px;

        // initView must run first, because initDate and its callbacks use recyclerView,
        // refreshLayout, the pager and the text views that initView looks up.
        initView();
        initDate();

        // api and imageLoader are used only by shareUrlCircle. That method is reached through a
        // click after a load, so setting them up after initDate starts its request is enough.
        regToWeixin();

        imageLoader = ImageLoader.getInstance();
    }

    void regToWeixin(){
        // Creates the WX API object and registers the app id with it. shareUrlCircle later uses
        // api to send share requests.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    void initView(){
        pageName = findViewById(R.id.page_name_top);
        back = findViewById(R.id.back);
        pageName.setTextColor(getResources().getColor(R.color.main_tab_text));
        back.setImageResource(R.mipmap.back_right_dark);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share = findViewById(R.id.share);
        // The icon does nothing until initDate's successful response attaches a click listener to
        // this same view.
        share.setImageResource(R.mipmap.share_icon);

        layoutTop = findViewById(R.id.top);
        // An empty listener still makes the top bar clickable, so taps on it are consumed instead
        // of reaching views underneath.
        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        title =findViewById(R.id.title);
        content = findViewById(R.id.content);
        userName = findViewById(R.id.userName);
        userLavel = findViewById(R.id.userLavel);
        callText = findViewById(R.id.callTextView);
        avatar = findViewById(R.id.userAvatar);


        ultraViewPager = findViewById(R.id.ultra_viewpager);
        //横向
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);

        ultraViewPager.setInfiniteLoop(true);

        recyclerView = findViewById(R.id.recyclerView);
        // Grid types get two columns and side padding from DensityUtil.dp2px for 7.5. Every other
        // type uses WrapContentLinearLayoutManager.
        if("list_grid".equals(listType) || "thumb_grid".equals(listType)) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setPadding(DensityUtil.dp2px(this,7.5f),0,DensityUtil.dp2px(this,7.5f),0);
        }
        else {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        }

        // Footer shown while a load-more request runs, animated in the accent colour.
        BallPulseView buttom_progress = new BallPulseView(this);
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorAccent));
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setAutoLoadMore(true);//滑到底部自动加载
        refreshLayout.setEnableOverScroll(true);//是否开启越界回弹功能
        refreshLayout.setBottomView(buttom_progress);
        // Both pull gestures start off. Load-more is switched on after the first successful load,
        // and pull-to-refresh only after that load fails.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        // Sets the same footer again from a posted runnable, which runs on the main thread after
        // the work already queued there.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        MScrollView mScrollView = findViewById(R.id.scrollView);


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh exists only to retry a failed first load. It closes the header, disables
                // itself again and reruns initDate, which builds a new adapter over the same list.
                refreshLayout.finishRefreshing();
                refreshLayout.setEnableRefresh(false);
                initDate();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Requests the next page with the same a=show and info_id parameters as the first
                // load. For example, after the first load page goes from 1 to 2.
                page++;
                OkHttpUtils.get().url(Constant.uqurUrl)
                        .addParams("a","show")
                        .addParams("info_id",""+infoId)
                        .addParams("page",""+page)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The footer's loading state is ended on both paths. On error the counter
                        // is rolled back so the next scroll asks for the same page again, and the
                        // clamp keeps it at 1 or more.
                        refreshLayout.finishLoadmore();
                        page--;
                        if(page<1)page=1;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.finishLoadmore();
                        ServerMessage serverMessage=JsonUtils.getServerMessage(response);
                        // Only a response with status "normal" is used, and its items go after the
                        // existing ones, so earlier pages stay in place.
                        if(serverMessage!=null && serverMessage.getStatus().equals("normal")){
                            list.addAll(JsonUtils.getList(response));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        });
    }

    void initDate(){

        // A new pager adapter and a new item adapter are built on every call, including a retry
        // from pull-to-refresh.
        ultraViewPagerAdapter = new ImageUltraPagerAdapter(false);

        // The adapter wraps the list field itself, so later clear and addAll calls followed by
        // notifyDataSetChanged show up without building a new adapter.
        adapter=new MultiItemTypeAdapter<Object>(this,list);
        //楼房
        adapter.addItemViewDelegate(new LouFangItem());
        //平房
        adapter.addItemViewDelegate(new PingFangItem());
        //Soda_sétik
        adapter.addItemViewDelegate(new SodaSetikItem());
        //Soda_mulazim
        adapter.addItemViewDelegate(new SodaMulazimatItem());
        //Maxina
        adapter.addItemViewDelegate(new MaxinaItem());
        //Hizmat
        adapter.addItemViewDelegate(new HizmatItem());
        //Sayahat
        adapter.addItemViewDelegate(new SayahatItem());
        //Toy Tokun
        adapter.addItemViewDelegate(new ToyTokunItem());

        recyclerView.setAdapter(adapter);
        // Turns off the list's own nested scrolling so it does not scroll separately from the page
        // around it.
        recyclerView.setNestedScrollingEnabled(false);
        // Loads page 1, the value page still holds here. On failure onError shows the error and
        // turns on pull-to-refresh so the user can try again.
        OkHttpUtils.get().url(Constant.uqurUrl)
                .addParams("a","show")
                .addParams("info_id",""+infoId)
                .addParams("page",""+page)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toasty.error(HizmatShowActvity.this, getString(R.string.network_error), Toast.LENGTH_SHORT, true).show();
                refreshLayout.setEnableRefresh(true);
            }

            @Override
            public void onResponse(String response, int id) {
                ServerMessage serverMessage=JsonUtils.getServerMessage(response);
                // Everything below runs only for a parsed response with status "normal". Otherwise
                // the views keep their layout defaults and load-more stays disabled.
                if(serverMessage!=null && serverMessage.getStatus().equals("normal")){

                    // Thumbnails for the top image pager. An empty list hides the pager instead.
                    final ArrayList imageIdList=JsonUtils.getHizmatThumbList(response);

                    if(imageIdList.size()>0) {
                        ultraViewPagerAdapter.setBanner(imageIdList);
                        ultraViewPager.setAdapter(ultraViewPagerAdapter);

                        //设置当前位置
                        if (ultraViewPagerAdapter.getCount()>1){
                            // With more than one image, the pager starts at the last index. With
                            // three images it starts at position 2, which the listener below would
                            // show as 3 - 2 = 1, matching the "1/3" set next.
                            ultraViewPager.setCurrentItem(ultraViewPagerAdapter.getCount() - 1);
                        }

                        final TextView numIndicator = findViewById(R.id.numIndicator);
                        // Initial indicator text, set directly. onPageSelected keeps it current
                        // after that.
                        numIndicator.setText("1/" + imageIdList.size());

                        ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // The position is reduced modulo the image count so positions past
                                // the last image wrap around, and the number counts down as the
                                // position grows. With three images, positions 0, 1 and 2 show
                                // 3/3, 2/3 and 1/3.
                                int thisPosition = position % imageIdList.size();
                                numIndicator.setText(imageIdList.size() - thisPosition + "/" + imageIdList.size());
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }
                    else {
                        // With no images the pager is removed from the layout, and the number
                        // indicator keeps whatever the layout defines.
                        ultraViewPager.setVisibility(View.GONE);
                    }


                    title.setText(JsonUtils.getTitle(response));
                    content.setText(JsonUtils.getContent(response));

                    //联系人信息
                    contact=JsonUtils.getContact(response);
                    // The call button gets a listener only when contact info parses. Otherwise
                    // tapping it does nothing.
                    if(contact!=null){
                        userName.setText(contact.getAuthor());
                        callText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and does not place the call. An empty phone does nothing,
                                    // and any exception, such as a null phone or no app to handle
                                    // the intent, is swallowed.
                                    if(!contact.getPhone().equals("")){
                                        Intent dialIntent =  new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+contact.getPhone() ));
                                        startActivity(dialIntent);
                                    }
                                }catch (Exception e){

                                }
                            }
                        });
                    }

                    //用户信息
                    userInfo=JsonUtils.getUqurUserInfo(response);
                    // The level name and avatar are set only when user info parses. An avatar tap
                    // opens UqurUserShowActvity with the user's id under "user_id".
                    if(userInfo!=null){

                        userLavel.setText(userInfo.getLevelName());
                        avatar.setImageURI(userInfo.getAvatar());

                        avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HizmatShowActvity.this,UqurUserShowActvity.class);
                                intent.putExtra("user_id",userInfo.getId());
                                startActivity(intent);
                            }
                        });

                    }

                    // Replaces rather than appends, so a retried first load does not duplicate the
                    // related items.
                    list.clear();
                    list.addAll(JsonUtils.getList(response));
                    adapter.notifyDataSetChanged();

                    // Now that page 1 is in the list, reaching the bottom may fetch page 2 onward.
                    refreshLayout.setEnableLoadmore(true);

                    // Reads price, author and intro directly from the "info" object. The org.json
                    // getters throw on a missing key, so the first missing one stops this block,
                    // the later fields keep their layout text, and the error is only logged.
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject info = jsonObject.getJSONObject("info");
                        TextView money = findViewById(R.id.money);
                        TextView username = findViewById(R.id.name);
                        money.setText(info.getString("price_txt"));
                        username.setText(info.getString("author"));

                        TextView intro = findViewById(R.id.intro);
                        intro.setText(info.getString("intro"));
                    }
                    catch (Exception e){
                        Loger.e("123", e+"");
                    }

                    //更多信息
                    try{
                        // Parses the response again for params.center2_info. Each element adds one
                        // row, for example name "A" and value "B" show as "A:" and "B". A missing
                        // params object or array skips the whole section.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONObject params = info.getJSONObject("params");
                        JSONArray center2_info = params.getJSONArray("center2_info");

                        LinearLayout linearLayout = findViewById(R.id.hizmat_top_content);
                        for(int i=0;i<center2_info.length();i++){
                            JSONObject item = center2_info.getJSONObject(i);
                            LinearLayout view = (LinearLayout) LayoutInflater.from(HizmatShowActvity.this).inflate(R.layout.u_foter_info_item,null);
                            // These locals named title and value hide the activity's title field
                            // inside the loop, so the page title set above is not changed.
                            TextView title = view.findViewById(R.id.title);
                            TextView value = view.findViewById(R.id.value);
                            title.setText(item.getString("name")+":");
                            value.setText(item.getString("value"));
                            // The top section becomes visible only when at least one row is added,
                            // so an empty array leaves it as the layout sets it.
                            if(findViewById(R.id.hizmat_top).getVisibility()!=View.VISIBLE){
                                findViewById(R.id.hizmat_top).setVisibility(View.VISIBLE);
                            }
                            linearLayout.addView(view);
                        }

                    }
                    catch (Exception e){
                        Loger.e("top hizmat",e+"");
                    }

                    //置造数据
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONObject params = info.getJSONObject("params");
                        // The params.saramjan array is read into a local list that hides the
                        // activity's list field, so the main item list is not touched here.
                        JSONArray center2_info = params.getJSONArray("saramjan");

                        ArrayList<Map<String, String>> list = new ArrayList<>();

                        for(int i=0;i<center2_info.length();i++){
                            // Each map holds a single entry, title to thumb, which is what
                            // CenterInfo2Item receives for one grid cell.
                            Map<String, String> map = new HashMap<>();
                            map.put(center2_info.getJSONObject(i).getString("title"),center2_info.getJSONObject(i).getString("thumb"));
                            list.add(map);
                        }


                        // This local recyclerView and the adapter below also hide the fields of
                        // the same names, so the related-items list keeps its own adapter.
                        RecyclerView recyclerView = findViewById(R.id.centerInfo2Recycler);
                        recyclerView.setNestedScrollingEnabled(false);
                        View layout = findViewById(R.id.centerInfo2Layout);
                        // Uses five columns when there are items, and an empty array hides the
                        // whole block. A missing key throws before either branch, leaving the
                        // block's visibility as the layout sets it.
                        if(list.size()>0) {
                            layout.setVisibility(View.VISIBLE);
                            GridLayoutManager layoutManager = new GridLayoutManager(HizmatShowActvity.this, 5);
                            recyclerView.setLayoutManager(layoutManager);
                            MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(HizmatShowActvity.this, list);
                            //CenterInfo2Item
                            adapter.addItemViewDelegate(new CenterInfo2Item());
                            recyclerView.setAdapter(adapter);
                        }
                        else {
                            layout.setVisibility(View.GONE);
                        }


                    }
                    catch (Exception e){
                        Loger.e("centerInfo2 json",e+"");
                    }

                    //底部更多信息
                    try{
                        // Same pattern as the center2_info rows, but for params.footer_info and
                        // the bottom section, which is shown only once a row is added.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONObject params = info.getJSONObject("params");
                        JSONArray center2_info = params.getJSONArray("footer_info");

                        LinearLayout linearLayout = findViewById(R.id.hizmat_buttom_content);
                        for(int i=0;i<center2_info.length();i++){
                            JSONObject item = center2_info.getJSONObject(i);
                            LinearLayout view = (LinearLayout) LayoutInflater.from(HizmatShowActvity.this).inflate(R.layout.u_foter_info_item,null);
                            TextView title = view.findViewById(R.id.title);
                            TextView value = view.findViewById(R.id.value);
                            title.setText(item.getString("name")+":");
                            value.setText(item.getString("value"));
                            if(findViewById(R.id.hizmat_buttom).getVisibility()!=View.VISIBLE){
                                findViewById(R.id.hizmat_buttom).setVisibility(View.VISIBLE);
                            }
                            linearLayout.addView(view);
                        }

                    }
                    catch (Exception e){
                        Loger.e("buttom hizmat",e+"");
                    }

                    // Share data is taken from this response, and the shared title is the same one
                    // shown at the top of the page.
                    shareUrl = JsonUtils.getShareUrl(response);
                    shareImage = JsonUtils.getShareImage(response);
                    shareTitle = JsonUtils.getTitle(response);
                    // This is the same view as the share field. Attaching the listener here means
                    // sharing is possible only after a successful load.
                    findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ShareDialog shareDialog = new ShareDialog();
                            // The first listener sends to a chat (shareType 1), and the next one
                            // sends to the timeline (shareType 0).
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
                                    try{
                                        // Copies only a non-empty link and then shows a toast. The
                                        // dialog is dismissed either way, and any exception is
                                        // swallowed.
                                        if(!TextUtils.isEmpty(shareUrl)){
                                            LinkUtils.copyLink(HizmatShowActvity.this,shareUrl);
                                            Toasty.normal(HizmatShowActvity.this,"\u0626\u0627\u062f\u0631\u0649\u0633 \u0643\u06c6\u0686\u06c8\u0631\u06c8\u0644\u062f\u0649!").show();
                                        }
                                        shareDialog.dismiss();
                                    }catch (Exception e){

                                    }
                                }
                            });
                            shareDialog.setSystemListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    // Title and link are joined with no separator between them.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle+shareUrl);
                                    startActivity(Intent.createChooser(shareIntent, "\u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u06d5\u0634"));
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
     * Fetches the share image at 100x100 and builds and sends the WX request only once the bitmap
     * is ready. A failed or cancelled load sends nothing and just closes the loading dialog.
     * shareType 1 picks a chat, 2 picks favourites, and any other value, such as the 0 used by the
     * dialog, picks the timeline.
     */
    private void shareUrlCircle(int shareType) {
        ImageSize targetSize = new ImageSize(100, 100);
        imageLoader.loadImage(shareImage,targetSize, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                // The title doubles as the description, since the response supplies no separate
                // summary here.
                msg.description = shareTitle;
                msg.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction string.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Timeline is the default scene, and the checks below replace it for shareType 1
                // or 2.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                if(shareType==1){
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if(shareType==2){
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }

                api.sendReq(req);
                // Closes the dialog opened in onLoadingStarted once the request has been handed to
                // the SDK.
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                try{
                    // The dialog is created when loading starts. It is cancelled on completion, failure or
                    // cancellation, and those calls depend on this field having been set.
                    loadingDialog = new LoadingDialog.Builder(HizmatShowActvity.this).create();
                    loadingDialog.show();
                }catch (Exception e){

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
        });
    }
}

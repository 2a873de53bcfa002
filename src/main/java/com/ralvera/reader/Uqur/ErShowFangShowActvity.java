/*
 * Shows the detail screen of one listing: onCreate reads the listing id and list type from the
 * intent, builds the views, then requests page 1 from Constant.uqurUrl with a="show". The single
 * success callback fills the image and video pager, title, contact, poster, the header, middle and
 * footer parameter blocks, the related-posts strip and the share button, and only then turns on
 * load-more. Later load-more requests append further pages to the shared list behind one
 * MultiItemTypeAdapter. A scroll listener and the video callbacks share the isToped flag to decide
 * between a transparent and an opaque top bar. Sharing to WeChat first loads a 100x100 thumbnail,
 * and playing videos are released on pause, on page change and when a video completes.
 */
package com.ralvera.reader.Uqur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;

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
import com.ralvera.reader.Uqur.CenterInfo.CenterInfoItem;
import com.ralvera.reader.Uqur.Listener.StringCopyListener;
import com.ralvera.reader.Uqur.Model.Contact;
import com.ralvera.reader.Uqur.Model.UserInfo;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.View.MScrollView;
import com.ralvera.reader.View.MyJZVideoPlayerNew;
import com.ralvera.reader.View.ScrollViewListener;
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

import skin.support.content.res.SkinCompatResources;

/**
 * Screen state is kept in fields because the anonymous callbacks created in initView and initDate
 * read and change it long after those methods return.
 */
public class ErShowFangShowActvity extends AppCompatActivity {

    /**
     * Created in initDate before the first request is sent, so it already exists when either the
     * first-page or the load-more callback calls notifyDataSetChanged.
     */
    MultiItemTypeAdapter<Object> adapter;

    /**
     * Backing data of adapter. The first-page response clears and refills it, each later page
     * appends to it, and the adapter reads it directly, so every change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<Object> list = new ArrayList<>();
    TwinklingRefreshLayout refreshLayout;

    /**
     * Number of the page last requested. Load-more increments it before sending and the error path
     * steps it back, never below 1.
     */
    int page = 1;

    LoadingDialog loadingDialog;
    /**
     * Taken from the "info_id" extra and sent with every request; an absent extra leaves null,
     * which the empty-string prefix in the requests turns into the text "null".
     */
    String infoId = "";

    /**
     * Stay empty until the first page loads; the share button's handler is attached in that same
     * callback, so they are filled before any share can run.
     */
    String shareTitle = "";
    String shareUrl = "";
    String shareImage = "";

    /**
     * Created in regToWeixin and used only by shareUrlCircle to send share requests.
     */
    private IWXAPI api;

    ImageView back;
    ImageView share;

    TextView title;
    TextView content;
    TextView userName;
    TextView userLavel;
    TextView callText;
    SimpleDraweeView avatar;
    RecyclerView recyclerView;

    TextView pageName;
    RelativeLayout layoutTop;
    TextView numIndicator;


    Contact contact;
    UserInfo userInfo;

    /**
     * True while the page is scrolled past the threshold and the top bar is opaque. The scroll
     * listener uses it to restyle only on a change, and video completion reads it to restore the
     * page name.
     */
    boolean isToped = false;

    ImageUltraPagerAdapter ultraViewPagerAdapter;
    UltraViewPager ultraViewPager;

    LayoutInflater inflater;

    /**
     * "list_grid" and "thumb_grid" give a two-column grid in initView; any other value, null
     * included, gives a linear list.
     */
    String listType;

    /**
     * Assigned last in onCreate. It is only used from share clicks, which become possible after
     * the first response, so it is set by then.
     */
    ImageLoader imageLoader;


    /**
     * Order matters: initView must find the views before initDate attaches the adapter and sends
     * the first request, whose callback also uses inflater.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_activty_ershowfang_show);
        infoId = getIntent().getStringExtra("info_id");
        listType = getIntent().getStringExtra("list_type");
        // The night skin uses a full-screen bar with a black navigation bar and light icons;
        // otherwise the navigation bar is white with dark icons.
        if (NurApplication.isSkinNightforNew) {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .navigationBarEnable(false)
                    .navigationBarColor(android.R.color.black)
                    .navigationBarDarkIcon(false)
                    .init();
        }else {
            ImmersionBar.with(this)
                    .navigationBarEnable(false)
                    .navigationBarColor(R.color.white)
                    .navigationBarDarkIcon(true)
                    .init();
        }
        // Sizes a spacer view to the stored status bar height so that the top bar is laid out
        // below the status bar.
        findViewById(R.id.statusBarHeightView).getLayoutParams().height = NurApplication.statusBarHeight_px;
        inflater=LayoutInflater.from(this);
        initView();
        initDate();
        regToWeixin();
        imageLoader=ImageLoader.getInstance();
    }

    /**
     * Registers the app id with WeChat so that the sendReq calls in shareUrlCircle go through the
     * registered handle; runs once per activity creation.
     */
    void regToWeixin() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Sets the initial transparent-bar look (white page name hidden, white back and share icons),
     * picks the list layout, and wires the scroll and load-more listeners; the content arrives
     * later through initDate.
     */
    void initView() {
        pageName=findViewById(R.id.page_name_top);
        back=findViewById(R.id.back);

        pageName.setTextColor(getResources().getColor(R.color.white));
        pageName.setVisibility(View.INVISIBLE);
        back.setImageResource(R.mipmap.back_right_white);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        share=findViewById(R.id.share);
        share.setImageResource(R.mipmap.share_douyin);

        layoutTop=findViewById(R.id.top);
        layoutTop.setBackgroundColor(getResources().getColor(R.color.alpha0));
        // An empty click listener makes the top bar clickable, so taps on it are consumed there
        // instead of reaching the views beneath.
        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        title=findViewById(R.id.title);
        content=findViewById(R.id.content);
        userName=findViewById(R.id.userName);
        userLavel=findViewById(R.id.userLavel);
        callText=findViewById(R.id.callTextView);
        avatar=findViewById(R.id.userAvatar);

        ultraViewPager = findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // With infinite looping the pager wraps from the last image to the first; the page
        // listener reduces the reported position modulo the image count.
        ultraViewPager.setInfiniteLoop(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Grid modes use two columns with 7.5 dp of side padding on each edge; every other mode
        // uses the wrap-content linear manager.
        if ("list_grid".equals(listType) ||"thumb_grid".equals(listType)){
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setPadding(DensityUtil.dp2px(this,7.5f),0,DensityUtil.dp2px(this,7.5f),0);
        }else {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        }


        BallPulseView buttom_progress = new BallPulseView(this);
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorAccent));
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableOverScroll(true);

        refreshLayout.setBottomView(buttom_progress);
        // Pull-to-refresh stays off for the whole screen, and load-more stays off until the first
        // page has loaded successfully in initDate.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        // Posted, so the same footer view is applied again once the layout has been attached and
        // the queued work runs.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        final MScrollView scrollView=findViewById(R.id.scrollView);

        scrollView.setOnScrollChangedListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The vertical offset is passed through DensityUtil.px2dp and compared with 150 to
                // choose between the two top-bar styles.
                int dp=DensityUtil.px2dp(ErShowFangShowActvity.this,y);
                if (dp>150){
                    // Restyles only on the transition into the scrolled state; further scroll
                    // events past the threshold just keep isToped true.
                    if (!isToped){
                        pageName.setTextColor(getResources().getColor(R.color.main_tab_text));
                        pageName.setVisibility(View.VISIBLE);
                        back.setImageResource(R.mipmap.back_right_dark);
                        share.setImageResource(R.mipmap.share_icon);
                        layoutTop.setBackgroundColor(SkinCompatResources.getColor(ErShowFangShowActvity.this, R.color.white));
                        Loger.e("++++","fdsf" + y);
                    }
                    isToped=true;
                }else {
                    // The reverse transition restores the transparent look set up in initView; the
                    // back and share icons switch back to their white forms.
                    if (isToped){
                        pageName.setTextColor(getResources().getColor(R.color.white));
                        pageName.setVisibility(View.INVISIBLE);
                        back.setImageResource(R.mipmap.back_right_white);
                        share.setImageResource(R.mipmap.share_douyin);
                        layoutTop.setBackgroundColor(getResources().getColor(R.color.alpha0));
                        Loger.e("++++","fdsf" + y);
                    }
                    isToped=false;
                }
            }
        });

        // Asks for the next page with the same parameters as the first request; only the page
        // number differs.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Incremented before the request so that it carries the new number; after the
                // first page, the first load-more asks for page 2.
                page++;
                OkHttpUtils
                        .get()
                        .url(Constant.uqurUrl)
                        .addParams("a", "show")
                        .addParams("info_id", "" + infoId)
                        .addParams("page", "" + page)
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                // Rolling back lets the next load-more retry the same page: a
                                // failed page 3 leaves page at 2, and the next attempt asks for 3
                                // again.
                                page--;
                                if (page < 1) {
                                    page = 1;
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Ends the footer animation first, whether or not the response is
                                // accepted.
                                refreshLayout.finishLoadmore();
                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                // Only the status "normal" adds items; a null message or another
                                // status leaves the list as it is while page stays advanced.
                                if (serverMessage != null && serverMessage.getStatus().equals("normal")) {
                                    list.addAll(JsonUtils.getList(response));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Builds the list adapter, then sends the page-1 request. Everything shown above the list is
     * filled in its success callback, so a failed request leaves only the views prepared by
     * initView.
     */
    void initDate() {
        ultraViewPagerAdapter=new ImageUltraPagerAdapter(false);
        adapter = new MultiItemTypeAdapter<Object>(this, list);
        //绑定item
        adapter.addItemViewDelegate(new LouFangItem());
        adapter.addItemViewDelegate(new PingFangItem());
        adapter.addItemViewDelegate(new SodaSetikItem());
        adapter.addItemViewDelegate(new SodaMulazimatItem());
        adapter.addItemViewDelegate(new MaxinaItem());
        adapter.addItemViewDelegate(new HizmatItem());
        adapter.addItemViewDelegate(new SayahatItem());
        adapter.addItemViewDelegate(new ToyTokunItem());
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the list moves with the outer scroll view instead of
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        //初始化第一页数据
        OkHttpUtils
                .get()
                .url(Constant.uqurUrl)
                .addParams("a", "show")
                .addParams("info_id", "" + infoId)
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {

                    // A failed first page leaves load-more disabled, so no later pages are
                    // requested during this visit.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }


                    @Override
                    public void onResponse(final String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        // Every section below runs only when the message is non-null and its
                        // status is "normal".
                        if (serverMessage != null && serverMessage.getStatus().equals("normal")) {
                            final ArrayList images = JsonUtils.getThumb2List(response);
                            ArrayList thumbList = JsonUtils.getThumbList(response);
                            // With no images the pager is hidden, and a video in info is not shown
                            // either, because the video check runs only inside this branch.
                            if (images.size()>0) {

                                try {
                                    // A missing info, video_url or video_thumb throws and is
                                    // swallowed, which leaves both lists holding images only.
                                    JSONObject  object=new JSONObject(response).getJSONObject("info");
                                    String videoUrl=object.getString("video_url")+"";
                                    String videoThumb=object.getString("video_thumb")+"";

                                    // Only when both fields are non-empty is one combined entry
                                    // (thumbnail, "#", URL) put at index 0 of both lists, so the
                                    // pager and the counter include it: 3 images plus a video give
                                    // 4 pages.
                                    if (!"".equals(videoUrl) && !"".equals(videoThumb)){
                                        images.add(0,videoThumb+"#"+videoUrl);
                                        thumbList.add(0,videoThumb+"#"+videoUrl);
                                    }

                                }catch (Exception e){

                                }

                                ultraViewPagerAdapter.setBanner(images);
                                ultraViewPagerAdapter.setThumb(thumbList);
                                // Starting a video hides the page counter and the page name;
                                // completion shows them again. These listeners run on playback,
                                // after numIndicator has been found further down in this callback.
                                ultraViewPagerAdapter.setStartVideoListener(new MyJZVideoPlayerNew.StartVideoListener() {
                                    @Override
                                    public void onStart() {
                                        numIndicator.setVisibility(View.INVISIBLE);
                                        pageName.setVisibility(View.INVISIBLE);
                                    }
                                });
                                ultraViewPagerAdapter.setComplateVideoListener(new MyJZVideoPlayerNew.ComplateVideoListener() {
                                    @Override
                                    public void onComplate() {
                                        JZVideoPlayer.releaseAllVideos();
                                        numIndicator.setVisibility(View.VISIBLE);
                                        // The page name comes back only if the top bar is in its
                                        // opaque, scrolled state.
                                        pageName.setVisibility(isToped?View.VISIBLE:View.INVISIBLE);
                                    }
                                });


                                ultraViewPager.setAdapter(ultraViewPagerAdapter);
                                // With more than one page the pager starts on the last adapter
                                // position, the one the counter labels as 1.
                                if (ultraViewPagerAdapter.getCount()>1){
                                    ultraViewPager.setCurrentItem(ultraViewPagerAdapter.getCount()-1);
                                }
                                numIndicator=findViewById(R.id.numIndicator);
                                // The starting label is 1 because the pager was moved to the last
                                // position just above.
                                numIndicator.setText("1/" + images.size());
                                ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        numIndicator.setVisibility(View.VISIBLE);
                                        // The counter counts down as the position grows: with 4
                                        // images, position 3 gives showNum 3 and the label "1/4",
                                        // while position 0 gives "4/4". Any playing video is
                                        // stopped when another page is selected.
                                        int  showNum=(position%images.size());
                                        numIndicator.setText((images.size()-showNum)+"/" + images.size());
                                        JZVideoPlayer.releaseAllVideos();
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                            }else{
                                ultraViewPager.setVisibility(View.GONE);
                            }
                            title.setText(JsonUtils.getTitle(response));
                            content.setText(JsonUtils.getContent(response));
                            // When no contact is parsed, the author name is left unset and the
                            // call text gets no handler.
                            contact = JsonUtils.getContact(response);
                            if (contact!=null){
                                userName.setText(contact.getAuthor());
                                callText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Opens the dialer with the number filled in instead
                                            // of placing the call; an empty phone does nothing,
                                            // and any exception, such as one from a null phone, is
                                            // ignored.
                                            if (!contact.getPhone().equals("")) {
                                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                                        .parse("tel:" + contact.getPhone()));
                                                startActivity(intent);
                                            }
                                        }catch (Exception e){

                                        }
                                    }
                                });

                            }
                            userInfo = JsonUtils.getUqurUserInfo(response);
                            // The level name, the avatar and a tap on the avatar that opens the
                            // poster's profile with "user_id" are set only when user info was
                            // parsed.
                            if (userInfo!=null){
                                userLavel.setText(userInfo.getLevelName());
                                avatar.setImageURI(userInfo.getAvatar());
                                avatar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent=new Intent(ErShowFangShowActvity.this,UqurUserShowActvity.class);
                                        intent.putExtra("user_id",userInfo.getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                            // Clearing first makes the first page replace any items. Load-more is
                            // enabled only now, so later pages always append after page 1.
                            list.clear();
                            list.addAll(JsonUtils.getList(response));
                            adapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadmore(true);



                            //楼房  解析参数
                            try {
                                // Entry i fills the i-th slot of these arrays, which list slot 3
                                // first: entry 0 goes to top3 and entry 2 to top1. Any entry makes
                                // fang_top visible. A fourth entry indexes past the arrays, and
                                // the exception ends the loop after three slots are filled; it is
                                // then logged.
                                JSONArray  top_info=new JSONObject(response).getJSONObject("info").getJSONObject("params").getJSONArray("top_info");
                                int[] topList=new int[]{R.id.top3top,R.id.top2top,R.id.top1top};
                                int[] buttomList=new int[]{R.id.top3buttom,R.id.top2buttom,R.id.top1buttom};

                                for (int i=0;i<top_info.length();i++){
                                    JSONObject window=top_info.getJSONObject(i);
                                    TextView topText=findViewById(topList[i]);
                                    TextView buttomText=findViewById(buttomList[i]);
                                    topText.setText(window.getString("value"));
                                    buttomText.setText(window.getString("name"));
                                    if (findViewById(R.id.fang_top).getVisibility()!=View.VISIBLE){
                                        findViewById(R.id.fang_top).setVisibility(View.VISIBLE);
                                    }
                                }
                            }catch (Exception e){
                                Loger.e("top info json", "" + e);
                            }

                            //二手玛欣娜   解析参数
                            try {
                                JSONObject  obj=new JSONObject(response);
                                String type=obj.getString("show_type");
                                // Only "show_ershou_maxina" listings show this price block, with
                                // price_txt and original_price_txt behind a fixed label; every
                                // other type hides it.
                                if (type.equals("show_ershou_maxina")){
                                    JSONObject  maxinaObj=obj.getJSONObject("info");
                                    TextView maxinaPrice=findViewById(R.id.maxinaPrice);
                                    TextView maxinaPriceNew=findViewById(R.id.maxinaPriceNew);
                                    maxinaPrice.setText(maxinaObj.getString("price_txt"));
                                    maxinaPriceNew.setText("يېڭىسىنىڭ باھاسى: "+maxinaObj.getString("original_price_txt"));
                                    findViewById(R.id.maxina_top).setVisibility(View.VISIBLE);
                                }else {
                                    findViewById(R.id.maxina_top).setVisibility(View.GONE);
                                }

                            }catch (Exception e){
                                Loger.e("top maxina", "" + e);
                            }

                            //二手 soda sitik   解析top参数
                            try {
                                JSONObject  obj=new JSONObject(response);
                                String type=obj.getString("show_type");
                                // Only "show_ershou_mall" listings show the price and update-time
                                // block; every other type hides it.
                                if (type.equals("show_ershou_mall")){
                                    JSONObject  sodaSitikObj=obj.getJSONObject("info");
                                    TextView sodaSitikPrice=findViewById(R.id.soad_sitikPrice);
                                    TextView sodaSitikTime=findViewById(R.id.soad_sitikTime);
                                    sodaSitikPrice.setText(sodaSitikObj.getString("price_txt"));
                                    sodaSitikTime.setText(sodaSitikObj.getString("update_time_txt"));
                                    findViewById(R.id.soad_sitik_top).setVisibility(View.VISIBLE);
                                }else {
                                    findViewById(R.id.soad_sitik_top).setVisibility(View.GONE);
                                }

                            }catch (Exception e){
                                Loger.e("top soad sitik", "" + e);
                            }
                            //二手 soda sitik   解析下部中间参数
                            try {
                                JSONObject  responseJson=new JSONObject(response);
                               // For mall listings, the footer_info rows go into the middle block,
                               // each with ":" appended to its name. Rows are only added and never
                               // removed, which fits a callback that runs once per activity.
                               if (responseJson.getString("show_type").equals("show_ershou_mall")){
                                   JSONArray  footerInfo=responseJson.getJSONObject("info").getJSONObject("params").getJSONArray("footer_info");
                                   LinearLayout linearLayout=findViewById(R.id.soda_sitik_center_content);
                                   for (int i=0;i<footerInfo.length();i++){
                                       JSONObject middle=footerInfo.getJSONObject(i);
                                       LinearLayout  layout=(LinearLayout)LayoutInflater.from(ErShowFangShowActvity.this).inflate(R.layout.u_foter_info_item,null);
                                       TextView  title=layout.findViewById(R.id.title);
                                       TextView  value=layout.findViewById(R.id.value);
                                       title.setText(middle.getString("name")+":");
                                       value.setText(middle.getString("value"));
                                       // The outer block becomes visible only once a row exists,
                                       // so an empty footer_info keeps whatever visibility the
                                       // layout gives it.
                                       if (findViewById(R.id.soda_sitik_center).getVisibility()!=View.VISIBLE){
                                           findViewById(R.id.soda_sitik_center).setVisibility(View.VISIBLE);
                                       }
                                       linearLayout.addView(layout);
                                   }
                               }

                            }catch (Exception e){
                                Loger.e("center soda sitik", "" + e);
                            }




                            //center info  参数解析
                            try {
                                // Each center_info entry becomes a one-key map from name to value,
                                // shown by CenterInfoItem in a three-column grid. An empty array
                                // hides the block; a missing key throws, is logged, and leaves the
                                // block as laid out.
                                JSONArray  center_info=new JSONObject(response).getJSONObject("info").getJSONObject("params").getJSONArray("center_info");
                                ArrayList<Object>  centerList=new ArrayList<>();
                                for (int i=0;i<center_info.length();i++){
                                    Map<String,Object> centerMap=new HashMap<>();
                                    JSONObject  item=center_info.getJSONObject(i);
                                    centerMap.put(item.getString("name"),item.getString("value"));
                                    centerList.add(centerMap);
                                }
                                RecyclerView CenterRecyclerView =findViewById(R.id.centerInfoRecycler);
                                CenterRecyclerView.setNestedScrollingEnabled(false);
                                View centerLayout=findViewById(R.id.centerInfoLayout);
                                if (centerList.size()>0){
                                    centerLayout.setVisibility(View.VISIBLE);
                                    CenterRecyclerView.setLayoutManager(new GridLayoutManager(ErShowFangShowActvity.this,3));
                                    MultiItemTypeAdapter<Object>   centerAdapter = new MultiItemTypeAdapter<Object>(ErShowFangShowActvity.this, centerList);
                                    //绑定item
                                    centerAdapter.addItemViewDelegate(new CenterInfoItem());
                                    CenterRecyclerView.setAdapter(centerAdapter);
                                }else {
                                    centerLayout.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                Loger.e("centerInfo json", "" + e);
                            }

                            //参数解析  center info 2
                            try {
                                // Same scheme for "saramjan", mapping title to thumb in a
                                // five-column grid; each entry gets its own map, so entries that
                                // repeat a title stay separate.
                                JSONArray  center_info=new JSONObject(response).getJSONObject("info").getJSONObject("params").getJSONArray("saramjan");
                                ArrayList<Object>  centerList2=new ArrayList<>();
                                for (int i=0;i<center_info.length();i++){
                                    Map<String,Object> centerMap2=new HashMap<>();
                                    JSONObject  item=center_info.getJSONObject(i);
                                    centerMap2.put(item.getString("title"),item.getString("thumb"));
                                    centerList2.add(centerMap2);
                                }
                                RecyclerView CenterRecyclerView2 =findViewById(R.id.centerInfo2Recycler);
                                CenterRecyclerView2.setNestedScrollingEnabled(false);
                                View centerLayout2=findViewById(R.id.centerInfo2Layout);
                                if (centerList2.size()>0){
                                    centerLayout2.setVisibility(View.VISIBLE);
                                    CenterRecyclerView2.setLayoutManager(new GridLayoutManager(ErShowFangShowActvity.this,5));
                                    MultiItemTypeAdapter<Object>   centerAdapter2 = new MultiItemTypeAdapter<Object>(ErShowFangShowActvity.this, centerList2);
                                    //绑定item
                                    centerAdapter2.addItemViewDelegate(new CenterInfo2Item());
                                    CenterRecyclerView2.setAdapter(centerAdapter2);
                                }else {
                                    centerLayout2.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                Loger.e("centerInfo2 json", "" + e);
                            }


                            //解析底部信息
                            try {
                                JSONObject  responseJson=new JSONObject(response);
                                LinearLayout linearLayout=findViewById(R.id.soda_buttom_content);
                                // Non-mall listings show footer_info here, where a tap on a value
                                // passes it to StringCopyListener; mall listings hide this
                                // container, since their footer went into the middle block.
                                if (!responseJson.getString("show_type").equals("show_ershou_mall")){
                                    linearLayout.setVisibility(View.VISIBLE);
                                    JSONArray  params=responseJson.getJSONObject("info").getJSONObject("params").getJSONArray("footer_info");
                                    // The container is first made visible, then its final state
                                    // depends only on whether footer_info has rows.
                                    if (params.length()>0){
                                        linearLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        linearLayout.setVisibility(View.GONE);
                                    }
                                    for (int i=0;i<params.length();i++){
                                        JSONObject middle=params.getJSONObject(i);
                                        LinearLayout  layout=(LinearLayout)LayoutInflater.from(ErShowFangShowActvity.this).inflate(R.layout.u_foter_info_item,null);
                                        TextView  title=layout.findViewById(R.id.title);
                                        TextView  value=layout.findViewById(R.id.value);
                                        title.setText(middle.getString("name")+":");
                                        value.setText(middle.getString("value"));
                                        StringCopyListener copyListener=new StringCopyListener();
                                        copyListener.setValue(middle.getString("value")+"");
                                        value.setOnClickListener(copyListener);
                                        // The parent block is shown with the first row added; an
                                        // empty footer_info leaves it as laid out.
                                        if (findViewById(R.id.soda_buttom).getVisibility()!=View.VISIBLE){
                                            findViewById(R.id.soda_buttom).setVisibility(View.VISIBLE);
                                        }
                                        linearLayout.addView(layout);
                                    }
                                }else {
                                    linearLayout.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                Loger.e("center soda", "" + e);
                            }


                            //是否卖出
                            try {
                                JSONObject  info=new JSONObject(response).getJSONObject("info");
                                String isSold=info.getString("is_sold")+"";
                                isSold=isSold.trim();
                                // Only "2", after trimming, shows the sold image. Any other value
                                // hides it, and a missing key throws, is ignored and keeps the
                                // layout's visibility.
                                if (isSold.equals("2")){
                                    findViewById(R.id.sold_image).setVisibility(View.VISIBLE);
                                }else {
                                    findViewById(R.id.sold_image).setVisibility(View.GONE);
                                }
                            }catch (Exception e){

                            }

                            //点击微信号的跳转
                            try {
                                JSONObject  info=new JSONObject(response).getJSONObject("info");
                                String wechatQrImage=info.getString("qrcode_image")+"";
                                wechatQrImage=wechatQrImage.trim();
                                // The QR image value is only tested for emptiness. The button
                                // opens the poster's profile with "isWechat" set to "yes" and does
                                // nothing when no user info was parsed.
                                if (wechatQrImage.equals("")){
                                    findViewById(R.id.wehcat).setVisibility(View.GONE);
                                }else {
                                    findViewById(R.id.wehcat).setVisibility(View.VISIBLE);
                                    findViewById(R.id.wehcat).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (userInfo==null) return;
                                            Intent intent=new Intent(ErShowFangShowActvity.this,UqurUserShowActvity.class);
                                            intent.putExtra("user_id",userInfo.getId());
                                            intent.putExtra("isWechat","yes");
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }catch (Exception e){

                            }

                            //最新发布的信息
                            try {
                                // Related posts come from the top-level "ulist"; an empty array
                                // hides the strip.
                                JSONArray  ulist=new JSONObject(response).getJSONArray("ulist");
                                final RelativeLayout relatedLayout=findViewById(R.id.relatedScrollLayout);
                                if (ulist.length()>0) {
                                    relatedLayout.setVisibility(View.VISIBLE);
                                    LinearLayout linearLayout=relatedLayout.findViewById(R.id.relatedLayout);
                                    // Removing earlier children first means the strip shows only
                                    // this response's entries.
                                    linearLayout.removeAllViews();
                                    linearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (userInfo==null) return;
                                            Intent intent=new Intent(ErShowFangShowActvity.this,UqurUserShowActvity.class);
                                            intent.putExtra("user_id",userInfo.getId());
                                            startActivity(intent);
                                        }
                                    });
                                    int length=ulist.length();
                                    // Walks backwards, so the last entry is added first and ends
                                    // up leftmost, while entry 0 is added last and ends up
                                    // rightmost: 3 entries are added in the order 2, 1, 0.
                                    for ( int i=length-1; i>-1;i--){
                                        JSONObject  item=ulist.getJSONObject(i);
                                        LinearLayout view=(LinearLayout) inflater.inflate(R.layout.u_related_scroll_item,null);
                                        View mainLayout=view.findViewById(R.id.QMUIRelativeLayout);
                                        mainLayout.setBackgroundColor(SkinCompatResources.getColor(ErShowFangShowActvity.this, R.color.white));
                                        SimpleDraweeView imageView=view.findViewById(R.id.scrolitemImage);
                                        // Each item shows the first element of its "thumb" array;
                                        // an item without one throws, which stops the loop and is
                                        // logged.
                                        imageView.setImageURI(""+item.getJSONArray("thumb").getString(0));
                                        TextView textView=view.findViewById(R.id.scrolItemtitle);
                                        textView.setText(""+item.getString("title"));
                                        linearLayout.addView(view);
                                        // The left spacer is shown on the first view added and the
                                        // right spacer on the last, so both ends of the strip get
                                        // their edge view.
                                        if (i==(ulist.length()-1)){
                                            view.findViewById(R.id.leftView).setVisibility(View.VISIBLE);
                                        }
                                        if (i==0){
                                            view.findViewById(R.id.rightView).setVisibility(View.VISIBLE);
                                        }
                                        final HorizontalScrollView reletedScrollview=relatedLayout.findViewById(R.id.relatedScrollView);
                                        // Posted so the scroll runs after the added views are laid
                                        // out; scrolling fully right brings entry 0 into view. One
                                        // post is made per entry, and each one scrolls to the same
                                        // end.
                                        new Handler().post(new Runnable(){
                                            public void run() {
                                                reletedScrollview.fullScroll(View. FOCUS_RIGHT);
                                            }
                                        });

                                    }
                                }else {
                                    relatedLayout.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                Loger.e("最近发布的信息", "" + e);
                            }

                            // Share values are set only now, just before the share button gets its
                            // handler.
                            shareUrl = JsonUtils.getShareUrl(response);
                            shareImage = JsonUtils.getShareImage(response);
                            shareTitle = JsonUtils.getTitle(response);
                            findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A new dialog is built on each tap. Its WeChat, timeline,
                                    // copy and system options read the share fields when they are
                                    // clicked.
                                    ShareDialog shareDialog = new ShareDialog();
                                    shareDialog.setWechatListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // 1 sends to a WeChat chat session, while 0 falls
                                            // through to the timeline scene inside shareUrlCircle.
                                            shareUrlCircle(1);
                                        }
                                    });
                                    shareDialog.setCircleListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            shareUrlCircle(0);
                                        }
                                    });
                                    shareDialog.setCopyListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                // Copies only a non-empty URL and shows a toast for
                                                // it; the dialog is dismissed either way, and any
                                                // exception is ignored.
                                                if (!TextUtils.isEmpty(shareUrl)) {
                                                    LinkUtils.copyLink(ErShowFangShowActvity.this, shareUrl);
                                                    Toasty.normal(ErShowFangShowActvity.this, "ئادرىس كۆچۈرۈلدى!").show();
                                                }
                                                shareDialog.dismiss();
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                    shareDialog.setSystemListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("text/plain");
                                            // The title and URL are joined with no separator into
                                            // a single plain-text extra for the system chooser.
                                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle+shareUrl);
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
     * type selects the WeChat scene: 1 is a chat session, 2 is favourites, and any other value is
     * the timeline.
     */
    private void shareUrlCircle(int type) {
        // The share waits until the 100x100 thumbnail has loaded, because the WeChat message
        // carries that bitmap. The loading dialog is created when loading starts and cancelled
        // here, on failure or on cancel.
        ImageSize imageSize=new ImageSize(100,100);
        // Universal Image Loader fetches shareImage at a 100x100 target size, and the listener
        // below sends the share only after it completes.
        imageLoader.loadImage(shareImage, imageSize, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareTitle;
                msg.setThumbImage(loadedImage);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id, which tells one
                // share request apart from the next.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (type == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if (type == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                api.sendReq(req);
                // The dialog created in onLoadingStarted is cancelled only after the request has
                // been handed to the WeChat API.
                loadingDialog.cancel();
            }
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                try {
                    // The dialog is created and shown here, and the other callbacks cancel it; a
                    // failure to create or show it is ignored.
                    loadingDialog = new LoadingDialog
                            .Builder(ErShowFangShowActvity.this).create();
                    loadingDialog.show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                // Cancelling or failing the load closes the dialog without sending anything to
                // WeChat.
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingDialog.cancel();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video playback when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the first chance at back; if it reports that it handled the press,
        // the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

}

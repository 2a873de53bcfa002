/*
 * Shows one listing's detail page from a single item id taken from the launching Intent. onCreate
 * styles the bars, initView wires the header, pager, list and scroll listeners, and initDate
 * fetches page 1. That response fills the banner, text, author, per-type header blocks, related
 * strip and share actions. The load-more listener then fetches further pages into the same list
 * that the adapter draws. The header look, the paging counter and the share values are fields
 * shared between the scroll listener, the network callbacks and the click handlers.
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

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Activity state lives in package-private fields so the anonymous listeners and callbacks below
 * can read and change it after onCreate returns.
 */
public class ErShowFangShowActvity2 extends AppCompatActivity {

    TextView pageName,numIndicator,title,content,userName,userLavel,callText;
    ImageView back,share;
    RelativeLayout layoutTop;
    LoadingDialog loadingDialog;
    SimpleDraweeView avatar;
    RecyclerView recyclerView;
    TwinklingRefreshLayout refreshLayout;
    MultiItemTypeAdapter<Object> adapter;
    /**
     * The list that the MultiItemTypeAdapter draws. Both loaders write into it and then notify the
     * adapter, so it must stay the same instance for the whole life of the Activity.
     */
    ArrayList<Object> list = new ArrayList<>();
    /**
     * Page number of the last page requested. Load-more raises it before each request and lowers
     * it again on error, so after a failure the same page is tried next.
     */
    int page = 1;
    UltraViewPager ultraViewPager;
    ImageUltraPagerAdapter ultraViewPagerAdapter;
    ImmersionBar immersionBar;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    String infoId="";
    UserInfo userInfo;
    Contact contact;
    private IWXAPI api;
    /**
     * These stay empty strings until the first successful response sets them, so share actions
     * read the values the server sent for this item.
     */
    String shareTitle="",shareUrl="",shareImage="";
    /**
     * Taken from the "list_type" extra. It picks the RecyclerView layout in initView and the
     * type-specific header blocks in initDate.
     */
    String listType;
    /**
     * True while the header is in its scrolled, opaque style. The scroll listener changes the
     * views only when this flips, and the video-complete listener reads it to restore the page
     * name.
     */
    boolean isToped=false;

    /**
     * Sets up the window and then the content. initView must run before initDate, because initDate
     * uses recyclerView, refreshLayout and the other views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_activty_ershowfang_show2);
        // Both extras can be absent. The grid check in initView compares constant-first, so a null
        // list type falls through to the linear layout.
        infoId=getIntent().getStringExtra("info_id");
        listType=getIntent().getStringExtra("list_type");
        // Both branches draw content full screen under the status bar. In day mode the navigation
        // bar is also set to white with dark icons.
        if(NurApplication.isSkinNightforNew){
            ImmersionBar.with(this).fullScreen(true).navigationBarEnable(false).init();
        }else{
            ImmersionBar.with(this).fullScreen(true).navigationBarEnable(false).navigationBarColor(R.color.white).navigationBarDarkIcon(true).init();
        }
        // The spacer view takes the status bar height so content below it is not covered, since
        // the ImmersionBar setup above makes the layout full screen.
        View statusBarHeightView = findViewById(R.id.statusBarHeightView);
        statusBarHeightView.getLayoutParams().height= NurApplication.statusBarHeight_px;
        inflater=LayoutInflater.from(this);
        initView();
        initDate();
        regToWeixin();
        // The loader is only used by shareUrlCircle, which runs from a share click after the page
        // has loaded, so assigning it last is still early enough.
        imageLoader=ImageLoader.getInstance();
    }


    /**
     * Creates the WeChat API handle and registers the app id. shareUrlCircle sends its requests
     * through this handle.
     */
    void regToWeixin() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Starts the header transparent with a white back arrow and a hidden title over the banner.
     * The scroll listener later swaps these for the opaque style.
     */
    void initView(){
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
        // An empty click listener makes the header clickable, so taps on its bare area are
        // consumed instead of reaching the views scrolled beneath it.
        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        title=findViewById(R.id.title);
        content=findViewById(R.id.content);
        userName=findViewById(R.id.userName);
        userLavel=findViewById(R.id.userLavel);
        callText=findViewById(R.id.callTextView);
        avatar=findViewById(R.id.userAvatar);


        // Horizontal scrolling with an infinite loop, so paging wraps around. This is why
        // onPageSelected reduces the position modulo the image count.
        ultraViewPager= findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager.setInfiniteLoop(true);
        recyclerView=findViewById(R.id.recyclerView);
        // The two grid list types get two columns and 7.5dp of side padding. Every other value,
        // null included, uses a single-column wrapping linear manager.
        if("list_grid".equals(listType)||"thumb_grid".equals(listType)){
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setPadding(DensityUtil.dp2px(this,7.5f),0,DensityUtil.dp2px(this,7.5f),0);
        }else{
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        }
        // A pulsing-dots footer in the accent colour is used as the load-more indicator.
        BallPulseView buttom_progress = new BallPulseView(this);
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorAccent));
        refreshLayout=findViewById(R.id.refresh_layout);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setBottomView(buttom_progress);
        // Pull-to-refresh stays off for good. Load-more starts off and is turned on only after
        // initDate's first page succeeds, so no page 2 is requested before page 1 is in.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        // The bottom view is set again after the layout's first layout pass. It is the same view
        // object both times.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        MScrollView mscrollView=findViewById(R.id.scrollView);
        // Switches the header between transparent and opaque once the scroll offset, converted to
        // dp, passes 150.
        mscrollView.setOnScrollChangedListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The isToped checks below make each style change run only on the crossing, not on
                // every scroll event beyond or below the threshold.
                if(DensityUtil.px2dp(ErShowFangShowActvity2.this,y)>150){
                    if(!isToped){
                        pageName.setTextColor(getResources().getColor(R.color.main_tab_text));
                        pageName.setVisibility(View.VISIBLE);
                        back.setImageResource(R.mipmap.back_right_dark);
                        share.setImageResource(R.mipmap.share_icon);
                        // The opaque background is taken through SkinCompatResources, so it
                        // follows the active skin. The transparent background uses plain
                        // resources.
                        layoutTop.setBackgroundColor(SkinCompatResources.getColor(ErShowFangShowActvity2.this,R.color.white));
                        Loger.e("++++","fdsf"+y);
                    }
                    isToped=true;
                }else{
                    if(isToped){
                        pageName.setTextColor(getResources().getColor(R.color.white));
                        pageName.setVisibility(View.INVISIBLE);
                        back.setImageResource(R.mipmap.back_right_white);
                        share.setImageResource(R.mipmap.share_douyin);
                        layoutTop.setBackgroundColor(getResources().getColor(R.color.alpha0));
                        Loger.e("++++","fdsf"+y);
                    }
                    isToped=false;
                }
            }
        });
        // Called by the refresh layout when the user reaches the bottom. It asks the same "show"
        // endpoint for the next page of the item's list.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is raised before the request goes out. For example, from 2 the request
                // asks for page 3, and if it fails the error path brings the counter back to 2.
                page++;
                OkHttpUtils.get()
                        .url(Constant.uqurUrl)
                        .addParams("a","show")
                        .addParams("info_id",""+infoId)
                        .addParams("page",""+page)
                        .build().
                        execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Stops the loading footer first, then undoes the increment. The
                                // clamp keeps the counter at 1 or more.
                                refreshLayout.finishLoadmore();
                                page--;
                                if(page<1){
                                    page=1;
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                refreshLayout.finishLoadmore();
                                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                                // A status other than "normal", or a response JsonUtils cannot
                                // read, only stops the footer. The page counter stays raised in
                                // that case.
                                if(serverMessage!=null&&serverMessage.getStatus().equals("normal")){
                                    // New entries are appended after the existing ones. The whole
                                    // adapter is then notified, not just an inserted range.
                                    list.addAll(JsonUtils.getList(response));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Builds the adapter and its item delegates, then issues the page-1 request. Nearly all of the
     * page's content is filled from that one response.
     */
    void initDate(){
        ultraViewPagerAdapter=new ImageUltraPagerAdapter(false);

        // The adapter wraps the shared list field. The eight delegates each handle their own kind
        // of row, and the rows come from JsonUtils.getList.
        adapter=new MultiItemTypeAdapter<Object>(this,list);
        adapter.addItemViewDelegate(new LouFangItem());
        adapter.addItemViewDelegate(new PingFangItem());
        adapter.addItemViewDelegate(new SodaSetikItem());
        adapter.addItemViewDelegate(new SodaMulazimatItem());
        adapter.addItemViewDelegate(new MaxinaItem());
        adapter.addItemViewDelegate(new HizmatItem());
        adapter.addItemViewDelegate(new SayahatItem());
        adapter.addItemViewDelegate(new ToyTokunItem());
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off because the RecyclerView sits inside the MScrollView, so
        // the outer scroll view carries the scrolling that drives the header change.
        recyclerView.setNestedScrollingEnabled(false);

        // A failed first request leaves the page with its layout defaults and load-more still
        // disabled.
        OkHttpUtils.get()
                .url(Constant.uqurUrl)
                .addParams("a","show")
                .addParams("info_id",""+infoId)
                .addParams("page",""+page)
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if(serverMessage!=null&&serverMessage.getStatus().equals("normal")){
                            // The banner list holds thumbnail URLs. When it is empty the pager is
                            // hidden and the video fields are never read.
                            ArrayList<String> images = JsonUtils.getThumbList(response);
                            if(images.size()>0){
                                try {
                                    JSONObject jsonObject=new JSONObject(response).getJSONObject("info");
                                    // getString throws if either key is missing. The catch then
                                    // skips the video entry and the banner keeps only the
                                    // thumbnails.
                                    String videoUrl=""+jsonObject.getString("video_url");
                                    String videoThumb=""+jsonObject.getString("video_thumb");
                                    if(!"".equals(videoUrl)&&!"".equals(videoThumb)){
                                        // The video is put in front as one string, thumbnail and
                                        // video URL joined by '#'. The counter's total below
                                        // counts this entry, so 3 thumbnails plus a video gives a
                                        // total of 4.
                                        images.add(0,videoThumb+"#"+videoUrl);
                                    }
                                }catch (Exception e){

                                }
                                ultraViewPagerAdapter.setBanner(images);
                                // When playback starts, the counter and page name are hidden so
                                // they do not sit over the player.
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
                                        // Releasing all players when a video finishes lets the
                                        // indicator reappear over a stopped pager, and the page
                                        // name return to the state the scroll position sets.
                                        JZVideoPlayer.releaseAllVideos();
                                        numIndicator.setVisibility(View.VISIBLE);
                                        pageName.setVisibility(isToped?View.VISIBLE:View.INVISIBLE);
                                    }
                                });
                                // For more than one page the pager starts on the adapter's last
                                // position. The indicator text set below is "1/" plus the total.
                                ultraViewPager.setAdapter(ultraViewPagerAdapter);
                                if(ultraViewPagerAdapter.getCount()>1){
                                    ultraViewPager.setCurrentItem(ultraViewPagerAdapter.getCount()-1);
                                }
                                // numIndicator is only looked up here, inside the success path
                                // with images, and is first used after this point by the page and
                                // video listeners.
                                numIndicator=findViewById(R.id.numIndicator);
                                numIndicator.setText("1/"+images.size());
                                ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int i, float v, int i1) {

                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        numIndicator.setVisibility(View.VISIBLE);
                                        // The looping pager's position can exceed the image count,
                                        // so it is reduced modulo the count. For example, position
                                        // 9 with 4 images is index 1, shown as "3/4".
                                        int index=i%images.size();
                                        numIndicator.setText((images.size()-index)+"/"+images.size());
                                        JZVideoPlayer.releaseAllVideos();
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {


                                    }
                                });
                            }else{
                                // With no banner images the whole pager is removed from the
                                // layout, not just left blank.
                                ultraViewPager.setVisibility(View.GONE);
                            }

                            title.setText(JsonUtils.getTitle(response));
                            content.setText(JsonUtils.getContent(response));
                            // The call button gets its listener only when a contact was parsed.
                            // Otherwise it does nothing when tapped.
                            contact = JsonUtils.getContact(response);
                            if(contact!=null){
                                userName.setText(contact.getAuthor());
                                callText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // An empty phone opens nothing. ACTION_DIAL only fills
                                            // the dialer with the number, and any exception, for
                                            // example a null phone, is swallowed.
                                            if(!contact.getPhone().equals("")){
                                                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + contact.getPhone()));
                                                startActivity(intent);
                                            }
                                        }catch (Exception e){

                                        }
                                    }
                                });
                            }

                            // The avatar opens the author's profile, passing the user id from this
                            // response.
                            userInfo=JsonUtils.getUqurUserInfo(response);
                            if(userInfo!=null){
                                userLavel.setText(userInfo.getLevelName());
                                avatar.setImageURI(userInfo.getAvatar());
                                avatar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent(ErShowFangShowActvity2.this,UqurUserShowActvity.class);
                                        intent.putExtra("user_id",userInfo.getId());
                                        startActivity(intent);
                                    }
                                });
                            }

                            // The list is cleared before the first page is added. Load-more is
                            // enabled only after this, so its later pages are appended to page 1.
                            list.clear();
                            list.addAll(JsonUtils.getList(response));
                            adapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadmore(true);
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // Only the "thumb_grid" and "toy_mulazimet" types show the block
                                // with location text and update time. Every other type hides it.
                                // Any parse error is logged and leaves the block as it was.
                                if(listType.equals("thumb_grid")||listType.equals("toy_mulazimet")){
                                    JSONObject jsonObject1=jsonObject.getJSONObject("info");
                                    TextView city=findViewById(R.id.city);
                                    TextView time=findViewById(R.id.time);
                                    city.setText(jsonObject1.getString("infos"));
                                    time.setText(jsonObject1.getString("update_time_txt"));
                                    findViewById(R.id.soad_top).setVisibility(View.VISIBLE);
                                }else{
                                    findViewById(R.id.soad_top).setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                Loger.e("top soad",""+e);
                            }
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // Only the "sayahet" type shows the price and update-time block.
                                // It reads the same "update_time_txt" field into a different
                                // TextView.
                                if(listType.equals("sayahet")){
                                    JSONObject jsonObject1=jsonObject.getJSONObject("info");
                                    TextView price=findViewById(R.id.price);
                                    TextView time=findViewById(R.id.time1);
                                    price.setText(jsonObject1.getString("price_txt"));
                                    time.setText(jsonObject1.getString("update_time_txt"));
                                    findViewById(R.id.sayahat_top).setVisibility(View.VISIBLE);
                                }else{
                                    findViewById(R.id.sayahat_top).setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                Loger.e("top sayahat",""+e);
                            }

                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // For these three types, each entry of info.params.footer_info
                                // becomes a "name:" and value row. Each value gets its own
                                // StringCopyListener holding that row's value string.
                                if(listType.equals("thumb_grid")||listType.equals("toy_mulazimet")||listType.equals("sayahet")){
                                    JSONObject jsonObject1=jsonObject.getJSONObject("info");
                                    JSONObject jsonObjectParams=jsonObject1.getJSONObject("params");
                                    JSONArray jsonArray=jsonObjectParams.getJSONArray("footer_info");
                                    LinearLayout sodaButtomLinearLayout=findViewById(R.id.soda_buttom_content);
                                    // Rows are only added, never cleared. An error on one entry
                                    // ends the loop in the catch, and the rows added before it
                                    // stay.
                                    for (int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                        LinearLayout item=(LinearLayout) LayoutInflater.from(ErShowFangShowActvity2.this).inflate(R.layout.u_foter_info_item,null);
                                        TextView title=item.findViewById(R.id.title);
                                        TextView value=item.findViewById(R.id.value);
                                        title.setText(jsonObject2.getString("name")+":");
                                        value.setText(jsonObject2.getString("value"));
                                        StringCopyListener stringCopyListener=new StringCopyListener();
                                        stringCopyListener.setValue(""+jsonObject2.getString("value"));
                                        value.setOnClickListener(stringCopyListener);
                                        // The container section is made visible as soon as the
                                        // first row is built. If footer_info is empty, it keeps
                                        // its layout visibility.
                                        if(findViewById(R.id.soda_buttom).getVisibility()!=View.VISIBLE){
                                            findViewById(R.id.soda_buttom).setVisibility(View.VISIBLE);
                                        }
                                        sodaButtomLinearLayout.addView(item);
                                    }
                                }
                            }catch (Exception e){
                                Loger.e("center soda",""+e);
                            }

                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                JSONObject jsonObject1=jsonObject.getJSONObject("info");
                                String isSold=jsonObject1.getString("is_sold");
                                // The sold marker shows only when info.is_sold trims to "2". Any
                                // other value hides it, and a missing field leaves it as laid out.
                                if((""+isSold).trim().equals("2")){
                                    findViewById(R.id.sold_image).setVisibility(View.VISIBLE);
                                }else{
                                    findViewById(R.id.sold_image).setVisibility(View.GONE);
                                }
                            }catch (Exception e){

                            }
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                JSONObject jsonObject1=jsonObject.getJSONObject("info");
                                String qr_image=jsonObject1.getString("qrcode_image");
                                // A blank qrcode_image hides the WeChat button. Otherwise the
                                // button opens the author's profile with the "isWechat" extra set
                                // to "yes".
                                if((""+qr_image).trim().equals("")){
                                    findViewById(R.id.wehcat).setVisibility(View.GONE);
                                }else{
                                    findViewById(R.id.wehcat).setVisibility(View.VISIBLE);
                                    findViewById(R.id.wehcat).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // userInfo is read when the button is tapped, not when
                                            // the listener is set, so a response without user info
                                            // makes the tap do nothing.
                                            if(userInfo==null){
                                                return;
                                            }
                                            Intent intent=new Intent(ErShowFangShowActvity2.this,UqurUserShowActvity.class);
                                            intent.putExtra("user_id",userInfo.getId());
                                            intent.putExtra("isWechat","yes");
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }catch (Exception e){

                            }

                            try {
                                JSONObject jsonObject1=new JSONObject(response);
                                // A missing "ulist" array throws into the catch and leaves the
                                // related strip as laid out. An empty array hides the strip.
                                JSONArray jsonArray=jsonObject1.getJSONArray("ulist");

                                RelativeLayout reletedScrollLaout=findViewById(R.id.relatedScrollLayout);
                                if(jsonArray.length()>0){
                                    reletedScrollLaout.setVisibility(View.VISIBLE);
                                    LinearLayout reletedLayout=reletedScrollLaout.findViewById(R.id.relatedLayout);
                                    // Old items are removed first, and tapping anywhere on the
                                    // strip opens the author's profile.
                                    reletedLayout.removeAllViews();
                                    reletedLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(userInfo==null){
                                                return;
                                            }
                                            Intent intent=new Intent(ErShowFangShowActvity2.this,UqurUserShowActvity.class);
                                            intent.putExtra("user_id",userInfo.getId());
                                            startActivity(intent);

                                        }
                                    });
                                    // Entries are added from last to first, so index 0 ends up
                                    // rightmost. With 3 entries the add order is 2, 1, 0.
                                    for (int i=jsonArray.length()-1;i>-1;i--){
                                        JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                        LinearLayout item=(LinearLayout) inflater.inflate(R.layout.u_related_scroll_item,null);
                                        item.findViewById(R.id.QMUIRelativeLayout).setBackgroundColor(SkinCompatResources.getColor(ErShowFangShowActvity2.this,R.color.white));
                                        SimpleDraweeView scrolitemImage=item.findViewById(R.id.scrolitemImage);
                                        // The first thumbnail of each entry is used. An entry
                                        // whose "thumb" array is empty throws, and the items
                                        // already added stay in the strip.
                                        scrolitemImage.setImageURI(""+jsonObject2.getJSONArray("thumb").getString(0));
                                        TextView scrolItemtitle=item.findViewById(R.id.scrolItemtitle);
                                        scrolItemtitle.setText(""+jsonObject2.getString("title"));
                                        reletedLayout.addView(item);
                                        // The first item added gets the left spacer and the last
                                        // gets the right spacer, giving padding at both ends of
                                        // the row.
                                        if(i==jsonArray.length()-1){
                                            View leftView=item.findViewById(R.id.leftView);
                                            leftView.setVisibility(View.VISIBLE);
                                        }
                                        if(i==0){
                                            View rightView=item.findViewById(R.id.rightView);
                                            rightView.setVisibility(View.VISIBLE);
                                        }
                                        HorizontalScrollView reletedScrollview=reletedScrollLaout.findViewById(R.id.relatedScrollView);
                                        // The scroll to the right end is posted to the main looper
                                        // so it runs after the new items are laid out. This leaves
                                        // index 0 in view at the start.
                                        new Handler().post(new Runnable() {
                                            public void run() {
                                                reletedScrollview.fullScroll(View.FOCUS_RIGHT);
                                            }
                                        });
                                    }
                                }else{
                                    reletedScrollLaout.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                Loger.e("最近发布的信息",""+e);
                            }

                            // The share values are saved into fields so the dialog callbacks and
                            // shareUrlCircle read what this response provided. The share title is
                            // the same as the page title.
                            shareUrl = JsonUtils.getShareUrl(response);
                            shareImage=JsonUtils.getShareImage(response);
                            shareTitle=JsonUtils.getTitle(response);
                            // Each tap builds a new ShareDialog and sets all four actions on it
                            // before showing it.
                            findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final ShareDialog shareDialog=new ShareDialog();
                                    shareDialog.setWechatListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The WeChat button passes 1, a chat session, and the
                                            // Moments button passes 0, the timeline, to
                                            // shareUrlCircle.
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
                                                // The link is copied and the toast shown only when
                                                // shareUrl is non-empty. The dialog is dismissed in
                                                // both cases.
                                                if(!TextUtils.isEmpty(shareUrl)){
                                                    LinkUtils.copyLink(ErShowFangShowActvity2.this, shareUrl);
                                                    Toasty.normal(ErShowFangShowActvity2.this,"\u0626\u0627\u062f\u0631\u0649\u0633 \u0643\u06c6\u0686\u06c8\u0631\u06c8\u0644\u062f\u0649!").show();
                                                }
                                                shareDialog.dismiss();
                                            }catch (Exception e){

                                            }
                                        }
                                    });
                                    shareDialog.setSystemListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(Intent.ACTION_SEND);
                                            intent.setType("text/plain");
                                            // The plain-text share joins title and URL with no
                                            // separator, for example title "A" and URL "u" give
                                            // "Au".
                                            intent.putExtra(Intent.EXTRA_TEXT, shareTitle+shareUrl);
                                            startActivity(Intent.createChooser(intent,"\u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u06d5\u0634"));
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
     * Loads the share image scaled to 100 by 100 pixels, then sends a WeChat web-page message with
     * that bitmap as its thumbnail. Type 1 picks a chat, type 2 favourites, and any other value
     * the timeline.
     */
    private void shareUrlCircle(final int type){
        // The 100 by 100 target keeps the bitmap small, because it is attached directly as the
        // message thumbnail.
        ImageSize targetSize = new ImageSize(100, 100);
        imageLoader.loadImage(shareImage, targetSize, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                WXWebpageObject webpage = new WXWebpageObject();
                 webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareTitle;
                msg.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id that tags this
                // request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;  //默认分享到朋友圈
                if (type == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;  //分享给朋友
                }
                if (type == 2) {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;  //分享到收藏
                }
                api.sendReq(req);
                // The loading dialog made in onLoadingStarted is dismissed once the request has
                // been sent.
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                try {
                    // The dialog is created when loading starts. The complete, cancelled and
                    // failed callbacks all cancel it through the field.
                    loadingDialog = new LoadingDialog.Builder(ErShowFangShowActvity2.this).create();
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

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video is stopped when the Activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, and only if it does not consume the press does the
        // Activity close.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}

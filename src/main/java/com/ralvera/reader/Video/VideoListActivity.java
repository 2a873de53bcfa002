/*
 * Shows a pull-to-refresh list of videos related to the id from the launching intent, fetched page
 * by page from the server's "video_related_list" action. A refresh rebuilds the list with the main
 * video and a "title" marker row above the related items, and load-more appends the next page. The
 * list object is shared with the MultiItemTypeAdapter, so each response mutates it and then
 * notifies the adapter. Playback stops when a playing row scrolls out, on pause and on back. A
 * ShareVideoEvent from EventBus opens a share dialog whose actions read the public static share
 * fields, not the event.
 */
package com.ralvera.reader.Video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.gyf.immersionbar.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvera.reader.Adapter.AdapterNighList.H50TitleItem;
import com.ralvera.reader.Adapter.AdapterNighList.VideoItemNewNight;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.Event.ShareVideoEvent;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Video.Model.Video;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class VideoListActivity extends BaseSupportActivity {


    /**
     * Set to this activity in onCreate and used for views, skin colors, link copying and toasts.
     */
    Context context;
    /**
     * Replaced by the "id" intent extra; if the extra is absent it becomes null and is sent as the
     * text "null".
     */
    String ID = "0";
    MultiItemTypeAdapter<Object> multiItemTypeAdapter;
    RecyclerView recyclerView;
    /**
     * Holds Video objects plus the String "title" marker; the adapter renders this same list, so
     * changes appear only after notifyDataSetChanged.
     */
    ArrayList<Object> newsList;
    /**
     * One-based page number: reset to 1 on refresh, raised before each load-more, and lowered
     * again if that request fails.
     */
    int page = 1;
    ImageLoader imageLoader;
    BallPulseView buttom_progress;
    TwinklingRefreshLayout refreshLayout;
    ProgressLayout progress;
    TextView turNameTv;

    LinearLayoutManager mLinearLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // These are static, so they outlive a closed activity and are reset here on each creation.
        playIndex = 0;
        autoplay = true;

        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.statusBarView))
                .statusBarColor(R.color.new_night_color)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .init();

        if (context == null) {
            context = this;
        }

        ID = getIntent().getStringExtra("id");

        turNameTv = findViewById(R.id.turName);
        turNameTv.setTypeface(NurApplication.UIFont);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JZVideoPlayer.releaseAllVideos();
                finish();
            }
        });

        // Must run before any share, since shareUrlCircle sends through api.
        regToWeixin();

        imageLoader = ImageLoader.getInstance();
        // Needed for onShareVideoEvent to be called; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        final ProgressLayout new_html_header = new ProgressLayout(context);
        // Temporary header; the posted runnable later swaps in the skin-colored one.
        refreshLayout.setHeaderView(new_html_header);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));


        refreshLayout.setEnableOverScroll(true);
        // Reaching the bottom triggers onLoadMore without a pull.
        refreshLayout.setAutoLoadMore(true);
        //监听下拉和上拉
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh (final TwinklingRefreshLayout refreshLayout)
            {
                // Refresh always restarts from the first page so a later load-more continues from
                // 2.
                page = 1;
                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", "video_related_list")
                        .addParams("id", "" + ID)
                        .addParams("page", "" + page)
                        .build()
                        .execute(new StringCallback() {
                    @Override
                    public void onError (Call call, Exception e, int id)
                    {
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse (String response, int id)
                    {
                        // Cleared only on success, so a failed refresh keeps the old rows on
                        // screen.
                        newsList.clear();

                        newsList.addAll(JsonUtils.getNewsList(response, "related_list"));
                        Video vTmp = JsonUtils.getSimpleVideo(response);
                        if (vTmp != null) {
                            // The main video, if the response has one, goes to the top above the
                            // related items.
                            newsList.add(0, vTmp);
                        }
                        // With the main video present, size > 1 means at least one related item
                        // exists. The "title" marker row then sits between the main video and the
                        // related list.
                        // Without the main video, the marker goes directly above the related list.
                        int titleIndex = vTmp != null ? 1 : 0;
                        if (newsList.size() > titleIndex) {
                            newsList.add(titleIndex, "title");
                        }

                        multiItemTypeAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshing();
                    }
                });
            }


            @Override
            public void onLoadMore (final TwinklingRefreshLayout refreshLayout)
            {
                // Incremented before the request so it asks for the next page; a refresh from page
                // 3 resets this to 1.
                page++;

                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", "video_related_list")
                        .addParams("id", "" + ID)
                        .addParams("page", "" + page)
                        .build()
                        .execute(new StringCallback() {
                    @Override
                    public void onError (Call call, Exception e, int id)
                    {
                        refreshLayout.finishLoadmore();
                        // Rolling back lets the next load-more retry the same page; the clamp
                        // keeps the counter at 1 or more.
                        page--;
                        if(page<1){
                            page=1;
                        }

                    }

                    @Override
                    public void onResponse (String response, int id)
                    {
                        // Appended with no title marker and no duplicate check.
                        newsList.addAll(JsonUtils.getNewsList(response, "related_list"));
                        multiItemTypeAdapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();

                    }
                });
            }
        });

        // Created after the listener is set but before startRefresh below, so the refresh
        // callbacks find it non-null.
        newsList = new ArrayList<Object>();

        multiItemTypeAdapter = new MultiItemTypeAdapter<Object>(this, newsList);
        // Gets the RecyclerView reference before being registered; which items each delegate
        // renders is decided inside the delegate classes.
        VideoItemNewNight videoItemNewNight = new VideoItemNewNight();
        videoItemNewNight.recyclerView = recyclerView;
        multiItemTypeAdapter.addItemViewDelegate(videoItemNewNight);
        H50TitleItem h50TitleItem = new H50TitleItem();
        multiItemTypeAdapter.addItemViewDelegate(h50TitleItem);

        recyclerView.setAdapter(multiItemTypeAdapter);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Stops any ad video inside a row leaving the screen and hides its layout; a
                // failure here is logged and does not block the player check below.
                try{
                    View endLayout = view.findViewById(R.id.playerAdLayout);
                    if(endLayout!=null){
                        Loger.e("stopVideo", "-------------------");
                        endLayout.setVisibility(View.GONE);
                        VideoView playerAdVideo = endLayout.findViewById(R.id.ad_video_view);
                        if (playerAdVideo != null) {
                            playerAdVideo.stopPlayback();
                        }
                    }
                }catch (Exception e){
                    Loger.e("recyclerView++News", "onChildViewDetachedFromWindow");
                }

                try {
                    JZVideoPlayer jzVideoPlayer = view.findViewById(R.id.my_jzplayer_list);
                    // Releases only when the detached row's player holds the source that is
                    // currently playing, so scrolling other rows away does not stop playback.
                    if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        Loger.e("stopVideo", "-------------------");
                        //当前播放器不是全屏播放 (2 = 全屏)
                        if (JZVideoPlayerManager.getCurrentJzvd().currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }catch (Exception e){
                    Loger.e("recyclerView++", "onChildViewDetachedFromWindow");
                }
            }
        });


        // Header and footer colored from the current skin's resources.
        progress = new ProgressLayout(context);
        buttom_progress = new BallPulseView(context);

        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));


        // Runs on a later main-thread pass, after startRefresh below has already been issued.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });

        refreshLayout.startRefresh();

        // The cast succeeds because the manager set above is a WrapContentLinearLayoutManager used
        // as a LinearLayoutManager.
        mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // move is set by moveToPosition when the target was below the screen; once
                // smoothScrollToPosition brings it into view, this scrolls again so its top meets
                // the list top. Example: moveIndex 12 and first visible 9 give child 3, scrolled
                // by its top offset.
                if (move) {
                    move = false;
                    // 目标项相对于第一个可见项的位置
                    int mIndex = moveIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (mIndex >= 0 && mIndex < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(mIndex).getTop();
                        recyclerView.smoothScrollBy(0, top);
                    }
                }
            }
        });

    }

    void regToWeixin() {
        // 创建IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Target adapter position for the follow-up scroll in onScrolled; set by MyVideoAdapter's
     * click handler.
     */
    int moveIndex = 0;
    /**
     * Three cases: at or above the first visible item, smoothScrollToPosition already lands it at
     * the top; if visible, scroll by its child's top, e.g. first 4, n 6 uses child 2; if below,
     * scrolling only brings it to the bottom, so move asks onScrolled to finish the alignment.
     */
    private void moveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem){
            recyclerView.smoothScrollToPosition(n);
        }else if ( n <= lastItem ){
            int top = recyclerView.getChildAt(n - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        }else{
            recyclerView.smoothScrollToPosition(n);
            move = true;
        }
    }

    /**
     * typeS 1 sends to a chat, 2 to favorites, anything else to the timeline. img "icon" uses the
     * launcher icon and sends right away; any other img must be non-null and is loaded at 100x100,
     * and only onLoadingComplete sends, so a cancelled or failed load shares nothing.
     */
    private void shareUrlCircle(final int typeS, final String url, final String title, final String img) {

        if(img.equals("icon")){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = title;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Current time in milliseconds is used as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            if(typeS == 1){
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            if(typeS == 2){
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
            }

            api.sendReq(req);
            return;
        }


        ImageSize targetSize = new ImageSize(100, 100); // result Bitmap will be fit to this size
        imageLoader.loadImage(img, targetSize, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;

                msg.description = title;
                msg.setThumbImage(loadedImage);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if(typeS == 1){
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                if(typeS == 2){
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }

                api.sendReq(req);
            }
        });
    }
    /**
     * Read when a dialog button is clicked, so a share uses the values current at click time, not
     * when the event arrived.
     */
    public static String shareVideoTitle = "";
    public static String shareVideoUrl = "";
    public static String shareVideoImg = "";
    private IWXAPI api;
    /**
     * Runs on the main thread; the event's contents are not read, only its arrival opens a new
     * dialog with four actions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareVideoEvent(ShareVideoEvent shareVideoEvent) {
        Loger.e("ShareVideoEvent", "---true---");

        Loger.e("url", "" + shareVideoUrl);
        Loger.e("url", "" + shareVideoTitle);
        Loger.e("url", "" + shareVideoImg);

        final ShareDialog shareDialog = new ShareDialog();
        shareDialog.setWechatListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat button passes 1; the circle button below passes 0, the timeline.
                shareUrlCircle(1, shareVideoUrl, shareVideoTitle, shareVideoImg);
            }
        });
        shareDialog.setCircleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUrlCircle(0, shareVideoUrl, shareVideoTitle, shareVideoImg);
            }
        });
        shareDialog.setCopyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The dialog is dismissed only if copying and the toast succeed; an exception
                    // is swallowed and leaves it open.
                    LinkUtils.copyLink(context, shareVideoUrl);
                    Toasty.normal(context, "\u0626\u0627\u062f\u0631\u0649\u0633 \u0643\u06c6\u0686\u06c8\u0631\u06c8\u0644\u062f\u0649!").show();
                    shareDialog.dismiss();
                }catch(Exception ex){
                }
            }
        });

        shareDialog.setSystemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Title and URL are joined with no separator.
                intent.putExtra(Intent.EXTRA_TEXT, shareVideoTitle + shareVideoUrl);

                startActivity(Intent.createChooser(intent, "\u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u06d5\u0634"));
            }
        });

        shareDialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Any failure while unregistering is ignored so destruction continues.
            EventBus.getDefault().unregister(this);
        }catch(Exception ex){
        }
    }

    @Override
    public void onBackPressedSupport() {
        // When the player handles back itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressedSupport();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * After releasing the main players, scans at most the first five attached children for an ad
     * video, restores its image's opacity, stops the first one found and returns; any exception
     * ends the scan.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
        for (int i = 0; i < 5; i++) {
            try{
                if (recyclerView != null && recyclerView.getChildAt(i) != null && recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout) != null) {
                    View view = recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout);

                    if(view != null){
                        VideoView playerAdVideo = view.findViewById(R.id.ad_video_view);
                        if(playerAdVideo != null) {
                            View imageView = view.findViewById(R.id.ad_image);
                            if (imageView != null) {
                                imageView.animate().alpha(1f).start();
                            }
                            playerAdVideo.stopPlayback();
                            return;
                        }
                    }
                }
            }catch (Exception e){
                return;
            }
        }
    }

    /**
     * Maps item classes to view types: Video to 0, Integer to 1, String to 2, anything else to -1,
     * which gets the fallback layout.
     */
    class MyVideoAdapter extends RecyclerView.Adapter {
        ArrayList<Object> list = new ArrayList<>();
        Context context;

        public MyVideoAdapter(ArrayList<Object> list, Context context) {
            this.list = list;
            this.context = context;
        }

        final int TYPE_VIDEO = 0;
        /**
         * Only Video rows get a holder with a view field; the other three layouts share the empty
         * H40ViewHolder since nothing is bound to them.
         */
        final int TYPE_40H = 1; //40h高度的空白
        final int TYPE_50HTITLE = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_VIDEO) {
                View view = View.inflate(parent.getContext(), R.layout.video_item_new_black, null);
                return new VideoViewHolder(view);
            } else if (viewType == TYPE_40H) {
                View view = View.inflate(parent.getContext(), R.layout.item_40h, null);
                return new VideoListActivity.MyVideoAdapter.H40ViewHolder(view);
            } else if (viewType == TYPE_50HTITLE) {
                View view = View.inflate(parent.getContext(), R.layout.item_50h_title, null);
                return new VideoListActivity.MyVideoAdapter.H40ViewHolder(view);
            } else {
                View view = View.inflate(parent.getContext(), R.layout.item_0h, null);
                return new VideoListActivity.MyVideoAdapter.H40ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int tmpPosition) {
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).videoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Loger.e("position", tmpPosition+"**");
                        moveIndex = tmpPosition;


                        moveToPosition(tmpPosition);


                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Stays -1 when the item matches no class or the lookup throws.
            int type = -1;
            try {
                if (list.get(position) instanceof Video) {
                    type = TYPE_VIDEO;
                } else if (list.get(position) instanceof Integer) {
                    type = TYPE_40H;

                } else if (list.get(position) instanceof String) {
                    type = TYPE_50HTITLE;

                }
            } catch (Exception ex) {

            }
            return type;

        }

        class VideoViewHolder extends RecyclerView.ViewHolder {

            View videoItem;


            public VideoViewHolder(View itemView) {
                super(itemView);

                videoItem = itemView.findViewById(R.id.video_item);
            }
        }

        class H40ViewHolder extends RecyclerView.ViewHolder {

            public H40ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Static, so it is shared across instances; set by moveToPosition and cleared on the next
     * onScrolled.
     */
    public static boolean move = false;

    /**
     * Static defaults that onCreate resets for every new instance.
     */
    public static boolean autoplay = true;
    public static int playIndex = 0;


}

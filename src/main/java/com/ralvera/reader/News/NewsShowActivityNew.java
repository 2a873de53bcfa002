/*
 * Shows one article, chosen by the "id" intent extra, with its native content or linked page,
 * related news, comments, episode links, and buy or tip payments. onCreate wires the views and
 * listeners, then request() fetches the article and fills the screen from that one response. The
 * field news stays null until that succeeds, so every handler that reads it has to cope with null.
 * Comment paging, ordering and posting all call the same server URL with an "a" action parameter
 * and share page and commentDefultOrder. Payments go from a dialog to an unified-order request and
 * then to the WeChat or Alipay SDK; an Alipay callback or a PayEvent then lets payRun reload the
 * article after payWaitTime.
 */
package com.ralvera.reader.News;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Adapter.NativeItemIframe;
import com.ralvera.reader.Adapter.NativeItemImage;
import com.ralvera.reader.Adapter.NativeItemPlayer;
import com.ralvera.reader.Adapter.NativeItemText;
import com.ralvera.reader.Adapter.SpecialAdapter;
import com.ralvera.reader.AnimationView.NewsShowLoadingView;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Dialog.CommentDialog;
import com.ralvera.reader.Dialog.LoadingDialog;
import com.ralvera.reader.Dialog.NewsPayDialog;
import com.ralvera.reader.Dialog.NewsWechatCodeDialog;
import com.ralvera.reader.Dialog.PayDialog;
import com.ralvera.reader.Dialog.ShareDialog;
import com.ralvera.reader.Event.CommentEvent;
import com.ralvera.reader.Event.LoginEvent;
import com.ralvera.reader.Event.PayEvent;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.Model.SpecialVertical;
import com.ralvera.reader.News.Model.AdBigImg;
import com.ralvera.reader.News.Model.AdNormalImg;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.Model.AdSmalImage;
import com.ralvera.reader.News.Model.GridMode;
import com.ralvera.reader.News.Model.NativeContentItem;
import com.ralvera.reader.News.Model.News;
import com.ralvera.reader.News.Model.NewsEpisode;
import com.ralvera.reader.News.Model.NewsIsShowAdvertising;
import com.ralvera.reader.News.Model.NewsRelatedEps;
import com.ralvera.reader.News.Model.NewsShow;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Uqur.Constant;
import com.ralvera.reader.Uqur.Utils.ListTypeUtils;
import com.ralvera.reader.User.BindPhoneActivity;
import com.ralvera.reader.User.Model.AlipayResult;
import com.ralvera.reader.User.Model.Pay;
import com.ralvera.reader.User.Model.PayRequst;
import com.ralvera.reader.User.PayListActivity;
import com.ralvera.reader.User.UserPageActivityNewBlur;
import com.ralvera.reader.User.VipActivity;
import com.ralvera.reader.Utils.ACache;
import com.ralvera.reader.Utils.AlipayUtil;
import com.ralvera.reader.Utils.AssetsUtils;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.FileCache;
import com.ralvera.reader.Utils.FileUtils;
import com.ralvera.reader.Utils.ImgUtils;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.JsonUtilsAd;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Utils.ScreenUtils;
import com.ralvera.reader.Utils.StringUtils;
import com.ralvera.reader.Utils.UrlUtil;
import com.ralvera.reader.View.MScrollView;
import com.ralvera.reader.view.MTextView;
import com.ralvera.reader.View.MyJZVideoPlayerNew;
import com.ralvera.reader.View.ScrollViewListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DownloadListener;
import me.xiaopan.sketch.request.DownloadResult;
import me.xiaopan.sketch.request.ErrorCause;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * State here is shared by the network callbacks below. news is the parsed article, page and
 * commentDefultOrder drive comment requests, the Comment* strings hold the reply target and draft,
 * and wechatType tells onPayEvent which payment finished.
 */
public class NewsShowActivityNew extends BaseSupportActivity {

    WebView webView;
    private FrameLayout buyOne, buyAll;

    ProgressBar webProgress;

    TextView title, source, time, commentCount;
    SimpleDraweeView avatar;
    private MTextView keep_buying_newsTv;
    private MTextView buy_news_all;
    private TextView mumberName;
    RecyclerView recyclerView, recyclerViewComment;
    RecyclerView specialView;
    private RelativeLayout specialViewLayout;
    private LinearLayout buying_news_layout , payLayout;
    ImageView fav;
    TextView commentTop;
    ImageView toComment;
    ImageView handIv;
    TextView handTv;
    TwinklingRefreshLayout refreshLayout;
    BallPulseView buttom_progress;
    MScrollView scrollView;
    LinearLayout epsLyt;
    ImageView epsArrow;
    View commentLine;

    View mask;
    View shareLayout;
    TextView limitName, limitLabel;
    ImageView limitArrow;
    View lComment;

    View moreButton;

    ImageView commentImg;

    /**
     * Fullscreen video view handed over by the WebView. It is non-null exactly while it is
     * attached to the decor view, and inCustomView() and the back key depend on that.
     */
    View mCustomView;
    FrameLayout video_fullView;
    WebChromeClient.CustomViewCallback mCustomViewCallback;
    MyChromeClient myChromeClient;
    /**
     * Orientation and system UI flags saved when fullscreen video starts, so onHideCustomView can
     * put both back.
     */
    int mOriginalOrientation;
    int mOriginalSystemUiVisibility;


    /**
     * HTML and CSS templates read from assets in onCreate. request() swaps their #...#
     * placeholders for night mode colours and font sizes; an unreadable asset becomes an empty
     * string so the replace calls still run.
     */
    String content = "";
    String contentCss = "";
    String id = "";
    String userID="";

    /**
     * Image URLs passed to PhotoViewActivity on an image tap. The list is filled from the HTML
     * template, and for native articles initImageList clears it and refills it.
     */
    public ArrayList<String> imgList = new ArrayList<>();
    /**
     * Ad configuration JSON cached in preferences under NurAds; getAdvertising and setAds both
     * parse it.
     */
    String adsString = "";

    ListAdapter adapter, adapterComment;
    /**
     * Backing lists for the related-news and comment adapters. They are cleared and refilled in
     * place, so each adapter keeps the same list object and only needs a notify call.
     */
    ArrayList<Object> newsList, commentList;
    /**
     * Related items past the sixth, held back until the more button is tapped.
     */
    ArrayList<Object> newsListMore;

    /**
     * Action sent by the last favourite tap. The response callback reads it to choose the icon and
     * favstatus, because the reply itself carries no state.
     */
    String action = "";

    NewsShow news;
    CommentDialog commentDialog;
    private LinearLayout commentHeaderLyt;

    LinearLayout limitEp;
    int commentY = 0;

    /**
     * Comment page for load-more. refreshComment resets it to 1, and a failed load steps it back.
     */
    int page = 1;
    /**
     * Draft text kept between dialog openings. postComment clears it only after a normal reply, so
     * a failed post leaves the text in place for the next dialog.
     */
    String CommentContent = "";
    /**
     * Reply target; empty means a top-level comment. onCommentEvent fills it in, and the toComment
     * button clears it.
     */
    String CommentId = "";
    String CommentUserName = "";
    /**
     * Ad slot counters copied from NurApplication.adIndexMap during setAds; each copied value is
     * written back one lower.
     */
    Map<String, Integer> admap = new HashMap<>();
    /**
     * commentTimeOrder flips between new and old on the time tab. commentDefultOrder is the ord
     * value actually sent and starts as hand.
     */
    String commentTimeOrder = "new";
    String commentHand = "";
    String commentDefultOrder = "hand";

    ACache mCache;
    LayoutInflater inflater;

    int shouldUrlCount = 0;
    /**
     * Text size in sp for the title and native text items. request() sets it from
     * NurApplication.fontSize before it builds the native list.
     */
    public float contentTextSize = 14;
    float titleTextSize = 14;
    private IWXAPI api;
    private ImageView toPhoneIv;
    private ImageView toWechatIv;
    /**
     * Kind of the last WeChat payment: tartuklax for a tip from toInFavorOf, news for a purchase
     * from postBuyNews. onPayEvent branches on it.
     */
    private String wechatType = "";
    NewsShowLoadingView loading;

    TranslateAnimation animationUp, animationDown;
    AlphaAnimation animation0, animation1;
    LoadingDialog loadingDialog;
    ImageLoader imageLoader;
    /**
     * Delay in milliseconds before payRun reloads after a payment. It is 3000 until the server's
     * pay_wait_time replaces it.
     */
    private int payWaitTime = 3000;
    private List<AdSimple> simple=new ArrayList<>();


    private FileCache fileCache;

    private Handler handler = new Handler();

    /**
     * Reloads the article after a payment so unlocked content and payer lists show. The comment
     * list is cleared first so old comments vanish until the reload arrives. The finally block
     * removes any still-pending copy of this runnable and closes the wait dialog even if request()
     * throws.
     */
    private Runnable payRun = new Runnable() {
        @Override
        public void run() {
            try {
                commentList.clear();
                request();
            } finally {
                handler.removeCallbacks(payRun);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
            }
        }
    };
    private SimpleDraweeView advertisingIv;
    private  ArrayList<GridMode> gridModes= new ArrayList<>();


    /**
     * Builds the screen in this order: find views, attach listeners, set up the WebView and the
     * templates, then start the article request and the header ad. The listeners are attached
     * before the data arrives, so those that need the article check news or catch its absence.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_show_new);
        // This id is used for every request until request() replaces it with the id the server
        // returns.
        id = getIntent().getStringExtra("id");
        inflater = LayoutInflater.from(this);
        // Registering is required for onCommentEvent, onPayEvent and onLoginEvent to fire;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        scrollView = (MScrollView) findViewById(R.id.scrollView);


        // On each scroll, once the frame has been laid out, checks whether the comment divider's
        // screen y is above the bottom of the scroll view. Example: a 1800 px scroll view with the
        // divider at y 1500 means comments are in view, so the count badge hides and the small
        // icon shows. At y 2400 the badge returns unless the count is "0".
        scrollView.setOnScrollChangedListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MScrollView scrollView, int x, int y, int oldx, int oldy) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        int locations[] = new int[2];
                        commentLine.getLocationOnScreen(locations);
                        if (locations[1] < scrollView.getMeasuredHeight()) {
                            commentCount.setVisibility(View.INVISIBLE);
                            commentImg.setImageResource(R.mipmap.news_small_icon);
                        } else {
                            if (news != null && news.getComment() != null) {
                                if (news.getComment().contentEquals("0")) {
                                    commentCount.setVisibility(View.GONE);
                                } else {
                                    commentCount.setVisibility(View.VISIBLE);
                                }
                            }
                            commentImg.setImageResource(R.mipmap.cicler_comment);
                        }

                    }
                });
            }
        });

        // The whole collection row forwards to the fav icon, so both go through one handler.
        findViewById(R.id.CollectionLyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fav.callOnClick();
            }
        });

        // Cache or status bar setup failures are swallowed here. The reading-history thread uses
        // mCache inside its own try block.
        try {
            mCache = ACache.get(this);
            initStatusBar();
        } catch (Exception e) {

        }
        moreButton = findViewById(R.id.relatedMore);


        webProgress = (ProgressBar) findViewById(R.id.web_progress);
        mumberName = findViewById(R.id.mumberName);
        payLayout = findViewById(R.id.payLayout);
        epsLyt = (LinearLayout) findViewById(R.id.lyt_eps_content);
        epsArrow = (ImageView) findViewById(R.id.img_more);
        // The arrow switches the episode panel between clipped and full height; shrinked records
        // which one is showing.
        epsArrow.setOnClickListener(view -> {
            if (shrinked) showAllEpisodes();
            else shrinkEpisodes();
        });

        webView = (WebView) findViewById(R.id.webView);

        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);

        keep_buying_newsTv = findViewById(R.id.keep_buying_newsTv);
        advertisingIv = (SimpleDraweeView) findViewById(R.id.advertisingIv);
        title = (TextView) findViewById(R.id.title);

        source = (TextView) findViewById(R.id.source);
        time = (TextView) findViewById(R.id.time);
        commentTop = (TextView) findViewById(R.id.commentToptext);
        toComment = (ImageView) findViewById(R.id.toComment);
        avatar = (SimpleDraweeView) findViewById(R.id.source_avatar);


        // With the night skin, the comment icon and avatar are dimmed to 30% opacity.
        if(NurApplication.isSkinNightforNew) {
            toComment.setAlpha((float) 0.3);
            avatar.setAlpha((float) 0.3);
        } else {
            toComment.setAlpha((float) 1);
            avatar.setAlpha((float) 1);
        }
        commentHeaderLyt = (LinearLayout) findViewById(R.id.commentHeaderLyt);
        title.setTypeface(NurApplication.UIFont);
        source.setTypeface(NurApplication.UIFont);
        time.setTypeface(NurApplication.UIFont);
        commentTop.setTypeface(NurApplication.UIFont);
        buying_news_layout = (LinearLayout) findViewById(R.id.buying_news_layout);
        buyOne = (FrameLayout) findViewById(R.id.lyt_buy_one);
        buyAll = (FrameLayout) findViewById(R.id.lyt_buy_all);
        buy_news_all = (MTextView) findViewById(R.id.keep_buying_all_newsTv);
        lComment = findViewById(R.id.comment);
        commentCount = (TextView) findViewById(R.id.comment_count);
        commentImg = (ImageView) findViewById(R.id.commentImg);
        mask = findViewById(R.id.mask);
        shareLayout = findViewById(R.id.shareLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerViewComment = (RecyclerView) findViewById(R.id.recyclerViewComment);
        specialView = (RecyclerView) findViewById(R.id.specialView);
        specialViewLayout =findViewById(R.id.specialViewLayout);
        recyclerViewComment.setLayoutManager(new WrapContentLinearLayoutManager(this));
        commentLine = findViewById(R.id.commentLine);
        toPhoneIv = findViewById(R.id.toPhoneIv);
        toWechatIv = findViewById(R.id.toWechatIv);
        newsList = new ArrayList<>();
        newsListMore = new ArrayList<>();
        //根据数据源创建适配器
        adapter = new ListAdapter(this, newsList);
        adapter.initAds("show");
        commentList = new ArrayList<>();
        adapterComment = new ListAdapter(this, commentList);
        adsString = PreferencesUtils.getString(this, "NurAds", "");


        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so these lists move with the outer scroll view rather than
        // scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerViewComment.setAdapter(adapterComment);
        recyclerViewComment.setNestedScrollingEnabled(false);
        fav = (ImageView) findViewById(R.id.fav);
        handIv = (ImageView) findViewById(R.id.handIv);
        handTv = (TextView) findViewById(R.id.handTv);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableOverScroll(true);
        // Pull-to-refresh is disabled. Only the bottom load-more is used, and it fires
        // automatically at the end of the list to fetch the next comment page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setAutoLoadMore(true);
        buttom_progress = new BallPulseView(this);
        buttom_progress.setAnimatingColor(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page is bumped before the request so the request asks for it. On failure it
                // steps back: page 3 failing returns to 2, so the next pull retries 3. The clamp
                // keeps it at 1 or more.
                page += 1;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", "news_comment_list_v3")
                        .addParams("id", NewsShowActivityNew.this.id)
                        .addParams("page", "" + page)
                        .addParams("ord", commentDefultOrder)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                page--;
                                if (page < 1) {
                                    page = 1;
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // New comments are appended, because earlier pages stay on screen.
                                commentList.addAll(JsonUtils.getNewsList(response, "comment_list"));
                                adapterComment.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            }
                        });

            }
        });
        // The footer view is set inside a post, so it is attached after the refresh layout's
        // current layout pass.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        handIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handInfo();
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favourites need a login; an empty token sends the user to login instead of
                // making a request.
                if (NurApplication.token.equals("")) {
                    Toasty.normal(NewsShowActivityNew.this, "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                    startLogin();
                    return;
                }
                if (news == null) {
                    return;
                }
                // Favstatus "0" means not saved yet, so the tap adds the favourite; any other
                // value removes it.
                if ("0".equals(news.getFavstatus())) {
                    action = "collection_add";
                } else {
                    action = "collection_dell";
                }
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("id", "" + id)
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
                                        Toasty.normal(NewsShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                        // The new state is taken from the action that was sent,
                                        // since the reply only carries a status and title.
                                        if ("collection_dell".equals(action)) {
                                            news.setFavstatus("0");
                                            fav.setImageResource(R.mipmap.fav_off_small);
                                        } else {
                                            news.setFavstatus("1");
                                            fav.setImageResource(R.mipmap.fav_icon_on);
                                            fav.setColorFilter(getResources().getColor(R.color.newsShow_buttom_icon_color));
                                        }
                                    } else {
                                        Toasty.normal(NewsShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        });

        source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the source URL in another app. A parse failure or a missing handler is
                // swallowed.
                if (news == null) {
                    return;
                }
                try {
                    Uri uri = Uri.parse(news.getSourceUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the reply target makes this button post a top-level comment, not a
                // reply to whoever was answered last.
                CommentId = "";
                CommentUserName = "";
                toComment();
            }
        });
        lComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the comment section, or back to the top when comments are already in
                // view (see scrollComment).
                scrollComment(scrollView, commentLine);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the mask fades it out and slides the share sheet down; the back key does
                // the same.
                mask.startAnimation(animation0);
                mask.setVisibility(View.GONE);
                shareLayout.startAnimation(animationDown);
                shareLayout.setVisibility(View.GONE);
            }
        });
        // The share sheet slides a full screen height in 300 ms each way, in step with the 300 ms
        // mask fades.
        animationUp = new TranslateAnimation(0, 0, ScreenUtils.getScreenHeight(this), 0);
        animationUp.setDuration(300);
        animationDown = new TranslateAnimation(0, 0, 0, ScreenUtils.getScreenHeight(this));
        animationDown.setDuration(300);

        animation0 = new AlphaAnimation(1, 0);
        animation1 = new AlphaAnimation(0, 1);
        animation0.setDuration(300);
        animation1.setDuration(300);
        loading = (NewsShowLoadingView) findViewById(R.id.loading);
        // The loading view stays up until request() gets a reply or fails.
        loading.setVisibility(View.VISIBLE);
        loading.startAnim();
        regToWeixin();
        imageLoader = ImageLoader.getInstance();

        shareLayout.findViewById(R.id.share_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareUrlCircle takes 0 for the timeline and 1 for a chat; this row and the share
                // dialog use the same codes.
                shareUrlCircle(0);
            }
        });
        shareLayout.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUrlCircle(1);

            }
        });
        shareLayout.findViewById(R.id.share_browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Copies the share link only once the article has loaded, then hides the sheet
                    // either way.
                    if (NewsShowActivityNew.this.news != null) {

                        LinkUtils.copyLink(NewsShowActivityNew.this, NewsShowActivityNew.this.news.getShareUrl());
                        Toasty.normal(NewsShowActivityNew.this, "ئادرىس كۆچۈرۈلدى!").show();

                    }

                    shareLayout.startAnimation(animationDown);
                    shareLayout.setVisibility(View.GONE);
                } catch (Exception e) {

                }

            }
        });
        shareLayout.findViewById(R.id.share_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends title plus link to an email chooser. A null article makes this throw,
                    // and the catch swallows it.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/plain");
                    email.putExtra(Intent.EXTRA_EMAIL, "");
                    email.putExtra(Intent.EXTRA_SUBJECT, news.getTitle());
                    email.putExtra(Intent.EXTRA_TEXT, news.getTitle() + news.getShareUrl());
                    startActivity(Intent.createChooser(email, "Choose Email Client"));

                } catch (Exception e) {
                }
            }
        });
        shareLayout.findViewById(R.id.share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, news.getTitle() + news.getShareUrl());
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "ھەمبەھىرلەش"));

                } catch (Exception e) {
                }
            }
        });

        //初始化Webview
        WebSettings webSettings = webView.getSettings();
        // This WebView shows link articles, loading the source page directly. File access stays
        // off, while JavaScript and DOM storage are on for those pages and for the show_news
        // bridge.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
        webSettings.setAllowFileAccess(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);


        webSettings.setAppCacheEnabled(true);

        webSettings.setBlockNetworkImage(false);

        webSettings.setSupportZoom(true);

        // MyWebViewClient handles link taps, font injection and SSL errors; MyChromeClient drives
        // the progress bar and fullscreen video.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(myChromeClient = new MyChromeClient());

        try {// 允许混合内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        } catch (Exception e) {

        }

        // The bridge name must match the show_news.openImage call that request() adds to img tags.
        webView.addJavascriptInterface(new MyJavascript(), "show_news");
        // Returning true consumes long presses, so the WebView shows no text selection or link
        // menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Templates are read once per activity; request() then edits these copies in place.
        content = AssetsUtils.getFileFromAssets3(this, "html/content.html");
        if (content == null) {
            content = "";
        }
        contentCss = AssetsUtils.getFileFromAssets3(this, "html/content.css");
        if (contentCss == null) {
            contentCss = "";
        }

        webView.loadUrl("m.newsreader.example");
        // request() fills in the article. getAdvertising runs right away from the cached ad JSON
        // and does not wait for it.
        request();
        getAdvertising();
    }




    /**
     * Sets up the contact icons shown for advertising articles. The WeChat icon hides when both
     * the WeChat id and the QR code URL are empty. One dialog is built and reused on every tap:
     * its copy action puts the id on the clipboard, and its save action downloads the QR image.
     * The phone icon shows only when the telephone value is non-empty.
     */
    private void clickToWechat(NewsIsShowAdvertising advertisings) {
        if(advertisings.getWechat().isEmpty() && advertisings.getQrcode().isEmpty()){
            toWechatIv.setVisibility(View.GONE);
        }
        NewsWechatCodeDialog newsWechatCodeDialog = new NewsWechatCodeDialog();
        newsWechatCodeDialog.setWechat_code(advertisings.getWechat());
        newsWechatCodeDialog.setUrlCode(advertisings.getQrcode());
        toWechatIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                newsWechatCodeDialog.setClickCopyLytListener(new NewsWechatCodeDialog.ClickCopyLytListener() {
                    @Override
                    public void clickCopyLyt() {
                        StringUtils.copyToClipboar(mActivity,newsWechatCodeDialog.getWechat_code());
                    }
                });

                newsWechatCodeDialog.setClickSaveListener(new NewsWechatCodeDialog.ClickSaveListener() {
                    @Override
                    public void clickSave() {
                        downloadImage(newsWechatCodeDialog.getUrlCode());
                    }
                });
                newsWechatCodeDialog.show(getSupportFragmentManager());
            }
        });
        if(advertisings.getTel() == null || advertisings.getTel().isEmpty()){
            toPhoneIv.setVisibility(View.GONE);
        }else {
            toPhoneIv.setVisibility(View.VISIBLE);
            toPhoneIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPhone(advertisings.getTel());
                }
            });
        }
    }

    /**
     * Fetches the article with the current comment order and fills the screen from the single
     * response. A status other than normal hides the loader, shows the server's title and stops. A
     * reply that parses to no article leaves the screen as it was. payRun and onLoginEvent call
     * this again so that changed access is picked up.
     */
    private void request() {

        OkHttpUtils
                .get()
                .url(Constants.getUrl())
                .addParams("a", "news_show_v3")
                .addParams("id", ""+id)
                .addParams("ord", commentDefultOrder)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage != null) {
                            if (!serverMessage.getStatus().equals("normal")) {
                                loading.setVisibility(View.GONE);
                                Toasty.normal(NewsShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        news = JsonUtils.getNewsShowByNative(response);

                        if (news != null) {

                            // The server's id replaces the intent's id, so every later request
                            // uses it.
                            payWaitTime = news.getPay_wait_time();
                            loading.setVisibility(View.GONE);
                            NewsShowActivityNew.this.id = news.getId();
                            // Is_free_status 0 hides the buy bar. Any other value shows the single
                            // price; the whole-series option shows only when buyAllPrice is above
                            // zero, and it is sent with all_type "top".
                            if(news.getIs_free_status() == 0){
                                buying_news_layout.setVisibility(View.GONE);
                            }else{
                                keep_buying_newsTv.setText("داۋامىنى كۆرمەكچى بولسىڭىز سېتىۋېلىڭ ( " + news.getPrice() + " يۈەن )");
                                buying_news_layout.setVisibility(View.VISIBLE);

                                buyOne.setOnClickListener(v -> {
                                    // Buying needs a login; without a token the user is sent to
                                    // login and no dialog opens.
                                    if(TextUtils.isEmpty(NurApplication.token)){
                                        Toasty.normal(mActivity,"تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                                        ((BaseSupportActivity) mActivity).startLogin();
                                        return;
                                    }
                                    createBottomDialog(news.getPrice(),"");
                                });
                                if(news.getBuyAllPrice() > 0.00){

                                    buy_news_all.setText(news.getBuyAllMsg());
                                    buyAll.setVisibility(View.VISIBLE);
                                    buyAll.setOnClickListener(v ->{
                                        if(TextUtils.isEmpty(NurApplication.token)){
                                            Toasty.normal(mActivity,"تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                                            ((BaseSupportActivity) mActivity).startLogin();
                                            return;
                                        }
                                        createBottomDialog(news.getBuyAllPrice()+"" , "top");
                                    });
                                }else {
                                    buyAll.setVisibility(View.GONE);
                                }

                            }
                            if(news.getAdvertisings()!= null){
                                // Advertising articles hide the uploader, tip box, related list
                                // and more button, and show phone and WeChat contact icons
                                // instead. When the advertisings block is missing, these views
                                // keep their layout defaults.
                                if(news.getAdvertisings().isAdvertising()){
                                    mumberName.setVisibility(View.GONE);
                                    payLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    moreButton.setVisibility(View.GONE);

                                    toPhoneIv.setVisibility(View.VISIBLE);
                                    toWechatIv.setVisibility(View.VISIBLE);
                                    clickToWechat(news.getAdvertisings());
                                }else{
                                    mumberName.setVisibility(View.VISIBLE);
                                    payLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    moreButton.setVisibility(View.VISIBLE);

                                    toPhoneIv.setVisibility(View.GONE);
                                    toWechatIv.setVisibility(View.GONE);
                                }
                            }
                            // Episodes show only when the server reports related episodes.
                            if (news.getRelatedEpsCount() > 0) {
                                findViewById(R.id.lyt_eps).setVisibility(View.VISIBLE);
                                showEpisodes();
                            } else findViewById(R.id.lyt_eps).setVisibility(View.GONE);

                            // The colour placeholders are filled in from night mode before any
                            // further template work.
                            if(NurApplication.NightMode) {
                                content = content.replace("#bgColor#","#222222");
                                content = content.replace("#textColor#","#999999");
                            } else{
                                content = content.replace("#bgColor#","#ffffff");
                                content = content.replace("#textColor#","#424242");

                            }

                            // Maps the font setting to a CSS size, a line height and a title size
                            // in sp. Example: "large" gives 18px text with 38px lines and an 18 sp
                            // title. largeMini uses 15px in CSS but 16 sp natively. Any other
                            // value falls through to 13px/28px with 14 sp.
                            if (NurApplication.fontSize.equals("largeBig")) {
                                contentCss = contentCss.replace("#fontSize#", "20px");
                                contentCss = contentCss.replace("#lineHeight#" , "42px");

                                titleTextSize = 20;
                                contentTextSize = 20;
                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                            } else if (NurApplication.fontSize.equals("large")) {
                                contentCss = contentCss.replace("#fontSize#", "18px");
                                contentCss = contentCss.replace("#lineHeight#" , "38px");

                                titleTextSize = 18;
                                contentTextSize = 18;
                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                            } else if (NurApplication.fontSize.equals("largeMini")) {
                                contentCss = contentCss.replace("#fontSize#", "15px");
                                contentCss = contentCss.replace("#lineHeight#" , "32px");

                                titleTextSize = 16;
                                contentTextSize = 16;
                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                            } else if (NurApplication.fontSize.equals("smallMini")) {
                                contentCss = contentCss.replace("#fontSize#", "8px");
                                contentCss = contentCss.replace("#lineHeight#" , "18px");

                                titleTextSize = 10;
                                contentTextSize = 10;
                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                            }  else if (NurApplication.fontSize.equals("small")) {
                                contentCss = contentCss.replace("#fontSize#", "10px");
                                contentCss = contentCss.replace("#lineHeight#" , "22px");

                                titleTextSize = 12;
                                contentTextSize = 12;
                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                            } else {
                                contentCss = contentCss.replace("#fontSize#", "13px");
                                contentCss = contentCss.replace("#lineHeight#" , "28px");

                                titleTextSize = 14;
                                contentTextSize = 14;
                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
                            }
                            // Points the CSS font file at the font chosen in the app.
                            contentCss = contentCss.replace("font.ttf", NurApplication.fontName + ".ttf");


                            // Each img gets an onclick that calls openImage through the show_news
                            // bridge.
                            content = content.replace("<img", "<img id='img' onclick='show_news.openImage(this.src)'");
                            imgList.addAll(ImgUtils.getImgSrc(content));
                            // For each <a>...</a>, if the inner HTML has an onclick, the openImage
                            // call is removed from it, so an image inside a link follows the link
                            // rather than opening the viewer. Example: <a><img id='img'
                            // onclick='show_news.openImage(this.src)'></a> becomes <a><img
                            // id='img' onclick=''></a>.
                            Pattern pattern = Pattern.compile("<a[^>]*>(.*?)</a>");
                            Matcher m = pattern.matcher(content);
                            while (m.find()) {
                                Pattern p = Pattern.compile("onclick=\"?(.*?)(\"|>|\\s+)");
                                Matcher m1 = p.matcher(m.group(1));
                                if (m1.find()) {
                                    String a = m.group(1);
                                    a = a.replace("show_news.openImage(this.src)","");
                                    content = content.replace(m.group(1),a);
                                }

                            }

                            Loger.e("--webview_content", "" + content);
                            // IsLink 0 builds the native item list. Otherwise the title area and
                            // native views hide, and the source URL loads in the WebView, whose
                            // client injects the app font.
                            if (news.getIsLink() == 0) {
                                initImageList();
                                setNativeContentRecycler();
                            } else {
                                try {
                                    findViewById(R.id.topLayout).setVisibility(View.GONE);
                                    webView.loadUrl(news.getSourceUrl());
                                    findViewById(R.id.native_content).setVisibility(View.GONE);
                                    findViewById(R.id.rl_nativeLayout).setVisibility(View.GONE);
                                    ((LinearLayout) findViewById(R.id.layout_webView)).setVisibility(View.VISIBLE);
                                } catch (Exception ignored) {

                                }
                            }
                            // Flattens the specials of every special_vertical group into one
                            // three-column grid. If the key is missing, org.json throws, the catch
                            // runs, and the grid layout keeps whatever visibility it had.
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                JSONArray jsonArray=jsonObject.getJSONArray("special_vertical");
                                if(jsonArray.length()<=0) {
                                    specialViewLayout.setVisibility(View.GONE);
                                }else {
                                    specialViewLayout.setVisibility(View.VISIBLE);
                                    List<SpecialVertical.ItemBean> itemBeans = new ArrayList<>();
                                    itemBeans.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                        JSONArray jsonArray2 = jsonObject2.getJSONArray("specials");
                                        for (int j = 0; j < jsonArray2.length(); j++) {
                                            SpecialVertical.ItemBean itemBean = new SpecialVertical.ItemBean();
                                            JSONObject jsonObject3 = jsonArray2.getJSONObject(j);

                                            itemBean.setId(jsonObject3.getString("id"));
                                            itemBean.setTitle(jsonObject3.getString("title"));
                                            // Each special's thumbnail is the first entry of its
                                            // thumb array.
                                            itemBean.setThumb(jsonObject3.getJSONArray("thumb").get(0).toString());
                                            itemBeans.add(itemBean);
                                        }

                                    }

                                    SpecialAdapter specialAdapter = new SpecialAdapter(mActivity, R.layout.special_vertical_list_item, itemBeans);
                                    specialView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                                    specialView.setNestedScrollingEnabled(false);
                                    specialView.setAdapter(specialAdapter);
                                    specialAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                            Intent intent = new Intent(view.getContext(), NewsSpacialActivity.class);
                                            intent.putExtra("id", itemBeans.get(position).getId());
                                            view.getContext().startActivity(intent);
                                        }

                                        @Override
                                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                            return false;
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // U+061C is the Arabic letter mark. Putting it on both ends makes the
                            // title lay out right to left even when it starts or ends with Latin
                            // text or digits.
                            title.setText("\u061C" + news.getTitle() + "\u061C");
                            source.setText(news.getSource());
                            time.setText(news.getTime());
                            commentTop.setText(news.getComment() + " ئىنكاس");
                            avatar.setImageURI(news.getSourceImage());
                            // A count of "0" hides both the badge and the comment header; any
                            // other value shows it.
                            if (news.getComment().contentEquals("0")) {
                                commentCount.setVisibility(View.GONE);
                            } else {
                                commentCount.setVisibility(View.VISIBLE);
                                commentCount.setText(news.getComment());
                            }
                            if (!news.getComment().contentEquals("0")) {
                                commentHeaderLyt.setVisibility(View.VISIBLE);
                                TextView commentTitleCount = findViewById(R.id.commentTitleCount);
                                commentTitleCount.setText("جەمئى " + news.getComment() + " ئىنكاس ");
                            } else {
                                commentHeaderLyt.setVisibility(View.GONE);
                            }
                            userID = news.getUser().getId();
                            mumberName.setText("يوللىغۇچى: " + news.getUser().getName());
                            // Tapping the uploader opens their page when logged in, and otherwise
                            // prompts for login.
                            mumberName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(NurApplication.token.equals("")){
                                        Toasty.normal(view.getContext(), "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
                                        startLogin();

                                    }else{
                                        Intent intent = new Intent(NewsShowActivityNew.this, UserPageActivityNewBlur.class);
                                        intent.putExtra("userID" , userID);
                                        startActivity(intent);
                                    }
                                }
                            });
                            // comment_status 1 allows commenting. Otherwise the button is made
                            // invisible but still takes its layout space.
                            if (news.getComment_status() == 1) {
                                toComment.setVisibility(View.VISIBLE);
                            } else {
                                toComment.setVisibility(View.INVISIBLE);
                            }
                            if ("0".equals(news.getFavstatus())) {
                                fav.setImageResource(R.mipmap.fav_off_small);
                            } else {
                                fav.setImageResource(R.mipmap.fav_icon_on);
                                fav.setColorFilter(getResources().getColor(R.color.newsShow_buttom_icon_color));
                            }
                            // Hand status "1" shows the active hand icon. A count of "0" hides the
                            // number without collapsing its space.
                            if (news.getHand_status().equals("1")) {
                                handIv.setImageResource(R.mipmap.hand_blue);
                            } else {
                                handIv.setImageResource(R.mipmap.circle_hand);
                            }

                            if (news.getHand().contentEquals("0")) {
                                handTv.setVisibility(View.INVISIBLE);
                            } else {
                                handTv.setText(news.getHand());
                                handTv.setVisibility(View.VISIBLE);
                            }
                            // Related news is cut at six. Example: 10 items keep 0–5 on screen and
                            // move 6–9 into newsListMore; tapping more appends those four and
                            // hides the button. With six or fewer items, this response sets no
                            // listener on the button.
                            ArrayList<Object> newsArrayList = JsonUtils.getNewsList(response, "related_list");
                            newsList.clear();
                            newsListMore.clear();
                            newsList.addAll(newsArrayList);
                            if (newsList.size() > 6) {
                                int size = newsList.size();
                                for (int i = 6; i < newsList.size(); i++) {
                                    newsListMore.add(newsList.get(i));
                                }
                                newsList.subList(6, size).clear();
                                moreButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        moreButton.setVisibility(View.GONE);
                                        newsList.addAll(newsListMore);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            // Both adapters redraw after a 1000 ms delay rather than at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            }, 1000);

                            // Comments are replaced, not appended, because this is a fresh first
                            // page.
                            commentList.clear();
                            commentList.addAll(JsonUtils.getNewsList(response, "comment_list"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapterComment.notifyDataSetChanged();
                                }
                            }, 1000);

                            // Resets the order tabs to hand each time the article loads, matching
                            // the default ord.
                            initCommentOrderButton();

                            //获取到Y轴偏移量
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the comment divider's screen y into commentY 1200 ms
                                    // after load, once the 1000 ms list redraws have happened.
                                    scrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int locations[] = new int[2];
                                            commentLine.getLocationOnScreen(locations);
                                            commentY = locations[1];
                                        }
                                    });
                                }
                            }, 1200);
                            findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A new share dialog is built on each tap. Its WeChat and
                                    // timeline options reuse shareUrlCircle with codes 1 and 0.
                                    final ShareDialog shareDialog = new ShareDialog();
                                    shareDialog.setWechatListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            shareUrlCircle(1);
                                            shareDialog.dismiss();
                                        }
                                    });
                                    shareDialog.setCircleListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            shareUrlCircle(0);
                                            shareDialog.dismiss();
                                        }
                                    });
                                    shareDialog.setCopyListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                if (news != null) {
                                                    LinkUtils.copyLink(NewsShowActivityNew.this, news.getShareUrl());
                                                    Toasty.normal(NewsShowActivityNew.this, "ئادرىس كۆچۈرۈلدى!").show();
                                                }
                                                shareDialog.dismiss();
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                    shareDialog.setSystemListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, news.getTitle() + news.getShareUrl());
                                            sendIntent.setType("text/plain");
                                            startActivity(Intent.createChooser(sendIntent, "ھەمبەھىرلەش"));
                                            shareDialog.dismiss();
                                        }
                                    });
                                    shareDialog.show(getSupportFragmentManager());
                                }
                            });

                            //setAD
                            if (!adsString.equals("") && newsList.size() > 0 && getIntent().getIntExtra("catid", 0) != 2017 && news.getFooterElanStatus()) {
                                // Footer ads are merged only when ads are cached, related news
                                // exists, the intent's catid is not 2017 and the article allows
                                // footer ads.
                                setAds(adsString, 0, newsList.size());
                            }
                            // Marks the article as viewed in an app-wide list, adding each id at
                            // most once.
                            if (!NurApplication.viewNewsList.contains(NewsShowActivityNew.this.id)) {
                                NurApplication.viewNewsList.add(NewsShowActivityNew.this.id);
                            }
                            // Saves the article to reading history off the UI thread. The history
                            // is newest first, and an entry already present by News.equals is not
                            // added again. Example: a full list of 100 gets the new item at index
                            // 0, then is cut back to 100, dropping the oldest. A failure, such as
                            // a non-numeric comment count, is swallowed and history stays
                            // unchanged.
                            thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        News newsCatch = new News();
                                        newsCatch.setTitle(news.getTitle());
                                        newsCatch.setTitleImage(new String[]{news.getShareImage()});
                                        newsCatch.setCommentCount(Integer.parseInt(news.getComment()));
                                        newsCatch.setId(NewsShowActivityNew.this.id);
                                        newsCatch.setTime(news.getTime());
                                        ArrayList<News> readNews = (ArrayList<News>) mCache.getAsObject("readNews");
                                        if (readNews == null) {
                                            readNews = new ArrayList<>();
                                        }
                                        if (!readNews.contains(newsCatch)) {
                                            readNews.add(0, newsCatch);
                                            if (readNews.size() > 100) {
                                                readNews = new ArrayList<>(readNews.subList(0, 100));
                                            }
                                            mCache.put("readNews", readNews);
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            });
                            thread.start();
                        }
//         -----   pay  支付提示-------
                        if (news != null && news.getPayStatus() == 1) {
                            // The tip box shows only when payStatus is 1. An unparsable pay block
                            // returns early and leaves the box as it was.
                            final Pay pay = JsonUtils.getPay(response);
                            if (pay == null) {
                                return;
                            }
                            TextView payInfo = (TextView) findViewById(R.id.payInfo);
                            if (pay.getCount() > 0) {
                                payInfo.setVisibility(View.VISIBLE);
                                payInfo.setText(pay.getCount() + " كىشى قوللىدى ");
                                findViewById(R.id.payUsers).setVisibility(View.VISIBLE);
                            } else {
                                payInfo.setVisibility(View.INVISIBLE);
                                findViewById(R.id.payUsers).setVisibility(View.GONE);
                            }
                            payLayout.setVisibility(View.VISIBLE);
                            final LinearLayout payUsers = (LinearLayout) findViewById(R.id.payUsers);
                            payUsers.removeAllViews();
                            // At most the first 8 supporter avatars are shown; the layout is
                            // emptied first so a reload does not duplicate them.
                            for (int i = 0; i < pay.getPayUsers().size(); i++) {
                                if (i >= 8) {
                                    break;
                                }
                                View view = View.inflate(NewsShowActivityNew.this, R.layout.layout_pay_user, null);
                                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.image);
                                simpleDraweeView.setImageURI(pay.getPayUsers().get(i).getUser().getAvatar());
                                payUsers.addView(view);
                            }
                            payUsers.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(NewsShowActivityNew.this, PayListActivity.class);
                                    intent.putExtra("ID", NewsShowActivityNew.this.id);
                                    startActivity(intent);
                                }
                            });
                            findViewById(R.id.payNews).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final PayDialog payDialog = new PayDialog();
                                    // Tip amounts default to 1–6 and are overwritten, in the price
                                    // map's iteration order, by up to six server keys. Example: a
                                    // map with keys "2" and "5" gives amounts 2, 5, 3, 4, 5, 6,
                                    // with the server's texts in the first two slots.
                                    final int[] payIds = new int[]{R.id.pay1, R.id.pay2, R.id.pay3, R.id.pay4, R.id.pay5, R.id.pay6};
                                    final int[] payNums = new int[]{1, 2, 3, 4, 5, 6};
                                    final String[] payTxts = new String[]{"1 rmb", "2 rmb", "3 rmb", "4 rmb", "5 rmb", "6 rmb"};
                                    int i = 0;
                                    for (String key : pay.getPriceMap().keySet()) {
                                        if (i >= 6) {
                                            break;
                                        }
                                        payNums[i] = Integer.parseInt(key);
                                        payTxts[i] = pay.getPriceMap().get(key);
                                        i++;
                                    }
                                    payDialog.setPayTxt(payTxts);
                                    // The first amount is preselected; a tapped option whose view
                                    // id matches payIds[k] switches newsPrice to payNums[k].
                                    newsPrice = payNums[0];
                                    payDialog.setItemChildClickListener(home_list_post -> {
                                        for (int k = 0; k < payNums.length; k++) {
                                            if (home_list_post == payIds[k]) {
                                                newsPrice = payNums[k];
                                            }
                                        }
                                    });
                                    payDialog.setWechatListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The loading dialog is shown before the order
                                            // request; toInFavorOf closes it on both success and
                                            // error.
                                            loadingDialog();
                                            toInFavorOf(newsPrice, "wechat", "");
                                            payDialog.close();
                                        }
                                    });
                                    payDialog.setAlipayListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadingDialog();
                                            toInFavorOf(newsPrice, "alipay", "");
                                            payDialog.close();
                                        }
                                    });
                                    payDialog.show(getSupportFragmentManager());
                                }
                            });
                        } else payLayout.setVisibility(View.GONE);

                    }
                });
    }
    /**
     * Shows one header ad from the cached news_view_header list and rotates through the list
     * across visits using two stored counters. Example with 3 ads: the first visit shows ad 0 and
     * stores 2/1, the second shows ad 1 and stores 3/2, and the third shows ad 2; there imageIndex
     * equals 3, so the counters reset to 1/0. Missing keys or bad JSON end the method through the
     * catch.
     */
    private void getAdvertising() {
        try {
            JSONObject jsonObject = new JSONObject(adsString);
            JSONArray jsonArray1 = jsonObject.getJSONArray("news_view_header");
            if (jsonArray1.length() <= 0) {
                return;
            }
            simple.clear();
            for (int i = 0; i < jsonArray1.length(); i++) {
                AdSimple p = new AdSimple();
                p.setTel(jsonArray1.getJSONObject(i).getString("tel"));
                p.setTitle(jsonArray1.getJSONObject(i).getString("title"));
                p.setUrl(jsonArray1.getJSONObject(i).getString("url"));
                p.setOpenType(jsonArray1.getJSONObject(i).getString("open_type"));
                p.setPic(jsonArray1.getJSONObject(i).getString("pic"));
                simple.add(p);
            }
            int index1 = PreferencesUtils.getInt(mActivity, "imageIndex", 1);
            // The modulo keeps the position inside the list even if the number of ads shrank since
            // the counters were stored.
            int index2 =PreferencesUtils.getInt(mActivity, "imagePosition", 0) % simple.size();
            if(simple.size()>0) {
                advertisingIv.setVisibility(View.VISIBLE);
            }
            advertisingIv.setImageURI(simple.get(index2).getPic());
            advertisingIv.setOnClickListener(v -> {
                // Links the app recognises open in the app; anything else goes through the
                // simple-ad opener.
                if(LinkUtils.isNurLinks(simple.get(index2).getUrl())) {
                    //内置链接
                    LinkUtils.openUrl(mActivity, simple.get(index2).getUrl(), simple.get(index2).getAuthor());
                } else {
                    //简单广告
                    LinkUtils.openTilUrl(mActivity, simple.get(index2));
                }
            });
            // 轮换显示下一个广告，到最后一个时从头开始
            if (index1 == jsonArray1.length()) {
                // Once the counter reaches the list length, both counters reset, so the next visit
                // starts again from the first ad.
                PreferencesUtils.putInt(mActivity,"imageIndex", 1);
                PreferencesUtils.putInt(mActivity,"imagePosition", 0);
            } else {
                PreferencesUtils.putInt(mActivity,"imageIndex", index1 + 1);
                PreferencesUtils.putInt(mActivity,"imagePosition", index2 + 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    Thread thread;

    /**
     * Toggles the like on the server. The reply's status and count set the icon and number; a
     * count of "0" hides the number. A non-normal status shows the server's title.
     */
    private void handInfo() {
        OkHttpUtils
                .get()
                .url(Constants.getUrl())
                .addParams("a", "news_hand")
                .addParams("id", "" + id)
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
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String count = jsonObject.getString("count");
                                    String hand_status = jsonObject.getString("status");
                                    if (hand_status.equals("1")) {
                                        handIv.setImageResource(R.mipmap.hand_blue);
                                    } else {
                                        handIv.setImageResource(R.mipmap.circle_hand);
                                    }
                                    if (count.contentEquals("0")) {
                                        handTv.setVisibility(View.GONE);
                                    } else {
                                        handTv.setVisibility(View.VISIBLE);
                                    }
                                    handTv.setText(count);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toasty.normal(NewsShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    /**
     * Opens the comment dialog only for a logged-in user with a bound phone; otherwise it
     * redirects to login or phone binding. The dialog starts with the saved draft and a hint
     * naming the reply target.
     */
    void toComment() {
        if (NurApplication.token.equals("")) {
            Toasty.normal(NewsShowActivityNew.this, "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT).show();
            startLogin();
            return;
        }
        if (!NurApplication.phone_bind) {
            Toasty.normal(NewsShowActivityNew.this, "تېلىفۇنغا باغلاپ مەشغۇلات قىلىڭ", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(NewsShowActivityNew.this, BindPhoneActivity.class));
            return;
        }
        commentDialog = new CommentDialog();
        commentDialog.isOpen = true;
        commentDialog.setContent(CommentContent);
        commentDialog.setHintContent(CommentUserName);
        commentDialog.setPostClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The draft is saved before posting, so a failed post keeps the text for the next
                // dialog.
                CommentContent = commentDialog.getContent();
                postComment();
            }
        });
        commentDialog.show(getSupportFragmentManager());
    }


    private int newsPrice ;
    /**
     * Creates a tip order for payCount and hands it to the WeChat or Alipay SDK. The article id
     * goes in the URL query and the price, type and all_type go in the body. A "login" status
     * clears the stored session whatever else happened.
     */
    void toInFavorOf(int payCount, String type, String all_type) {
        OkHttpUtils
                .post()
                .url(Constants.getUrl() + "&a=news_pay_unifiedorder&id=" + id)
                .addParams("price", "" + payCount)
                .addParams("type", type)
                .addParams("all_type", all_type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.cancel();
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                if (type.contentEquals("wechat")) {
                                    if (serverMessage.getTitle().contentEquals("ئۈندىدار زاكاس چۈشۈرۈش تامام")) {
                                        Toasty.normal(mActivity, "سەل ساقلاڭ!", Toast.LENGTH_SHORT).show();
                                    }
                                    PayRequst payRequst = JsonUtils.getPayRequst(response);
                                    if (payRequst != null) {
                                        // wechatType is set before the SDK call, so onPayEvent
                                        // treats this as a tip and only shows a thank-you toast.
                                        wechatType = "tartuklax";
                                        PayReq req = new PayReq();
                                        req.appId = "YOUR_WECHAT_APP_ID";
                                        req.partnerId = payRequst.getPartnerId();
                                        req.prepayId = payRequst.getPrepayId();
                                        req.packageValue = payRequst.getPackageValue();
                                        req.nonceStr = payRequst.getNonceStr();
                                        req.timeStamp = payRequst.getTimeStamp();
                                        req.sign = payRequst.getSign();
                                        api.sendReq(req);
                                    }
                                } else {
                                    if (serverMessage.getTitle().contentEquals("ئالىپاي زاكاس چۈشۈرۈش تامام")) {
                                        Toasty.normal(mActivity, "سەل ساقلاڭ!", Toast.LENGTH_SHORT).show();
                                    }
                                    AlipayResult alipayResult = JsonUtils.getAlipayResult(response);
                                    if (alipayResult != null) {
                                        // In the Alipay callback, 9000 shows the success toast,
                                        // 6001 the cancel message, and anything else the error
                                        // message; the article is not reloaded for tips.
                                        AlipayUtil.getInstance().pay(mActivity, alipayResult.getOrderString(), true, new AlipayUtil.AlipayCallBack() {
                                            @Override
                                            public void callBack(AlipayUtil.PayResult result) {
                                                if (result.getResultStatus().contentEquals("9000")) {
                                                    Toasty.normal(mActivity, "تارتۇقلاش ئوڭۇشلۇق بولدى", Toast.LENGTH_SHORT).show();
                                                }  else if (result.getResultStatus().contentEquals("6001")) {
                                                    Toasty.normal(mActivity, getResources().getString(R.string.cancel_the_payment), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toasty.normal(mActivity, getResources().getString(R.string.pay_the_wrong), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                Toasty.normal(NewsShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            }
                            // A "login" status means the session expired: the token and stored
                            // user are cleared so later actions ask for login.
                            if ("login".equals(serverMessage.getStatus())) {
                                NurApplication.isLogin = false;
                                NurApplication.token = "";
                                PreferencesUtils.putString(NewsShowActivityNew.this, "user", "");
                            }
                        }
                    }
                });

    }
    /**
     * 购买弹框 dialog
     */

    private void createBottomDialog(String price ,String all_type) {

        // Shows the buy dialog for a price. all_type is "" for this article alone and "top" for
        // the whole series. If the cached ads include a news_buy_vip entry, the dialog also offers
        // VIP with that entry's title, which opens VipActivity. Either payment button starts
        // postBuyNews and the loading dialog, then closes the dialog.
        String s = PreferencesUtils.getString(NewsShowActivityNew.this, "NurAds", "");

        NewsPayDialog newsPayDialog = new NewsPayDialog();
        newsPayDialog.setPrice(""+price);
        if (!TextUtils.isEmpty(s)) {
            AdSimple vipAds = JsonUtilsAd.getVipAds(s, "news_buy_vip");
            if (vipAds != null) {
                newsPayDialog.setPrivacyState(false, vipAds.getTitle());
            }
        }
        newsPayDialog.show(getSupportFragmentManager());

        newsPayDialog.setAlipayleListener(v -> {

            postBuyNews("alipay",all_type);
            loadingDialog();
            newsPayDialog.close();
        });

        newsPayDialog.setWechatListener(v -> {
            postBuyNews("wechat",all_type);
            loadingDialog();
            newsPayDialog.close();
        });

        newsPayDialog.setPrivacyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), VipActivity.class);
                startActivity(intent);
                newsPayDialog.close();

            }
        });

    }

    /**
     * Creates a purchase order and launches the WeChat or Alipay SDK. An empty reply returns
     * quietly after the loader is closed. A WeChat purchase finishes through onPayEvent with
     * wechatType news. A successful Alipay purchase shows the loader again and schedules payRun
     * after payWaitTime to reload the unlocked article.
     */
    private void postBuyNews(String type,String all_type) {

        OkHttpUtils
                .post()
                .url(Constants.getUrl() + "&a=news_buy_unifiedorder&id=" + id)
                .addParams("type", type)
                .addParams("all_type" , all_type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.cancel();
                        if (response == null || response.isEmpty()) {
                            return;
                        }
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                if (type.contentEquals("wechat")) {
                                    if (serverMessage.getTitle().contentEquals("ئۈندىدار زاكاس چۈشۈرۈش تامام")) {
                                    }
                                    PayRequst payRequst = JsonUtils.getPayRequst(response);
                                    if (payRequst != null) {
                                        wechatType = "news";
                                        PayReq req = new PayReq();
                                        req.appId = "YOUR_WECHAT_APP_ID";
                                        req.partnerId = payRequst.getPartnerId();
                                        req.prepayId = payRequst.getPrepayId();
                                        req.packageValue = payRequst.getPackageValue();
                                        req.nonceStr = payRequst.getNonceStr();
                                        req.timeStamp = payRequst.getTimeStamp();
                                        req.sign = payRequst.getSign();
                                        api.sendReq(req);
                                    }
                                } else {
                                    if (serverMessage.getTitle().contentEquals("ئالىپاي زاكاس چۈشۈرۈش تامام")) {
                                    }
                                    AlipayResult alipayResult = JsonUtils.getAlipayResult(response);
                                    if (alipayResult != null) {
                                        AlipayUtil.getInstance().pay(mActivity, alipayResult.getOrderString(), true, new AlipayUtil.AlipayCallBack() {
                                            @Override
                                            public void callBack(AlipayUtil.PayResult result) {
                                                if (result.getResultStatus().contentEquals("9000")) {
                                                    if (loadingDialog != null) {
                                                        loadingDialog.show();
                                                    }
                                                    Toasty.normal(mActivity, "سەل ساقلاڭ", Toast.LENGTH_SHORT).show();
                                                    // Reloading waits payWaitTime, giving the server
                                                    // that long to record the payment before request()
                                                    // asks for the article again.
                                                    handler.postDelayed(payRun, payWaitTime);
                                                } else if (result.getResultStatus().contentEquals("6001")) {
                                                    Toasty.normal(mActivity, getResources().getString(R.string.cancel_the_payment), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toasty.normal(mActivity, getResources().getString(R.string.pay_for_failure), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                Toasty.normal(NewsShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            }
                            if ("login".equals(serverMessage.getStatus())) {
                                NurApplication.isLogin = false;
                                NurApplication.token = "";
                                PreferencesUtils.putString(NewsShowActivityNew.this, "user", "");
                            }
                        }
                    }
                });

    }

    /**
     * Rebuilds the image list from the native items of type image, in content order, so the photo
     * viewer pages through them the way they appear.
     */
    void initImageList() {
        imgList.clear();
        for (int i = 0; i < news.getNativeContent().size(); i++) {
            NativeContentItem nativeContentItem = news.getNativeContent().get(i);
            if (nativeContentItem.getType().equals("image")) {
                imgList.add(nativeContentItem.getValue());
            }
        }
    }
    void initTable() {
    gridModes.clear();
    for (int i = 0; i < news.getNativeContent().size(); i++) {
        NativeContentItem nativeContentItem = news.getNativeContent().get(i);
            gridModes.addAll(nativeContentItem.getGridModes());
    }
}
    /**
     * Builds the native article list. One multi-type adapter holds a delegate each for text (at
     * contentTextSize), image (sharing imgList for the viewer), iframe and video player. When the
     * main video starts, any ad video in the visible rows is stopped and hidden.
     */
    void setNativeContentRecycler() {
        final RecyclerView rv_nativeContent = (RecyclerView) findViewById(R.id.rv_native_content);
        rv_nativeContent.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv_nativeContent.setNestedScrollingEnabled(false);
        MultiItemTypeAdapter nativeContentAdapter = new MultiItemTypeAdapter(this, news.getNativeContent());
        nativeContentAdapter.addItemViewDelegate(new NativeItemText(contentTextSize));
        nativeContentAdapter.addItemViewDelegate(new NativeItemImage(imgList));
        nativeContentAdapter.addItemViewDelegate(new NativeItemIframe());
        NativeItemPlayer nativeItemPlayer = new NativeItemPlayer();
        nativeItemPlayer.setStartVideoListener(new MyJZVideoPlayerNew.StartVideoListener() {
            @Override
            public void onStart() {
                // 正片开始播放时停止并隐藏广告视频
                if(rv_nativeContent!=null) {
                    // getChildAt only reaches rows currently attached to the RecyclerView, so an
                    // ad player scrolled off screen is not touched.
                    try {
                        for (int i = 0; i < news.getNativeContent().size(); i++) {
                            if(rv_nativeContent!=null&&rv_nativeContent.getChildAt(i)!=null&&rv_nativeContent.getChildAt(i).findViewById(R.id.playerAdLayout)!=null) {
                                View adView = rv_nativeContent.getChildAt(i).findViewById(R.id.playerAdLayout);
                                if(adView!=null){
                                    VideoView ad_video_view = (VideoView) adView.findViewById(R.id.ad_video_view);
                                    if(ad_video_view!=null){
                                        adView.setVisibility(View.GONE);
                                        ad_video_view.stopPlayback();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }
            }
        });
        nativeContentAdapter.addItemViewDelegate(nativeItemPlayer);
        rv_nativeContent.setAdapter(nativeContentAdapter);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Half a second after the adapter is set, the native layout's minimum height is
                // cleared so it can shrink to its content.
                findViewById(R.id.rl_nativeLayout).setMinimumHeight(0);

            }
        },500);

    }

    /**
     * Each call builds and shows a new dialog and stores it in loadingDialog, so later cancel
     * calls close the newest one. Creation failures are swallowed and leave the field unchanged.
     */
    void loadingDialog() {

            try {
                loadingDialog = new LoadingDialog.Builder(this).create();
                loadingDialog.show();
            } catch (Exception e) {

            }
        }




    /**
     * Posts the draft as a comment, or as a reply when CommentId is set. A normal reply closes the
     * dialog and clears the draft. Any other reply shows the server's message and keeps the draft.
     * The comment list is not refreshed here.
     */
    void postComment() {
        OkHttpUtils
                .post()
                .url(Constants.getUrl() + "&a=news_comment_post")
                .addParams("access_token", NurApplication.token)
                .addParams("id", NewsShowActivityNew.this.id)
                .addParams("content", "" + CommentContent)
                .addParams("comment_id", CommentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(loadingDialog!=null) {
                            loadingDialog.cancel();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(loadingDialog!=null) {
                            loadingDialog.cancel();
                        }
                        Loger.i("--commentpost--", response);
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                Toasty.normal(NewsShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                if(commentDialog!=null){
                                    commentDialog.close();
                                }
                                CommentContent = "";
                            } else {
                                Toasty.normal(NewsShowActivityNew.this, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            }
                            if ("login".equals(serverMessage.getStatus())) {
                                NurApplication.isLogin = false;
                                NurApplication.token = "";
                                PreferencesUtils.putString(NewsShowActivityNew.this, "user", "");
                            }
                        }
                    }
                });
    }

    /**
     * Merges cached footer ads into the related-news list. Only ads with catid 2017 are used. An
     * ad whose position is inside the list is inserted there, and one whose position is at or past
     * the end is appended. Example: with 6 items, an ad at position 3 becomes item 3 and one at
     * position 9 goes last. Each ad of the three known kinds is handled the same way; big-image
     * ads are also flagged for the news page.
     */
    void setAds(String adsString, int start, int end) {
        ArrayList<Object> ads = JsonUtilsAd.getfooterAdList(adsString);
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i) instanceof AdSmalImage) {
                AdSmalImage ad = (AdSmalImage) ads.get(i);
                if(NurApplication.adIndexMap.get("show2017_" + ad.getPosition()) != null){
                    int value = NurApplication.adIndexMap.get("show2017_" + ad.getPosition());
                    admap.put("show2017_" + ad.getPosition() ,value );

                }
                if (ad.getCatId() == 2017 && ad.getPosition() >= start && ad.getPosition() < newsList.size()) {
                    // When the list starts with a String entry, position 1 moves to 2, placing the
                    // ad after the first real item instead of right after that leading entry.
                    if(newsList.get(0) instanceof String &&  ad.getPosition() == 1){
                        newsList.add(ad.getPosition() + 1, ad);
                    }else{
                        newsList.add(ad.getPosition(), ad);
                    }
                }
                if (ad.getCatId() == 2017 && ad.getPosition() >= newsList.size()) {
                    newsList.add(ad);
                }

            } else if (ads.get(i) instanceof AdNormalImg) {
                AdNormalImg ad = (AdNormalImg) ads.get(i);
                if(NurApplication.adIndexMap.get("show2017_" + ad.getPosition()) != null){
                    int value = NurApplication.adIndexMap.get("show2017_" + ad.getPosition());
                    admap.put("show2017_" + ad.getPosition() ,value );
                }
                if (ad.getCatId() == 2017 && ad.getPosition() >= start && ad.getPosition() < newsList.size()) {
                    if(newsList.get(0) instanceof String && ad.getPosition() == 1){
                        newsList.add(ad.getPosition() + 1, ad);
                    }else {
                        newsList.add(ad.getPosition(), ad);
                    }
                }
                if (ad.getCatId() == 2017 && ad.getPosition() >= newsList.size()) {
                    newsList.add(ad);
                }
            } else if (ads.get(i) instanceof AdBigImg) {
                AdBigImg ad = (AdBigImg) ads.get(i);
                ad.isNewsPage=true;
                if(NurApplication.adIndexMap.get("show2017_" + ad.getPosition()) != null){
                    int value = NurApplication.adIndexMap.get("show2017_" + ad.getPosition());
                    admap.put("show2017_" + ad.getPosition() ,value );
                    Loger.e("qqqqqq" , "add admap" + admap.size());

                }
                if (ad.getCatId() == 2017 && ad.getPosition() >= start && ad.getPosition() < newsList.size()) {
                    if(newsList.get(0) instanceof String && ad.getPosition() == 1){
                        newsList.add(ad.getPosition() + 1, ad);
                    }else {
                        newsList.add(ad.getPosition(), ad);
                    }
                }
                if (ad.getCatId() == 2017 && ad.getPosition() >= newsList.size()) {
                    newsList.add(ad);
                }
            }
        }
        // Each copied slot counter is written back to the app-wide map one lower. Example:
        // show2017_3 at 2 becomes 1.
        Iterator<Map.Entry<String, Integer>> iterator = admap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Integer> next = (Map.Entry<String, Integer>) iterator.next();
            Loger.e("qqqqqq" , next.getKey() + ">" + next.getValue());
            NurApplication.adIndexMap.put(next.getKey() , next.getValue()-1);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * If the target is already above the bottom of the scroll view, the view jumps to the top, so
     * the same button toggles between the article and the comments. Otherwise it smooth-scrolls to
     * the target's top, which is measured within its parent.
     */
    void scrollComment(final NestedScrollView scrollView, final View location) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int locations[] = new int[2];
                int[] locationsscroll = new int[2];
                location.getLocationOnScreen(locations);

                scrollView.getLocationOnScreen(locationsscroll);

                int locations0 = (locations[1]  ) - scrollView.getMeasuredHeight();

                Loger.e("location[1]sc", scrollView.getTop() + "");
                Loger.e("location[1]", (locations[1]) + "");
                Loger.e("view.getTop()", (location.getTop()) + "");
                Loger.e("getMeasuredHeight", (scrollView.getMeasuredHeight()) + "");



                if (locations[1] < scrollView.getMeasuredHeight()) {
                    scrollView.fullScroll(View.FOCUS_UP);
                }else {
                    scrollView.smoothScrollTo(0, location.getTop());
                }

            }
        });
    }


    void regToWeixin() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registers the app id with WeChat before any share or payment request goes through api.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    /**
     * Loads the share image scaled to fit 100×100 px and sends the article link to WeChat with
     * that thumbnail. Type 0 posts to the timeline, 1 to a chat and 2 to favourites. The loading
     * dialog opens when loading starts and closes on completion, cancellation or failure.
     */
    private void shareUrlCircle(final int type) {
        ImageSize targetSize = new ImageSize(100, 100); // result Bitmap will be fit to this size
        imageLoader.loadImage(news.getShareImage(), targetSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl=NewsShowActivityNew.this.news.getShareUrl();
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = NewsShowActivityNew.this.news.getTitle();
                msg.description = NewsShowActivityNew.this.news.getTitle();
                msg.setThumbImage(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as a unique transaction id for this
                // request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                if (type == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                //收藏
                if(type == 2){
                    req.scene = SendMessageToWX.Req.WXSceneFavorite;
                }
                NewsShowActivityNew.this.api.sendReq(req);
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                loadingDialog();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                loadingDialog.cancel();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
            }
        });
    }
    /**
     * Sets up the two comment order tabs and selects hand. The time tab behaves in two steps.
     * Example: the first tap after hand sends the current time order ("new" at first); the next
     * tap flips to "old", changing the label and arrow; the tap after that flips back to "new".
     * Tapping hand selects it again, and every change reloads page 1.
     */
    void initCommentOrderButton() {
        final TextView commentTimetxt = (TextView) findViewById(R.id.commentfortime);
        final TextView commentHandtxt = (TextView) findViewById(R.id.commentforhand);
        final ImageView commentDirectionImg = (ImageView) findViewById(R.id.commentDirection);
        commentDirectionImg.setColorFilter(SkinCompatResources.getColor(this, R.color.newsShow_selection_tab_text));
        commentHand = "hand";
        commentHandtxt.setTextColor(SkinCompatResources.getColor(this, R.color.newsShow_selection_tab_text));
        commentTimetxt.setTextColor(SkinCompatResources.getColor(this, R.color.newsShow_tab_text));
        commentDirectionImg.setColorFilter(SkinCompatResources.getColor(this, R.color.newsShow_tab_text));
        commentDefultOrder = commentHand;
        commentHandtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentHand = "hand";
                commentHandtxt.setTextColor(SkinCompatResources.getColor(NewsShowActivityNew.this, R.color.newsShow_selection_tab_text));
                commentTimetxt.setTextColor(SkinCompatResources.getColor(NewsShowActivityNew.this, R.color.newsShow_tab_text));
                commentDirectionImg.setColorFilter(SkinCompatResources.getColor(NewsShowActivityNew.this, R.color.newsShow_tab_text));
                commentDefultOrder = commentHand;
                refreshComment();

            }
        });
        commentTimetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentHandtxt.setTextColor(SkinCompatResources.getColor(NewsShowActivityNew.this, R.color.newsShow_tab_text));
                commentTimetxt.setTextColor(SkinCompatResources.getColor(NewsShowActivityNew.this, R.color.newsShow_selection_tab_text));
                commentDirectionImg.setColorFilter(SkinCompatResources.getColor(NewsShowActivityNew.this, R.color.newsShow_selection_tab_text));
                if (commentHand.equals("hand")) {
                    commentHand = "";
                } else if (commentTimeOrder.equals("new")) {
                    commentTimeOrder = "old";
                    commentTimetxt.setText("كونا ئىنكاس");
                    //升序
                    commentDirectionImg.setImageResource(R.mipmap.direction_down);
                } else {
                    commentTimeOrder = "new";
                    commentTimetxt.setText("يېڭى ئىنكاس");
                    //降序
                    commentDirectionImg.setImageResource(R.mipmap.direction_up);
                }
                commentDefultOrder = commentTimeOrder;
                refreshComment();

            }
        });
    }
    /**
     * Reloads the first comment page in the current order and replaces the list. Errors leave the
     * old comments on screen.
     */
    void refreshComment() {
        page = 1;
        Loger.e("comment--", commentDefultOrder + "--" + page);
        OkHttpUtils
                .get()
                .url(Constants.getUrl())
                .addParams("a", "news_comment_list_v3")
                .addParams("id", NewsShowActivityNew.this.id)
                .addParams("page", "" + page)
                .addParams("ord", commentDefultOrder)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        commentList.clear();
                        commentList.addAll(JsonUtils.getNewsList(response, "comment_list"));
                        adapterComment.notifyDataSetChanged();

                    }
                });
    }
    /**
     * Drives the progress bar and fullscreen video for the WebView.
     */
    class MyChromeClient extends WebChromeClient {
        public MyChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                webProgress.setProgress(progress, true);
            } else {
                webProgress.setProgress(progress);
            }
            // The bar is hidden at 100% and shown again as soon as a new load reports less.
            if (progress == 100) {
                webProgress.setVisibility(View.INVISIBLE);
            } else {
                webProgress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Bitmap shown in a video element before it plays.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.video_poster);
        }

        /**
         * Enters fullscreen video. A second request while one view is showing closes the current
         * one instead. The current UI flags and orientation are saved first so they can be
         * restored, then the view covers the decor view with immersive flags, and the orientation
         * is forced to landscape.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }
            mCustomView = view;
            mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = getRequestedOrientation();
            mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
            // Clearing the field is what makes inCustomView() report false; the callback then
            // tells the WebView its video view is gone.
            mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            setRequestedOrientation(mOriginalOrientation);
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    /**
     * Methods exposed to page JavaScript as show_news. The WebView calls them on its own
     * background thread, not the UI thread.
     */
    public class MyJavascript {
        @JavascriptInterface
        public void openLink(String link) {
            if (!link.equals("")) {
                try {
                    if (link.contains("uqurid")) {
                        final UrlUtil.UrlEntity entity = UrlUtil.parse(link);
                        if (entity.params.containsKey("uqurid")) {
                            OkHttpUtils
                                    .get()
                                    .url(Constant.uqurUrl)
                                    .addParams("a", "show")
                                    .addParams("info_id", "" + entity.params.get("uqurid"))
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
                                                    try {
                                                        String show_type = JsonUtils.getStringByTag(response, "show_type");
                                                        if (!show_type.equals("")) {
                                                            String list_type = ListTypeUtils.getListType(show_type);
                                                            Intent intent = ListTypeUtils.getOpenIntent(list_type, NewsShowActivityNew.this);

                                                            if (intent != null) {
                                                                intent.putExtra("info_id", entity.params.get("uqurid"));
                                                                intent.putExtra("list_type", list_type);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }

                                            }
                                        }
                                    });
                            // The return skips the external-open path once the uqurid lookup has
                            // started.
                            return;
                        }
                    }
                } catch (Exception e) {

                }

                String url = link;
                if(!url.contains("http")) {
                    url = "http://"+url;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

        /**
         * Opens the photo viewer at the tapped image, paging through imgList.
         */
        @JavascriptInterface
        public void openImage(String img) {

            Intent intent = new Intent(NewsShowActivityNew.this, PhotoViewActivity.class);
            intent.putExtra("list", imgList);
            intent.putExtra("target", img);
            intent.putExtra("from", "news");
            startActivity(intent);
        }
    }

    /**
     * True while fullscreen web video is showing.
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * Leaves fullscreen video and then forces portrait, overriding the orientation
     * onHideCustomView restored.
     */
    public void hideCustomView() {
        myChromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Forces portrait unless landscape was requested, which keeps fullscreen video in landscape
     * across a pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        MobclickAgent.onResume(NewsShowActivityNew.this);
    }

    /**
     * Pausing stops every JZ player, so video does not keep playing in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(NewsShowActivityNew.this);
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending reload is removed before anything else, so payRun cannot fire after the
        // activity is gone.
        handler.removeCallbacks(payRun);
        Loger.e("--webview", "destroy");
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
        try {
            if (api != null) {
                api.detach();
            }
            try {
                // WebViews found directly in the native content layout and among the list's
                // attached rows are destroyed. Failures, including a null article, fall into the
                // catches.
                ViewGroup vg = findViewById(R.id.native_content);
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View view = vg.getChildAt(i);
                    if (view instanceof WebView) {
                        ((WebView) view).destroy();
                    }
                }
            } catch (Exception e) {

            }
            final RecyclerView rv_nativeContent_ = (RecyclerView) findViewById(R.id.rv_native_content);
            if(rv_nativeContent_!=null) {
                for (int i = 0; i < news.getNativeContent().size(); i++) {
                    if(rv_nativeContent_.getChildAt(i)!=null) {
                        View view = rv_nativeContent_.getChildAt(i);
                        if (view instanceof WebView){
                            ((WebView) view).destroy();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }



    /**
     * Back closes, in order, the share sheet, fullscreen web video, then a fullscreen JZ player,
     * and stops at the first one that was open. With none open the activity finishes. Other keys
     * return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Loger.e("******", keyCode + "_" + event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareLayout.getVisibility() == View.VISIBLE) {
                mask.startAnimation(animation0);
                mask.setVisibility(View.GONE);
                shareLayout.startAnimation(animationDown);
                shareLayout.setVisibility(View.GONE);
                return true;
            }
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            if (JZVideoPlayer.backPress()) {
                return true;
            }
            finish();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A reply request from a comment row sets the reply target and hint, then goes through the
     * same login and phone checks as a new comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent commentEvent) {
        CommentId = commentEvent.commentId;
        CommentUserName = commentEvent.userName + " : " + "ئىنكاس";
        toComment();
    }

    /**
     * A tip only shows thanks. A purchase shows the loader and schedules payRun so the unlocked
     * article reloads after payWaitTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent payEvent) {
        if (wechatType.contentEquals("tartuklax")) {
            Toasty.normal(mActivity, "تارتۇقلاش ئوڭۇشلۇق بولدى", Toast.LENGTH_SHORT).show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            Toasty.normal(mActivity, "سەل ساقلاڭ", Toast.LENGTH_SHORT).show();
            handler.postDelayed(payRun, payWaitTime);
        }
    }

    /**
     * Opens the dialer with the number filled in but does not call. A missing dialer is swallowed.
     */
    private void toPhone(String tel) {

        try {
            if (!tel.isEmpty()) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
            }
        } catch (Exception e) {

        }


    }
    /**
     * Downloads the QR image and copies the cached file into the app's file cache as <current
     * millis>.jpg. A successful copy shows a toast and broadcasts a media scan so the image
     * appears in the gallery. Copy failures show an error toast.
     */
    private void downloadImage(String urlcode) {

        fileCache=new FileCache(mActivity);
        Sketch.with(mActivity).download(urlcode, new DownloadListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted(DownloadResult downloadResult) {
                try {
                    File fileFormDiskCache = downloadResult.getDiskCacheEntry().getFile();
                    File file = new File(fileCache.getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
                    boolean result = FileUtils.copyfile(fileFormDiskCache, file,true);
                    if(result) {
                        Toasty.normal(mActivity, "ReaderPhoto\nھۆججەت قىسقۇچىغا ساقلاندى").show();
                        Intent intent =new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);
                    } else {
                        Toasty.normal(mActivity, "ساقلاشتا مەسلە كۆرۈلدى ، قايتا سىناڭ").show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled(CancelCause cancelCause) {

            }

            @Override
            public void onError(ErrorCause errorCause) {

            }
        }).commit();
    }
    /**
     * True while the episode panel is clipped to its short height.
     */
    boolean shrinked;

    /**
     * Lays out the first related-episode group in rows of four, setting label, name and id on
     * cells tv_label_1..4, tv_name_1..4 and lyt_ep_1..4 (k % 4 + 1). With more than 8 episodes
     * every row gets a divider and the panel starts clipped. Example: 10 episodes give rows 0–3,
     * 4–7 and 8–9. With 8 or fewer, only the first row gets a divider and the more control is
     * hidden.
     */
    private void showEpisodes() {
        final int maxItem = 8;
        final int rowItemCount = 4;
        epsLyt.removeAllViews();
        ArrayList<NewsRelatedEps> relatedEps = news.getRelatedEps();
        ArrayList<NewsEpisode> episodes = relatedEps.get(0).getEpisodes();
        int epCount = episodes.size();

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 50));
        for (int i = 0; i < epCount; i += rowItemCount) {
            View row = LayoutInflater.from(this).inflate(R.layout.episodes_row_lyt, null);
            row.findViewById(R.id.iv_more).setVisibility(View.GONE);
            for (int k = i; k < (i + rowItemCount); k++) {
                if (k < episodes.size()) {
                    TextView label = row.findViewById(getResources().getIdentifier("tv_label_" + (k % rowItemCount + 1), "id", getPackageName()));
                    label.setText(episodes.get(k).getLabel());
                    TextView name = row.findViewById(getResources().getIdentifier("tv_name_" + (k % rowItemCount + 1), "id", getPackageName()));
                    name.setText(episodes.get(k).getName());
                    LinearLayout ep = row.findViewById(getResources().getIdentifier("lyt_ep_" + (k % rowItemCount + 1), "id", getPackageName()));
                    ep.setTag(episodes.get(k).getId());
                    ep.setOnClickListener(view -> openEpisode((String) view.getTag()));
                }
            }
            epsLyt.addView(row, layoutparams);
            // With 8 or fewer episodes, the loop stops after the second row; i can only be 0 or 4
            // then anyway.
            if (epCount > maxItem || i <= 0) {
                View divider = new View(this);
                if(NurApplication.isSkinNightforNew) {
                    divider.setBackgroundColor(SkinCompatResources.getColor(mActivity, R.color.lyt_eps_sep));
                } else {
                    divider.setBackgroundColor(getResources().getColor(R.color.lyt_eps_sep));
                }
                epsLyt.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            } else break;
        }
        if (epCount > maxItem) shrinkEpisodes();
        else findViewById(R.id.lyt_eps_more).setVisibility(View.GONE);
    }

    private void shrinkEpisodes() {
        // 101 dp fits two 50 dp rows plus the 1 dp divider between them.
        epsLyt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 101)));
        epsArrow.setImageResource(R.mipmap.down_eps);
        shrinked = true;
    }

    private void showAllEpisodes() {
        epsLyt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        epsArrow.setImageResource(R.mipmap.up_eps);
        shrinked = false;
    }

    private void showAll(int offset) {
        final int rowItemCount = 4;
        ArrayList<NewsEpisode> episodes = news.getRelatedEps().get(0).getEpisodes();
        NewsEpisode limitEpisode = episodes.get(offset - 1);
        limitArrow.setVisibility(View.GONE);
        limitLabel.setVisibility(View.VISIBLE);
        limitLabel.setText(limitEpisode.getLabel());
        limitName.setText(limitEpisode.getName());
        limitEp.setTag(limitEpisode.getId());
        limitEp.setOnClickListener(view -> openEpisode((String) view.getTag()));

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 50));
        int epCount = episodes.size();
        for (int i = offset; i < epCount; i += rowItemCount) {
            View divider = new View(this);
            if(NurApplication.isSkinNightforNew) {
                divider.setBackgroundColor(SkinCompatResources.getColor(mActivity, R.color.lyt_eps_sep));
            } else {
                divider.setBackgroundColor(getResources().getColor(R.color.lyt_eps_sep));
            }
            epsLyt.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            View row = LayoutInflater.from(this).inflate(R.layout.episodes_row_lyt, null);
            row.findViewById(R.id.iv_more).setVisibility(View.GONE);
            for (int k = i; k < (i + rowItemCount); k++) {
                if (k < episodes.size()) {
                    TextView label = row.findViewById(getResources().getIdentifier("tv_label_" + (k % rowItemCount + 1), "id", getPackageName()));
                    label.setText(episodes.get(k).getLabel());
                    TextView name = row.findViewById(getResources().getIdentifier("tv_name_" + (k % rowItemCount + 1), "id", getPackageName()));
                    name.setText(episodes.get(k).getName());
                    LinearLayout ep = row.findViewById(getResources().getIdentifier("lyt_ep_" + (k % rowItemCount + 1), "id", getPackageName()));
                    ep.setTag(episodes.get(k).getId());
                    ep.setOnClickListener(view -> openEpisode((String) view.getTag()));
                }
            }
            epsLyt.addView(row, layoutparams);
        }
    }

    /**
     * Opens the episode in a new instance of this screen. catid is put as a String, so the int
     * catid read during ad merging falls back to its default 0 there.
     */
    private void openEpisode(String id) {
        Intent intent = new Intent(NewsShowActivityNew.this, NewsShowActivityNew.class);
        intent.putExtra("id", id);
        intent.putExtra("catid","");
        startActivity(intent);
    }
    /**
     * After login the article is fetched again so access, favourite and like states match the new
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        Loger.e("---onLoginEventMine---","999999999");
        if (loginEvent != null && !TextUtils.isEmpty(loginEvent.token)) {
            request();
        }
    }
    /**
     * Keeps navigation inside the app for link articles: taps go to in-app screens or external
     * apps, and a local font is injected into the loaded page.
     */
    @SuppressWarnings("deprecation")
    class MyWebViewClient extends WebViewClient {
        /**
         * Returning true means the WebView never follows a tapped link itself. uqurid links are
         * looked up as in openLink, and other URLs open in an external app. Failures are
         * swallowed.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.contains("uqurid")) {
                    final UrlUtil.UrlEntity entity = UrlUtil.parse(url);
                    if (entity.params.containsKey("uqurid")) {
                        OkHttpUtils
                                .get()
                                .url(Constant.uqurUrl)
                                .addParams("a", "show")
                                .addParams("info_id", "" + entity.params.get("uqurid"))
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
                                                try {
                                                    String show_type = JsonUtils.getStringByTag(response, "show_type");
                                                    if (!show_type.equals("")) {
                                                        String list_type = ListTypeUtils.getListType(show_type);
                                                        Intent intent = ListTypeUtils.getOpenIntent(list_type, NewsShowActivityNew.this);
                                                        if (intent != null) {
                                                            intent.putExtra("info_id", entity.params.get("uqurid"));
                                                            intent.putExtra("list_type", list_type);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }

                                        }
                                    }
                                });
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } catch (Exception e) {

            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Set at every page start; onPageFinished copies it into a local.
            shouldUrlCount = 1;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Loger.e("--webview", "onPageFinished");
            int count = shouldUrlCount;
            try {
                if (news.getIsLink() == 1) {
                    // 注入本地字体，字体文件由 shouldInterceptRequest 从 assets 提供
                    view.loadUrl("javascript:!function(){s=document.createElement('style');s.innerHTML=\"@font-face{font-family:ALKATIP;src:url('**injection**/font/"+NurApplication.fontName+".ttf');}*{font-family:ALKATIP !important;}\";document.getElementsByTagName('head')[0].appendChild(s);document.getElementsByTagName('body')[0].style.fontFamily = \"ALKATIP\";}()");
                }
            } catch (Exception e) {
            }
            ((LinearLayout) findViewById(R.id.layout_webView)).setMinimumHeight(10);
            super.onPageFinished(view, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            try {
                if (news.getIsLink() != 1) {
                    return response;
                }
                Loger.i("webview", "load intercept request:" + url);
                if (url != null && url.contains("**injection**/")) {
                    String file = url.substring(url.indexOf("**injection**/") + 14, url.length());
                    try {
                        response = new WebResourceResponse("application/x-font-ttf", "UTF8", getAssets().open(file));
                        Loger.i("webview", ":" + file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Loger.e("--webviewSslError", "" + error);
            // 证书有问题时不继续访问，防止中间人攻击
            handler.cancel();
        }
    }
}

/*
 * Shows one paged list for the user screen, chosen by the action string passed in the arguments,
 * and controls the videos and video ads that play inside its rows. Pull-to-refresh asks the server
 * for page 1 with that action and UserFragmentContent.id and replaces newsList; load-more asks for
 * the next page and appends to it. Both feed the same ListAdapter. A recycler listener stops ad
 * and video playback as rows leave the screen, and a scroll listener starts the first fully
 * visible muted player once scrolling stops. onPauseLazy stops an ad that is still playing, and
 * while the fragment is started it listens on EventBus to redraw or reload the list.
 */
package com.ralvera.reader.User;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.BallPulseView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.DellStatusEvent;
import com.ralvera.reader.Event.FollowStatusEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.NetWorkUtils;
import com.ralvera.reader.View.MyJZVideoPlayerVol;
import com.shizhefei.fragment.LazyFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class ReleaseFragment extends LazyFragment {
    //ADAPTER
    ListAdapter adapter;
    //列表
    RecyclerView recyclerView;
    /**
     * Backing list for adapter; after onCreateViewLazy creates it, it is cleared and refilled in
     * place and never reassigned.
     */
    ArrayList<Object>newsList;
    //下拉上拉
    TwinklingRefreshLayout refreshLayout;
    //顶部下拉小部件
    ProgressLayout progress;
    //尾部加载小部件
    BallPulseView buttom_progress;
    //加载动画
    View listWating;
    //上下文
    Context context;
    //请求的action
    String action="";

    /**
     * Placeholder image shown over an empty first page for some actions.
     */
    ImageView statusView;

    /**
     * Argument key holding the action name sent as the a parameter, for example history_news_list.
     */
    public static final String INTENT_INT_INDEX = "news_tab_index";
    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // make the preview to fill in the root layout of your fragment
        return inflater.inflate(R.layout.preview_layout, container, false);
    }
    //页码
    int page=1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context for the views and requests built in onCreateViewLazy; if it is still
        // null there, getContext() is used instead.
        this.context=context;
    }
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // fragment_news_list_night 夜间模式
        if (NurApplication.NightMode){
            // Night mode only chooses which layout to inflate; the lookups below expect the same
            // ids in both layouts.
            setContentView(R.layout.fragment_news_list_night);
        }else {
            setContentView(R.layout.fragment_news_list);
        }

        if (context==null){
            context=getContext();
        }
        listWating=findViewById(R.id.listWaiting);
        statusView=(ImageView) findViewById(R.id.statusView);
        //action
        action=getArguments().getString(INTENT_INT_INDEX, "");
        Loger.e("qqq",NurApplication.token);
        System.out.println("AAAA"+"====action======"+action);
        //初始化新闻列表
        refreshLayout= (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // This header is temporary; the coloured progress view replaces it in the runnable posted
        // further down.
        refreshLayout.setHeaderView(new ProgressLayout(context));
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh always starts again from page 1, so its reply replaces the list
                // instead of adding to it.
                page=1;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a",action)
                        .addParams("userid",UserFragmentContent.id)
                        .addParams("page",""+page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // The waiting spinner is hidden on failure as well, and the list
                                // keeps whatever rows it already had.
                                listWating.setVisibility(View.GONE);
                                refreshLayout.finishRefreshing();

                            }
                            @Override
                            public void onResponse(String response, int id) {
                                listWating.setVisibility(View.GONE);
                                // Clearing before adding makes a refresh replace the rows;
                                // notifyDataSetChanged then redraws all of them.
                                newsList.clear();
                                newsList.addAll(JsonUtils.getNewsList(response));
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefreshing();
                                Loger.e("response",newsList.size()+"--"+response);
                                // The status is read after the rows are shown, and only an empty
                                // page with the normal status leads to a placeholder.
                                ServerMessage serverMessage=JsonUtils.getServerMessage(response);
                                if (serverMessage != null) {
                                    if (serverMessage.getStatus().equals("normal")){
                                        // Each of the six actions below has its own placeholder
                                        // image: message_list uses sysmsg_404, the three comment
                                        // lists use comment_404 and the two history lists use
                                        // views_404, while any other action shows none. In these
                                        // cases refresh and load-more are also switched off, and
                                        // nothing in this class switches them back on.
                                        if (newsList.size()==0){
                                            if (action.equals("message_list")){
                                                statusView.setVisibility(View.VISIBLE);
                                                statusView.setImageResource(R.mipmap.sysmsg_404);
                                                refreshLayout.setEnableRefresh(false);
                                                refreshLayout.setEnableLoadmore(false);
                                            }
                                            if (action.equals("comment_news_list")){
                                                statusView.setVisibility(View.VISIBLE);
                                                statusView.setImageResource(R.mipmap.comment_404);
                                                refreshLayout.setEnableRefresh(false);
                                                refreshLayout.setEnableLoadmore(false);
                                            }
                                            if (action.equals("comment_video_list")){
                                                statusView.setVisibility(View.VISIBLE);
                                                statusView.setImageResource(R.mipmap.comment_404);
                                                refreshLayout.setEnableRefresh(false);
                                                refreshLayout.setEnableLoadmore(false);
                                            }
                                            if (action.equals("comment_movie_list")){
                                                statusView.setVisibility(View.VISIBLE);
                                                statusView.setImageResource(R.mipmap.comment_404);
                                                refreshLayout.setEnableRefresh(false);
                                                refreshLayout.setEnableLoadmore(false);
                                            }if (action.equals("history_video_list")){
                                                statusView.setVisibility(View.VISIBLE);
                                                statusView.setImageResource(R.mipmap.views_404);
                                                refreshLayout.setEnableRefresh(false);
                                                refreshLayout.setEnableLoadmore(false);
                                            }
                                            if (action.equals("history_news_list")){
                                                statusView.setVisibility(View.VISIBLE);
                                                statusView.setImageResource(R.mipmap.views_404);
                                                refreshLayout.setEnableRefresh(false);
                                                refreshLayout.setEnableLoadmore(false);
                                            }
                                        }
                                    }
                                }




                            }
                        });
            }
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page moves forward before the request, so onError steps it back; for
                // example, a failed request for page 3 leaves page at 2, and the clamp keeps it
                // from dropping below 1.
                page++;
                OkHttpUtils
                        .get()
                        .url(Constants.getUrl())
                        .addParams("a",action)
                        .addParams("userid",UserFragmentContent.id)
                        .addParams("page",""+page)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                refreshLayout.finishLoadmore();
                                page--;
                                if (page<1){
                                    page=1;
                                }

                            }
                            @Override
                            public void onResponse(String response, int id) {
                                // New rows are appended to the current ones; no status is read
                                // here, so an empty page just adds nothing.
                                newsList.addAll(JsonUtils.getNewsList(response));
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadmore();
                            }
                        });
            }
        });
        // The list and adapter are created after the refresh listener is set; this works because
        // the listener first runs from startRefresh at the end of this method.
        newsList=new ArrayList<>();
        adapter=new ListAdapter(context,newsList);
        recyclerView.setAdapter(adapter);
        progress=new ProgressLayout(context);
        buttom_progress=new BallPulseView(context);
        //刷新控件配色
        progress.setProgressBackgroundColorSchemeColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        progress.setColorSchemeColors(SkinCompatResources.getColor(context, R.color.white));
        buttom_progress.setAnimatingColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        // Posting runs the swap on the main thread after this method returns, replacing the plain
        // header set earlier with the coloured header and footer.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(progress);
                refreshLayout.setBottomView(buttom_progress);
            }
        });
        initListener();
        // Triggers onRefresh above, so page 1 loads as soon as the view is built.
        refreshLayout.startRefresh();
    }


    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();

        //关闭正在播放的动态广告
        for (int i=0;i<5;i++){
            // Only the first five attached children are checked, and getChildAt counts rows on
            // screen, not adapter positions. The loop stops at the first row whose ad layout has a
            // video view: it brings that row's ad image back to full opacity and stops playback.
            // Any exception also ends the search.
            try {
                if (recyclerView!=null&&recyclerView.getChildAt(i)!=null){
                    if (recyclerView!=null&&recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout)!=null){
                        final View playerAdLayout= recyclerView.getChildAt(i).findViewById(R.id.playerAdLayout);
                        if (playerAdLayout!=null){
                            VideoView videoViewAd=playerAdLayout.findViewById(R.id.ad_video_view);
                            if (videoViewAd!=null){
                                View adImage=playerAdLayout.findViewById(R.id.ad_image);
                                if (adImage!=null)
                                    adImage.animate().alpha(1f).start();

                                videoViewAd.stopPlayback();
                                break;
                            }
                        }
                    }
                }
            }catch (Exception e){
                break;
            }
        }
    }

    /**
     * Called once from onCreateViewLazy, so each listener is added once per created view.
     */
    void initListener(){
        //播放器子View 脱离RecyclerView后被回收 关闭所有视频
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // The three checks sit in separate try blocks, so an exception in one still lets
                // the later ones run.
                try {
                    //暂停动态广告
                    View playerAdLayout= view.findViewById(R.id.playerAdLayout);
                    if (playerAdLayout!=null){
                        // The ad layout is hidden as well as stopped, so a reused row starts with
                        // the ad out of view.
                        playerAdLayout.setVisibility(View.GONE);
                        VideoView videoViewAd=playerAdLayout.findViewById(R.id.ad_video_view);
                        if (videoViewAd!=null){
                            videoViewAd.stopPlayback();
                        }
                    }
                }catch (Exception e){
                    Loger.e("recyclerView++"+"News","onChildViewDetachedFromWindow");
                }

                try {
                    //暂停静音视频播放
                    JZVideoPlayer player=view.findViewById(R.id.my_jzplayer_list_vol);
                    if (player!=null){
                        // releaseAllVideos runs only when this row's player holds the source that
                        // is currently playing, so detaching an idle row leaves another row's
                        // video playing.
                        if (JZUtils.dataSourceObjectsContainsUri(player.dataSourceObjects,JZMediaManager.getCurrentDataSource())) {
                            Loger.e("stopVideo","-------------------");
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }catch (Exception e){
                    Loger.e("recyclerView++"+"News","onChildViewDetachedFromWindow");
                }

                //暂停正常视频播放
                try {
                    JZVideoPlayer player=(JZVideoPlayer)view.findViewById(R.id.my_jzplayer_list);
                    if (player!=null){
                        if (JZUtils.dataSourceObjectsContainsUri(player.dataSourceObjects,JZMediaManager.getCurrentDataSource())) {
                            Loger.e("stopVideo","-------------------");
                            //全屏(2)时返回不释放
                            if (JZVideoPlayerManager.getCurrentJzvd().currentScreen!= JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN ){
                                JZVideoPlayer.releaseAllVideos();
                            }
                        }
                    }
                }catch (Exception e){
                    Loger.e("recyclerView++","onChildViewDetachedFromWindow");
                }
            }
        });
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // Autoplay is checked only when scrolling comes to rest, not on every scrolled frame;
            // onScrolled adds nothing beyond the base call.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //停止滚动后检测是否有完整可见、可以自动播放的视频
                if(newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    autoPlayVideo(recyclerView);
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Scans up to the first 20 on-screen rows for a muted player and acts only on the first one
     * whose whole height is visible; any exception is swallowed.
     */
    private void autoPlayVideo(RecyclerView recyclerView) {
        try {
            //仅在网络类型 1 或 4 时自动播放
            if (NetWorkUtils.getAPNType(context)==NetWorkUtils.WIFI||NetWorkUtils.getAPNType(context)==NetWorkUtils.NET_4G){
                for (int i = 0; i < 20; i++) {
                    if (recyclerView!=null&&recyclerView.getChildAt(i)!=null){
                        if (recyclerView.getChildAt(i).findViewById(R.id.my_jzplayer_list_vol)!=null){
                            MyJZVideoPlayerVol myJZVideoPlayerVol = (MyJZVideoPlayerVol) recyclerView.getChildAt(i).findViewById(R.id.my_jzplayer_list_vol);
                            Rect rect = new Rect();
                            //获取本地可见区域
                            myJZVideoPlayerVol.getLocalVisibleRect(rect);
                            int videoHeight = myJZVideoPlayerVol.getHeight();
                            // A player counts as fully visible when its local visible rectangle
                            // covers its full height. With a height of 400, a rect from 0 to 400
                            // qualifies, while a row cut off at the top gives a top above 0 and
                            // one cut off at the bottom gives a bottom below 400.
                            if (rect.top == 0 && rect.bottom == videoHeight) {
                                //状态 0 (普通) 或 7 (出错)
                                if (myJZVideoPlayerVol.currentState==JZVideoPlayer.CURRENT_STATE_NORMAL||myJZVideoPlayerVol.currentState==JZVideoPlayer.CURRENT_STATE_ERROR){
                                    // 执行自动播放的操作
                                    JZVideoPlayer.releaseAllVideos();
                                    // Releasing all players first leaves this player as the only
                                    // one playing.
                                    myJZVideoPlayerVol.startVideo();
                                }
                                // Returns after the first fully visible player even when it is
                                // already playing, so rows further down are never started.
                                return;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){}

    }

    /**
     * Redraws the rows in place without a new request; any exception is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent event) {
        try {
            adapter.notifyDataSetChanged();
            Loger.i("刷新", "+++++++");
        } catch (Exception e) {

        }
    }
    /**
     * Reloads the list from page 1 through onRefresh rather than only redrawing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDellStatusEvent(DellStatusEvent event) {
        try {
            refreshLayout.startRefresh();
            Loger.i("刷新dd", "+++++++");
        } catch (Exception e) {

        }
    }
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Registration here is paired with unregistering in onFragmentStopLazy, so the two
        // handlers above run only while the fragment is started.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Stops any list video as the views that show it are torn down.
        JZVideoPlayer.releaseAllVideos();
    }
}

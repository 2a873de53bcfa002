/*
 * Shows one user's profile page: a collapsing header with avatar, name, five counters and a follow
 * or edit button, above a paged list whose content depends on the selected tab. Each reload goes
 * through the refresh layout: startRefresh runs onRefresh, which fetches page 1 for the current
 * action and userID, replaces the list, stores the raw response in data and calls initView to fill
 * the header from it. Tab clicks change action and restart the refresh, while scrolling to the end
 * runs onLoadMore for the next page. The follow button's listener posts a follow or unfollow
 * request and updates its own icon and next action from the returned status.
 */
package com.ralvera.reader.User;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.FollowStatusEvent;
import com.ralvera.reader.MainActivity;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.Model.SimpleUser;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.FontManager;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPageActivity extends BaseSupportActivity{
    /**
     * Sent as the userid parameter on every list request; taken from the intent extra in onCreate.
     */
    String userID="";
    RecyclerView recyclerView;
    ListAdapter adapter;
    TwinklingRefreshLayout refreshLayout;
    /**
     * Shared with the adapter, so the list must be changed in place and never replaced, or the
     * adapter would keep showing the old instance.
     */
    ArrayList<Object> list;
    /**
     * Value of the "a" query parameter for list requests; the tab listeners change it, and its
     * starting value matches the circle tab highlighted by goneLine(1) in onCreate.
     */
    String action="home_circle_list";
    /**
     * One-based page counter: reset to 1 by a refresh, raised before each load-more request and
     * lowered again if that request fails.
     */
    public int page=1;
  ImageView statusButton;
    SimpleDraweeView avatar;
    /**
     * Static, so it is shared by every instance of this activity; holds the last follow_status
     * read by initView ("0" to "3").
     */
    static String followStatus="";
    TextView userName;
    TextView userName_top;
    /**
     * animation0 fades from opaque to invisible and animation1 the reverse, each over 500 ms; both
     * are used only on the top name.
     */
    AlphaAnimation animation0;
    AlphaAnimation animation1;
/**
 * Tab containers; their click listeners are attached in initView, after the first response
 * arrives.
 */
View circleButton;
View fanButton;
View follwButton;
View newsButton;
View videoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode picks a different layout and leaves the status bar color unset; day mode
        // colors it with colorPrimary.
        if (NurApplication.NightMode){
            setContentView(R.layout.activity_user_page_night);
            ImmersionBar.with(this).navigationBarEnable(false).statusBarDarkFont(false).init();
        }else {
            setContentView(R.layout.activity_user_page);
            ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).navigationBarEnable(false).statusBarDarkFont(false).init();
        }

        refreshLayout=findViewById(R.id.refresh_layout);
        FontManager.changeFonts(refreshLayout);
//        初始化上拉加载下拉刷新
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Auto load-more calls onLoadMore when the list nears its end, without a pull-up gesture.
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        circleButton=findViewById(R.id.circlell);
        fanButton=findViewById(R.id.fanll);
        follwButton=findViewById(R.id.followll);
        newsButton=findViewById(R.id.newsll);
        videoButton=findViewById(R.id.videoll);
        statusButton=findViewById(R.id.statusButton);
        // Kept hidden until initView runs, so it cannot be tapped before it has a click listener.
        statusButton.setVisibility(View.INVISIBLE);
        userID=getIntent().getStringExtra("userID");

        // A missing extra becomes an empty string, so the userid parameter is sent empty rather
        // than as null.
        if (userID==null){
            userID="";
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Highlights the circle tab to match the initial action.
        goneLine(1);


        refreshLayout.setTargetView(recyclerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A refresh starts from page 1 again, whichever tab is selected.
                page=1;
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a",action).addParams("userid",userID).addParams("page",page+"").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                       // On failure only the spinner stops; the list and header keep their
                       // previous content.
                       refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(String s, int id) {
                       Loger.i("--userPageActivity--","--"+userID+"--");
                        Loger.i("--userPageActivity--",s);
                        // Clearing and refilling the same list keeps the adapter's reference
                        // valid.
                        list.clear();
                        list.addAll(JsonUtils.getNewsList(s));
                        adapter.notifyDataSetChanged();
                      refreshLayout.finishRefreshing();
                      // data must be set before initView, because initView parses this field
                      // rather than taking a parameter.
                      data=s;
                      initView();
                    }
                });
            }
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Raised before the request, so after pages 1 and 2 are shown this asks for page
                // 3; if it fails the counter drops back to 2.
                page++;
                OkHttpUtils.get().url(Constants.getUrl()).addParams("a",action).addParams("userid",userID).addParams("page",page+"").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadmore();
                        page--;
                        // Guards the counter from falling below the first page.
                        if (page<1){
                            page=1;
                        }
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Loger.i("--userPageActivity--","--"+userID+"--");
                        Loger.i("--userPageActivity--",s);
                        // New items are appended after the existing ones without any duplicate
                        // check.
                        list.addAll(JsonUtils.getNewsList(s));
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadmore();

                    }
                });
            }
        });

userName_top=findViewById(R.id.user_name_top);
        userName=findViewById(R.id.user_name);
        // Created before startRefresh is called below, so the callbacks never see a null list or
        // adapter.
        list=new ArrayList<>();
       adapter=new ListAdapter(this,list);
       recyclerView.setAdapter(adapter);
//      Header
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setHeaderView(new ProgressLayout(UserPageActivity.this));
            }
        });

        animation0 = new AlphaAnimation(1.0f, 0.0f);
        animation1=new AlphaAnimation(0.0f, 1.0f);
        animation0.setDuration(500);
        animation1.setDuration(500);
        avatar=findViewById(R.id.avatar);
        RoundingParams roundingParams=RoundingParams.fromCornersRadius(5f);
        // Round-as-circle makes the avatar draw as a circle, so the 5-pixel corner radius above
        // has no visible effect.
        roundingParams.setRoundAsCircle(true);
        avatar.getHierarchy().setRoundingParams(roundingParams);

        AppBarLayout appbar = (AppBarLayout)findViewById(R.id.appbar_layout);//得到控件
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and grows negative as it
                // collapses; pull-to-refresh is allowed only at 0, so a downward drag while
                // collapsed scrolls instead of refreshing.
                if(i>=0){
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableOverScroll(false);
                }else {
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableOverScroll(false);
                }
                // Above a 60dp collapse the top name is hidden, below it shown; at density 3 the
                // limit is -180 px, so an offset of -100 hides it and -200 shows it. The
                // visibility checks stop the fade from restarting on every offset callback.
                if (i>=-DensityUtil.dp2px(UserPageActivity.this,60)){
                    if (userName_top.getVisibility()!=View.INVISIBLE){
                        userName_top.startAnimation(animation0);
                        userName_top.setVisibility(View.INVISIBLE);
                    }
                }else {
                    if (userName_top.getVisibility()!=View.VISIBLE){
                        userName_top.startAnimation(animation1);
                        userName_top.setVisibility(View.VISIBLE);
                    }

                }
            }
        });//添加滑动监听
        // The first load uses the same refresh path as a pull, so the list and header are filled
        // by onRefresh.
        refreshLayout.startRefresh();



    }


    /**
     * Raw JSON of the last page-1 response; in onActivityResult the Intent parameter shadows this
     * field.
     */
    String data="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, triggers a full reload from
        // page 1.
        refreshLayout.startRefresh();
    }

    /**
     * Hides all five underline views and dims every label and count to white with 0x90 alpha, then
     * sets the chosen tab to full white: 1 circle, 2 fan, 3 follow, 4 news, 5 video. Any other
     * value leaves all tabs dimmed, and no underline is made visible again for any value.
     */
    void goneLine(int type){
        findViewById(R.id.circleLine).setVisibility(View.GONE);
        findViewById(R.id.fanLine).setVisibility(View.GONE);
        findViewById(R.id.followLine).setVisibility(View.GONE);
        findViewById(R.id.newsLine).setVisibility(View.GONE);
        findViewById(R.id.videoLine).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.circleTxt)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.circleCount)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.fanTxt)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.fanCount)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.followTxt)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.followCount)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.newsTxt)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.newsCount)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.videoTxt)).setTextColor(Color.parseColor("#90FFFFFF"));
        ((TextView)findViewById(R.id.videoCount)).setTextColor(Color.parseColor("#90FFFFFF"));
        switch (type){
            case 1:
                ((TextView)findViewById(R.id.circleTxt)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView)findViewById(R.id.circleCount)).setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                ((TextView)findViewById(R.id.fanTxt)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView)findViewById(R.id.fanCount)).setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 3:
                ((TextView)findViewById(R.id.followTxt)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView)findViewById(R.id.followCount)).setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 4:
                ((TextView)findViewById(R.id.newsTxt)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView)findViewById(R.id.newsCount)).setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 5:
                ((TextView)findViewById(R.id.videoTxt)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView)findViewById(R.id.videoCount)).setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }
/**
 * Fills the header from data and wires the status button and tabs. A missing key makes getString
 * throw, skipping the rest of the try block, but the tab listeners after the catch are still
 * attached.
 */
void initView(){
    try {
        // Made visible before parsing, so it shows even when the parsing below fails.
        statusButton.setVisibility(View.VISIBLE);
        JSONObject jsonObject=new JSONObject(data);
        ((TextView)findViewById(R.id.circleCount)).setText(jsonObject.getString("circle_count"));
        ((TextView)findViewById(R.id.fanCount)).setText(jsonObject.getString("fan_count"));
        ((TextView)findViewById(R.id.followCount)).setText(jsonObject.getString("follow_count"));
        ((TextView)findViewById(R.id.newsCount)).setText(jsonObject.getString("news_count"));
        ((TextView)findViewById(R.id.videoCount)).setText(jsonObject.getString("video_count"));

        SimpleUser user=JsonUtils.getUserPageUser(data);
        avatar.setImageURI(user.getAvatar());
        userName.setText(user.getName());
        userName_top.setText(user.getName());


        followStatus=jsonObject.getString("follow_status");
        // Follow status codes: "2" shows an edit button that opens the profile editor and stores
        // the name in NurApplication.userName; "0" offers follow_add; "1" and "3" offer
        // follow_dell with different icons.
        if ("2".equals(followStatus)){
            NurApplication.userName=user.getName();
statusButton.setImageResource(R.mipmap.edit_white);
statusButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        Intent intent=new Intent(UserPageActivity.this,UserEditActivity.class);
        startActivity(intent);
    }
});

        }
        if ("0".equals(followStatus)){
            statusButton.setImageResource(R.mipmap.follow_white);
            // Each refresh builds a new listener and replaces the previous one.
            FollowClickListener clickListener=new FollowClickListener();
            clickListener.action="follow_add";
            clickListener.userId=user.getId();
            statusButton.setOnClickListener(clickListener);
        }
        if ("1".equals(followStatus)){
            statusButton.setImageResource(R.mipmap.fan_white);
            FollowClickListener clickListener=new FollowClickListener();
            clickListener.action="follow_dell";
            clickListener.userId=user.getId();
            statusButton.setOnClickListener(clickListener);
        }
        if ("3".equals(followStatus)){
            statusButton.setImageResource(R.mipmap.friend_white);
            FollowClickListener clickListener=new FollowClickListener();
            clickListener.action="follow_dell";
            clickListener.userId=user.getId();
            statusButton.setOnClickListener(clickListener);
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }





    // Each tab sets its action, highlights itself and restarts the refresh, which resets page to
    // 1; these listeners are set again on every initView call.
    circleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            action="home_circle_list";
            goneLine(1);
            refreshLayout.startRefresh();
        }
    });
    fanButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            action="home_fan_list";
            goneLine(2);
            refreshLayout.startRefresh();
        }
    });
    follwButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            action="home_follow_list";
            goneLine(3);
            refreshLayout.startRefresh();
        }
    });
    newsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            action="home_news_list";
            goneLine(4);
            refreshLayout.startRefresh();
        }
    });
    videoButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            action="home_video_list";
            goneLine(5);
            refreshLayout.startRefresh();
        }
    });


}

    /**
     * Carries its own userId and action; action is rewritten from each response so repeated taps
     * alternate between follow and unfollow.
     */
    private class FollowClickListener implements View.OnClickListener {
        String userId="";
        String action="";
        ImageView view;
        Context ctx;

        @Override
        public void onClick(View v) {
            ctx = v.getContext();
            view = (ImageView) v;
            // The action goes into the URL query string and the user id is sent as a POST form
            // parameter.
            OkHttpUtils.post().url(Constants.getUrl()+"&a="+action).addParams("userid",userId).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toasty.error(ctx, ctx.getString(R.string.network_error), Toast.LENGTH_SHORT, true).show();
                }

                @Override
                public void onResponse(String s, int id) {
                    ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                    if (serverMessage != null) {
                        // Only a status of "normal" counts as success; any other status shows the
                        // server's title as an error toast.
                        if (serverMessage.getStatus().equals("normal")) {
                            Toasty.success(ctx, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                            String nowStatus = JsonUtils.getFollowStatus(s);
                            if (nowStatus != null) {
                                // Caches the new status in MainActivity.followMap under the user
                                // id followed by "follow", only when the response contained one.
                                MainActivity.followMap.put(userId + "follow", nowStatus);
                            }
                            // Sets the next request to the opposite action: "1" and "3" lead to
                            // follow_dell, "0" to follow_add. Other values leave the icon and
                            // action unchanged, and the static followStatus is not updated here.
                            if ("1".equals(nowStatus)) {
                                action= "follow_dell";
                                view.setImageResource(R.mipmap.fan_white);
                            } else if ("0".equals(nowStatus)) {
                                action= "follow_add";
                                view.setImageResource(R.mipmap.follow_white);
                            } else if ("3".equals(nowStatus)) {
                                action= "follow_dell";
                                view.setImageResource(R.mipmap.friend_white);
                            }


                        } else {
                            Toasty.error(ctx, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                        }
                    }
                }
            });



        }
    }



    /**
     * Runs on the main thread and just redraws the list so items can show new follow states; any
     * exception is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent followStatusEvent){
        try {
            adapter.notifyDataSetChanged();
            Loger.i("刷新","+++++++");
        }catch (Exception e){

        }

    }


    @Override
    protected void onStart() {
        super.onStart();
       // Registered in onStart and unregistered in onStop, so follow events reach this page only
       // while it is started.
       EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

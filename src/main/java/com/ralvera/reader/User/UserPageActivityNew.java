/*
 * Shows a user's profile page: onCreate requests the profile JSON for the intent's userID, and the
 * reply is stored in data before initView fills the header and tabs. initView sets the avatar and
 * name, then builds three pager tabs. Each tab is a ProfileFragment that carries one action and
 * the userID, and each tab label shows a count from the reply. It also sets the follow button from
 * follow_status. An AppBarLayout listener cross-fades the header name and avatar against the
 * toolbar name. FollowClickListener posts follow changes and updates the button icon and
 * MainActivity.followMap from the server's answer. EventBus registration spans onStart to onStop.
 */
package com.ralvera.reader.User;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.ralvera.reader.Base.BaseSupportActivity;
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
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class UserPageActivityNew extends BaseSupportActivity {


    /**
     * Comes from the "userID" intent extra; a missing extra becomes "", so the request and every
     * fragment bundle get a non-null id.
     */
    String userID = "";
    /**
     * Action for the header request; it equals the last entry of action, which is the tab selected
     * after loading.
     */
    String defultAction = "home_all_list";
    IndicatorViewPager indicatorViewPager;
    public int page=1;
    /**
     * Raw response body; initView parses it, so it must be assigned before initView runs.
     */
    String data ="";

    TextView userName_top;
    TextView userName;
    SimpleDraweeView avatar;
    AlphaAnimation animation0,animation1;

    /**
     * Static, so it is shared by every instance of this activity, and the most recent initView to
     * run sets it.
     */
    static String followStatus = "";
    ImageView statusButton;

    private LayoutInflater inflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_page_new);

        ImmersionBar.with(UserPageActivityNew.this)
                .statusBarColor(R.color.white)
                .navigationBarEnable(false)//是否可以修改导航栏颜色，默认为true
                .statusBarDarkFont(true)
                .init();

        inflate = LayoutInflater.from(UserPageActivityNew.this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.indicator);
        FontManager.changeFonts(indicator);

        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(this,R.color.colorPrimary), SkinCompatResources.getColor(this,R.color.tab_unselect_color)).setSize(12, 12));
        indicator.setScrollBar(new DrawableBar(this, SkinCompatResources.getDrawable(this,R.drawable.tab_bar_selector), ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getHeight(int tabWidth) {
                return dipToPix(2);
            }

            @Override
            public int getWidth(int tabWidth) {
                return dipToPix(10);
            }
        });
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);


        // Kept invisible until a response arrives, so the button cannot be tapped before it has an
        // icon and listener.
        statusButton = (ImageView)findViewById(R.id.statusButton);
        statusButton.setVisibility(View.INVISIBLE);

        Intent i = getIntent();
        userID = i.getStringExtra("userID");
        if(userID==null){
            userID="";
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivityNew.this.finish();
            }
        });

        page=1;

        // On success the body is stored and initView runs. On error only a toast shows, so the
        // tabs stay empty and the button stays invisible. initView uses avatar and the two name
        // views assigned later in this method, so the reply must be handled after they are set.
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a",defultAction).addParams("userid",userID)
                .addParams("page",""+page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toasty.normal(UserPageActivityNew.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Loger.i("--userPageActivity--","--"+userID+"--");
                Loger.i("--userPageActivity--",response);

                data = response;
                initView();
            }
        });




        userName_top = (TextView)findViewById(R.id.user_name_top);
        userName = (TextView)findViewById(R.id.user_name);
        // animation0 fades from 1 to 0 and animation1 from 0 to 1, each over 500 ms. The same two
        // objects are shared by all three views.
        animation0 = new AlphaAnimation(1, 0);
        animation1 = new AlphaAnimation(0, 1);
        animation0.setDuration(500);
        animation1.setDuration(500);

        avatar = (SimpleDraweeView)findViewById(R.id.avatar);
        RoundingParams params = RoundingParams.fromCornersRadius(5f);
        params.setRoundAsCircle(true);
        avatar.getHierarchy().setRoundingParams(params);

        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                Loger.e("vvvvv",""+DensityUtil.px2dp(UserPageActivityNew.this,verticalOffset));

                // Collapsed far enough: show the toolbar name, hide the header name and avatar
                if (verticalOffset <= -DensityUtil.dp2px(UserPageActivityNew.this,96)) {
                    // Visibility of userName_top is the state flag, so the fades start only when
                    // the threshold is crossed, not on every offset callback. For example, at
                    // density 3 the threshold is 288 px, and an offset of -300 px counts as
                    // collapsed.
                    if(userName_top.getVisibility()!=View.VISIBLE){
                        userName_top.startAnimation(animation1);
                        userName_top.setVisibility(View.VISIBLE);

                        userName.startAnimation(animation0);
                        userName.setVisibility(View.INVISIBLE);

                        avatar.startAnimation(animation0);
                        avatar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Mirror of the collapsed case; it runs once when the offset rises back above
                    // the threshold.
                    if(userName_top.getVisibility()!=View.INVISIBLE){
                        userName_top.startAnimation(animation0);
                        userName_top.setVisibility(View.INVISIBLE);

                        userName.startAnimation(animation1);
                        userName.setVisibility(View.VISIBLE);

                        avatar.startAnimation(animation1);
                        avatar.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * names, count and action are parallel arrays indexed by tab position, so they must keep the
     * same length.
     */
    private String[] names = {"ئەگەشكىنى", "ئەگەشكۈچىسى", "يوللانمىلار"};
    private String[] count = {"", "", ""};
    private String[] action = {"home_follow_list", "home_fan_list","home_all_list"};
    /**
     * Read once when the field is set; MyAdapter.getCount returns it, so it is 3 here.
     */
    private int size = names.length;


    MyAdapter adapter;


   /**
    * Any JSONException stops the method partway. For example, a missing "fan_count" leaves the
    * adapter unset and the button visible with no icon or listener, because it was made visible
    * first.
    */
   void initView(){
        try {
            statusButton.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject(data);

            SimpleUser user = JsonUtils.getUserPageUser(data);

            avatar.setImageURI(user.getAvatar());
            userName.setText(user.getName());
            userName_top.setText(user.getName());

            // Counts fill the first line of each tab label and must be set before the adapter is
            // created, since getViewForTab reads them.
            count[0] = ""+jsonObject.getString("follow_count");
            count[1] = ""+jsonObject.getString("fan_count");
            count[2] = ""+jsonObject.getString("all_count");
            adapter = new MyAdapter(getSupportFragmentManager());
            indicatorViewPager.setAdapter(adapter);
            // Selects the last tab, index 2 with action home_all_list, without animation.
            if(adapter.getCount()>0)
            indicatorViewPager.setCurrentItem(adapter.getCount()-1,false);

            // "0" installs a follow_add listener, and "1" and "3" install follow_dell with
            // different icons. "2" shows the eye icon, stores the name in NurApplication.userName
            // and sets a click listener that does nothing. Any other value leaves the icon and
            // listener unchanged.
            followStatus = jsonObject.getString("follow_status");

            if("2".equals(followStatus)){
                NurApplication.userName = user.getName();
                statusButton.setImageResource(R.mipmap.eye);
                statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            if("0".equals(followStatus)){
                statusButton.setImageResource(R.mipmap.follow_new);
                FollowClickListener listener = new FollowClickListener();
                listener.action = "follow_add";
                listener.userId = user.getId();
                statusButton.setOnClickListener(listener);
            }
            if("1".equals(followStatus)){
                statusButton.setImageResource(R.mipmap.follow_on_new);

                FollowClickListener listener = new FollowClickListener();
                listener.action = "follow_dell";
                listener.userId = user.getId();
                statusButton.setOnClickListener(listener);
            }
            if("3".equals(followStatus)){
                statusButton.setImageResource(R.mipmap.friend_new);

                FollowClickListener listener = new FollowClickListener();
                listener.action = "follow_dell";
                listener.userId = user.getId();
                statusButton.setOnClickListener(listener);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent event) {
        try {
            Loger.i("刷新","+++++++");
        }catch (Exception e){}
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events are received only while the
        // activity is visible.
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
        // Paired with onPause so the analytics session covers only the time this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Converts density-independent pixels using the display metrics, truncating; for example, 10
     * dp at density 3 gives 30 px.
     */
    private int dipToPix(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * Tab adapter; each position gets a label view and a freshly built ProfileFragment.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the recycled view when given one. The inflated layout's root must be a
            // TextView because of the cast below.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.fragment_top_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            // Label is the count, a newline, then the name; position % getCount keeps the index
            // inside the arrays.
            textView.setText(count[position % getCount()]+"\n"+names[position % getCount()]);

            textView.setTypeface(NurApplication.UIFont);

            // Width is the measured text extent plus 24 dp of padding.
            textView.setWidth((int) (1.0f * getTextWidth(textView)) +dipToPix(24));
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild pages whenever the adapter reports a
            // change.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is built on each call, with the tab's action and the page's userID
            // passed as arguments.
            ProfileFragment fragment = new ProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putString("action", action[position % getCount()]);
            bundle.putString("id", userID);
            fragment.setArguments(bundle);
            return fragment;
        }

        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // left plus width equals bounds.right, so the result includes the leading offset of
            // the glyphs.
            int width = bounds.left + bounds.width();
            return width;
        }
    }


    /**
     * initView sets action and userId. After each successful reply, onResponse rewrites action, so
     * the next tap sends the opposite request.
     */
    private class FollowClickListener implements View.OnClickListener {

        ImageView view;
        String userId = "";
        String action = "";
        Context ctx;
        @Override
        public void onClick(View v) {
            // Context and view are captured on each click so the callback can toast and change the
            // icon. The clicked view must be an ImageView.
            ctx = v.getContext();
            view = (ImageView)v;
            // The action goes in the URL query, and the user id is sent as a POST form field.
            OkHttpUtils.post().url(Constants.getUrl()+"&a="+action).
                    addParams("userid", userId).
                    build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toasty.normal(ctx, ctx.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s, int i) {
                    ServerMessage serverMessage = JsonUtils.getServerMessage(s);
                    // A null parse result is ignored silently. Any status other than "normal" only
                    // toasts the server title and leaves the icon and action as they were.
                    if (serverMessage != null) {
                        if (serverMessage.getStatus().equals("normal")) {
                            Toasty.normal(ctx, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                            String status = JsonUtils.getFollowStatus(s);
                            if (status != null) {
                                // Caches the new status under the key userId plus "follow";
                                // nothing is cached when the reply has no status.
                                MainActivity.followMap.put(userId + "follow", status);
                            }

                            // Maps the returned status to the next action and icon the same way
                            // initView does. A status of "2" or anything else changes neither, and
                            // the static followStatus is not updated here.
                            if ("1".equals(status)) {
                                action = "follow_dell";
                                view.setImageResource(R.mipmap.follow_on_new);
                            } else if ("0".equals(status) ) {
                                action = "follow_add";
                                view.setImageResource(R.mipmap.follow_new);
                            }else if ("3".equals(status) ) {
                                action = "follow_dell";
                                view.setImageResource(R.mipmap.friend_new);
                            }
                        } else {
                            Toasty.normal(ctx, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }
    }

}

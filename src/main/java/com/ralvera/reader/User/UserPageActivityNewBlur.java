/*
 * Shows one user's profile page. onCreate sets up the tab strip, header views and collapse
 * behaviour, then requests the profile with the user id taken from the intent. The response is
 * kept in data, and initView parses it to fill the avatar, blurred background, name, three
 * counters and the follow button, and then installs MyAdapter so the tabs appear. Tab labels,
 * counts and actions are parallel arrays indexed by tab position, and each tab page is a
 * ProfileFragment. FollowClickListener sends follow changes and swaps its own icon and action from
 * the status the server returns.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ralvera.reader.Utils.ImageViewManager;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;
import com.wingjay.blurimageviewlib.BlurImageView;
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

public class UserPageActivityNewBlur extends BaseSupportActivity {
    IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;  //布局填充器,用来填充布局和界面
    MyAdapter adapter;

    BlurImageView avatarBack;
    SimpleDraweeView avatar;
    TextView userName;
    TextView yurak;
    TextView follow;
    TextView fan;
    TextView userName_top;
    View back;
    ImageView statusButton;
    /**
     * Static, so every instance of this screen shares it, and each initView call overwrites it
     * with the latest profile's follow_status.
     */
    static String followStatus = "";
    RelativeLayout top;
    AlphaAnimation animation0, animation1;
    String userID = "";         //用户的ID
    /**
     * Used both for the first profile request in onCreate and as the second tab's action, so that
     * tab loads with the same action as the header data.
     */
    String defultAction = "home_all_list02";   //加载数据时需要用到的调用的接口名称
    public int page = 1;        //加载数据的页数
    String data = "";           //服务器返回的数据
    /**
     * names, count and action are parallel arrays read by tab position; initView may replace names
     * with another two-element array, which must keep the same length as the others.
     */
    private String[] names = {"ياقتۇرغانلىرىم", "يوللانمىلىرىم"};
    private String[] count = {"", ""};
    private String[] action = {"home_hand_all_list",   //ياقتۇرغانلىرىم
            defultAction};  //يوللانمىلىرىم
    /**
     * Computed once when the field is initialised (2 here), so assigning a new names array later
     * does not change the tab count.
     */
    private int size = names.length;
    private LinearLayout userFollowLyt;
    ImmersionBar immersionBar;
    /**
     * Becomes true only when follow_status is "2"; initView reads it to choose which label set to
     * use.
     */
    boolean isAdmin = false;

    /**
     * Labels shown under the three counters; initView swaps them for the other form unless isAdmin
     * is set.
     */
    String sYurak = "يۈرەكلىرىم";
    String sFollow = "ئەگەشكەنلىرىم";
    String sFan = "ئەگەشكۈچىلىرىم";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page_new_blur);
        try {
            // Exceptions from the status-bar setup are swallowed so the screen still opens.
            ImmersionBar.with(this).statusBarAlpha(0f).navigationBarEnable(false).init();
        } catch (Exception e) {

        }
        inflate = LayoutInflater.from(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        ScrollIndicatorView indicatorView = (ScrollIndicatorView) findViewById(R.id.indicator);
        FontManager.changeFonts(indicatorView);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.
                getColor(this, R.color.colorPrimary), SkinCompatResources.
                getColor(this, R.color.tab_unselect_color)).setSize(14, 14));
        indicatorView.setBackgroundColor(SkinCompatResources.
                getColor(this, R.color.white));
        // The indicator under the selected tab is a fixed 2dp by 10dp bar whatever the tab width.
        indicatorView.setScrollBar(new DrawableBar(this, SkinCompatResources.getDrawable(this,
                R.drawable.tab_bar_selector), ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getHeight(int tabWidth) {
                return dipToPix(2);
            }

            @Override
            public int getWidth(int tabWidth) {
                return dipToPix(10);
            }
        });

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        top = (RelativeLayout) findViewById(R.id.top);

        yurak = (TextView) findViewById(R.id.yurak);
        follow = (TextView) findViewById(R.id.follow);
        fan = (TextView) findViewById(R.id.fan);
        statusButton = (ImageView) findViewById(R.id.statusButton);
        userFollowLyt = (LinearLayout) findViewById(R.id.userFollowLyt);
        // Kept hidden until initView has bound a click listener and icon, so nothing is shown in
        // an unset state while the request is pending.
        statusButton.setVisibility(View.INVISIBLE);
        userFollowLyt.setVisibility(View.INVISIBLE);

        // A missing extra becomes an empty string so the request parameter and the fragments' id
        // argument are never null.
        userID = getIntent().getStringExtra("userID");
        if (userID == null) {
            userID = "";
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Only the first page is requested here; page is reset so the request always starts at 1.
        page = 1;
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", defultAction).
                addParams("userid", userID).
                addParams("page", "" + page).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a toast appears; initView never runs, so the follow controls
                // stay hidden and no tabs are created.
                Toasty.normal(UserPageActivityNewBlur.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Loger.i("--userPageActivity--", "--" + userID + "--");
                Loger.i("--userPageActivity--", response);
                data = response;
                initView();
            }
        });

        userName_top = (TextView) findViewById(R.id.user_name_top);
        userName = (TextView) findViewById(R.id.user_name);
        back = findViewById(R.id.back);

        // animation0 fades out and animation1 fades in over 500 ms; the same two objects are
        // started on several views at once.
        animation0 = new AlphaAnimation(1, 0);
        animation1 = new AlphaAnimation(0, 1);
        animation0.setDuration(500);
        animation1.setDuration(500);

        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5);
        // The circle flag makes the avatar render as a round image.
        roundingParams.setRoundAsCircle(true);
        avatar.getHierarchy().setRoundingParams(roundingParams);

        avatarBack = (BlurImageView) findViewById(R.id.avatarBack);
        // The background copy of the avatar is drawn with a blur factor of 90 behind the header.
        avatarBack.setBlurFactor(90);
        ImageViewManager.changeScaleType(avatarBack);


        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Loger.e("vvvvv", "" + DensityUtil.px2dp(UserPageActivityNewBlur.this, verticalOffset));
                // Header collapsed: show the title bar name and hide the header views
                if (verticalOffset <= -DensityUtil.dp2px(UserPageActivityNewBlur.this, 96)) {
                    // The visibility check makes the fade and colour swap run once per threshold
                    // crossing instead of on every scroll callback.
                    if (userName_top.getVisibility() != View.VISIBLE) {
                        userName_top.startAnimation(animation1);
                        userName_top.setVisibility(View.VISIBLE);
                        userName.startAnimation(animation0);
                        userName.setVisibility(View.INVISIBLE);

                        avatar.startAnimation(animation0);
                        avatar.setVisibility(View.INVISIBLE);
                        back.startAnimation(animation0);
                        back.setVisibility(View.INVISIBLE);

                        // A white bar with dark status-bar text when collapsed; the else branch
                        // restores a transparent bar with light text over the blurred image.
                        top.setBackgroundColor(SkinCompatResources.getColor(UserPageActivityNewBlur.this, R.color.white));
                        try {
                            ImmersionBar.with(UserPageActivityNewBlur.this).statusBarAlpha(0f).navigationBarEnable(false).
                                    statusBarDarkFont(true).init();
                        }catch (Exception e){

                        }
                    }
                } else {
                    if (userName_top.getVisibility() != View.INVISIBLE) {
                        userName_top.startAnimation(animation0);
                        userName_top.setVisibility(View.INVISIBLE);
                        userName.startAnimation(animation1);
                        userName.setVisibility(View.VISIBLE);

                        avatar.startAnimation(animation1);
                        avatar.setVisibility(View.VISIBLE);
                        back.startAnimation(animation1);
                        back.setVisibility(View.VISIBLE);


                        top.setBackgroundColor(getResources().getColor(R.color.alpha0));
                        try {
                            ImmersionBar.with(UserPageActivityNewBlur.this).statusBarAlpha(0f).navigationBarEnable(false).
                                    statusBarDarkFont(false).init();
                        }catch (Exception e){

                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void initView() {

        try {
            // Shown first; a status of "2" below hides them again with GONE, which also frees
            // their layout space.
            statusButton.setVisibility(View.VISIBLE);
            userFollowLyt.setVisibility(View.VISIBLE);
            // The response is parsed twice: as a JSONObject for status and counters, and through
            // JsonUtils for the user. Any missing key makes getString throw, which skips every
            // later step, including adapter creation, so no tabs appear.
            JSONObject jsonObject = new JSONObject(data);
            final SimpleUser user = JsonUtils.getUserPageUser(data);
            avatar.setImageURI(user.getAvatar());
            avatarBack.setBlurImageByUrl(user.getAvatar());
            userName.setText(user.getName());
            userName_top.setText(user.getName());
            followStatus = jsonObject.getString("follow_status");
            // "2" means this is the current user's own page
            if ("2".equals(followStatus)) {
                // The viewed user's name is stored in the application-wide field when the status
                // is "2".
                NurApplication.userName = user.getName();
                isAdmin = true;
                statusButton.setVisibility(View.GONE);
                userFollowLyt.setVisibility(View.GONE);
            }
            if ("0".equals(followStatus)) {
                statusButton.setImageResource(R.mipmap.new_flow_icon);
                // Each listener carries the request action and the target user id; statuses "1"
                // and "3" both start with follow_dell and differ only in the icon.
                FollowClickListener listener = new FollowClickListener();
                listener.action = "follow_add";
                listener.userId = user.getId();
                statusButton.setOnClickListener(listener);

            }
            if ("1".equals(followStatus)) {
                statusButton.setImageResource(R.mipmap.follow_on_new);
                FollowClickListener listener = new FollowClickListener();
                listener.action = "follow_dell";
                listener.userId = user.getId();
                statusButton.setOnClickListener(listener);
            }
            if ("3".equals(followStatus)) {
                statusButton.setImageResource(R.mipmap.friend_new);

                FollowClickListener listener = new FollowClickListener();
                listener.action = "follow_dell";
                listener.userId = user.getId();
                statusButton.setOnClickListener(listener);
            }

            // Must run before the counter labels and the adapter are built, because both read
            // sYurak, sFollow, sFan and names.
            if (!isAdmin) {
                names = new String[]{"ياقتۇرغانلىرى", "يوللانمىلىرى"};
                sYurak = "يۈرەكلىرى";
                sFollow = "ئەگەشكەنلىرى";
                sFan = "ئەگەشكۈچىلىرى";
            }

            yurak.setText(jsonObject.getString("hand_count") + "\n" + sYurak);
            follow.setText(jsonObject.getString("follow_count") + "\n" + sFollow);
            fan.setText(jsonObject.getString("fan_count") + "\n" + sFan);

            // The follow and fan counters open the same list screen, differing only in action and
            // title; the title is read at click time, so it uses the label chosen above.
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = v.getContext();
                    Intent intent = new Intent(ctx, UserAvatarListActivity.class);
                    intent.putExtra("action", "home_follow_list");
                    intent.putExtra("title", sFollow);
                    intent.putExtra("userid", user.getId());
                    startActivity(intent);
                }
            });

            fan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context ctx = v.getContext();
                    Intent intent = new Intent(ctx, UserAvatarListActivity.class);
                    intent.putExtra("action", "home_fan_list");
                    intent.putExtra("title", sFan);
                    intent.putExtra("userid", user.getId());
                    startActivity(intent);
                }
            });


            // Filled before the adapter is created so the tab titles can include the counts, for
            // example "label (12) ".
            count[0] = "" + jsonObject.getString("myhand_count");
            count[1] = "" + jsonObject.getString("all_count");



            // A new adapter is built on each call; with getItemPosition returning POSITION_NONE
            // the pager discards old pages instead of reusing them.
            adapter = new MyAdapter(getSupportFragmentManager());
            indicatorViewPager.setAdapter(adapter);

            // getCount is always 2 here, so this selects index 1, the defultAction tab, without a
            // scroll animation.
            if (adapter.getCount() > 0) {
                indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts dp to whole pixels by truncation; for example 10dp at density 2.625 gives 26.25,
     * which becomes 26.
     */
    private int dipToPix(float dpValue) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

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
            if (convertView == null) {
                // The inflated root is assumed to be a TextView, because it is cast to one
                // directly below.
                convertView = inflate.inflate(R.layout.fragment_top_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            // The modulo keeps the index inside the arrays; with two tabs, position 1 reads
            // names[1] and count[1].
            textView.setText(names[position % getCount()] + " (" + count[position % getCount()] + ") ");
            textView.setTypeface(NurApplication.UIFont);
            // The width is the measured text width plus 24dp of padding; for example 100px of text
            // at density 2.0 gives 148px. The 1.0f factor leaves the width unchanged.
            textView.setWidth((int) (getTextWidth(textView) * 1.0f) + dipToPix(24));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each page gets a new fragment holding its tab's action and the profile's user id as
            // arguments.
            ProfileFragment fragment = new ProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putString("action", action[position % getCount()]);
            bundle.putString("id", userID);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * 获取当前textView的实际文字宽度
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            // getTextBounds measures the tight glyph box, and bounds.left plus its width gives its
            // right edge. A null view returns 0.
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int width = bounds.left + bounds.width();
            return width;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Delivered on the main thread while the screen is registered; it only writes a log line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusEvent(FollowStatusEvent event) {

        try {

            Loger.i("刷新", "+++++++");

        } catch (Exception e) {

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so follow events reach this screen only while
        // it is visible.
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
        // The analytics pause and resume calls bracket each visible session of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener changes its own action after each successful response, so one instance switches
     * between follow_add and follow_dell across repeated clicks.
     */
    private class FollowClickListener implements View.OnClickListener {
        Context ctx;
        ImageView view;
        String userId = "";
        String action = "";

        @Override
        public void onClick(View v) {
            // The context and the clicked image are captured on each click so the async callback
            // can show toasts and swap the icon.
            ctx = v.getContext();
            view = (ImageView) v;
            // The action goes into the URL query while the user id is posted as a form parameter.
            OkHttpUtils.post().url(Constants.getUrl() + "&a=" + action).addParams("userid", userId).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toasty.normal(ctx, ctx.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    ServerMessage message = JsonUtils.getServerMessage(response);
                    // A response that JsonUtils cannot turn into a message produces no feedback at
                    // all; any status other than "normal" shows the server's title and leaves
                    // action and icon unchanged.
                    if (message != null) {
                        if (message.getStatus().equals("normal")) {
                            Toasty.normal(ctx, message.getTitle(), Toast.LENGTH_SHORT).show();
                            String status = JsonUtils.getFollowStatus(response);
                            if (status != null) {
                                // The new status is cached in MainActivity.followMap under the
                                // user id plus "follow", for example "42follow".
                                MainActivity.followMap.put(userId + "follow", status);
                            }
                            // Only statuses "0", "1" and "3" update action and icon; any other
                            // value, including null, leaves the button as it was.
                            if ("1".equals(status)) {
                                action = "follow_dell";
                                view.setImageResource(R.mipmap.follow_on_new);

                            } else {
                                if ("0".equals(status)) {
                                    action = "follow_add";
                                    view.setImageResource(R.mipmap.new_flow_icon);
                                } else {
                                    if ("3".equals(status)) {
                                        action = "follow_dell";
                                        view.setImageResource(R.mipmap.friend_new);
                                    }
                                }
                            }
                        } else {
                            Toasty.normal(ctx, message.getTitle(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }
}

/*
 * Shows two swipeable tabs, one for the follower list and one for the followed list, each a
 * ReleaseFragment told which server action to load. The layout and status-bar style are chosen by
 * the application's night-mode flag. IndicatorViewPager joins the tab strip to the pager, while
 * the inner adapter supplies tab labels sized to their text and a new fragment per page. The
 * screen opens on the last tab, and analytics sessions follow resume and pause.
 */
package com.ralvera.reader.User;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.FontManager;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;

import skin.support.content.res.SkinCompatResources;

public class FollowFanActivity extends BaseSupportActivity {

    IndicatorViewPager indicatorViewPager;
    MyAdapter adapter;
    private LayoutInflater inflate;
    /**
     * Parallel arrays: tab i shows names[i] and its fragment loads action[i], so both need the
     * same length, which also sets the tab count.
     */
    private String[] names = {"ئەگەشكۈچىلەر", "ئەگەشكەنلىرىم"};
    private String[] action = {"home_fan_list", "home_follow_list"};
    private int size = names.length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NurApplication.NightMode) {
            setContentView(R.layout.activity_my_release_night);
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.night18)
                    .keyboardEnable(true)
                    .navigationBarEnable(false)
                    .statusBarDarkFont(false)
                    .init();
        } else {
            setContentView(R.layout.activity_my_release);
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.white)
                    .keyboardEnable(true)
                    .navigationBarEnable(false)
                    .statusBarDarkFont(true)
                    .init();
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        inflate = LayoutInflater.from(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.news_viewpager);
        ScrollIndicatorView scrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.news_indicator);
        FontManager.changeFonts(scrollIndicatorView);
        // Selected tabs use the skin's primary color at size 15.6, unselected tabs color97 at size
        // 12.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(this, R.color
                .colorPrimary), getResources().getColor(R.color.color97)).setSize(15.599999f, 12f));
        // The sliding underline under the active tab uses colorPrimary.
        scrollIndicatorView.setScrollBar(new ColorBar(this, getResources().getColor(R.color.colorPrimary), 4));
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        adapter = new MyAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(adapter);
        // With two tabs this opens index 1, the followed list, without a scroll animation.
        if (adapter.getCount() > 0)
            indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
    }

    /**
     * Converts dp to pixels with the display density, truncating; e.g. 8 dp at density 2.0 gives
     * 16.
     */
    private int dipToPix(float value) {
        int v = TypedValue.COMPLEX_UNIT_DIP;
        float dp = value;
        float px = TypedValue.applyDimension(v, dp, getApplicationContext().getResources().getDisplayMetrics());

        return (int) px;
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
                convertView = inflate.inflate(R.layout.fragment_top_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(names[position % getCount()]);
            textView.setTypeface(NurApplication.UIFont);
            // Tab width is the measured text width times 1.3 plus 8 dp; e.g. 100 px of text at
            // density 2.0 gives 130 + 16 = 146 px.
            textView.setWidth(((int) (getTextWidth(textView) * 1.3f)) + dipToPix(8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment per call, told through "news_tab_index" which list action to load.
            final ReleaseFragment blankFragment = new ReleaseFragment();
            Bundle bundle = new Bundle();
            bundle.putString("news_tab_index", "" + action[position % getCount()]);
            blankFragment.setArguments(bundle);
            return blankFragment;
        }

        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // left plus width gives the right edge of the text bounds, so any leading offset is
            // counted in the width.
            int width = bounds.left + bounds.width();
            return width;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when the data set is
            // refreshed, so pages are rebuilt.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the start and end of this screen's session to Umeng analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

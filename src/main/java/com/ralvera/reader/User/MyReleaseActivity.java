/*
 * Shows a two-tab pager of the user's own posts, where each tab is a ReleaseFragment whose
 * "news_tab_index" argument picks the list it loads. onCreate chooses a night or day layout and
 * status bar style from NurApplication.NightMode. It then connects the indicator and ViewPager
 * through IndicatorViewPager and MyAdapter and opens on the last tab. Tab views and page fragments
 * are built from the names and action arrays by the same index. This screen has no edit mode and
 * writes no shared state.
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

public class MyReleaseActivity extends BaseSupportActivity {


    /**
     * names[i] pairs with action[i], so both arrays must keep the same length and order.
     */
    private String[] names = new String[]{"ئىنكاسلىرىم", "چەمبىرەك"};
    private String[] action = new String[]{"comment_list", "home_circle_list"};

    private LayoutInflater inflate;

    IndicatorViewPager indicatorViewPager;

    /**
     * Set once from names.length (2 here) and returned by getCount as the tab and page count.
     */
    private int size = names.length;

    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // NightMode is read only here. The layout, status bar colour and font darkness are chosen
        // together so the status bar text contrasts with its background.
        if(NurApplication.NightMode){
            setContentView(R.layout.activity_my_release_night);
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.night18).keyboardEnable(true).navigationBarEnable(false).statusBarDarkFont(false).init();
        }else {
            setContentView(R.layout.activity_my_release);
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).keyboardEnable(true).navigationBarEnable(false).statusBarDarkFont(true).init();
        }

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inflate = LayoutInflater.from(this);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.news_viewpager);
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) findViewById(R.id.news_indicator);

        FontManager.changeFonts(indicatorView);

        // Selected tab text uses the skin's primary colour at size 15.6, and unselected tabs use
        // color97 at 12.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(this,R.color.colorPrimary), getResources().getColor(R.color.color97))
                .setSize(15.599999f, 12.0f));

        // Uses a plain colour bar in colorPrimary instead of the drawable bar used on the comment
        // screen.
        indicatorView.setScrollBar(new ColorBar(this, getResources().getColor(R.color.colorPrimary), 4));

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        adapter = new MyAdapter(getSupportFragmentManager());

        indicatorViewPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            // With 2 tabs this opens on index 1, the last tab, without animation.
            indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
        }

    }

    /**
     * Converts dp to pixels with the display metrics and truncates. At density 3.0, dipToPix(8)
     * returns 24.
     */
    private int dipToPix(float dip) {
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getApplicationContext().getResources().getDisplayMetrics());
        return value;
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

            // position%getCount keeps the index inside names. For positions 0 and 1 it is the
            // position itself.
            textView.setText(names[position%getCount()]);

            textView.setTypeface(NurApplication.UIFont);
            // Width is the measured text width × 1.3 plus 8dp of padding. The text and typeface
            // are set first because the measurement uses them.
            textView.setWidth((int)(getTextWidth(textView)*1.3f)+dipToPix(8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Both tabs get a new ReleaseFragment, and only the "news_tab_index" argument tells
            // them apart.
            ReleaseFragment fragment = new ReleaseFragment();

            Bundle args = new Bundle();
            args.putString("news_tab_index", action[position%getCount()]);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed when the adapter is
         * notified, so pages are rebuilt rather than reused.
         */
        @Override
        public int getItemPosition(Object object) {
			/**
             * 这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED,
             * 表示数据没变化不用更新.notifyDataChange的时候重新调用getViewForPage
             */
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Returns bounds.left + bounds.width() of the current text as drawn by the view's Paint,
         * which is the right edge of its bounding box. A null view gives 0.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int width = bounds.left + bounds.width();
            return width;
        }
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
}

/*
 * Shows the signed-in member's saved items in three swipeable tabs, with a tab strip above the
 * pager. The strip's tabs come from names and each page's fragment from the adapter's
 * getFragmentForPage, so names and action must stay the same length and in the same order. The
 * first page is always SaveMovieFragment, and the other pages are SwipeDeleteFragment instances,
 * each told which list to load through its arguments.
 */
package com.ralvera.reader.User;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.FontManager;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import skin.support.content.res.SkinCompatResources;

/**
 * The member's favourites, one SwipeDeleteFragment tab per kind (movies: SaveMovieFragment).
 */
public class SaveActivity extends BaseSupportActivity {

    /**
     * Tab titles, by position; getCount takes the page count from this array's length.
     */
    private final String[] names = new String[]{"كىنو", "فىلىم", "خەۋەر"};
    /**
     * The list each SwipeDeleteFragment page asks for, indexed by the same position as names.
     */
    private final String[] action = new String[]{"collection_movie_list", "collection_video_list", "collection_news_list"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initStatusBar();
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The screen reuses another screen's layout, so that layout's edit button is hidden here.
        findViewById(R.id.edit).setVisibility(View.GONE);

        final LayoutInflater inflate = LayoutInflater.from(this);
        ViewPager viewPager = findViewById(R.id.news_viewpager);
        ScrollIndicatorView indicatorView = findViewById(R.id.news_indicator);
        FontManager.changeFonts(indicatorView);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(this, R.color.colorPrimary),
                SkinCompatResources.getColor(this, R.color.tab_unselect_color)).setSize(Constants.CommonIndicatorTestSize, Constants.CommonIndicatorTestSize));
        // The selected-tab bar has a fixed size of 2 dp tall and 10 dp wide at the bottom of the
        // tab, whatever the tab's own size.
        indicatorView.setScrollBar(new DrawableBar(this, SkinCompatResources.getDrawable(this, R.drawable.tab_bar_selector), ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getHeight(int tabHeight) {
                return dipToPix(2);
            }

            @Override
            public int getWidth(int tabWidth) {
                return dipToPix(10);
            }
        });

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return names.length;
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                // Tab views are reused when offered; the cast below assumes the root of
                // fragment_top_tab is a TextView.
                if (convertView == null) {
                    convertView = inflate.inflate(R.layout.fragment_top_tab, container, false);
                }
                TextView textView = (TextView) convertView;
                textView.setText(names[position]);
                textView.setTypeface(NurApplication.UIFont);
                textView.setPadding(dipToPix(12), 0, dipToPix(12), 0);
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Position 0 gets its own fragment without arguments, so action[0] is not read
                // here.
                if (position == 0) {
                    return new com.ralvera.reader.NewVideo.SaveMovieFragment();
                }
                SwipeDeleteFragment fragment = new SwipeDeleteFragment();
                Bundle args = new Bundle();
                // The list key is passed under SwipeDeleteFragment.INTENT_INT_INDEX, for example
                // action[2] for the third tab.
                args.putString(SwipeDeleteFragment.INTENT_INT_INDEX, action[position]);
                fragment.setArguments(args);
                return fragment;
            }
        });
        // Opens on the last tab, index 2 with three names, with no scroll animation.
        indicatorViewPager.setCurrentItem(names.length - 1, false);
    }

    /**
     * The float result is truncated, not rounded: 2 dp at density 2.75 is 5.5 and gives 5 px.
     */
    private int dipToPix(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}

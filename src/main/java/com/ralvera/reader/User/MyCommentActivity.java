/*
 * Shows a three-tab pager of the user's comments, where each tab is a ReleaseFragment whose
 * "news_tab_index" argument picks the list it loads. onCreate connects a ScrollIndicatorView to
 * the ViewPager through IndicatorViewPager and MyAdapter, opens on the last tab, and adds an edit
 * toggle. The toggle state is kept in the static isEdit. Both the edit button and any tab change
 * clear the shared NurApplication.dellList and editList, then post FollowStatusEvent("dell") on
 * the default EventBus. onCreate resets isEdit and recreates both lists before any of those
 * listeners can fire.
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

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.FollowStatusEvent;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.FontManager;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class MyCommentActivity extends BaseSupportActivity {

    /**
     * Tab titles. names[i] pairs with action[i], so both arrays must keep the same length and
     * order.
     */
    private String[] names = new String[]{"فىلىم", "كىنولار","خەۋەر"};
    /**
     * Value given to each page's fragment under "news_tab_index", chosen by the same index as the
     * tab title.
     */
    private String[] action = new String[]{"comment_video_list", "comment_movie_list","comment_news_list"};

    private LayoutInflater inflate;

    IndicatorViewPager indicatorViewPager;

    /**
     * Set once from names.length (3 here) and returned by getCount, so it fixes how many tabs and
     * pages exist.
     */
    private int size = names.length;

    MyAdapter adapter;

    /**
     * Static, so other code can read the mode without holding this activity. Because it outlives
     * the activity, onCreate sets it back to false.
     */
    public static boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);

        initStatusBar();

        isEdit=false;
		
		// New lists each time the screen opens. The edit and page listeners below only clear them,
		// so other holders of these lists see the same instances.
		NurApplication.dellList = new ArrayList<>();
        NurApplication.editList = new ArrayList<>();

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

        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(this,R.color.colorPrimary),
                SkinCompatResources.getColor(this,R.color.tab_unselect_color)).setSize(Constants.CommonIndicatorTestSize, Constants.CommonIndicatorTestSize));

        // The indicator bar is a fixed 2dp high and 10dp wide, whatever size the tab is.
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

        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        adapter = new MyAdapter(getSupportFragmentManager());

        indicatorViewPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            // With 3 tabs this selects index 2, the last tab. false skips the scroll animation.
            indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);

        }

        // Declared final so both anonymous listeners below can capture it and change its label.
        final TextView edit = (TextView)findViewById(R.id.edit);
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the mode and swaps the button label between its two texts.
                if(MyCommentActivity.isEdit){
                    MyCommentActivity.isEdit=false;
                    edit.setText("تەھرىرلەش");
                }else {
                    MyCommentActivity.isEdit=true;
                    edit.setText("تامام");
                }
				
				// Selections are cleared before the event is posted, so subscribers handle it with
				// empty lists in the new mode.
				NurApplication.dellList.clear();
				NurApplication.editList.clear();

                EventBus.getDefault().post(new FollowStatusEvent("dell"));

            }
        });

        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Any tab change leaves edit mode, so selections made on one list never carry over
                // to another.
                MyCommentActivity.isEdit=false;
                edit.setText("تەھرىرلەش");
				
				NurApplication.dellList.clear();
				NurApplication.editList.clear();

                EventBus.getDefault().post(new FollowStatusEvent("dell"));
            }
        });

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

            // position%getCount keeps the index inside names. For positions 0..2 the result is the
            // position itself.
            textView.setText(names[position%getCount()]);

            textView.setTypeface(NurApplication.UIFont);
            // Width is the measured text width × 1.3 plus 8dp. For example, 100px of text at
            // density 2.0 gives 130 + 16 = 146px. setText and setTypeface must run first because
            // the measurement uses them.
            textView.setWidth((int)(getTextWidth(textView)*1.3f)+dipToPix(8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Every tab gets a new ReleaseFragment, and only the argument differs between tabs.
            ReleaseFragment fragment = new ReleaseFragment();

            Bundle args = new Bundle();
            args.putString("news_tab_index", action[position%getCount()]);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            /**
             * 这是ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED,
             * 表示数据没变化不用更新.notifyDataChange的时候重新调用getViewForPage
             */
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Measures the current text with the view's own Paint and returns bounds.left +
         * bounds.width(), the right edge of the text's bounding box. A null view gives 0.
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
	
	/**
	 * Converts dp to pixels using the display metrics and truncates the result. At density 2.0,
	 * dipToPix(10) returns 20.
	 */
	private int dipToPix(float dip) {
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getApplicationContext().getResources().getDisplayMetrics());
        return value;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can time how long the screen is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
}

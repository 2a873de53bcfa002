/*
 * Hosts a tabbed pager of ReleaseFragment pages, one for each entry of the parallel names and
 * action arrays, together with an edit toggle in the toolbar. Edit state is kept in the static
 * isEdit and the global NurApplication.dellList and editList. Both the toggle and any page change
 * clear those lists and post FollowStatusEvent("dell") on EventBus, so every change of mode or
 * page starts with an empty selection. The adapter builds each tab's label view and a new fragment
 * whose argument is the matching action string.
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
import com.ralvera.reader.Event.FollowStatusEvent;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.FontManager;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class MessageActivity extends BaseSupportActivity  {

    MyAdapter adapter;
    private LayoutInflater inflate;
    /**
     * Tab labels, indexed by page position in parallel with action.
     */
    private String[] names = {"قىسقا ئۇچۇر"};
    IndicatorViewPager indicatorViewPager;
    /**
     * Per-page argument passed to ReleaseFragment under "news_tab_index"; it needs at least as
     * many entries as names.
     */
    private String[] action = {"message_list"};
    /**
     * The page count is taken from names at field initialisation.
     */
    private int size = names.length;
    /**
     * Static, so it outlives any one activity; onCreate resets it to false for each new instance.
     */
    public static boolean isEdit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_release);

        initStatusBar();

        isEdit = false;

        // New lists replace any left over from an earlier instance before the toggle and
        // page-change handlers clear them.
        NurApplication.dellList = new ArrayList<>();
        NurApplication.editList = new ArrayList<>();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inflate = LayoutInflater.from(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.news_viewpager);
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) findViewById(R.id.news_indicator);
        FontManager.changeFonts(indicatorView);
        // Selected and unselected tabs use the same size and colour, so the text transition causes
        // no visible change.
        float unSelectSize = 12;
        float selectSize = 12;
        int selectColor = this.getResources().getColor(R.color.main_tab_text);
        int unSelectColor = this.getResources().getColor(R.color.main_tab_text);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        // The scroll bar reports a width and height of 0 px, so no underline bar is drawn beneath
        // the selected tab.
        indicatorView.setScrollBar(new DrawableBar(this, SkinCompatResources.getDrawable(this,R.drawable.tab_bar_selector), ScrollBar.Gravity.BOTTOM) {
            @Override
            public int getHeight(int tabHeight) {
                return dipToPix(0);
            }

            @Override
            public int getWidth(int tabWidth) {
                return dipToPix(0);
            }
        });



        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);

        adapter = new MyAdapter(getSupportFragmentManager());
        //设置Adapter
        indicatorViewPager.setAdapter(adapter);
        // Opens on the last page; with the single page that is index 0. When the count is 0 the
        // call is skipped.
        if (adapter.getCount()>0) {
            indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
        }


        final TextView textView = findViewById(R.id.edit);
        textView.setVisibility(View.VISIBLE);
        // Each tap flips isEdit, swaps the label and clears both selection lists before posting
        // the event, so subscribers never see a selection left from the previous mode.
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEdit){
                    isEdit = false;
                    textView.setText("تەھرىرلەش");
                }else{
                    isEdit = true;
                    textView.setText("تامام");
                }
                NurApplication.dellList.clear();
                NurApplication.editList.clear();
                EventBus.getDefault().post(new FollowStatusEvent("dell"));
            }
        });

        // Switching pages always leaves edit mode and discards the selection, just as the toggle
        // does.
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                isEdit = false;
                textView.setText("تەھرىرلەش");
                NurApplication.dellList.clear();
                NurApplication.editList.clear();
                EventBus.getDefault().post(new FollowStatusEvent("dell"));
            }
        });


    }


    /**
     * Converts dp to px using the display density. For example, 8dp at density 2.0 gives 16px, and
     * the int cast drops any fraction.
     */
    private int dipToPix(float dip) {
        int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getApplicationContext().getResources().getDisplayMetrics());
        return pix;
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
                // A recycled tab view is reused, and only its text, font and width are reset.
                convertView = inflate.inflate(R.layout.fragment_top_tab, container, false);
            }
            TextView textView = (TextView) convertView;
            // The modulo wraps the position into range. With a count of 1, every position maps to
            // label 0.
            textView.setText(names[position % getCount()]);
            textView.setTypeface(NurApplication.UIFont);
            // The tab width is 1.3 times the measured text width plus 8dp. For example, 100px of
            // text at density 2.0 gives 130 + 16 = 146px.
            textView.setWidth((int) (1.3f * getTextWidth(textView)) + dipToPix(8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is built on each call, and only its "news_tab_index" argument
            // distinguishes one page from another.
            ReleaseFragment fragment = new ReleaseFragment();
            Bundle bundle = new Bundle();
            bundle.putString("news_tab_index", action[position % getCount()]);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * 获取 text的width
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // left plus width gives the right edge of the glyph bounds, so any left bearing is
            // counted. Empty text gives 0.
            int width = bounds.left + bounds.width();
            return width;
        }

        @Override
        public int getItemPosition(Object object) {
            //这是 ViewPager适配器的特点,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED,
            // 表示数据没变化不用更新.而notifyDataChange的时候重新调用的是 POSITION_NONE.
            //重写这个方法，总是返回POSITION_NONE，这样就直接系统自动判定增删.
            return PagerAdapter.POSITION_NONE;
        }
    }
}

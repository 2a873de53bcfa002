/*
 * Shows a scrolling tab strip over a ViewPager of hot-comment news lists, with one tab and one
 * page per category. On lazy init it first builds the pager from category JSON cached in
 * preferences, then requests the category list from the server. The response always overwrites the
 * cache, but it rebuilds the pager only when there was no cache, so freshly fetched categories
 * otherwise appear on the next init. The category list is reversed and the pager opens on its last
 * item. Selecting a page or hiding this fragment releases every playing video, and each page is a
 * HotCommentNewsListFragment that receives its SimpleTur as an argument.
 */
package com.ralvera.reader.News.Hot;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.ralvera.reader.Constants;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.FontManager;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

public class HotCommentNewsFragment extends SupportFragment {

    /**
     * The argument bundle is empty, and nothing in this class reads from it.
     */
    public static HotCommentNewsFragment newInstance() {

        Bundle args = new Bundle();

        HotCommentNewsFragment fragment = new HotCommentNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mainView is set in onCreateView and read in onLazyInitView, so the view must be created
     * before lazy init runs.
     */
    View mainView;
    IndicatorViewPager indicatorViewPager;
    MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The global NightMode flag picks the layout, so both layouts must contain the
        // news_viewpager and news_indicator ids.
        if (NurApplication.NightMode)
            mainView = inflater.inflate(R.layout.fragment_hot_news_night, container, false);
        else
            mainView = inflater.inflate(R.layout.fragment_hot_news, container, false);
        return mainView;
    }

    /**
     * MyAdapter.getViewForTab uses this inflater to create tab views, and it is only set in
     * onLazyInitView.
     */
    private LayoutInflater inflate;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        inflate = LayoutInflater.from(mainView.getContext());
        ViewPager viewPager = mainView.findViewById(R.id.news_viewpager);
        ScrollIndicatorView scrollIndicatorView = (ScrollIndicatorView) mainView.findViewById(R.id.news_indicator);

        FontManager.changeFonts(scrollIndicatorView);

        // Selected and unselected tab colours come from the current skin, and giving both states
        // size 12 keeps tab text from resizing during transitions.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(
                SkinCompatResources.getColor(_mActivity, R.color.app_new_vi_color), SkinCompatResources.getColor(_mActivity, R.color.tab_unselect_color)).setSize(12, 12));

        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        // An empty adapter is attached first, so the indicator and pager are wired even when
        // neither the cache nor the network supplies categories.
        indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // cacheTur stays "" when nothing is cached, and the network callback checks this value to
        // decide whether to rebuild.
        cacheTur = PreferencesUtils.getString(_mActivity, "HotCommentNewsTur", "");
        if (!cacheTur.equals("")) {
            turList = JsonUtils.getSimpleTurList(cacheTur);
            // Reversing and then selecting the last index makes the first category in the JSON the
            // opening page, at the end of the strip. For example, [A,B,C] becomes [C,B,A], and
            // count 3 selects index 2, which is A.
            Collections.reverse(turList);
            adapter = new MyAdapter(getChildFragmentManager());
            adapter.setDatas(turList);
            indicatorViewPager.setAdapter(adapter);
            // This guard avoids setCurrentItem(-1) when the cached JSON parses to an empty list.
            if (adapter.getCount() > 0)
                indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Releasing on every selection stops a video started on the previous page from
                    // playing off screen, and any exception is only logged.
                    JZVideoPlayer.releaseAllVideos();
                } catch (Exception e) {
                    Loger.e("onPageSelected-video", "" + e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Request errors are ignored, which leaves whatever the cache produced.
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "help_news_hot_comment_category").build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The raw response is stored even when it isn't used now, so the next lazy init
                // builds from it.
                PreferencesUtils.putString(_mActivity, "HotCommentNewsTur", response);
                // The isAdded check keeps the child fragment manager from being used after the
                // fragment was detached during the request.
                if (cacheTur.equals("") && isAdded()) {
                    turList = JsonUtils.getSimpleTurList(response);
                    Collections.reverse(turList);
                    adapter = new MyAdapter(getChildFragmentManager());
                    adapter.setDatas(turList);
                    indicatorViewPager.setAdapter(adapter);

                    if (adapter.getCount() > 0)
                        indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
                }
            }
        });
    }

    ArrayList<SimpleTur> turList;
    String cacheTur = "";

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Leaving this fragment stops video the same way a page change does.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Each position maps to one SimpleTur, which supplies both the tab label and the page
     * fragment's argument.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private ArrayList<SimpleTur> turList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        public void setDatas(ArrayList<SimpleTur> list) {
            // The caller's list is kept by reference, not copied.
            this.turList = list;
        }

        @Override
        public int getCount() {
            return turList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.fragment_top_tab, container, false);
            }
            // The modulo leaves in-range positions unchanged and wraps any larger position back
            // into the list.
            SimpleTur tur = turList.get(position % getCount());
            TextView textView = (TextView) convertView;
            textView.setText(tur.getName());
            textView.setTypeface(NurApplication.UIFont);
            // Each tab is sized to its measured text width plus 24dp of padding, so it fits its
            // own name; the 1.00f factor leaves the width unchanged.
            textView.setWidth((int) (getTextWidth(textView) * 1.00f) + dipToPix(24));
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every existing page as gone when the
            // data set changes, so pages are recreated instead of reused by position.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each page gets a new list fragment, with its SimpleTur stored as a Serializable
            // under the key that the list fragment reads back.
            HotCommentNewsListFragment pagerFragment = new HotCommentNewsListFragment();

            Bundle bundle = new Bundle();
            bundle.putSerializable(HotCommentNewsListFragment.INTENT_INT_INDEX, turList.get(position % getCount()));
            pagerFragment.setArguments(bundle);
            return pagerFragment;
        }

        /**
         * The measured extent is the left offset plus the width of the text bounds in pixels, and
         * a null view yields 0.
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
     * The cast truncates the converted value, so 24dp at density 2.0 gives 48px and 24dp at
     * density 1.5 gives 36px.
     */
    private int dipToPix(float dip) {
        int size = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                        _mActivity.getResources().getDisplayMetrics());
        return size;
    }
}

/*
 * Hosts a tab strip with a ViewPager that has one ShortVideoFragment page per category returned by
 * the server. onLazyInitView builds the indicator and adapter, then getIndicatorRequest fills the
 * tabs first from the cached category JSON and then requests fresh categories. The network result
 * is always cached, but it replaces the tabs only when the adapter still has none. Lists are
 * reversed and the last page selected, so the first category in the response opens first. Becoming
 * invisible releases all video players.
 */
package com.ralvera.reader;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.NewVideo.clingutils.util.ListUtils;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Video.VideoPostActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

public class ShortVideoParentFragment extends SupportFragment {

    /**
     * Links the scrollable tab strip to the ViewPager so tab taps and page swipes stay in step.
     */
    IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;

    //view
    View mainView;
    ImageView postVideo;

    //data
    ArrayList<SimpleTur> turList;

    /**
     * Tabs and pages come from the adapter's own turList, not from the outer turList field.
     */
    MyAdapter adapter;

    //cache
    String cacheTur = "";

    public static ShortVideoParentFragment newInstance() {

        Bundle args = new Bundle();
        ShortVideoParentFragment fragment = new ShortVideoParentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_shortvideo_parent, container, false);
        return mainView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        inflate = LayoutInflater.from(mainView.getContext());
        ViewPager viewPager = (ViewPager) mainView.findViewById(R.id.video_viewpager);
        // The top spacer is sized to the status bar height so the tabs sit below it.
        mainView.findViewById(R.id.topView).getLayoutParams().height = NurApplication.statusBarHeight_px;
        ScrollIndicatorView scrollIndicatorView = (ScrollIndicatorView) mainView.findViewById(R.id.video_indicator);
        // Selected and unselected tabs differ only in text color; both use the same text size.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(_mActivity, R.color.app_new_vi_color), SkinCompatResources.getColor(_mActivity, R.color.tab_unselect_color)).setSize(Constants.CommonIndicatorTestSize, Constants.CommonIndicatorTestSize));
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        adapter = new MyAdapter(getChildFragmentManager());
        indicatorViewPager.setAdapter(adapter);
        // Cached category response from the last successful request, so tabs can show before the
        // network returns.
        cacheTur = PreferencesUtils.getString(_mActivity, "shortVideo", "");
        getIndicatorRequest();

        postVideo = mainView.findViewById(R.id.image_send_video);
        postVideo.setOnClickListener((view) -> {
            if (NurApplication.token.equals("")) {
                Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                ((BaseSupportActivity) _mActivity).startLogin();
                return;
            }
            Intent intent = new Intent(_mActivity, VideoPostActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops any video when this screen is hidden, so playback does not continue behind another
        // screen.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }


    /**
     * Converts dp to pixels using the current display density.
     */
    private int dipToPix(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, _mActivity.getResources().getDisplayMetrics());
    }

    /**
     * Each SimpleTur gives one tab title and one ShortVideoFragment page.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private ArrayList<SimpleTur> turList;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            turList = new ArrayList<>();
        }

        public void setDatas(ArrayList<SimpleTur> turList) {
            // Swaps the list reference without notifying; callers call setAdapter again so the
            // tabs and pages are rebuilt.
            this.turList = turList;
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
            SimpleTur simpleTur = turList.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(simpleTur.getName());
            textView.setTypeface(NurApplication.UIFont);
            // Tab width is the measured text width times 1.3 plus 25dp; for example 100px of text
            // at density 2 gives 130 + 50 = 180px.
            textView.setWidth((int) (getTextWidth(textView) * 1.3f) + dipToPix(25f));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // The category's short-video id becomes the page's turId, which drives its requests
            // and cache key.
            return ShortVideoFragment.newInstance(turList.get(position).getShortVideoId());
        }

        /**
         * POSITION_NONE makes the ViewPager drop and recreate pages whenever the data changes, so
         * a new category list is not shown with old pages.
         */
        @Override
        public int getItemPosition(Object object) {
            //这是用于改变Indicator的
            return PagerAdapter.POSITION_NONE;
        }

        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // left plus width equals the right edge of the text bounds, so any leading offset is
            // included.
            int width = bounds.left + bounds.width();
            return width;
        }
    }

    private void getIndicatorRequest() {

        // Cached categories are applied first, so the tabs appear without waiting for the request.
        if (!TextUtils.isEmpty(cacheTur)) {
            Log.d("SHORT_VIDEO:", "TURS::" + cacheTur);
            turList = JsonUtils.getShortSimpleTurList(cacheTur);
            if (!ListUtils.isEmpty(turList)) {

                // Reversing and then selecting the last index opens the first category of the
                // response; for example [A, B, C, D] becomes [D, C, B, A] and index 3 is A.
                Collections.reverse(turList);
                adapter.setDatas(turList);
                indicatorViewPager.setAdapter(adapter);
                if (adapter.getCount() > 0) indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
            }
        }
        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "help_video_vertical_category")
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, and any tabs built from the cache remain.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is cached before it is checked, so even a result not
                        // applied now is used on the next launch.
                        PreferencesUtils.putString(_mActivity, "shortVideo", response);
                        ArrayList<SimpleTur> turs = JsonUtils.getShortSimpleTurList(response);
                        // Applied only when no tabs exist yet, so a cache-built tab set is not
                        // replaced while the user may be on a page.
                        if (ListUtils.isEmpty(adapter.turList) && !ListUtils.isEmpty(turs)) {
                            Collections.reverse(turs);
                            adapter.setDatas(turs);
                            indicatorViewPager.setAdapter(adapter);
                            if (adapter.getCount() > 0)
                                indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
                        }
                    }
                });
    }

}

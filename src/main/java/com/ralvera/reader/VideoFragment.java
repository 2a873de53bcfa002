/*
 * Video tab screen: a scrolling indicator above a ViewPager with one VideoListFragment for each
 * video category. Categories come from the JSON cached under the "videoTur" preference and from a
 * "help_video_category" request. The request's response is always cached, but it is shown at once
 * only when there was no cached data at start. The list is reversed and the last tab is selected.
 * Any playing video is released on page change and when the fragment becomes invisible, and
 * posting a video requires a login token.
 */
package com.ralvera.reader;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.ralvera.reader.Video.VideoListFragment;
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

public class VideoFragment extends SupportFragment {

    ArrayList<SimpleTur> turList;
    IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    View mainView;
    MyAdapter adapter;
    ImageView postVideo;
    /**
     * Cached category JSON read at init; if it is empty, the network response fills the pager
     * instead.
     */
    String cacheTur = "";

    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The night layout is chosen once, at view creation, from the global flag.
        if (NurApplication.NightMode) {
            mainView = inflater.inflate(R.layout.fragment_video_night, container, false);
        } else {
            mainView = inflater.inflate(R.layout.fragment_video, container, false);
        }
        return mainView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        inflate = LayoutInflater.from(mainView.getContext());
        ViewPager viewPager = (ViewPager) mainView.findViewById(R.id.video_viewpager);
        View samplingTopView = mainView.findViewById(R.id.topView);
        ViewGroup.LayoutParams topViewParams = samplingTopView.getLayoutParams();
        // Sizes the top spacer to the status bar height in pixels.
        topViewParams.height = NurApplication.statusBarHeight_px;
        ScrollIndicatorView indicator = (ScrollIndicatorView) mainView.findViewById(R.id.video_indicator);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(_mActivity, R.color.app_new_vi_color), SkinCompatResources.getColor(_mActivity, R.color.tab_unselect_color)).setSize(Constants.CommonIndicatorTestSize, Constants.CommonIndicatorTestSize));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // Gives the indicator an empty adapter first, so it has one even if no data arrives.
        indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        cacheTur = PreferencesUtils.getString(_mActivity, "videoTur", "");

        if (!cacheTur.equals("")) {
            turList = JsonUtils.getSimpleTurList(cacheTur);
            // Reversing the list and then selecting the last item opens on the category that came
            // first in the JSON.
            Collections.reverse(turList);
            adapter = new MyAdapter(getChildFragmentManager());
            adapter.setDatas(turList);
            indicatorViewPager.setAdapter(adapter);
            if (adapter.getCount() > 0) {
                indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
            }
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Stops videos from the previous page, so only the page in view can play.
                    JZVideoPlayer.releaseAllVideos();
                } catch (Exception e) {
                    Loger.e("onPageSelected-video", "" + e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        OkHttpUtils.get()
                .url(Constants.getUrl())
                .addParams("a", "help_video_category")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        PreferencesUtils.putString(_mActivity, "videoTur", response);
                        // isAdded guards against using the child fragment manager after the
                        // fragment has been detached; when cached data exists, the fresh response
                        // shows only on a later init.
                        if (cacheTur.equals("") && isAdded()) {
                            turList = JsonUtils.getSimpleTurList(response);
                            Collections.reverse(turList);
                            adapter = new MyAdapter(getChildFragmentManager());
                            adapter.setDatas(turList);
                            indicatorViewPager.setAdapter(adapter);
                            if (adapter.getCount() > 0) {
                                indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
                            }
                        }
                    }
                });


        postVideo = (ImageView) mainView.findViewById(R.id.image_send_video);
        postVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token means no user is logged in, so a toast is shown and the login
                // screen opens instead.
                if (NurApplication.token.equals("")) {
                    Toasty.normal(_mActivity, "\u062a\u06d0\u062e\u0649 \u062a\u06d0\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u067e \u0643\u0649\u0631\u0645\u06d5\u067e\u0633\u0649\u0632", Toast.LENGTH_SHORT).show();
                    ((BaseSupportActivity) _mActivity).startLogin();
                    return;
                }
                Intent intent = new Intent(_mActivity, VideoPostActivity.class);
                startActivity(intent);
            }
        });
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Starts empty, so getCount is 0 until setDatas is called.
         */
        private ArrayList<SimpleTur> turList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

        }

        public void setDatas(ArrayList<SimpleTur> turList) {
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
            // The modulo is safe because the pager asks for a position only when getCount is above
            // 0.
            SimpleTur tur = turList.get(position % getCount());
            TextView textView = (TextView) convertView;
            textView.setText(tur.getName());
            textView.setTypeface(NurApplication.UIFont);

            // The tab width is the measured text width times 1.3 plus 25 dp; for example, 100 px
            // of text at density 2 gives 130 + 50 = 180 px.
            textView.setWidth((int) (getTextWidth(textView) * 1.3f) + dipToPix(25f));
            return convertView;
        }


        @Override
        public Fragment getFragmentForPage(int position) {
            // Each page gets a new list fragment that carries its category as a serializable
            // argument.
            VideoListFragment videoListFragment = new VideoListFragment();
            Bundle bundle = new Bundle();
            SimpleTur tur = turList.get(position % getCount());
            bundle.putSerializable("video_tab_index", tur);
            videoListFragment.setArguments(bundle);
            return videoListFragment;
        }

        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // The right edge of the text bounds, which includes any left bearing offset.
            int width = bounds.left + bounds.width();
            return width;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so the pager rebuilds its pages when the data changes
            // instead of keeping old fragments.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops playback when this tab is hidden, for example when the user switches to another
        // tab.
        JZVideoPlayer.releaseAllVideos();

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    private int dipToPix(float dip) {
        DisplayMetrics dm = _mActivity.getResources().getDisplayMetrics();
        // Converts dp to pixels for the current display density, cutting off any fraction.
        int pix = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm);
        return pix;
    }
}

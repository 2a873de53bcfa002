/*
 * Builds the category tabs of the news page from the "newsTur" cache, then refreshes that cache
 * from the server and builds tabs from the answer only when there was no cache. Each tab is a
 * NewsListFragment that MyAdapter creates with its SimpleTur as the argument. The tab list is
 * reversed, so the first category sits at the right end and is selected. The same start fetches
 * the ads answer, stores it as "NurAds", sets MainActivity.isNewAd for the lists, and posts an
 * AdDialogEvent for a home pop-up whose time differs from the stored one. Videos are released on a
 * page change and when the tab is hidden.
 */
package com.ralvera.reader;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvera.reader.Event.AdDialogEvent;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.Model.SimpleTur;
import com.ralvera.reader.News.NewsListFragment;
import com.ralvera.reader.News.NewsSearchActivity2;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.JsonUtilsAd;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;

import cn.jzvd.JZVideoPlayer;
import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.Call;
import skin.support.content.res.SkinCompatResources;

/**
 * The news tab, shown at start: one list page per news category, a search button, and the ads of
 * the day (fetched here; a home pop-up among them is shown once).
 */
public class NewsFragment extends SupportFragment {

    /**
     * Categories in tab order, which is reversed from the server order.
     */
    ArrayList<SimpleTur> turList;
    IndicatorViewPager indicatorViewPager;
    /**
     * Inflater for the tab titles; it is set in onLazyInitView before any adapter with data is
     * built, and getViewForTab relies on that.
     */
    private LayoutInflater inflate;
    View mainView;
    MyAdapter adapter;
    /**
     * Category answer read from preferences at start; when it is empty, the tabs wait for the
     * server answer.
     */
    String cacheTur = "";

    public static NewsFragment newInstance() {
        Bundle args = new Bundle();
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (NurApplication.NightMode) {
            mainView = inflater.inflate(R.layout.fragment_news_night, container, false);
        } else {
            mainView = inflater.inflate(R.layout.fragment_news, container, false);
        }
        return mainView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        inflate = LayoutInflater.from(mainView.getContext());
        ViewPager viewPager = (ViewPager) mainView.findViewById(R.id.news_viewpager);
        // The top spacer takes the status bar height, so the indicator sits below the status bar.
        mainView.findViewById(R.id.topView).getLayoutParams().height = NurApplication.statusBarHeight_px;
        ScrollIndicatorView indicator = (ScrollIndicatorView) mainView.findViewById(R.id.news_indicator);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(SkinCompatResources.getColor(_mActivity, R.color.app_new_vi_color), SkinCompatResources.getColor(_mActivity, R.color.tab_unselect_color)).setSize(Constants.CommonIndicatorTestSize, Constants.CommonIndicatorTestSize));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // An empty adapter comes first, so the indicator and the pager are wired up before any
        // categories are known.
        indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // Cached categories show at once; the answer refreshes the cache for the next start, and
        // builds the tabs only when there was none.
        cacheTur = PreferencesUtils.getString(_mActivity, "newsTur", "");
        if (!cacheTur.equals("")) {
            setTurs(cacheTur);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                JZVideoPlayer.releaseAllVideos();
            }
        });
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", "help_news_category").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Loger.e("help_news_category", "" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                // An answer with no categories is ignored, so neither the cache nor the tabs are
                // replaced by an empty list.
                if (JsonUtils.getSimpleTurList(response).isEmpty()) {
                    return;
                }
                PreferencesUtils.putString(_mActivity, "newsTur", response);
                // a tab rebuilt by FontEvent/ToutiaoEvent meanwhile has been removed: only the cache is kept
                if (cacheTur.equals("") && isAdded()) {
                    setTurs(response);
                }
            }
        });
        mainView.findViewById(R.id.newsSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, NewsSearchActivity2.class));
            }
        });
        loadAds();
    }

    /**
     * Right to left: the first category is the last tab, and it is selected.
     */
    private void setTurs(String json) {
        turList = JsonUtils.getSimpleTurList(json);
        // Reversed in place, e.g. server order A, B, C gives tabs C, B, A, and A, at index 2, is
        // selected.
        Collections.reverse(turList);
        // A new adapter each time, so the tabs made earlier are dropped together with their pages.
        adapter = new MyAdapter(getChildFragmentManager());
        adapter.setDatas(turList);
        indicatorViewPager.setAdapter(adapter);
        // An empty category list leaves no item to select.
        if (adapter.getCount() > 0) {
            indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
        }
    }

    /**
     * Keeps the day's ads for every list ("NurAds"), and asks MainActivity to show the home pop-up
     * when it is one not shown yet (MainActivity records the time of the one it shows).
     */
    private void loadAds() {
        OkHttpUtils.get().url(Constants.getAdUrl()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Loger.e("ads", "" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                // Set even when no pop-up follows, so NewsListFragment.initAds uses its stored
                // answer instead of fetching ads again.
                MainActivity.isNewAd = true;
                PreferencesUtils.putString(_mActivity, "NurAds", response);
                AdSimple dialogAd = JsonUtilsAd.getDialogAd(response);
                // The pop-up's time identifies it: a time equal to the stored "adDialog" value
                // means it was already shown, and a new time posts the event with the whole
                // answer.
                if (dialogAd != null && !dialogAd.getTime().equals(PreferencesUtils.getString(_mActivity, "adDialog", ""))) {
                    EventBus.getDefault().post(new AdDialogEvent(response));
                }
            }
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        JZVideoPlayer.releaseAllVideos();
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Empty until setDatas, so the first adapter, set in onLazyInitView, shows no tabs.
         */
        private ArrayList<SimpleTur> turList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setDatas(ArrayList<SimpleTur> turList) {
            // Keeps the given list itself; setTurs calls this before handing the adapter to the
            // indicator.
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
            TextView textView = (TextView) convertView;
            textView.setText(turList.get(position).getName());
            textView.setTypeface(NurApplication.UIFont);
            // 12 dp in pixels, e.g. 36 px at density 3.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, 0, padding, 0);
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page when the data set
            // changes, instead of keeping the pages of old positions.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each page is a new list fragment that carries only its SimpleTur, which the list
            // fragment reads back with the same key.
            NewsListFragment fragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(NewsListFragment.INTENT_INT_INDEX, turList.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}

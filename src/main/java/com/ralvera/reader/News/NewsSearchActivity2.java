/*
 * Runs a search screen that first lists past search terms and, once a search is made, shows a
 * tabbed pager with one results page per category. The saved terms live in the shared
 * NurApplication.searchHistoryList; hotList is a newest-first copy of it that WordAdapter
 * displays, and tapping a term fills the field and calls search(). search() records the term,
 * refreshes both adapters and switches to the results view, where MyAdapter builds each tab's
 * fragment from the current key. Back first returns from the results to the term list and only
 * then leaves the screen. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.ralvera.reader.News;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.MusicPagerList.SearchMusicFragment;
import com.ralvera.reader.NewVideo.NewVideoSearchFragment;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.FontManager;
import com.ralvera.reader.view.MTextView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class NewsSearchActivity2 extends BaseSupportActivity {

    EditText searchTxt;
    TextView search;
    LinearLayout hotWordLayout, searchLayout;
    RecyclerView recyclerViewHot;
    WordAdapter wordAdapter;
    IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    MyAdapter adapter;
    String key = "";
    ImageView clearButton;
    /**
     * Chooses the starting tab. It is set from the type intent extra, and the default news keeps
     * the last tab.
     */
    String type = "news";
    private int finalIndexOn;
    View clearSearchCache;
    /**
     * Tab labels, matched by index to the request actions in action; size makes the tab count
     * four.
     */
    private String[] names = {"ناخشا", "كىنو", "فىلىم", "خەۋەر"};
    private String[] action = {"nurmusic_search", "movie_list", "video_search", "news_search"};
    private int size = names.length;
    ArrayList<String> hotList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NurApplication.NightMode)
            setContentView(R.layout.activity_news_search2_night);
        else
            setContentView(R.layout.activity_news_search2);
        initStatusBar();
        hotWordLayout = findViewById(R.id.HotWordLayout);
        searchLayout = findViewById(R.id.SearchLayout);
        // The net effect of these three calls is that the term list starts visible and the results
        // view hidden.
        searchLayout.setVisibility(View.GONE);
        hotWordLayout.setVisibility(View.GONE);
        hotWordLayout.setVisibility(View.VISIBLE);
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        try {
            // The history is copied and reversed so the most recent term, which search() appends
            // last, appears first. If the shared list is null, the exception is swallowed and the
            // list stays empty.
            if (NurApplication.searchHistoryList.size() > 0) {
                hotList.addAll(NurApplication.searchHistoryList);
                Collections.reverse(hotList);
            }
        } catch (Exception e) {
        }

        clearButton = findViewById(R.id.clearTextButton);
        findViewById(R.id.back).setOnClickListener(v -> {
            hideInput();
            finish();
        });
        search = findViewById(R.id.button_search);
        searchTxt = findViewById(R.id.editText_search);
        search.setTypeface(NurApplication.UIFont);
        searchTxt.setTypeface(NurApplication.UIFont);
        searchTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // search() runs once per Enter press, on the key's release. Returning false lets
                // the field handle the key too.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    search();
                }
                return false;
            }
        });
        findViewById(R.id.newSearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // This control hides the keyboard and closes the screen. Searches start from Enter,
        // newSearchButton or a tapped term.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
                } catch (Exception e) {
                }
                finish();
            }
        });
        recyclerViewHot = findViewById(R.id.recyclerViewHot);
        recyclerViewHot.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to hotList itself, so clearing or refilling hotList
        // followed by notifyDataSetChanged updates the shown terms.
        wordAdapter = new WordAdapter(hotList);
        recyclerViewHot.setAdapter(wordAdapter);
        inflate = LayoutInflater.from(this);
        ViewPager viewPager = findViewById(R.id.news_viewpager);
        ScrollIndicatorView indicatorView = findViewById(R.id.news_indicator);
        FontManager.changeFonts(indicatorView);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(SkinCompatResources.getColor(this, R.color.app_new_vi_color), SkinCompatResources.getColor(this, R.color.tab_unselect_color))
                .setSize(12, 12));
        indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        adapter = new MyAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(adapter);
        if (adapter.getCount() > 0) {
            // Opens on the last tab, news_search, by default. Type video selects index 2
            // (video_search) and news_video selects index 1 (movie_list); any other type keeps the
            // last tab.
            indicatorViewPager.setCurrentItem(adapter.getCount() - 1, false);
            if (type.equals("video")) {
                indicatorViewPager.setCurrentItem(2, false);
            } else if (type.equals("news_video")) {
                indicatorViewPager.setCurrentItem(1, false);
            }
        }
        clearSearchCache = findViewById(R.id.dellCache);
        clearSearchCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the shared history and the local copy, so the term list stays empty
                // the next time this screen copies the history.
                NurApplication.searchHistoryList.clear();
                hotList.clear();
                wordAdapter.notifyDataSetChanged();
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * The results view is shown even when the field is empty. The empty check uses the trimmed
     * text, and the stored key is trimmed.
     */
    void search() {
        searchLayout.setVisibility(View.VISIBLE);
        hotWordLayout.setVisibility(View.GONE);
        if (searchTxt.getText().toString().trim().equals(""))
            return;
        key = searchTxt.getText().toString().trim();
        // Removing and re-adding moves a repeated term to the end instead of duplicating it; e.g.
        // history [a, b, c] and a search for a gives [b, c, a], shown as a, c, b.
        if (NurApplication.searchHistoryList.contains(key)) {
            NurApplication.searchHistoryList.remove(key);
        }
        NurApplication.searchHistoryList.add(key);
        hotList.clear();
        hotList.addAll(NurApplication.searchHistoryList);
        hideInput();
        Collections.reverse(hotList);
        wordAdapter.notifyDataSetChanged();
        // Together with getItemPosition returning POSITION_NONE, this makes the pager treat its
        // pages as changed, so pages built afterwards read the new key.
        adapter.notifyDataSetChanged();
    }

    private int dipToPix(float dip) {
        // Converts density-independent pixels to pixels using the screen density; e.g. 8 at
        // density 3.0 gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getApplicationContext().getResources().getDisplayMetrics());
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
            textView.setText(names[(position) % getCount()]);
            textView.setTypeface(NurApplication.UIFont);
            // The tab width is the measured text width scaled by 1.3 plus 8dp of padding; e.g.
            // 100px of text at density 2.0 gives 130 + 16 = 146px.
            textView.setWidth((int) (getTextWidth(textView) * 1.3F) + dipToPix(8));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment;
            // The music and movie tabs get their own fragment types, and the rest use
            // SearchFragment. Each fragment receives its action and the key as it stands at the
            // moment the fragment is built.
            if (action[position % getCount()].equals("nurmusic_search")) {
                fragment = new SearchMusicFragment();
                Bundle args = new Bundle();
                args.putString("search_tab_index", action[position % getCount()]);
                args.putString("search_tab_text", key);
                fragment.setArguments(args);
            } else if (action[position % getCount()].equals("movie_list")) {
                fragment = NewVideoSearchFragment.newInstance(action[position], key);
            } else {
                fragment = new SearchFragment();
                Bundle args = new Bundle();
                args.putString("search_tab_index", action[position % getCount()]);
                args.putString("search_tab_text", key);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE reports every page as no longer at its position whenever
            // notifyDataSetChanged runs, so the pager does not keep treating fragments built for
            // an earlier key as current.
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
            // Uses the right edge of the glyph bounds, so any left offset of the first glyph is
            // counted in the width.
            int width = bounds.left + bounds.width();
            return width;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the results are showing, Back returns to the term list, releases any playing
            // videos and consumes the event. Otherwise the default handling applies.
            if (hotWordLayout.getVisibility() != View.VISIBLE) {
                hotWordLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                JZVideoPlayer.releaseAllVideos();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public class WordAdapter extends RecyclerView.Adapter<WordAdapter.ViewHolder> {

        public ArrayList<String> datas = null;

        public WordAdapter(ArrayList<String> list) {
            datas = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hot_word_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public MTextView mTextView;

            public ViewHolder(View view) {
                super(view);
                mTextView = (MTextView) view.findViewById(R.id.title);
                mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Puts the tapped term in the field with the cursor at its end, then
                        // searches it exactly as if it had been typed.
                        searchTxt.setText(mTextView.getText());
                        searchTxt.setSelection(mTextView.getText().length());
                        search();
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTextView.setText(datas.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate so the destroyed activity is no
        // longer a subscriber.
        EventBus.getDefault().unregister(this);
    }
}

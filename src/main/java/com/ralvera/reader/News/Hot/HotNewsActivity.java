/*
 * Hosts three root fragments (hot news, hot video and hot comments) in one container and switches
 * among them with three text tabs. On a fresh start it creates and loads all three and shows the
 * first. After recreation it finds the restored instances by class and highlights the one left
 * visible. A tab click resets every tab's styling, highlights the clicked tab and shows its
 * fragment.
 */
package com.ralvera.reader.News.Hot;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

import skin.support.content.res.SkinCompatResources;

public class HotNewsActivity extends BaseSupportActivity {

    TextView[] tab;

    /**
     * Tab order must match the FIRST, SECOND and THREE indexes used for mFragments and for the
     * background switch.
     */
    int[] tabID = {R.id.hotNews, R.id.hotVideo, R.id.hotComment};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);

        initStatusBar();

        // Fragments are created only on a fresh start, so a restore reuses the existing instances
        // instead of adding duplicates to the container.
        if (savedInstanceState == null) {
            mFragments[FIRST] = HotNewsFragment.newInstance();
            mFragments[SECOND] = HotVideoFragment.newInstance();
            mFragments[THREE] = HotCommentNewsFragment.newInstance();

            loadMultipleRootFragment(R.id.hotContent, FIRST, mFragments[FIRST], mFragments[SECOND], mFragments[THREE]);
        } else {
            // 这里我们需要拿到mFragments的引用

            mFragments[FIRST] = findFragment(HotNewsFragment.class);
            mFragments[SECOND] = findFragment(HotVideoFragment.class);
            mFragments[THREE] = findFragment(HotCommentNewsFragment.class);

        }

        tab = new TextView[tabID.length];
        for (int i = 0; i < tabID.length; i++) {
            tab[i] = findViewById(tabID[i]);
            tab[i].setTypeface(NurApplication.UIFont);
            // Each tab gets its own listener that stores its index.
            TabListener listener = new TabListener();
            listener.index = i;
            tab[i].setOnClickListener(listener);
        }
        // Every tab starts unselected, so exactly one is highlighted afterwards.
        initTabState();
        // The highlighted tab matches the visible fragment: index 0 as shown by loadMultipleRootFragment,
        // or after a restore the fragment that was left visible.
        int selected = FIRST;
        if (savedInstanceState != null) {
            for (int i = 0; i < mFragments.length; i++) {
                if (mFragments[i] != null && !mFragments[i].isHidden()) {
                    selected = i;
                    break;
                }
            }
        }
        highlightTab(selected);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private class TabListener implements View.OnClickListener {
        public int index;

        @Override
        public void onClick(View view) {
            // Resetting must come before highlighting, or the previously selected tab would keep
            // its highlight.
            initTabState();
            highlightTab(index);
            showHideFragment(mFragments[index]);
        }
    }

    /**
     * The selected background depends on position: index 0 gets the right-shaped drawable, 1 the
     * middle and 2 the left.
     */
    private void highlightTab(int index) {
        tab[index].setTextColor(SkinCompatResources.getColor(this, R.color.main_tab_text));
        switch (index) {
            case FIRST:
                tab[index].setBackground(SkinCompatResources.getDrawable(this, R.drawable.hot_bg_right));
                break;
            case SECOND:
                tab[index].setBackground(SkinCompatResources.getDrawable(this, R.drawable.hot_bg_middle));
                break;
            case THREE:
                tab[index].setBackground(SkinCompatResources.getDrawable(this, R.drawable.hot_bg_left));
                break;
        }
    }

    /**
     * This sets every tab to the unselected colour and position-specific unselected background,
     * and it indexes 0 to 2 directly, so it assumes exactly three tabs.
     */
    void initTabState() {
        for (int i = 0; i < tab.length; i++) {
            tab[i].setTextColor(SkinCompatResources.getColor(this, R.color.hot_tab_select_text_color));
        }
        tab[0].setBackground(SkinCompatResources.getDrawable(this, R.drawable.hot_bg_right_un));
        tab[1].setBackground(SkinCompatResources.getDrawable(this, R.drawable.hot_bg_middle_un));
        tab[2].setBackground(SkinCompatResources.getDrawable(this, R.drawable.hot_bg_left_un));
    }

    /**
     * These indexes map to the tabID order and the mFragments slots.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THREE = 2;

    /**
     * mFragments has one slot per index, filled in onCreate either by creating the fragments or by
     * finding them after recreation.
     */
    private SupportFragment[] mFragments = new SupportFragment[3];
}

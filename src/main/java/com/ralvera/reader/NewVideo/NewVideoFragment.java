/*
 * Hosts the movies and TV tab. It inflates its layout, sizes the top spacer to the status bar
 * height and, on first lazy init, adds a NewTvFragment into the content container. The search icon
 * opens NewsSearchActivity2 with type "news_video". Any playing video is released when the tab
 * becomes invisible.
 */
package com.ralvera.reader.NewVideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;

import com.ralvera.reader.News.NewsSearchActivity2;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The movies and TV tab: the TV grid with its filters, and a search button that opens the search
 * screen on its movie tab.
 */
public class NewVideoFragment extends SupportFragment {

    /**
     * Root view kept from onCreateView so that onLazyInitView can find its children.
     */
    View mainView;

    public static NewVideoFragment newInstance() {
        Bundle args = new Bundle();
        NewVideoFragment fragment = new NewVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_new_video, container, false);
        return mainView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The top spacer gets the status bar height, like the sibling tabs.
        mainView.findViewById(R.id.topView).getLayoutParams().height = NurApplication.statusBarHeight_px;
        // The child is added only when the container is empty, so a restored fragment manager does
        // not get a second NewTvFragment.
        if (getChildFragmentManager().findFragmentById(R.id.newVideoContent) == null) {
            // commitAllowingStateLoss lets the add go through even if the state has already been
            // saved.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.newVideoContent, NewTvFragment.newInstance())
                    .commitAllowingStateLoss();
        }
        mainView.findViewById(R.id.image_search_video).setOnClickListener(v -> {
            Intent intent = new Intent(_mActivity, NewsSearchActivity2.class);
            intent.putExtra("type", "news_video");
            startActivity(intent);
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Leaving the tab stops any video that was started inside it.
        JZVideoPlayer.releaseAllVideos();
    }
}

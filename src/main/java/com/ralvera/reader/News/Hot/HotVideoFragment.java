/*
 * Reuses the parent's list, paging and layout, changing only the action sent to the server;
 * newInstance returns this subclass so the override takes effect.
 */
package com.ralvera.reader.News.Hot;

import android.os.Bundle;

/**
 * The most watched videos, page by page.
 */
public class HotVideoFragment extends HotNewsFragment {

    public static HotVideoFragment newInstance() {
        HotVideoFragment fragment = new HotVideoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    String action() {
        return "video_hot_list";
    }
}

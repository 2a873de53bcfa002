package com.ralvera.reader.Adapter;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.Adapter.AdapterNighList.VideoItemNewNight;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

/**
 * The list adapter of every feed: one delegate per row model. The row delegates are added when the
 * list is first drawn, so initItems and recyclerView set before that take effect; initAds adds the
 * ad delegates of the screen the list is on.
 */
public class ListAdapter extends MultiItemTypeAdapter<Object> {
    /**
     * The list this adapter fills; list players use it to find the row they play in.
     */
    public RecyclerView recyclerView;
    private Activity activity;
    private String itemStyle = "";
    private boolean isListPlay;
    private boolean itemsAdded;

    public ListAdapter(Context context, ArrayList<Object> list) {
        super(context, list);
    }

    /**
     * style "new": videos play inside the list (see initItems).
     */
    public ListAdapter(String style, Context context, ArrayList<Object> list) {
        super(context, list);
        this.itemStyle = style;
    }

    /**
     * Opening a related video from this list closes activity.
     */
    public ListAdapter(Context context, ArrayList<Object> list, Activity activity) {
        super(context, list);
        this.activity = activity;
    }

    /**
     * Replaces the row style given to the constructor, e.g. "ok" for plain video rows.
     */
    public void initItems(String style) {
        this.itemStyle = style;
    }

    /**
     * With the style "new", true plays videos inside the list.
     */
    public void initItems(boolean isListPlay) {
        this.isListPlay = isListPlay;
    }

    /**
     * Adds the ad tiles; from names the screen ("news", "video", "circle", "show"), so each keeps
     * its own rotation.
     */
    public void initAds(String from) {
        addItemViewDelegate(new AdItemBig(from));
        addItemViewDelegate(new AdItemNormal(from));
        addItemViewDelegate(new AdItemSmall(from));
        addItemViewDelegate(new AdItemThree(from));
        addItemViewDelegate(new AdItemVideoNew(from));
    }

    private void addItems() {
        addItemViewDelegate(new NewsItemThree());
        addItemViewDelegate(new NewsItem());
        addItemViewDelegate(new CommentItem());
        addItemViewDelegate(new CircleItem());
        addItemViewDelegate(new SpacialTitleItem());
        addItemViewDelegate(new UserItem());
        addItemViewDelegate(new PayUserItem());
        addItemViewDelegate(new com.ralvera.reader.User.MessageItem());
        if (isListPlay && "new".equals(itemStyle)) {
            VideoItemNewNight videoItem = new VideoItemNewNight();
            videoItem.recyclerView = recyclerView;
            addItemViewDelegate(videoItem);
        } else {
            addItemViewDelegate(new VideoItem());
        }
        addItemViewDelegate(activity != null ? new VideoItemSmall(activity) : new VideoItemSmall(isListPlay));
        addItemViewDelegate(new VideoItemDouyin());
        addItemViewDelegate(new VideoSearchItem());
        addItemViewDelegate(new AdCommentItem());
        addItemViewDelegate(new AdItemMusicRecommand());
    }

    @Override
    public int getItemViewType(int position) {
        if (!itemsAdded) {
            itemsAdded = true;
            addItems();
        }
        return super.getItemViewType(position);
    }
}

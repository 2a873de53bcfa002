/*
 * Builds one page view per banner entry for a ViewPager. An entry holding '#' becomes a video
 * player whose thumbnail Glide loads. Any other entry becomes a Fresco image that uses the thumb
 * entry of the same index as a low-resolution preview. The banner list alone sets the page count,
 * and thumb is only read by index.
 */
package com.ralvera.reader.Uqur.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralvera.reader.View.MyJZVideoPlayerNew;

import java.util.ArrayList;

/**
 * The photo pager of a listing. Each banner entry is an image URL shown over the thumbnail of the
 * same index while it loads; an entry "thumbUrl#videoUrl" is a video player with that thumbnail.
 */
public class ImageUltraPagerAdapter extends PagerAdapter {
    private final boolean fitCenter;
    /**
     * Raw lists; each element is turned into a string with "" + element, so any element type
     * works.
     */
    private ArrayList banner = new ArrayList();
    private ArrayList thumb = new ArrayList();
    private MyJZVideoPlayerNew.StartVideoListener startVideoListener;
    private MyJZVideoPlayerNew.ComplateVideoListener complateVideoListener;

    /**
     * fitCenter shows whole photos; otherwise they fill the page, cropped.
     */
    public ImageUltraPagerAdapter(boolean fitCenter) {
        this.fitCenter = fitCenter;
    }

    public void setBanner(ArrayList banner) {
        this.banner = banner;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; thumbs are read only when a page is instantiated, so set
     * them before setBanner for the first pages to use them.
     */
    public void setThumb(ArrayList thumb) {
        this.thumb = thumb;
    }

    /**
     * Listeners are passed to players as pages are created, so a player made earlier keeps the
     * listener it got.
     */
    public void setStartVideoListener(MyJZVideoPlayerNew.StartVideoListener startVideoListener) {
        this.startVideoListener = startVideoListener;
    }

    public void setComplateVideoListener(MyJZVideoPlayerNew.ComplateVideoListener complateVideoListener) {
        this.complateVideoListener = complateVideoListener;
    }

    @Override
    public int getCount() {
        return banner.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key object that instantiateItem returns.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        // String concatenation turns a null element into "null".
        String entry = "" + banner.get(position);
        View page;
        // The first '#' splits a video entry: for "a.jpg#b.mp4" the thumbnail URL is "a.jpg" and
        // the video URL is "b.mp4"; any later '#' stays in the video URL.
        int mark = entry.indexOf('#');
        if (mark >= 0) {
            MyJZVideoPlayerNew player = new MyJZVideoPlayerNew(context);
            player.setUp(entry.substring(mark + 1), JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
            Glide.with(context).load(entry.substring(0, mark)).into(player.thumbImageView);
            player.setStartVideoListener(startVideoListener);
            player.setComplateVideoListener(complateVideoListener);
            page = player;
        } else {
            SimpleDraweeView image = new SimpleDraweeView(context);
            image.getHierarchy().setActualImageScaleType(fitCenter ? ScalingUtils.ScaleType.FIT_CENTER : ScalingUtils.ScaleType.CENTER_CROP);
            // When thumb is shorter than banner, for example 2 thumbs and 3 banners, page 2 gets
            // no low-res request and just loads its full image.
            ImageRequest low = position < thumb.size() ? ImageRequest.fromUri("" + thumb.get(position)) : null;
            image.setController(Fresco.newDraweeControllerBuilder()
                    .setLowResImageRequest(low)
                    .setUri(entry)
                    .setOldController(image.getController())
                    .build());
            page = image;
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}

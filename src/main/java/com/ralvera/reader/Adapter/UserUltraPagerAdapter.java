/*
 * PagerAdapter that builds one full-size SimpleDraweeView per AdSimple on demand and removes it
 * when the pager lets it go; the view itself is the page key. Taps go with the page's position to
 * the listener set through getItemClickListener, if any.
 */
package com.ralvera.reader.Adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.News.Model.AdSimple;

import java.util.List;

/**
 * The ad carousel of the "mine" tab: one picture per ad; a tap reports the ad's position.
 */
public class UserUltraPagerAdapter extends PagerAdapter {

    public interface OnItemClick {
        void onClick(int pos);
    }

    /**
     * Held as given, not copied; getCount and instantiateItem read it directly.
     */
    private final List<AdSimple> ads;
    private OnItemClick itemClick;

    public UserUltraPagerAdapter(List<AdSimple> ads) {
        this.ads = ads;
    }

    /** Sets the tap listener. */
    public void getItemClickListener(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the image view itself, so a page matches only its own view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        SimpleDraweeView image = new SimpleDraweeView(container.getContext());
        image.setImageURI(ads.get(position).getPic());
        image.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after the pages were built still gets
            // the taps; with none set, taps do nothing.
            if (itemClick != null) itemClick.onClick(position);
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

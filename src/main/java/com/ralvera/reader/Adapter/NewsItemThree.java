/*
 * Binds an article with its first three pictures, reusing NewsItem.bindText for the text and the
 * tap.
 */
package com.ralvera.reader.Adapter;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.News.Model.News;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * An article row with three pictures side by side.
 */
public class NewsItemThree implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        if (NurApplication.NightMode)
            return R.layout.news_item_3img_night;
        return R.layout.news_item_3img;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // A News with three or more pictures matches here as well as in NewsItem.
        return item instanceof News && ((News) item).getTitleImage() != null && ((News) item).getTitleImage().length >= 3;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        News news = (News) o;
        NewsItem.bindText(holder, news);
        int[] imageIds = {R.id.title_image1, R.id.title_image2, R.id.title_image3};
        for (int i = 0; i < imageIds.length; i++) {
            SimpleDraweeView image = holder.getView(imageIds[i]);
            // Indexes 0 to 2 only; isForViewType guarantees at least three entries.
            image.setImageURI(news.getTitleImage()[i]);
            image.setAlpha(NurApplication.isSkinNightforNew ? 0.3f : 1f);
        }
        // The bottom layout is made visible on every bind.
        holder.getView(R.id.layout_bottom).setVisibility(View.VISIBLE);
    }
}

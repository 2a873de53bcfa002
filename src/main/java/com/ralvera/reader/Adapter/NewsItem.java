/*
 * Binds an article with at most one picture, and supplies bindText, which NewsItemThree also uses.
 * bindText sets the title, source, time and comment count, and the tap that opens
 * NewsShowActivityNew. It greys the title when the article id is in NurApplication.viewNewsList.
 */
package com.ralvera.reader.Adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.News.Model.News;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.StringUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import skin.support.content.res.SkinCompatResources;

/**
 * An article row with one picture (or none); articles already opened have a dimmed title.
 */
public class NewsItem implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        // The layout follows NightMode at the moment this method is called.
        if (NurApplication.NightMode)
            return R.layout.news_item_night;
        return R.layout.news_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof News;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        News news = (News) o;
        bindText(holder, news);
        SimpleDraweeView titleImage = holder.getView(R.id.title_image);
        // Only the first picture is used; a null or empty array hides the image.
        if (news.getTitleImage() != null && news.getTitleImage().length > 0) {
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setImageURI(news.getTitleImage()[0]);
            titleImage.setAlpha(NurApplication.isSkinNightforNew ? 0.3f : 1f);
        } else {
            titleImage.setVisibility(View.GONE);
        }
    }

    /**
     * Title, source, time and comment count, and the tap that opens the article.
     */
    static void bindText(ViewHolder holder, final News news) {
        TextView title = holder.getView(R.id.titleText);
        title.setText(StringUtils.MString(news.getTitle()));
        // The colour comes from the current skin through SkinCompatResources, choosing the read
        // colour when the id is in viewNewsList.
        title.setTextColor(SkinCompatResources.getColor(title.getContext(),
                NurApplication.viewNewsList.contains(news.getId()) ? R.color.news_read_title : R.color.news_title));
        holder.setText(R.id.source, news.getSource());
        holder.setText(R.id.time, news.getTime());
        // The comment count is followed by a fixed text suffix.
        holder.setText(R.id.comment, news.getCommentCount() + " ئىنكاس");
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), NewsShowActivityNew.class);
                // The article page receives the id and the category id.
                intent.putExtra("id", news.getId());
                intent.putExtra("catid", news.getCatId());
                v.getContext().startActivity(intent);
            }
        });
    }
}

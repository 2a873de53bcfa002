/*
 * Shows one image ad out of an AdComment's list and turns through that list across binds and
 * clicks. convert picks the ad from a counter kept in the shared NurApplication.adIndexMap under
 * the key "comment_0", shows its picture, attaches a ClickListener and stores the next index. The
 * listener steps the counter back to find the ad on screen and opens it. After 1.5 seconds it
 * swaps the row to the following ad and stores the counter again. Because the key holds no
 * position, every comment ad row bound by this class reads and advances the same counter.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.News.Model.AdComment;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.Loger;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class AdCommentItem implements ItemViewDelegate<Object> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.ad_item_comment;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AdComment;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        Context ctx = holder.getConvertView().getContext();
        AdComment adData = (AdComment) o;
        // An absent counter starts at 0, and a stored value past the end or below zero is reset to
        // 0, so with 3 ads a stored 3 wraps back to the first ad.
        int index = 0;
        if (NurApplication.adIndexMap.get("comment_" + 0) != null) {
            index = (int) NurApplication.adIndexMap.get("comment_" + 0);
        }
        Loger.e("--index--", index + "");
        if (index >= adData.getAdList().size() || index < 0) {
            index = 0;
        }

        AdSimple simple = adData.getAdList().get(index);
        SimpleDraweeView titleImage = holder.getView(R.id.title_image);
        titleImage.setImageURI(simple.getPic());
        ClickListener clickListener = new ClickListener();
        clickListener.holder = holder;
        clickListener.ctx = ctx;
        clickListener.adComment = adData;
        holder.getConvertView().setOnClickListener(clickListener);
        // Tagging the row with its current listener lets a pending delayed update notice that the
        // row was rebound in the meantime.
        holder.getConvertView().setTag(R.id.title_image, clickListener);
        // The counter holds one past the shown ad: showing ad 0 stores 1, which onClick steps back
        // to 0.
        NurApplication.adIndexMap.put("comment_" + 0, index + 1);
    }

    private class ClickListener implements View.OnClickListener {
        ViewHolder holder;
        Context ctx;
        AdComment adComment;
        AdSimple adSimple;

        @Override
        public void onClick(View v) {
            try {
                int index = 0;
                // The counter is read under the key convert keeps it under. A missing entry becomes
                // -1 after the step back, which selects the last ad.
                if (NurApplication.adIndexMap.get("comment_" + 0) != null) {
                    index = (int) NurApplication.adIndexMap.get("comment_" + 0);
                }
                index = index - 1;
                Loger.e("--index--", index + "");
                if (index >= adComment.getAdList().size()) {
                    index = 0;
                }
                if (index < 0) {
                    index = adComment.getAdList().size() - 1;
                }
                if (index < 0) {
                    index = 0;
                }
                adSimple = adComment.getAdList().get(index);
                try {
                    // A tel such as "nur_123" opens the article with id "123". A null tel, or one
                    // with nothing after the underscore, throws, and the catch opens the ad in
                    // NewsShowActivity2 instead.
                    if (adSimple.getTel().contains("nur_")) {
                        Intent intent = new Intent(ctx, NewsShowActivityNew.class);
                        intent.putExtra("id", adSimple.getTel().split("_")[1]);
                        ctx.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ctx, NewsShowActivity2.class);
                        intent.putExtra("ad", adSimple);
                        ctx.startActivity(intent);
                    }
                } catch (Exception e) {
                    Intent intent = new Intent(ctx, NewsShowActivity2.class);
                    intent.putExtra("ad", adSimple);
                    ctx.startActivity(intent);
                }
                // Worked case with 3 ads and counter 1: ad 0 was opened, index becomes 1, ad 1 is
                // shown after the delay and 2 is stored.
                index++;
                if (index >= adComment.getAdList().size() || index < 0) {
                    index = 0;
                }
                adSimple = adComment.getAdList().get(index);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the swap if the row now carries a newer listener, as after
                        // recycling.
                        if (holder.getConvertView().getTag(R.id.title_image) != ClickListener.this)
                            return;
                        SimpleDraweeView titleImage = holder.getView(R.id.title_image);
                        titleImage.setImageURI(adSimple.getPic());
                    }
                }, 1500);

                NurApplication.adIndexMap.put("comment_" + 0, index + 1);
            } catch (Exception e) {
                // Any other exception, such as get on an empty ad list, is only logged and the
                // click does nothing more.
                Loger.e("adBig", e + "");
            }
        }


    }
}

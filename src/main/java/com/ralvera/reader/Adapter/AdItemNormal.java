/*
 * Binds a standard image ad row from an AdNormalImg's list and changes which ad it shows. A
 * counter per slot lives in the shared NurApplication.adIndexMap under adFrom, the category id,
 * "_" and the position. convert shows the ad at that counter and stores one past it. The
 * ClickListener steps back one to find the ad on screen and opens it, then after 1.5 seconds shows
 * the next ad and stores the counter again. The layout follows NightMode, and the image is dimmed
 * under the night skin.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.News.Model.AdNormalImg;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class AdItemNormal implements ItemViewDelegate<Object> {
    /**
     * Key prefix that keeps rotations for the same category and slot apart across sources.
     */
    String adFrom = "";

    public AdItemNormal(String adFrom) {
        this.adFrom = adFrom;
    }

    @Override
    public int getItemViewLayoutId() {
        if (NurApplication.NightMode)
            return R.layout.ad_item_normal_night;
        return R.layout.ad_item_normal;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AdNormalImg;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        Context ctx = holder.getConvertView().getContext();
        AdNormalImg adNormalImg = (AdNormalImg) o;
        int index = 0;
        // With no stored counter the first ad shows, and a value of size or more, or below zero,
        // restarts at 0.
        if (NurApplication.adIndexMap.get(adFrom + adNormalImg.getCatId() + "_" + adNormalImg.getPosition()) != null) {
            index = (int) NurApplication.adIndexMap.get(adFrom + adNormalImg.getCatId() + "_" + adNormalImg.getPosition());
        }
        if (index >= adNormalImg.getAdList().size() || index < 0) {
            index = 0;
        }
        AdSimple simple = adNormalImg.getAdList().get(index);
        holder.setText(R.id.titleText, simple.getTitle());
        SimpleDraweeView titleImage = holder.getView(R.id.title_image);
        titleImage.setImageURI(simple.getPic());
        // Set in both branches because a recycled view may keep the alpha from its last item.
        if (NurApplication.isSkinNightforNew)
            titleImage.setAlpha(0.3f);
        else
            titleImage.setAlpha(1f);
        ClickListener clickListener = new ClickListener();
        clickListener.holder = holder;
        clickListener.ctx = ctx;
        clickListener.adNormalImg = adNormalImg;
        holder.getConvertView().setOnClickListener(clickListener);
        // The tag marks which listener currently owns the row, which the delayed update checks.
        holder.getConvertView().setTag(R.id.title_image, clickListener);
        NurApplication.adIndexMap.put(adFrom + adNormalImg.getCatId() + "_" + adNormalImg.getPosition(), index + 1);
        Loger.e("adadada", "adadada");
    }

    private class ClickListener implements View.OnClickListener {
        ViewHolder holder;
        Context ctx;
        AdNormalImg adNormalImg;
        AdSimple adSimple;

        @Override
        public void onClick(View v) {
            try {
                int index = 0;
                if (NurApplication.adIndexMap.get(adFrom + adNormalImg.getCatId() + "_" + adNormalImg.getPosition()) != null) {
                    index = (int) NurApplication.adIndexMap.get(adFrom + adNormalImg.getCatId() + "_" + adNormalImg.getPosition());
                }
                // Undoes the +1 stored by convert: with 4 ads and counter 4 this gives ad 3, and a
                // result of -1 wraps to the last ad.
                index = index - 1;
                Loger.e("--index--", index + "");
                if (index >= adNormalImg.getAdList().size()) {
                    index = 0;
                }
                if (index < 0) {
                    index = adNormalImg.getAdList().size() - 1;
                }

                if (index < 0) {
                    index = 0;
                }
                adSimple = adNormalImg.getAdList().get(index);

                try {
                    // Tels containing "nur_" open the article with the id after the underscore,
                    // passing the category, and other ads open by url through LinkUtils. An
                    // exception, such as a null tel, falls back to NewsShowActivity2 with the ad
                    // itself.
                    if (adSimple.getTel().contains("nur_")) {
                        Intent intent = new Intent(ctx, NewsShowActivityNew.class);
                        intent.putExtra("id", adSimple.getTel().split("_")[1]);
                        intent.putExtra("catid", adNormalImg.getCatId());
                        ctx.startActivity(intent);
                    } else {
                        if (LinkUtils.isNurLinks(adSimple.getUrl())) {
                            LinkUtils.openUrl(ctx, adSimple.getUrl(), adSimple.getAuthor());
                        } else {
                            LinkUtils.openTilUrl(ctx, adSimple);
                        }

                    }
                } catch (Exception e) {
                    Intent intent = new Intent(ctx, NewsShowActivity2.class);
                    intent.putExtra("ad", adSimple);
                    ctx.startActivity(intent);
                }
                // After opening ad 3 of 4 the index wraps to 0, so ad 0 is shown next and 1 is
                // stored.
                index++;
                if (index >= adNormalImg.getAdList().size() || index < 0) {
                    index = 0;
                }
                adSimple = adNormalImg.getAdList().get(index);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dropped if the row was rebound after the click.
                        if (holder.getConvertView().getTag(R.id.title_image) != ClickListener.this)
                            return;
                        holder.setText(R.id.titleText, adSimple.getTitle());
                        SimpleDraweeView titleImage = holder.getView(R.id.title_image);
                        titleImage.setImageURI(adSimple.getPic());
                    }
                }, 1500);

                NurApplication.adIndexMap.put(adFrom + adNormalImg.getCatId() + "_" + adNormalImg.getPosition(), index + 1);
            } catch (Exception e) {
                // Any other failure, including an empty ad list, is only logged.
                Loger.e("adBig", e + "");
            }
        }


    }
}

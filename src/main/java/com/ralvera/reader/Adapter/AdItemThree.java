/*
 * Binds a rotating three-image ad slot in a recycler list. Each AdThreeImg item holds a list of
 * ads, and a shared counter in NurApplication.adIndexMap, keyed by source + catId + "_" +
 * position, records which ad to show next. convert shows the ad at the stored index and stores
 * that index plus one, so each rebind moves on to the next ad. A tap recovers the shown ad by
 * subtracting one and opens it; after 1.5 seconds it swaps the row to the following ad and stores
 * that ad's successor. The listener is also kept as a view tag, so the delayed swap can tell
 * whether the row was rebound meanwhile.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.Model.AdThreeImg;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.StringUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class AdItemThree implements ItemViewDelegate<Object> {
    /**
     * Prefix of the rotation key, so the same catId and position under different sources keep
     * separate counters.
     */
    String adFrom = "";

    public AdItemThree(String from) {
        this.adFrom = from;
    }

    /**
     * The layout is chosen from NightMode each time the adapter asks, while the image dimming in
     * convert follows isSkinNightforNew, a separate flag.
     */
    @Override
    public int getItemViewLayoutId() {
        if (NurApplication.NightMode) {
            return R.layout.news_item_3img_night;
        } else {
            return R.layout.news_item_3img;
        }

    }

    /**
     * Claims only AdThreeImg items.
     */
    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof AdThreeImg) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void convert(ViewHolder holder, Object portal, int position) {
        Context ctx = holder.getConvertView().getContext();
        AdThreeImg portal1 = (AdThreeImg) portal;
        int i = 0;
        // A missing key starts at 0. A stored value at or past the list size, left by the previous
        // bind of the last ad, wraps back to 0. Example with 2 ads: successive binds show 0, 1, 0
        // and store 1, 2, 1.
        if (NurApplication.adIndexMap.get(adFrom + portal1.getCatId() + "_" + portal1.getPosition()) != null) {
            i = NurApplication.adIndexMap.get(adFrom + portal1.getCatId() + "_" + portal1.getPosition());
        }
        if (i >= portal1.getAdList().size() || i < 0) {
            i = 0;
        }
        final AdSimple adSimple = portal1.getAdList().get(i);
        holder.setText(R.id.titleText, StringUtils.MString(adSimple.getTitle()));
        // pic holds comma-separated URLs, and at most the first three are used. Image views beyond
        // the URL count are cleared.
        String[] titleImgs = adSimple.getPic().split(",");
        int[] imageIds = {R.id.title_image1, R.id.title_image2, R.id.title_image3};
        for (int t = 0; t < imageIds.length; t++) {
            if (t >= 3)
                break;
            SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(imageIds[t]);
            draweeView.setImageURI(t < titleImgs.length ? titleImgs[t] : null);
            // Dims the images to 30% opacity in the night skin; the explicit 1f resets a recycled
            // view that was dimmed before.
            if (NurApplication.isSkinNightforNew) {
                draweeView.setAlpha(0.3f);
            } else {
                draweeView.setAlpha(1f);
            }
        }
        ClickListener clickListener = new ClickListener();
        clickListener.holder = holder;
        clickListener.ctx = ctx;
        clickListener.adThreeImg = portal1;
        holder.getConvertView().setOnClickListener(clickListener);
        // The listener doubles as a tag under the title_image1 key; the delayed swap in onClick
        // compares against it to detect that the row was rebound to another item.
        holder.getConvertView().setTag(R.id.title_image1, clickListener);
        // Stores the next index, which onClick also reads back minus one to find the ad now on
        // screen.
        NurApplication.adIndexMap.put(adFrom + portal1.getCatId() + "_" + portal1.getPosition(), i + 1);
        holder.getView(R.id.layout_bottom).setVisibility(View.GONE);
        Loger.e("adadada", "adadada");
    }

    /**
     * Per-binding click handler. convert sets ctx, holder and adThreeImg before attaching it, and
     * adSimple holds first the tapped ad and then the ad shown next.
     */
    private class ClickListener implements View.OnClickListener {
        Context ctx;
        ViewHolder holder;
        AdThreeImg adThreeImg;
        AdSimple adSimple;

        @Override
        public void onClick(View v) {
            try {

                int index = 0;
                if (NurApplication.adIndexMap.get(adFrom + adThreeImg.getCatId() + "_" + adThreeImg.getPosition()) != null) {
                    index = NurApplication.adIndexMap.get(adFrom + adThreeImg.getCatId() + "_" + adThreeImg.getPosition());
                }
                // The stored value is one past the shown ad, so subtracting one recovers it. Below
                // zero wraps to the last ad, and the extra check keeps 0 when the list is empty.
                // Example: 3 ads with stored 3 gives index 2; stored 0 gives -1, which becomes 2.
                index--;
                Loger.e("--index--", "" + index);
                if (index >= adThreeImg.getAdList().size())
                    index = 0;
                if (index < 0)
                    index = adThreeImg.getAdList().size() - 1;
                if (index < 0)
                    index = 0;
                adSimple = adThreeImg.getAdList().get(index);
                try {
                    // A tel containing nur_ opens the in-app article, with the text after the
                    // first underscore as its id; other ads go through LinkUtils. Any exception
                    // here, such as a null tel or a tel with nothing after the underscore, falls
                    // back to NewsShowActivity2 with the whole ad.
                    if (adSimple.getTel().contains("nur_")) {
                        Intent intent = new Intent(ctx, NewsShowActivityNew.class);
                        intent.putExtra("id", adSimple.getTel().split("_")[1]);
                        intent.putExtra("catid", adThreeImg.getCatId());
                        ctx.startActivity(intent);
                    } else if (LinkUtils.isNurLinks(adSimple.getUrl())) {
                        LinkUtils.openUrl(ctx, adSimple.getUrl(), adSimple.getAuthor());
                    } else {
                        LinkUtils.openTilUrl(ctx, adSimple);
                    }
                } catch (Exception e) {
                    Intent intent = new Intent(ctx, NewsShowActivity2.class);
                    intent.putExtra("ad", adSimple);
                    ctx.startActivity(intent);
                }

                // Moves to the ad after the opened one, wrapping at the end: with 3 ads, index 2
                // becomes 0.
                index++;
                if (index >= adThreeImg.getAdList().size())
                    index = 0;
                if (index < 0)
                    index = 0;
                adSimple = adThreeImg.getAdList().get(index);
                // After 1.5 seconds the row shows the next ad's title and images, unless its tag
                // now holds another listener because the holder was rebound.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (holder.getConvertView().getTag(R.id.title_image1) != ClickListener.this)
                            return;
                        holder.setText(R.id.titleText, StringUtils.MString(adSimple.getTitle()));
                        String[] titleImgs = adSimple.getPic().split(",");
                        int[] imageIds = {R.id.title_image1, R.id.title_image2, R.id.title_image3};
                        for (int t = 0; t < imageIds.length; t++) {
                            if (t >= 3)
                                break;
                            ((SimpleDraweeView) holder.getView(imageIds[t])).setImageURI(t < titleImgs.length ? titleImgs[t] : null);
                        }
                    }
                }, 1500);
                // Stores the successor of the newly shown ad, the same value convert would have
                // stored had it shown that ad.
                NurApplication.adIndexMap.put(adFrom + adThreeImg.getCatId() + "_" + adThreeImg.getPosition(), index + 1);
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Binds a single-image ad slot for AdBigImg items and rotates through the item's ad list with the
 * same counter scheme as the other ad delegates. NurApplication.adIndexMap, keyed by source +
 * catId + "_" + position, holds one past the ad currently shown. convert shows the stored index,
 * or 0 if it is absent or out of range, and stores its successor. A tap subtracts one to find the
 * shown ad and opens it; after 1.5 seconds it shows the next ad and stores that ad's successor.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.News.Model.AdBigImg;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.NewsShowActivity2;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.StringUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class AdItemUqurSoda implements ItemViewDelegate<Object> {

    /**
     * Source prefix of the rotation key, which keeps the counters of different sources apart.
     */
    String adFrom = "";

    public AdItemUqurSoda(String from){
        this.adFrom=from;
    }

    /**
     * Claims only AdBigImg items.
     */
    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof AdBigImg) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void convert(ViewHolder holder, Object portal, int position) {
        Context ctx = holder.getConvertView().getContext();
        AdBigImg portal1 = (AdBigImg) portal;
        int i = 0;
        if (NurApplication.adIndexMap.get(adFrom+portal1.getCatId() + "_" + portal1.getPosition()) != null) {
            i = NurApplication.adIndexMap.get(adFrom+portal1.getCatId() + "_" + portal1.getPosition());
        }
        Loger.e("--indexc--", "" + i);
        // An index equal to the list size, left by the previous bind of the last ad, wraps to 0;
        // so does any negative value.
        if (i >= portal1.getAdList().size() || i < 0) {
            i = 0;
        }
        final AdSimple adSimple = portal1.getAdList().get(i);
        holder.setText(R.id.content, StringUtils.MString(adSimple.getTitle()));
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.title_image);
        draweeView.setImageURI(adSimple.getPic());
        ClickListener clickListener = new ClickListener();
        clickListener.holder = holder;
        clickListener.ctx = ctx;
        clickListener.adBigImg = portal1;
        holder.getConvertView().setOnClickListener(clickListener);
        // The listener is saved as a tag under the title_image key, so the delayed update in
        // onClick can check that the row still belongs to it.
        holder.getConvertView().setTag(R.id.title_image, clickListener);
        NurApplication.adIndexMap.put(adFrom+portal1.getCatId() + "_" + portal1.getPosition(), i + 1);

        // INVISIBLE rather than GONE hides the price views but keeps their space in the layout.
        holder.getView(R.id.price1).setVisibility(View.INVISIBLE);
        holder.getView(R.id.price2).setVisibility(View.INVISIBLE);


    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.u_sodasitik_item;
    }

    /**
     * Holds the binding it was created for; adSimple is first the tapped ad, then the next ad to
     * display.
     */
    private class ClickListener implements View.OnClickListener {
        Context ctx;
        ViewHolder holder;
        AdBigImg adBigImg;
        AdSimple adSimple;

        @Override
        public void onClick(View v) {
            try {
                int index = 0;
                if (NurApplication.adIndexMap.get(adFrom+adBigImg.getCatId() + "_" + adBigImg.getPosition()) != null) {
                    index = NurApplication.adIndexMap.get(adFrom+adBigImg.getCatId() + "_" + adBigImg.getPosition());
                }
                // Recovers the shown ad from the stored successor. A negative result wraps to the
                // last ad, and the second check leaves 0 for an empty list. Example: with 4 ads,
                // stored 1 gives index 0, and stored 0 gives -1, which becomes 3.
                index--;
                Loger.e("--index--", "" + index);
                if (index >= adBigImg.getAdList().size())
                    index = 0;
                if (index < 0)
                    index = adBigImg.getAdList().size() - 1;
                if (index < 0)
                    index = 0;
                adSimple = adBigImg.getAdList().get(index);

                try {
                    // A tel containing nur_ opens the in-app article, with the text after the
                    // first underscore as its id; every other ad opens in NewsShowActivity2. An
                    // exception, such as a null tel, takes the same NewsShowActivity2 path.
                    if (adSimple.getTel().contains("nur_")) {
                        Intent intent=new Intent(ctx, NewsShowActivityNew.class);
                        intent.putExtra("id",adSimple.getTel().split("_")[1]);
                        intent.putExtra("catid",adBigImg.getCatId());
                        Loger.e("Nur_",adSimple.getTel().split("_")[1]);
                        ctx.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ctx, NewsShowActivity2.class);
                        intent.putExtra("ad", adSimple);
                        ctx.startActivity(intent);
                    }

                } catch (Exception e){

                    Intent intent = new Intent(ctx, NewsShowActivity2.class);
                    intent.putExtra("ad", adSimple);
                    ctx.startActivity(intent);
                }
                // Advances to the following ad with wraparound; for example, index 3 of 4 ads
                // becomes 0.
                index++;
                if (index >= adBigImg.getAdList().size())
                    index = 0;
                if (index < 0)
                    index = 0;
                adSimple = adBigImg.getAdList().get(index);
                // The 1.5-second swap is dropped when the row's tag no longer holds this listener,
                // which means the holder was rebound to another item.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (holder.getConvertView().getTag(R.id.title_image) != ClickListener.this)
                            return;
                        holder.setText(R.id.content, StringUtils.MString(adSimple.getTitle()));
                        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.title_image);
                        draweeView.setImageURI(adSimple.getPic());
                    }
                }, 1500);
                // Saved at once rather than inside the Runnable, so the counter advances even when
                // the delayed swap is skipped.
                NurApplication.adIndexMap.put(adFrom+adBigImg.getCatId() + "_" + adBigImg.getPosition(), index + 1);
            } catch (Exception e) {
                Loger.e("adBig", "" + e);
            }
        }
    }
}

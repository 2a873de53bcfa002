/*
 * Matches AdVideo rows to the ad_item_video layout. Its convert looks up the row's rotation index
 * in NurApplication.adIndexMap and clamps that index to the ad list's range.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;

import com.ralvera.reader.News.Model.AdVideo;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class AdItemVideo implements ItemViewDelegate<Object> {
    public AdItemVideo() {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.ad_item_video;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof AdVideo) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void convert(ViewHolder holder, Object portal, int position) {
        Context ctx = holder.getConvertView().getContext();
        AdVideo portal1 = (AdVideo) portal;
        int i = 0;
        // The key here is catId + "_" + position with no source prefix. It is the same string the
        // prefixed delegates build when given an empty source.
        if (NurApplication.adIndexMap.get(portal1.getCatId() + "_" + portal1.getPosition()) != null) {
            i = NurApplication.adIndexMap.get(portal1.getCatId() + "_" + portal1.getPosition());
        }
        if (i >= portal1.getAdList().size() || i < 0) {
            i = 0;
        }

    }

}

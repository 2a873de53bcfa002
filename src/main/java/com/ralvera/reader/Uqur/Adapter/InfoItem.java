/*
 * Base delegate for listing cards in a multi-type RecyclerView adapter. A subclass fixes a list
 * type and a layout, and the adapter asks isForViewType to pick the delegate for each item.
 * convert fills the card and sends a tap to the detail screen chosen for that list type.
 */
package com.ralvera.reader.Uqur.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.R;
import com.ralvera.reader.Uqur.Model.Info;
import com.ralvera.reader.Uqur.Utils.ListTypeUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * The card of a listing whose show type maps (ListTypeUtils.getListType) to listType. A tap
 * opens the listing's detail screen the way a link to it does.
 */
public abstract class InfoItem implements ItemViewDelegate<Object> {
    /**
     * Compared with ListTypeUtils.getListType, and passed to the detail screen as "list_type".
     */
    private final String listType;
    private final int layoutId;

    /**
     * Package-private, so only classes in this package set the type and layout.
     */
    InfoItem(String listType, int layoutId) {
        this.listType = listType;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemViewLayoutId() {
        return layoutId;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Non-Info items fall through to other delegates; two delegates with the same listType
        // would both match an item.
        return item instanceof Info && listType.equals(ListTypeUtils.getListType(((Info) item).getShowType()));
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        final Info info = (Info) item;
        holder.setText(R.id.title, info.getTitle());
        holder.setText(R.id.price, info.getPriceTxt());
        holder.setText(R.id.infos, info.getInfos());
        holder.setText(R.id.time, info.getUpdateTimeTxt());
        SimpleDraweeView image = holder.getView(R.id.image);
        image.setImageURI(info.getThumb());
        // An empty thumb URL hides the image view.
        image.setVisibility(info.getThumb().equals("") ? View.GONE : View.VISIBLE);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The target screen comes from this delegate's listType, not from the item's raw
                // show type, and the intent carries the listing id under "info_id".
                Intent intent = ListTypeUtils.getOpenIntent(listType, context);
                intent.putExtra("info_id", info.getId());
                intent.putExtra("list_type", listType);
                context.startActivity(intent);
            }
        });
    }
}

/*
 * Row delegate of a MultiItemTypeAdapter for PayUser items: it claims any PayUser, reuses
 * UserItem.bind for the avatar, name and tap, then writes the price with a fixed unit suffix into
 * R.id.price.
 */
package com.ralvera.reader.Adapter;

import com.ralvera.reader.R;
import com.ralvera.reader.User.Model.PayUser;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * A supporter of an article: the user and the amount given.
 */
public class PayUserItem implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.pay_user_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof PayUser;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        PayUser payUser = (PayUser) o;
        // UserItem.bind clears the row and drops the click listener when getUser() is null, so a
        // supporter without a user still binds.
        UserItem.bind(holder, payUser.getUser());
        holder.setText(R.id.price, payUser.getPrice() + " يۈەن");
    }
}

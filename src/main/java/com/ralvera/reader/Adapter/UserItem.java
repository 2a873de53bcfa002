/*
 * Binds a SimpleUser into the user_item row: avatar, name and a click that opens
 * UserPageActivityNewBlur with the user's id as the extra "userID". The static bind is shared, so
 * other delegates such as PayUserItem render a user the same way in their own rows.
 */
package com.ralvera.reader.Adapter;

import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.R;
import com.ralvera.reader.User.Model.SimpleUser;
import com.ralvera.reader.User.UserPageActivityNewBlur;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * A user row (followers, likers, ...); a tap opens the user's page.
 */
public class UserItem implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.user_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SimpleUser;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bind(holder, (SimpleUser) o);
    }

    static void bind(ViewHolder holder, final SimpleUser user) {
        // Rows are recycled, so a null user must clear the avatar, name and listener; otherwise
        // the previous user's picture and tap would stay on the row.
        if (user == null) {
            ((SimpleDraweeView) holder.getView(R.id.userAvatar)).setImageURI((String) null);
            holder.setText(R.id.userName, "");
            holder.getConvertView().setOnClickListener(null);
            return;
        }
        SimpleDraweeView avatar = holder.getView(R.id.userAvatar);
        avatar.setImageURI(user.getAvatar());
        holder.setText(R.id.userName, user.getName());
        // A new listener is set on every bind, replacing the one left from the row's earlier item.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context comes from the tapped view, so the page opens from whatever screen
                // hosts the list.
                Intent intent = new Intent(v.getContext(), UserPageActivityNewBlur.class);
                intent.putExtra("userID", user.getId());
                v.getContext().startActivity(intent);
            }
        });
    }
}

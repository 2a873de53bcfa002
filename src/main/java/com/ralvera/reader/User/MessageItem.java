/*
 * Renders one Message row for a multi-type RecyclerView adapter. It binds title, time and an
 * unread dot, opens MsgContentActivity with the message id on tap, and sends message_dell from the
 * delete button. A successful delete is reported only through an EventBus DellStatusEvent "dell";
 * this class does not change the list itself.
 */
package com.ralvera.reader.User;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.DellStatusEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.R;
import com.ralvera.reader.User.Model.Message;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * A message row: a tap opens the message; in MessageActivity's edit mode its delete button removes
 * it and the list reloads.
 */
public class MessageItem implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_message;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Claims only Message items, which is why the cast in convert holds.
        return item instanceof Message;
    }

    @Override
    public void convert(final ViewHolder holder, Object o, int position) {
        final Message message = (Message) o;
        holder.setText(R.id.msgTitle, message.getTitle());
        holder.setText(R.id.msgTime, message.getUpdate_time());
        // The dot is INVISIBLE rather than GONE, so read and unread rows keep the same layout.
        holder.getView(R.id.msgDot).setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
        holder.getConvertView().setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), MsgContentActivity.class);
            intent.putExtra("id", message.getId());
            v.getContext().startActivity(intent);
        });
        View delete = holder.getView(R.id.msgDelete);
        // The static edit flag is read at bind time, so toggling it shows or hides the button only
        // after the rows are bound again.
        delete.setVisibility(MessageActivity.isEdit ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener holding this row's message, so a recycled view never
        // deletes the message it showed earlier.
        delete.setOnClickListener(v -> OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "message_dell").addParams("id", message.getId())
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toasty.normal(v.getContext(), v.getContext().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage == null) return;
                        // The server title is shown for every parsed answer, success or failure.
                        Toasty.normal(v.getContext(), serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                        if ("normal".equals(serverMessage.getStatus())) {
                            // Posted only on "normal", so a refused delete leaves the list as it
                            // is.
                            EventBus.getDefault().post(new DellStatusEvent("dell"));
                        }
                    }
                }));
    }
}

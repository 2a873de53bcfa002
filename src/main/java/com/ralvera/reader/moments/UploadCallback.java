package com.ralvera.reader.moments;

import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Result of one image upload: a "normal" answer marks the image uploaded, anything else failed
 * (its cell then offers a retry); the grid is redrawn either way.
 */
public class UploadCallback extends StringCallback {
    private final MomentsActivity activity;
    private final MomentItem item;

    /**
     * A retry from the failed cell the listener is attached to.
     */
    public UploadCallback(MomentsActivity.UploadClickListener listener) {
        this(listener.activity(), (MomentItem) listener.activity().items.get(listener.getPosition()));
    }

    public UploadCallback(MomentsActivity activity, MomentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        item.setState(MomentState.FAILED);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(String response, int id) {
        ServerMessage message = JsonUtils.getServerMessage(response);
        item.setState(message != null && "normal".equals(message.getStatus()) ? MomentState.UPLOADED : MomentState.FAILED);
        activity.adapter.notifyDataSetChanged();
    }
}

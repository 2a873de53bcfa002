/*
 * Extends ListAdapter for favourites lists: each bound row is shifted 48dp left while
 * SwipeDeleteFragment.isEdit is set, and an ItemTouchHelper attached with the RecyclerView turns a
 * left swipe into remove(position). remove sends a delete request for News or Video items; success
 * shows the server's title and posts a DellStatusEvent, while a network error, a refusal or any
 * other item type calls notifyItemChanged so the swiped row is drawn back.
 */
package com.ralvera.reader.AdapterDelete;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.DellStatusEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.News;
import com.ralvera.reader.User.SwipeDeleteFragment;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Video.Model.Video;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * The rows of ListAdapter for a favourites list, each removable by a swipe to the left. While
 * SwipeDeleteFragment.isEdit is set the rows stand shifted to show that they can be swiped.
 */
public class ListAdapterDelete extends ListAdapter {

    public ListAdapterDelete(Context context, ArrayList<Object> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The offset is set on every bind, in both branches, because recycled rows keep their
        // translation; 48dp becomes pixels through the display metrics, e.g. 144 px at density 3.
        holder.itemView.setTranslationX(SwipeDeleteFragment.isEdit
                ? -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics()) : 0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Drag flags are 0 and LEFT is the only swipe direction, so rows can't be reordered and
        // right swipes do nothing.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Moves are never accepted.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // getAdapterPosition can be -1 while the row is being updated; remove's range
                // check turns that into a null item.
                remove(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);
    }

    /**
     * Asks the server to drop the favourite; the list reloads on DellStatusEvent, or redraws the row
     * when the server refuses.
     */
    void remove(final int position) {
        // Any position outside mDatas, including -1, gives null, which falls to the else branch
        // and only redraws.
        Object item = position < 0 || position >= mDatas.size() ? null : mDatas.get(position);
        String action;
        String id;
        if (item instanceof News) {
            action = "collection_dell";
            // The News id is joined to "" to make the string parameter; a Video id is used as it
            // is.
            id = "" + ((News) item).getId();
        } else if (item instanceof Video) {
            action = "collection_video_dell";
            id = ((Video) item).getId();
        } else {
            // The item stays in mDatas, so redrawing the row brings back the view the swipe moved
            // away.
            notifyItemChanged(position);
            return;
        }
        OkHttpUtils.get().url(Constants.getUrl()).addParams("a", action).addParams("id", id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                notifyItemChanged(position);
            }

            @Override
            public void onResponse(String response, int i) {
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                if (serverMessage != null && "normal".equals(serverMessage.getStatus())) {
                    Toasty.normal(mContext, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                    // mDatas is left untouched on success; whoever handles DellStatusEvent is what
                    // refreshes the list.
                    EventBus.getDefault().post(new DellStatusEvent("dell"));
                } else {
                    if (serverMessage != null) {
                        Toasty.normal(mContext, serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                    // A refusal with no parseable message shows no toast and only redraws the row.
                    notifyItemChanged(position);
                }
            }
        });
    }
}

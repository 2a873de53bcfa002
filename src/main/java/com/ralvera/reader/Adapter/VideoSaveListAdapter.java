/*
 * List adapter for saved videos. Each row shows a title, a cover that is dimmed under the
 * night-skin flag, and a rating parsed from the score string. An edit mode switched by
 * setSaveStatus shows a delete icon on each row. Tapping the icon sends a collection_movie_dell
 * request for that item's id and shows the server's title as a toast. On a "normal" status it also
 * posts a DellStatusEvent for subscribers. The adapter never removes the row itself, so the list
 * changes only when its data is replaced and rebound.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Event.DellStatusEvent;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NewVideo.Bean.SaveVideoBean;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class VideoSaveListAdapter extends CommonAdapter<SaveVideoBean.ListBean> {


    /**
     * Edit-mode flag, read only inside convert.
     */
    private boolean isSaveStatus=false;

    /**
     * This does not trigger a rebind, so the caller must refresh the adapter (for example with
     * notifyDataSetChanged) before visible rows show or hide the delete icon.
     */
    public void setSaveStatus(boolean saveStatus) {
        isSaveStatus = saveStatus;
    }

    public VideoSaveListAdapter(Context context, int layoutId, List<SaveVideoBean.ListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final SaveVideoBean.ListBean videosBean, int position) {

        holder.setText(R.id.newVideoTv,videosBean.getTitle());
        SimpleDraweeView simpleDraweeView =holder.getView(R.id.videoImg);
        if(NurApplication.isSkinNightforNew){
            simpleDraweeView.setAlpha(0.3f);
        }else{
            simpleDraweeView.setAlpha(1f);
        }
        simpleDraweeView.setImageURI(videosBean.getImage());
        // The score must parse as a float, so "3.5" sets the rating bar to 3.5.
        holder.setRating(R.id.videoRatingBar,Float.parseFloat(videosBean.getScore()));

        ImageView deleteImg=holder.getView(R.id.delete_one);
        LinearLayout saveLyt=holder.getView(R.id.saveLyt);
        // In edit mode the row fades to 70% opacity, the icon is shown, and the delete listener is
        // attached; the listener is set only in this branch.
        if(isSaveStatus){
            deleteImg.setVisibility(View.VISIBLE);
            saveLyt.setAlpha(0.7f);
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action is appended with "&", so the URL from Constants.getUrl() must
                    // already carry a query string; the item id is added as the "id" parameter.
                    OkHttpUtils.get().url(Constants.getUrl() + "&a=collection_movie_dell")
                            .addParams("id",videosBean.getId())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // On a network failure the generic network error text is
                                    // shown, using the row view's context at callback time.
                                    Toasty.normal(holder.getConvertView().getContext(), holder.getConvertView().getContext().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    ServerMessage serverMessage= JsonUtils.getServerMessage(response);
                                    // A null parse result ends without any
                                    // feedback. Any other status shows the server's title as a
                                    // toast.
                                    if(serverMessage!=null){
                                        if(serverMessage.getStatus().equals("normal")){
                                            Toasty.normal(holder.getConvertView().getContext(), serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                            // Only the "normal" status posts the event, with the
                                            // fixed tag "dell".
                                            EventBus.getDefault().post(new DellStatusEvent("dell"));
                                        }else{
                                            Toasty.normal(holder.getConvertView().getContext(), serverMessage.getTitle(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });

                }
            });
        }else{
            // Outside edit mode the icon is INVISIBLE rather than GONE, so it keeps its space and
            // the row does not shift when the mode toggles. An invisible view receives no taps, so
            // a listener left from an earlier bind does no harm.
            deleteImg.setVisibility(View.INVISIBLE);
            saveLyt.setAlpha(1f);
        }

    }
}

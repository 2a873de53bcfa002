/*
 * Turns a push notification's extra key/value map into an activity launch. When msg_type is
 * present it picks the screen. The video types first ask the server whether the video is vertical,
 * and their callbacks start the screen when the reply arrives. With no msg_type, an id alone opens
 * the news screen. Every screen chosen synchronously is held in the intent field and started at
 * the end with FLAG_ACTIVITY_NEW_TASK, which lets the start work from a context that is not an
 * Activity.
 */
package com.ralvera.reader.Umeng;

import android.content.Context;
import android.content.Intent;

import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.NewsShowActivityNew;
import com.ralvera.reader.User.MsgContentActivity;
import com.ralvera.reader.User.UserAvatarListActivity;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Video.DouYin.DouyinActivityJz;
import com.ralvera.reader.Video.VideoShowActivityNew;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class MyNotificationUtils {
    /**
     * Shared between the synchronous branches and the asynchronous callbacks, which assign it and
     * start it themselves.
     */
    Intent intent = null;
    public void openNotification(Context context, Map<String, String> extraMap)
    {
        // A msg_type with none of the listed values matches no case, so this method builds no
        // intent for it.
        if(extraMap.containsKey("msg_type")){
            switch (extraMap.get("msg_type")){
                case "system":
                    intent = new Intent(context, MsgContentActivity.class);
                    intent.putExtra("id",extraMap.get("msg_id"));
                    break;
                case "fan_list":
                    intent = new Intent(context, UserAvatarListActivity.class);
                    intent.putExtra("action","home_fan_list");
                    intent.putExtra("userid", extraMap.get("id"));
                    intent.putExtra("title", "ئەگەشكۈچىلىرىم");
                    break;
                case "video_comment":
                case "video":
                case "video_hand":
                    // Nothing is launched synchronously here; the request's reply decides between
                    // the vertical-video screen and the regular player.
                    OkHttpUtils.get().url(Constants.getUrl())
                            .addParams("a","video_is_vertical")
                            .addParams("id",""+extraMap.get("id"))
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a network failure it falls back to the regular player, with an
                            // empty image.
                            intent = new Intent(context, VideoShowActivityNew.class);
                            intent.putExtra("id",extraMap.get("id"));
                            intent.putExtra("img","");
                            context.startActivity(intent);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                            // Only a parsed reply with status "normal" proceeds; a null message or
                            // any other status opens nothing.
                            if (serverMessage != null && serverMessage.getStatus().equals("normal")) {
                                try {
                                    // True opens the vertical short-video screen, and false opens
                                    // the regular player; both pass empty image and time extras.
                                    boolean isVerticalVideo = JsonUtils.isVerticalVideo(response);
                                    if (isVerticalVideo) {
                                        intent = new Intent(context, DouyinActivityJz.class);
                                        intent.putExtra("id",extraMap.get("id"));
                                        intent.putExtra("image","");
                                        intent.putExtra("unixTime","");
                                        context.startActivity(intent);
                                    }else{
                                        intent = new Intent(context, VideoShowActivityNew.class);
                                        intent.putExtra("id",extraMap.get("id"));
                                        intent.putExtra("img","");
                                        context.startActivity(intent);

                                    }
                                }catch (Exception e){

                                }
                            }
                        }
                    });
                    break;

                case "news":
                case "news_comment":
                    intent = new Intent(context, NewsShowActivityNew.class);
                    intent.putExtra("id",extraMap.get("id"));
                    break;
            }
        }
        else if(extraMap.containsKey("id")){
            intent = new Intent(context, NewsShowActivityNew.class);
            intent.putExtra("id",extraMap.get("id"));
        }
        // Stays null when no branch built an intent synchronously.
        if(intent!=null)
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent );
        }
    }
}

/*
 * Shows one video screen: it plays the video, shows its title, author and related videos, and lets
 * the user save or unsave it. onCreate picks a day or night layout, then initView wires the views,
 * click handlers and share-panel animations, and initData loads the video from the server. The id
 * read from the launching intent is shared by initData and the favourite toggle. The author's id
 * is only set once the load succeeds, so author taps before that pass an empty userID. The global
 * token and saved-video list in NurApplication decide login checks and the favourite icon.
 */
package com.ralvera.reader.Video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvera.reader.Adapter.ListAdapter;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Circle.View.WrapContentLinearLayoutManager;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.User.UserPageActivity;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.ScreenUtils;
import com.ralvera.reader.Video.Model.VideoPlay;
import com.ralvera.reader.View.MyJZVideoPlayer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.Call;

public class VideoShowActivity2 extends BaseSupportActivity {
    MyJZVideoPlayer myJZVideoPlayer;
    /**
     * Video id taken from the intent extra "id"; it is sent as the "id" parameter of both the load
     * and the favourite requests.
     */
    String id = "";
    /**
     * Favourite request name chosen on each tap; the response callback reads it back to decide
     * whether to remove or add the id locally.
     */
    String action = "";
    /**
     * Author id, empty until initData gets a good reply; passed to UserPageActivity as "userID".
     */
    String userID = "";
    VideoPlay video;
    ImageLoader imageLoader;
    TextView title1, source, time;
    TextView userName, toComment;
    SimpleDraweeView avatar;
    ImageView fav;
    View loading;
    RecyclerView recyclerView;
    ListAdapter adapter;
    /**
     * The same list object the adapter was built with, so initData refills it in place and only
     * has to notify the adapter.
     */
    ArrayList<Object> newsList;
    TextView commentCount;
    View lComment;
    TranslateAnimation animationUp, animationDown;
    AlphaAnimation animation0, animation1;
    View mask;
    View shareLayout;
    private IWXAPI api;
    Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (NurApplication.NightMode) {
            setContentView(R.layout.activity_video_show2_night);
        } else {
            setContentView(R.layout.activity_video_show2);
        }
        // Any failure while styling the status bar is swallowed, so the screen still opens with
        // the default bars.
        try {
            ImmersionBar.with(this).statusBarAlpha(0)
                    .navigationBarEnable(false)
                    .init();

        } catch (Exception e) {

        }
        myJZVideoPlayer = findViewById(R.id.videoplayer);
        // Called before initView and initData so the player's retry layout is reset before any URL
        // is set on it.
        myJZVideoPlayer.reSetRetryLayout();
        initView();
        initData();

    }

    void initView() {
        // If the intent carries no "id" extra, this is null and requests send the text "null".
        id = getIntent().getStringExtra("id");
        title1 = (TextView) findViewById(R.id.titleText);
        source = findViewById(R.id.source);
        time = findViewById(R.id.time);
        userName = findViewById(R.id.user_name);
        toComment=findViewById(R.id.toComment);
        avatar = findViewById(R.id.user_avatar);
        title1.setTypeface(NurApplication.UIFont);
        source.setTypeface(NurApplication.UIFont);
        time.setTypeface(NurApplication.UIFont);
        userName.setTypeface(NurApplication.UIFont);
        toComment.setTypeface(NurApplication.UIFont);
        lComment = findViewById(R.id.comment);
        commentCount = findViewById(R.id.comment_count);
        mask = findViewById(R.id.mask);
        shareLayout = findViewById(R.id.shareLayout);




        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        newsList = new ArrayList<>();
        // The list starts empty; rows appear only after initData adds the related videos and
        // notifies the adapter.
        adapter = new ListAdapter(this, newsList,activity);

        recyclerView.setAdapter(adapter);
        // Turns off the list's own nested scrolling, so it scrolls together with its parent
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means the user is not logged in: only a warning toast is shown,
                // and no profile is opened.
                if (NurApplication.token.equals("")) {
                    Toasty.warning(VideoShowActivity2.this, "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT, true).show();
                    return;
                }
                Intent intent = new Intent(VideoShowActivity2.this, UserPageActivity.class);
                intent.putExtra("userID", userID);
                startActivity(intent);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check as the name, but here startLogin is also called after the
                // warning.
                if (NurApplication.token.equals("")) {
                    Toasty.warning(VideoShowActivity2.this, "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT, true).show();
                    startLogin();
                    return;
                }
                Intent intent = new Intent(VideoShowActivity2.this, UserPageActivity.class);
                intent.putExtra("userID", userID);
                startActivity(intent);
            }
        });

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        // Tapping the dim mask closes the share panel: the mask fades out and the panel slides
        // down, each over 300 ms, and both end GONE.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mask.startAnimation(animation0);
                mask.setVisibility(View.GONE);
                shareLayout.startAnimation(animationDown);
                shareLayout.setVisibility(View.GONE);
            }
        });

        // The panel starts one screen height below its place and slides up to it. For example, on
        // a 1920 px tall screen it moves from y offset 1920 to 0.
        animationUp = new TranslateAnimation(0, 0, ScreenUtils.getScreenHeight(this), 0);
        animationUp.setDuration(300);

        animationDown = new TranslateAnimation(0, 0, 0, ScreenUtils.getScreenHeight(this));
        animationDown.setDuration(300);

        animation0 = new AlphaAnimation(1, 0);
        animation1 = new AlphaAnimation(0, 1);

        animation0.setDuration(300);
        animation1.setDuration(300);


        loading = findViewById(R.id.loading_layout);
        fav = findViewById(R.id.fav);
        try {
            // The heart shows as filled when the id is already in the shared saved list. If
            // reading the list throws, the icon keeps its layout default.
            if (NurApplication.saveVideoList.indexOf(id) != -1) {
                fav.setImageResource(R.mipmap.fav_icon_on);
            }
        } catch (Exception e) {

        }
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NurApplication.token.equals("")) {
                    Toasty.warning(VideoShowActivity2.this, "تېخى تېزىملىتىپ كىرمەپسىز", Toast.LENGTH_SHORT, true).show();
                    startLogin();
                    return;
                }
                // Delete if the id is already saved, otherwise add. The list is only changed after
                // the server answers with status "normal", so a failed request leaves the icon and
                // list as they were.
                if (NurApplication.saveVideoList.indexOf(id) != -1) {
                    action = "collection_video_dell";
                } else {
                    action = "collection_video_add";
                }

                OkHttpUtils.get().url(Constants.getUrl())
                        .addParams("a", action)
                        .addParams("id", "" + id)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toasty.error(VideoShowActivity2.this, getString(R.string.network_error), Toast.LENGTH_SHORT, true).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        if (serverMessage != null) {
                            if (serverMessage.getStatus().equals("normal")) {
                                Toasty.success(VideoShowActivity2.this, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                                if ("collection_video_dell".equals(action)) {
                                    // The callback's int parameter is also named id, so the field
                                    // is reached through VideoShowActivity2.this.
                                    NurApplication.saveVideoList.remove(VideoShowActivity2.this.id);
                                    fav.setImageResource(R.mipmap.fav_icon);
                                } else {
                                    NurApplication.saveVideoList.add(VideoShowActivity2.this.id);
                                    fav.setImageResource(R.mipmap.fav_icon_on);
                                }


                            } else {
                                Toasty.error(VideoShowActivity2.this, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                            }

                        }
                    }
                });
            }
        });

    }


    /**
     * Asks the server for "video_play" with the current id. On success it fills the player, header
     * and related list, and then enables sharing. On a network error the loading view becomes a
     * tap-to-retry control.
     */
    void initData() {

        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "video_play")
                .addParams("id", "" + id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toasty.error(VideoShowActivity2.this, getString(R.string.network_error), Toast.LENGTH_SHORT, true).show();
                loading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is cleared before retrying, so further taps do nothing
                        // while this request runs. A new retry listener is set only if it fails
                        // again.
                        loading.setOnClickListener(null);
                        initData();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                // This id is the callback's request id parameter, not the video id field.
                Loger.e("--" + id + "--", response);
                ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                // A reply that doesn't parse leaves the loading view visible with no message.
                if (serverMessage != null && "normal".equals(serverMessage.getStatus())) {
                    video = JsonUtils.getVideoPlay(response);
                    if (video != null) {

                        // Spaces in the URL are percent-encoded before playback, for example "a
                        // b.mp4" becomes "a%20b.mp4".
                        myJZVideoPlayer.setUp(video.getUrl().replaceAll(" ", "%20"),
                                1, "");
                        myJZVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(myJZVideoPlayer.getContext())
                                .load(video.getTitleImage())
                                .into(myJZVideoPlayer.thumbImageView);
                        // Playback starts on its own only on Wi-Fi. Otherwise the thumbnail stays
                        // until the user presses play.
                        if (JZUtils.isWifiConnected(VideoShowActivity2.this)) {
                            myJZVideoPlayer.startVideo();
                        }

                        title1.setText(video.getTitle());
                        time.setText(video.getTime());
                        userName.setText(video.getUser().getName());
                        avatar.setImageURI(video.getUser().getAvatar());

                        // The loading cover is hidden only here, after a normal status and a
                        // parsed video. A null video leaves it showing.
                        loading.setVisibility(View.GONE);

                        // Clearing before adding means a repeated load replaces the related videos
                        // instead of adding them twice.
                        newsList.clear();
                        newsList.addAll(JsonUtils.getRelatedVideo(response));
                        adapter.notifyDataSetChanged();

                        // Only now do taps on the author's name and avatar open a real profile.
                        userID = video.getUser().getId();


                        // The share button is wired only after a good load, so it does nothing
                        // while the video is loading or after a failure.
                        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mask.startAnimation(animation1);
                                mask.setVisibility(View.VISIBLE);
                                shareLayout.startAnimation(animationUp);
                                shareLayout.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                } else {
                    // A parsed reply with a non-normal status shows the server's title as an
                    // error, and the loading view stays up.
                    if (serverMessage != null) {
                        Toasty.error(VideoShowActivity2.this, serverMessage.getTitle(), Toast.LENGTH_SHORT, true).show();
                    }
                }


            }
        });

    }




    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player whenever the screen loses focus, so playback does not
        // continue in the background.
        JZVideoPlayer.releaseAllVideos();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressedSupport() {
        // When the player's static backPress reports that it handled the key, the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressedSupport();
        finish();
    }
}

/*
 * Binds a video ad slot for AdVideo items: a list-mode player sized to 16:9, a mute toggle, an
 * action button and a share button. The ad shown from the item's list rotates through
 * NurApplication.adIndexMap, which is keyed by source + catId + "_" + position and holds one past
 * the shown ad. convert shows the stored index and stores its successor. The action button's
 * listener reads the counter back minus one to act on the shown ad, then loads the next ad into
 * the player after 1.5 seconds. The share listener uses the same lookup but leaves the counter
 * alone.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvera.reader.Event.ShareVideoEvent;
import com.ralvera.reader.MainActivity;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.News.Model.AdSimpleVideo;
import com.ralvera.reader.News.Model.AdVideo;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.DensityUtil;
import com.ralvera.reader.Utils.LinkUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.ScreenUtils;
import com.ralvera.reader.View.MyJZVideoPlayerVol;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AdItemVideoNew implements ItemViewDelegate<Object> {

    /**
     * Source prefix of the rotation key; it also decides in convert whether the bottom divider
     * shows.
     */
    String adFrom = "";

    public AdItemVideoNew(String from){
        this.adFrom=from;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.ad_video_item_new;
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
        if (NurApplication.adIndexMap.get(adFrom+portal1.getCatId() + "_" + portal1.getPosition()) != null) {
            i = NurApplication.adIndexMap.get(adFrom+portal1.getCatId() + "_" + portal1.getPosition());
        }
        // An absent key gives 0. A value equal to the list size, stored after the last ad was
        // shown, wraps to 0.
        if (i >= portal1.getAdList().size() || i < 0) {
            i = 0;
        }
        final AdSimpleVideo adSimple = portal1.getAdList().get(i);
        // Height of a 16:9 frame across the screen width minus 30dp. Example: a screen 1080 px
        // wide at 3x density gives (1080 - 90) / 1.778, which truncates to 556 px.
        int height = (int) ((ScreenUtils.getScreenWidth(ctx) - DensityUtil.dp2px(ctx, 30)) / (16 / 9f));
        holder.getView(R.id.VideoLayout).getLayoutParams().height = height;
        MyJZVideoPlayerVol myJZVideoPlayer = (MyJZVideoPlayerVol) holder.getView(R.id.my_jzplayer_list_vol);
        // 1: list screen mode
        myJZVideoPlayer.setUp(adSimple.getPlayUrl(), MyJZVideoPlayerVol.SCREEN_WINDOW_LIST, adSimple.getTitle());
        myJZVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(myJZVideoPlayer.getContext()).load(adSimple.getPic()).into(myJZVideoPlayer.thumbImageView);
        myJZVideoPlayer.reSetRetryLayout();
        // Every bind starts muted, matching the audio_off icon set just below, and any saved
        // playback position for this URL is cleared.
        myJZVideoPlayer.setSilencePattern(true);
        MyJZVideoPlayerVol.clearSavedProgress(ctx, adSimple.getPlayUrl());
        myJZVideoPlayer.isAutoPlay = true;
        final ImageView audio = (ImageView) holder.getView(R.id.audio);
        audio.setImageResource(R.mipmap.audio_off);
        // Flips between muted and audible and keeps the silence flag, audio focus, volume and icon
        // in step. Exceptions from the player are caught and ignored.
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (myJZVideoPlayer.isSilencePattern) {
                        myJZVideoPlayer.setSilencePattern(false);
                        myJZVideoPlayer.setAudioFocus(true);
                        myJZVideoPlayer.setVolume(false);
                        audio.setImageResource(R.mipmap.audio_on);
                    } else {
                        myJZVideoPlayer.setSilencePattern(true);
                        myJZVideoPlayer.setAudioFocus(false);
                        myJZVideoPlayer.setVolume(true);
                        audio.setImageResource(R.mipmap.audio_off);
                    }
                } catch (Exception e) {
                }
            }
        });
        View bottomLine = holder.getView(R.id.bottomLine);
        // The divider under the card is shown only when the source is news or circle.
        if ("news".equals(adFrom) || "circle".equals(adFrom)) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        ClickListener clickListener = new ClickListener();
        clickListener.holder = holder;
        clickListener.ctx = ctx;
        clickListener.adVideo = portal1;
        // The click handler sits on the userName button, not on the whole row. It is also saved as
        // a tag under the userName key for the delayed update to check against.
        holder.getView(R.id.userName).setOnClickListener(clickListener);
        holder.getConvertView().setTag(R.id.userName, clickListener);


        // An openType of download picks the download label and icon; any other value gets the
        // other label and icon. A null openType would throw here, since equals is called on it.
        if (adSimple.getOpenType().equals("download")) {
            holder.setText(R.id.userName, "چۈشۈرۈش");
            holder.setImageResource(R.id.userAvatar, R.mipmap.download_video_ad);
        } else {
            holder.setText(R.id.userName, "تەپسىلاتى");
            holder.setImageResource(R.id.userAvatar, R.mipmap.aye_video_ad);
        }
        ShareListener shareListener = new ShareListener();
        shareListener.holder = holder;
        shareListener.ctx = ctx;
        shareListener.adVideo = portal1;
        holder.getView(R.id.share).setOnClickListener(shareListener);
        NurApplication.adIndexMap.put(adFrom+portal1.getCatId() + "_" + portal1.getPosition(), i + 1);
    }

    /**
     * Shares the ad currently shown without advancing the rotation.
     */
    private class ShareListener implements View.OnClickListener {
        Context ctx;
        ViewHolder holder;
        AdVideo adVideo;
        AdSimpleVideo adSimple;

        @Override
        public void onClick(View v) {
            int index = 0;
            if (NurApplication.adIndexMap.get(adFrom+adVideo.getCatId() + "_" + adVideo.getPosition()) != null) {
                index = NurApplication.adIndexMap.get(adFrom+adVideo.getCatId() + "_" + adVideo.getPosition());
            }
            // Recovers the shown ad as the stored value minus one. Negative values wrap to the
            // last ad, and 0 is kept for an empty list.
            index--;
            Loger.e("--index--", "" + index);
            if (index >= adVideo.getAdList().size())
                index = 0;
            if (index < 0)
                index = adVideo.getAdList().size() - 1;
            if (index < 0)
                index = 0;
            adSimple = adVideo.getAdList().get(index);


            // The share data goes through static fields on MainActivity; they are filled in before
            // the ShareVideoEvent, which is constructed without arguments, is posted.
            MainActivity.shareVideoUrl = adSimple.getUrl();
            MainActivity.shareVideoTitle = adSimple.getTitle();
            MainActivity.shareVideoImg = adSimple.getPic();
            EventBus.getDefault().post(new ShareVideoEvent());
        }
    }

    /**
     * Handler for the action button; adSimple is first the shown ad, then the next ad the player
     * is switched to.
     */
    private class ClickListener implements View.OnClickListener {
        Context ctx;
        ViewHolder holder;
        AdVideo adVideo;
        AdSimpleVideo adSimple;

        @Override
        public void onClick(View v) {
            try {
                int index = 0;
                if (NurApplication.adIndexMap.get(adFrom+adVideo.getCatId() + "_" + adVideo.getPosition()) != null) {
                    index = NurApplication.adIndexMap.get(adFrom+adVideo.getCatId() + "_" + adVideo.getPosition());
                }
                index--;
                Loger.e("--index--", "" + index);
                if (index >= adVideo.getAdList().size())
                    index = 0;
                if (index < 0)
                    index = adVideo.getAdList().size() - 1;
                if (index < 0)
                    index = 0;
                adSimple = adVideo.getAdList().get(index);
                // Download ads open their URL with a plain ACTION_VIEW intent. Other ads go to
                // LinkUtils, either as an in-app link with an empty author or wrapped in an
                // AdSimple built from the video ad's fields, with the duration converted to text
                // as its time.
                if (adSimple.getOpenType().equals("download")) {

                    String channelUrl = adSimple.getUrl();

                    Uri uri = Uri.parse(channelUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ctx.startActivity(intent);
                } else {


                    if (LinkUtils.isNurLinks(adSimple.getUrl())) {
                        LinkUtils.openUrl(ctx, adSimple.getUrl(), "");
                    } else {
                        AdSimple adSimple1 = new AdSimple();
                        adSimple1.setTel(adSimple.getTel());
                        adSimple1.setTime("" + adSimple.getDuration());
                        adSimple1.setUrl(adSimple.getUrl());
                        adSimple1.setPic(adSimple.getPic());
                        adSimple1.setTitle(adSimple.getTitle());
                        LinkUtils.openTilUrl(ctx, adSimple1);
                    }
                }
                // Advances with wraparound, so the last ad is followed by the first.
                index++;
                if (index >= adVideo.getAdList().size())
                    index = 0;
                if (index < 0)
                    index = 0;
                adSimple = adVideo.getAdList().get(index);
                // After 1.5 seconds the player, thumbnail and button are rebuilt for the next ad,
                // unless the row's userName tag now holds a different listener because the holder
                // was rebound.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (holder.getConvertView().getTag(R.id.userName) != ClickListener.this)
                            return;
                        MyJZVideoPlayerVol myJZVideoPlayer = (MyJZVideoPlayerVol) holder.getView(R.id.my_jzplayer_list_vol);
                        myJZVideoPlayer.setUp(adSimple.getPlayUrl(), MyJZVideoPlayerVol.SCREEN_WINDOW_LIST, adSimple.getTitle());
                        myJZVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(myJZVideoPlayer.getContext()).load(adSimple.getPic()).into(myJZVideoPlayer.thumbImageView);

                        if (adSimple.getOpenType().equals("download")) {

                            holder.setText(R.id.userName, "چۈشۈرۈش");
                            holder.setImageResource(R.id.userAvatar, R.mipmap.download_video_ad);
                        } else {
                            holder.setText(R.id.userName, "تەپسىلاتى");

                            holder.setImageResource(R.id.userAvatar, R.mipmap.aye_video_ad);
                        }
                        MyJZVideoPlayerVol.clearSavedProgress(ctx, adSimple.getPlayUrl());


                    }
                }, 1500);
                // Stored right away, so the counter moves on even if the delayed rebuild is
                // skipped.
                NurApplication.adIndexMap.put(adFrom+adVideo.getCatId() + "_" + adVideo.getPosition(), index + 1);
            } catch (Exception e) {
                Loger.e("adBig", "" + e);
            }
        }
    }
}

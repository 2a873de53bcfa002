/*
 * convert binds each row from its Music and from shared playback state: Constants.mMusic names the
 * current song, and AudioPlayer.get() reports whether it is playing. A tap on a row's button
 * either toggles the current song, or loads this adapter's whole list as the player queue and
 * starts at the row's position. It then redraws every row so the icons follow, and finally tells
 * the onItem listener.
 */
package com.ralvera.reader.MusicPagerList;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.Constants;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.music.AudioPlayer;
import com.ralvera.reader.music.bean.Music;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Song rows: album art, title, artist and a play/pause button for the song. The row of the song
 * now playing shows the pause icon.
 */
public class MusicListAdapter extends CommonAdapter<Music> {

    public interface onItem {
        void onClick(int position);
    }

    private onItem onItem;
    /**
     * The list passed in, kept so a tap can hand it to the player as the queue, with positions
     * matching the rows.
     */
    private final List<Music> musics;

    public MusicListAdapter(Context context, List<Music> datas) {
        super(context, R.layout.music_list_item, datas);
        this.musics = datas;
    }

    public void setOnItem(onItem onItem) {
        this.onItem = onItem;
    }

    @Override
    protected void convert(ViewHolder holder, final Music music, final int position) {
        holder.setText(R.id.musicTitle, music.getTitle());
        holder.setText(R.id.musicArtist, music.getArtist());
        SimpleDraweeView album = holder.getView(R.id.musicAlbum);
        album.setImageURI(music.getAlbum());
        // Album art is dimmed to 30% in the night skin.
        album.setAlpha(NurApplication.isSkinNightforNew ? 0.3f : 1f);
        ImageView play = holder.getView(R.id.musicPlay);
        boolean playing = Constants.mMusic != null && Constants.mMusic.getId().equals(music.getId()) && AudioPlayer.get().isPlaying();
        play.setImageResource(playing ? R.mipmap.music_pause : R.mipmap.music_play);
        play.setOnClickListener(v -> {
            // Songs are matched by id, so the same song held in another object still counts as the
            // current one.
            if (Constants.mMusic != null && Constants.mMusic.getId().equals(music.getId())) {
                if (AudioPlayer.get().isPlaying()) {
                    AudioPlayer.get().pause();
                } else {
                    AudioPlayer.get().resume();
                }
            } else {
                AudioPlayer.get().setQueueAndIndex(musics);
                AudioPlayer.get().play(position);
            }
            notifyDataSetChanged();
            if (onItem != null) {
                onItem.onClick(position);
            }
        });
    }
}

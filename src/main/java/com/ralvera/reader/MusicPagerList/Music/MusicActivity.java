package com.ralvera.reader.MusicPagerList.Music;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.Constants;
import com.ralvera.reader.R;
import com.ralvera.reader.music.AudioPlayer;
import com.ralvera.reader.music.bean.Music;

import java.util.List;

/**
 * Player screen of one song (extra "music"). Opening it plays the song unless it is already the
 * current one; play/pause and next work on the player's queue. The floating mini-player stays
 * hidden while this screen shows.
 */
public class MusicActivity extends BaseSupportActivity {

    Music music;
    ImageView playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        music = (Music) getIntent().getSerializableExtra("music");
        if (music == null) {
            finish();
            return;
        }
        playButton = (ImageView) findViewById(R.id.musicPlay);
        showSong();
        findViewById(R.id.back).setOnClickListener(v -> finish());
        if (Constants.mMusic == null || !Constants.mMusic.getId().equals(music.getId())) {
            play();
        }
        playButton.setOnClickListener(v -> {
            if (AudioPlayer.get().isPlaying()) {
                AudioPlayer.get().pause();
            } else {
                AudioPlayer.get().resume();
            }
            showState();
        });
        // The next song of the queue; the screen follows it.
        findViewById(R.id.musicNext).setOnClickListener(v -> {
            AudioPlayer.get().next();
            if (Constants.mMusic != null) {
                music = Constants.mMusic;
            }
            showSong();
        });
        showState();
    }

    void showSong() {
        ((SimpleDraweeView) findViewById(R.id.musicAlbum)).setImageURI(music.getAlbum());
        ((TextView) findViewById(R.id.musicTitle)).setText(music.getTitle());
        ((TextView) findViewById(R.id.musicArtist)).setText(music.getArtist());
        showState();
    }

    /**
     * Plays the song from the queue it was opened with, or alone when it is not in it.
     */
    void play() {
        List<Music> queue = AudioPlayer.get().getQueue();
        for (int i = 0; i < queue.size(); i++) {
            if (music.getId().equals(queue.get(i).getId())) {
                AudioPlayer.get().play(i);
                return;
            }
        }
        AudioPlayer.get().play(music);
    }

    void showState() {
        playButton.setImageResource(AudioPlayer.get().isPlaying() ? R.mipmap.music_pause : R.mipmap.music_play);
    }

    @Override
    protected void onResume() {
        Constants.isMusicActivity = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constants.isMusicActivity = true;
    }
}

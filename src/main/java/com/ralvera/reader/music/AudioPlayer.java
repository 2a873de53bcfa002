/*
 * Keeps one app-wide player and a song queue. Playing a position releases any earlier MediaPlayer,
 * builds a new one, records the song in Constants.mMusic and prepares it asynchronously, starting
 * playback once it is prepared. A finished song moves on to the next, wrapping to the start. Each
 * state change sends a broadcast, but only after init has supplied a context.
 */
package com.ralvera.reader.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.ralvera.reader.Constants;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.music.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * The one music player of the app. It plays a queue of songs, keeps the current one in
 * Constants.mMusic, and announces every change with the broadcast "music.bean" (the floating
 * button of every screen listens to it).
 */
public class AudioPlayer {
    public static final String ACTION = "music.bean";
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private Context context;
    private MediaPlayer mediaPlayer;
    private final List<Music> queue = new ArrayList<>();
    /**
     * -1 means there is no current song; it becomes 0 whenever a non-empty queue is loaded.
     */
    private int index = -1;
    private boolean playing;
    /**
     * True only after the current player has prepared, so resume never calls start on an
     * unprepared player.
     */
    private boolean prepared;

    public static AudioPlayer get() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setQueueAndIndex(List<Music> musics) {
        queue.clear();
        if (musics != null) queue.addAll(musics);
        index = queue.isEmpty() ? -1 : 0;
    }

    public List<Music> getQueue() {
        return queue;
    }

    /**
     * Plays the song of the queue at position; a song not in the queue is added to it.
     */
    public void play(Music music) {
        // The lookup uses Music.equals; a song that is not found is appended and played from the
        // new last position.
        int position = queue.indexOf(music);
        if (position < 0) {
            queue.add(music);
            position = queue.size() - 1;
        }
        play(position);
    }

    public void play(int position) {
        if (position < 0 || position >= queue.size()) return;
        index = position;
        Music music = queue.get(position);
        Constants.mMusic = music;
        // The old player is released before the new one is made, so two songs never play at once
        // and pause and resume act on the new player.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            playing = true;
            notifyChange();
        });
        mediaPlayer.setOnCompletionListener(mp -> next());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playing = false;
            notifyChange();
            return true;
        });
        try {
            mediaPlayer.setDataSource(music.getPath());
            // prepareAsync returns at once, and playing turns true only in the prepared listener,
            // so the broadcast below reports the song as chosen but not yet playing.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Loger.e("AudioPlayer", "" + e);
            playing = false;
        }
        notifyChange();
    }

    public void next() {
        if (queue.isEmpty()) return;
        // Wraps around: with 3 songs, next from index 2 plays index 0.
        play((index + 1) % queue.size());
    }

    public void pause() {
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
            playing = false;
            notifyChange();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !playing && prepared) {
            mediaPlayer.start();
            playing = true;
            notifyChange();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        prepared = false;
    }

    private void notifyChange() {
        if (context != null) context.sendBroadcast(new Intent(ACTION));
    }
}

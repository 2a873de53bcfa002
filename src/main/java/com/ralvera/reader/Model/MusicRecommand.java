/*
 * Holds a list of Music items that starts empty; setAds replaces the list reference with the one
 * given.
 */
package com.ralvera.reader.Model;

import com.ralvera.reader.music.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row of recommended songs.
 */
public class MusicRecommand {
    private List<Music> ads = new ArrayList<>();

    public List<Music> getAds() {
        return ads;
    }

    public void setAds(List<Music> ads) {
        this.ads = ads;
    }
}

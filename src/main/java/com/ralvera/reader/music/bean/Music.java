package com.ralvera.reader.music.bean;

import java.io.Serializable;

/**
 * A song: its title and singer, the album picture and the address it plays from.
 */
public class Music implements Serializable {
    private String id;
    private String title;
    private String artist;
    private String album;
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /** The album picture's address. */
    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

package com.ralvera.reader.News.Model;

import java.io.Serializable;

/**
 * A category tab: its id (sent as catid) and name; short-video tabs also carry the tag they list.
 */
public class SimpleTur implements Serializable {
    private int id;
    private String name = "";
    private String shortVideoId = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortVideoId() {
        return shortVideoId;
    }

    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }
}

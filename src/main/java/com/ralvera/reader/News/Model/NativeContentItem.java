package com.ralvera.reader.News.Model;

import java.util.ArrayList;

/**
 * One block of an article body: type "text" (value is the paragraph), "image" (value is its url),
 * "iframe" (value is the page url) or "video" (value is the video url, poster its cover).
 */
public class NativeContentItem {
    private String type = "";
    private String value = "";
    private String poster = "";
    private ArrayList<GridMode> gridModes = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public ArrayList<GridMode> getGridModes() {
        return gridModes;
    }
}

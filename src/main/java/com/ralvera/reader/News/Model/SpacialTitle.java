package com.ralvera.reader.News.Model;

/**
 * A heading row of a list (a special's title).
 */
public class SpacialTitle {
    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * A data holder filled through setters. Identity rests on the id alone: equals and hashCode let
 * sets, maps and list lookups treat two copies of one article as equal even when their other
 * fields differ.
 */
package com.ralvera.reader.News.Model;

import java.io.Serializable;

/**
 * An article as lists show it. Two entries with the same id are the same article.
 */
public class News implements Serializable {
    private String id = "";
    private String title = "";
    /**
     * Starts as an empty array rather than null, so callers can read its length before any setter
     * runs.
     */
    private String[] titleImage = new String[0];
    private String time = "";
    private String source = "";
    private int commentCount;
    private int catId;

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

    public String[] getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String[] titleImage) {
        this.titleImage = titleImage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    @Override
    public boolean equals(Object o) {
        // A null id makes equals false even against the same object. Ids are compared exactly,
        // case included.
        return o instanceof News && id != null && id.equals(((News) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}

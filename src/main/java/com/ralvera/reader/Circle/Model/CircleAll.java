/*
 * Serializable bean with defaults: empty strings for id, text and time, like 0, empty lists for
 * likers and images, and a null user until set. It has a setter for every field but no getter for
 * likeList.
 */
package com.ralvera.reader.Circle.Model;

import com.ralvera.reader.User.Model.SimpleUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A circle post shown whole at the head of its likers list.
 */
public class CircleAll implements Serializable {
    private String id = "";
    private String text = "";
    private String time = "";
    private int like;
    private SimpleUser user;
    private ArrayList<SimpleUser> likeList = new ArrayList<>();
    /**
     * The setters replace these lists rather than copy them, so a list passed in stays shared with
     * the caller.
     */
    private ArrayList<String> images = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public SimpleUser getUser() {
        return user;
    }

    /**
     * user stays null until this is called, so readers must check it first.
     */
    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public void setLikeList(ArrayList<SimpleUser> likeList) {
        this.likeList = likeList;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}

package com.ralvera.reader.Circle.Model;

import com.ralvera.reader.User.Model.SimpleUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A circle post as the circle lists carry it (type "circle"): bahanum is its comment count, like
 * its like count and status 1 when the signed-in user likes it.
 */
public class Circle implements Serializable {
    private String id = "";
    private String bahanum = "0";
    private String text = "";
    private String time = "";
    private int like;
    private int status;
    private SimpleUser user;
    private ArrayList<SimpleUser> likeList = new ArrayList<>();
    private ArrayList<String> images = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getBahanum() {
        return bahanum;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SimpleUser getUser() {
        return user;
    }

    public ArrayList<SimpleUser> getLikeList() {
        return likeList;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}

package com.ralvera.reader.News.Model;

import com.ralvera.reader.User.Model.SimpleUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment on an article, a video or a circle post (type "news_comment", "video_comment" or
 * "circle_comment"). pid is the commented item, parent the comment answered ("0" at the top
 * level); secondList holds the first replies of a top-level comment and childTotal counts them all.
 */
public class Comment implements Serializable {
    private String id = "";
    private String pid = "";
    private String parent = "0";
    private String type = "news_comment";
    private String content = "";
    private String time = "";
    private String support = "0";
    private String like_status = "0";
    private int childTotal;
    private SimpleUser user;
    private List<Comment> secondList = new ArrayList<>();
    private boolean top;
    /**
     * Whether the row shows the reply preview; a reply thread shows its rows without one.
     */
    public boolean isChildComment = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getLike_status() {
        return like_status;
    }

    public void setLike_status(String like_status) {
        this.like_status = like_status;
    }

    public int getChildTotal() {
        return childTotal;
    }

    public void setChildTotal(int childTotal) {
        this.childTotal = childTotal;
    }

    public SimpleUser getUser() {
        return user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public List<Comment> getSecondList() {
        return secondList;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}

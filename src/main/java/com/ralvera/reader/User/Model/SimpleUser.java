package com.ralvera.reader.User.Model;

import java.io.Serializable;

/**
 * A user as lists, comments, the login answer and profile pages carry it. The field names are the
 * JSON keys.
 */
public class SimpleUser implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private boolean vip;
    private String level_image;
    private String level_name;
    private String follow_status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isVip() {
        return vip;
    }

    public String getLevelImage() {
        return level_image;
    }

    public String getLeveName() {
        return level_name;
    }

    /**
     * "1" when the signed-in user follows this user, "0" when not (circle post authors).
     */
    public String getFollowStatus() {
        return follow_status;
    }
}

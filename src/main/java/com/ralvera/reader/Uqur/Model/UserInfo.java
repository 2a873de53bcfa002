/*
 * Holds a poster's id, display name, avatar and level label as strings that start empty, so unset
 * fields read as "" rather than null.
 */
package com.ralvera.reader.Uqur.Model;

/**
 * The poster of a listing.
 */
public class UserInfo {
    private String id = "";
    private String name = "";
    private String avatar = "";
    private String levelName = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}

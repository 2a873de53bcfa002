/*
 * Read-only copy of the member's own profile, filled by name-based JSON parsing. With no setters,
 * values come only from parsing; a key missing from the answer leaves its field null, or false for
 * vip.
 */
package com.ralvera.reader.User.Model;

/**
 * The signed-in member's own data from member_info_arhip. The field names are the JSON keys.
 */
public class UserInfo {
    private String face;
    private String name;
    private boolean vip;
    private String level_thumb;
    private String level_name;
    private String city;
    private String city_txt;

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }

    public boolean isVip() {
        return vip;
    }

    public String getLevel_thumb() {
        return level_thumb;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getCity() {
        return city;
    }

    public String getCity_txt() {
        return city_txt;
    }
}

package com.ralvera.reader.User.Model;

/**
 * One VIP perk of vip_list: its name and icon.
 */
public class VipDataPermissions {
    private String title;
    private String pakage_icon;

    public String getTitle() {
        return title;
    }

    public String getPakage_icon() {
        return pakage_icon;
    }
}

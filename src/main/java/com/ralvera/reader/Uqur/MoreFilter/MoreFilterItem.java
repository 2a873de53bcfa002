package com.ralvera.reader.Uqur.MoreFilter;

/**
 * One choice of a more-filters group. Value "0" stands for "all"; check "1" marks the choice
 * shown as picked while the group has no picks.
 */
public class MoreFilterItem {
    private String title = "";
    private String value = "";
    private String check = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}

package com.ralvera.reader.Uqur.Model;

import java.util.ArrayList;

/**
 * A filter of a poster's listings: its button label, its type (also the request parameter and the
 * tag of its button; "city" is the two-level city list), and "radio" or "checkbox".
 */
public class Filter {
    private String name = "";
    private String filterType = "";
    private String checkType = "";
    private ArrayList<FilterItem> itemList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public ArrayList<FilterItem> getItemList() {
        return itemList;
    }
}

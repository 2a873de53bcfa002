package com.ralvera.reader.Uqur.Model;

import com.ralvera.reader.Uqur.FilterView.TwoListFilter.MiniCity;

import java.util.ArrayList;

/**
 * One choice of a filter: the request parameter (key) and the value it sends, the label, and the
 * filter type of the filter it belongs to. A region of the city filter holds its cities.
 */
public class FilterItem {
    private String key = "";
    private String value = "";
    private String title = "";
    private String parenttype = "";
    private ArrayList<MiniCity> childList = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParenttype() {
        return parenttype;
    }

    public void setParenttype(String parenttype) {
        this.parenttype = parenttype;
    }

    public ArrayList<MiniCity> getChildList() {
        return childList;
    }
}

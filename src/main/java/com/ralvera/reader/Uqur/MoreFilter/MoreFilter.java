package com.ralvera.reader.Uqur.MoreFilter;

import java.util.ArrayList;

/**
 * A group of the more-filters sheet: its title, its filter type (the key of its picks in the
 * result map), "checkbox" for several picks or one pick otherwise, its choices and the values
 * picked so far.
 */
public class MoreFilter {
    private String name = "";
    private String filterType = "";
    private String checkType = "";
    private ArrayList<MoreFilterItem> temList = new ArrayList<>();
    private ArrayList<String> paramList = new ArrayList<>();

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

    public ArrayList<MoreFilterItem> getTemList() {
        return temList;
    }

    public ArrayList<String> getParamList() {
        return paramList;
    }
}

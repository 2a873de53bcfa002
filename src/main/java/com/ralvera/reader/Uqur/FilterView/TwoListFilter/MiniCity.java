package com.ralvera.reader.Uqur.FilterView.TwoListFilter;

/**
 * A city of the two-level city filter: the request parameter (key), the city id it sends, its
 * name, and the filter type of the city filter.
 */
public class MiniCity {
    private String key = "";
    private String id = "";
    private String title = "";
    private String parentType = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }
}

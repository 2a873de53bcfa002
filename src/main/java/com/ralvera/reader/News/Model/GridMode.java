package com.ralvera.reader.News.Model;

/**
 * A cell of a table block in an article body.
 */
public class GridMode {
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

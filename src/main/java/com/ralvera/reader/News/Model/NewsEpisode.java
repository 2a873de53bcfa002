package com.ralvera.reader.News.Model;

/**
 * One episode: its label, its name and the id of its article.
 */
public class NewsEpisode {
    private String label = "";
    private String name = "";
    private String id = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

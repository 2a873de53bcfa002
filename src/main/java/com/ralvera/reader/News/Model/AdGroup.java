package com.ralvera.reader.News.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad slot of a list: the ads that take turns in it, the category (catId) whose list it belongs
 * to and the position it is inserted at.
 */
public abstract class AdGroup<T> {
    private List<T> adList = new ArrayList<>();
    private int catId;
    private int position;

    public List<T> getAdList() {
        return adList;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

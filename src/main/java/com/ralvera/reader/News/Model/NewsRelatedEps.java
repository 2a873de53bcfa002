package com.ralvera.reader.News.Model;

import java.util.ArrayList;

/**
 * The episodes of the series an article belongs to.
 */
public class NewsRelatedEps {
    private ArrayList<NewsEpisode> episodes = new ArrayList<>();

    public ArrayList<NewsEpisode> getEpisodes() {
        return episodes;
    }
}

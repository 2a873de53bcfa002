/*
 * Plain data holder for a list of saved videos, each carrying its id, title, image and score as
 * strings.
 */
package com.ralvera.reader.NewVideo.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of collection_movie_list: {"list": [{id, title, image, score}]}.
 */
public class SaveVideoBean {
    /**
     * Initialised, so a bean built through its constructor returns an empty list rather than null.
     */
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String title;
        private String image;
        private String score;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getScore() {
            return score;
        }
    }
}

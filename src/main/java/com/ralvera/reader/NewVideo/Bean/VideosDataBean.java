/*
 * Holds one page of grid videos under data.videos, each with id, title, image and score as
 * strings. NewVideosModel unwraps it and passes the entries to the grid screens.
 */
package com.ralvera.reader.NewVideo.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of movie_list: {"data": {"videos": [{id, title, image, score}]}}.
 */
public class VideosDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Starts empty, so a constructed DataBean returns an empty list from getVideos().
         */
        private List<VideosBean> videos = new ArrayList<>();

        public List<VideosBean> getVideos() {
            return videos;
        }

        public static class VideosBean {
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
}

/*
 * Holds one video's detail as read from a response: a data object with the title, image, score,
 * description and favourite flag, plus lists of episodes, actors and related videos. Every field
 * is read through getters, and only the favourite flag can be changed, through setFavStatus. Ids,
 * scores and prices stay strings, so callers parse them where they need numbers.
 */
package com.ralvera.reader.NewVideo.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of movie_show: {"data": {id, title, image, score, description, fav_status,
 * episodes: [{id, label, price}], actors: [{title, thumb}], related_videos: [{id, title, image,
 * score}]}}.
 */
public class VideoDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String image;
        private String score;
        private String description;
        /**
         * 0 means not a favourite and any other value means it is; the play screen chooses the
         * icon and the add or remove action by comparing with 0.
         */
        private int fav_status;
        /**
         * The list fields start empty, so a constructed bean never hands out null lists.
         */
        private List<EpisodesBean> episodes = new ArrayList<>();
        private List<ActorsBean> actors = new ArrayList<>();
        /**
         * Field names match the JSON keys, so related_videos keeps its underscore even though its
         * getter is camel case.
         */
        private List<RelatedVideosBean> related_videos = new ArrayList<>();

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

        public String getDescription() {
            return description;
        }

        public int getFavStatus() {
            return fav_status;
        }

        /**
         * Called after the server confirms an add or remove, so the flag matches without fetching
         * the detail again.
         */
        public void setFavStatus(int favStatus) {
            this.fav_status = favStatus;
        }

        public List<EpisodesBean> getEpisodes() {
            return episodes;
        }

        public List<ActorsBean> getActors() {
            return actors;
        }

        public List<RelatedVideosBean> getRelatedVideos() {
            return related_videos;
        }

        public static class EpisodesBean {
            private String id;
            private String label;
            private String price;

            public String getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class ActorsBean {
            private String title;
            private String thumb;

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }
        }

        public static class RelatedVideosBean {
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

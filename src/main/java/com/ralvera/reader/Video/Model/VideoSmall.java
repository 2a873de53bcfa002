package com.ralvera.reader.Video.Model;

/**
 * A small related-video row (JSON item type "video_small", and every related video of a detail
 * page).
 */
public class VideoSmall {
    private String id = "";
    private String title = "";
    private String size = "";
    private String titleImage = "";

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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }
}

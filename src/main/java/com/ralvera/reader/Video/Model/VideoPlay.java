/*
 * Detail-page video bean with the same kind of defaults as Video: strings start as "", likeCount
 * as "0", ints as 0 and user as an empty VideoUser. It does not implement Serializable, so it
 * cannot be put into an Intent as a Serializable extra.
 */
package com.ralvera.reader.Video.Model;

/**
 * The video of a detail page (the "video" object of video_play / video_play_v3).
 */
public class VideoPlay {
    private String id = "";
    private String url = "";
    private String title = "";
    private String titleImage = "";
    private String time = "";
    /**
     * Held as a string, as in Video, so changing the count means parsing it and writing it back.
     */
    private String likeCount = "0";
    private String views = "";
    private String shareUrl = "";
    private String shareImg = "";
    /**
     * The three ints are 0 until set.
     */
    private int favStatus;
    private int likeStatus;
    private int commentCount;
    /**
     * Non-null by default; setUser(null) removes that guarantee.
     */
    private VideoUser user = new VideoUser();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public int getFavStatus() {
        return favStatus;
    }

    public void setFavStatus(int favStatus) {
        this.favStatus = favStatus;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public VideoUser getUser() {
        return user;
    }

    public void setUser(VideoUser user) {
        this.user = user;
    }
}

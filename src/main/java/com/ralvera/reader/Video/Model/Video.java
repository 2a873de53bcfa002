/*
 * Serializable bean for one list video. All string fields start as "" and the user starts as an
 * empty VideoUser, so getters return non-null values unless a setter is given null.
 */
package com.ralvera.reader.Video.Model;

import java.io.Serializable;

/**
 * One video of a list (JSON item type "video").
 */
public class Video implements Serializable {
    /**
     * The text fields, including vIndex, vInfo and isDown, are kept as strings exactly as set;
     * nothing here parses them.
     */
    private String id = "";
    private String title = "";
    private String titleImage = "";
    private String shareUrl = "";
    private String shareImg = "";
    private String time = "";
    private String size = "";
    private String vIndex = "";
    private String vInfo = "";
    private String isDown = "";
    private String mp4 = "";
    /**
     * A string starting at "0", not an int like commentCount, so callers must parse it to change
     * the count.
     */
    private String likeCount = "0";
    /**
     * These ints default to 0 until set.
     */
    private int likeStatus;
    private int commentCount;
    private int followStatus;
    /**
     * width and height stay 0 until set, so code that divides by them must check for zero first.
     */
    private int width;
    private int height;
    /**
     * Because Video is Serializable, this field and adDouyin must be too for the object to travel
     * in an Intent or Bundle; both classes implement Serializable.
     */
    private VideoUser user = new VideoUser();
    /**
     * Starts null, unlike user.
     */
    private AdDouyin adDouyin;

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

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getvIndex() {
        return vIndex;
    }

    public void setvIndex(String vIndex) {
        this.vIndex = vIndex;
    }

    public String getvInfo() {
        return vInfo;
    }

    public void setvInfo(String vInfo) {
        this.vInfo = vInfo;
    }

    public String getIsDown() {
        return isDown;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public String getMp4() {
        return mp4;
    }

    public void setMp4(String mp4) {
        this.mp4 = mp4;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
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

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public VideoUser getUser() {
        return user;
    }

    /**
     * Accepts null, which replaces the default empty user.
     */
    public void setUser(VideoUser user) {
        this.user = user;
    }

    /**
     * Null when the video carries no advertiser buttons.
     */
    public AdDouyin getAdDouyin() {
        return adDouyin;
    }

    public void setAdDouyin(AdDouyin adDouyin) {
        this.adDouyin = adDouyin;
    }
}

package com.ralvera.reader.News.Model;

import java.io.Serializable;

/**
 * One ad: what it shows (title, pic, or a video under playUrl when viewType is "video"), where it
 * leads (url, opened as openType says; a tel of "nur_<id>" names an article) and how long it shows
 * (time).
 */
public class AdSimple implements Serializable {
    private String tel = "";
    private String title = "";
    private String url = "";
    private String openType = "";
    private String pic = "";
    private String author = "";
    private String time = "";
    private String viewType = "";
    private String playUrl = "";

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}

package com.ralvera.reader.News.Model;

/**
 * A video ad: the clip (playUrl, pic as its cover, duration in seconds) and where it leads (url,
 * opened as openType says: "download" hands it to the system).
 */
public class AdSimpleVideo {
    private String playUrl = "";
    private String title = "";
    private String pic = "";
    private String openType = "";
    private String url = "";
    private String tel = "";
    private int duration;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}

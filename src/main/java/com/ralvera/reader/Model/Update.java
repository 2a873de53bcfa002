/*
 * Plain holder of six strings with getters and setters and no checks; each value is stored exactly
 * as set.
 */
package com.ralvera.reader.Model;

/**
 * A newer version offered by check_ver.
 */
public class Update {
    private String url;
    private String title;
    private String content;
    private String verName;
    /**
     * Text, not a number, so a numeric comparison needs a parse; as strings, "10" sorts before
     * "9".
     */
    private String verCode;
    private String image;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

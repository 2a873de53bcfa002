package com.ralvera.reader.Video.Model;

import java.io.Serializable;

/**
 * The advertiser buttons shown on a vertical video: phone, download link and details link.
 */
public class AdDouyin implements Serializable {
    private String tel = "";
    private String downUrl = "";
    private String url = "";

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

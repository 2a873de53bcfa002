/*
 * A data holder whose defaults are a false flag and empty contact strings rather than nulls. A
 * view can therefore read any field without a null check when a setter was never called.
 */
package com.ralvera.reader.News.Model;

/**
 * Marks an article as an advertiser's page, with the advertiser's contacts.
 */
public class NewsIsShowAdvertising {
    private boolean advertising;
    private String wechat = "";
    private String qrcode = "";
    private String tel = "";

    public boolean isAdvertising() {
        return advertising;
    }

    public void setAdvertising(boolean advertising) {
        this.advertising = advertising;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}

/*
 * Plain holder of a poster's five contact fields, each starting as "" so a getter returns null
 * only after a setter is given null.
 */
package com.ralvera.reader.Uqur.Model;

/**
 * How to reach the poster of a listing; a field the poster left out is "".
 */
public class Contact {
    private String author = "";
    private String phone = "";
    private String wechat = "";
    private String email = "";
    private String qq = "";

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Stored exactly as given; no format check is made on any field.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}

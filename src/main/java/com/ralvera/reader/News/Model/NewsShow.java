/*
 * A read-only article: only favstatus has a setter, so the favourite mark is the one field that
 * can change after the object is filled. Counts and flags come in mixed types: some are strings
 * defaulting to "0" and some are ints or booleans. Lists and user start non-null, so a missing
 * body, episode list or author reads as empty. advertisings has no default and can be null.
 */
package com.ralvera.reader.News.Model;

import com.ralvera.reader.User.Model.SimpleUser;

import java.util.ArrayList;
import java.util.List;

/**
 * An article as news_show_v3 gives it: its header, body (nativeContent blocks, or sourceUrl when
 * isLink is 1), the reader's own marks (favstatus, hand_status), the paywall (is_free_status, prices)
 * and the tip box switch (payStatus).
 */
public class NewsShow {
    private String id = "";
    private String title = "";
    private String source = "";
    private String sourceImage = "";
    private String sourceUrl = "";
    private String time = "";
    private String content = "";
    /**
     * The comment count is kept as a string, defaulting to "0", unlike the int comment_status.
     */
    private String comment = "0";
    private int comment_status;
    /**
     * String flags defaulting to "0"; favstatus is the only one with a setter.
     */
    private String favstatus = "0";
    private String hand = "0";
    private String hand_status = "0";
    private int isLink;
    private int is_free_status;
    private String price = "";
    /**
     * A double, while price is a string, so the two need different formatting.
     */
    private double buyAllPrice;
    private String buyAllMsg = "";
    private int pay_wait_time;
    private int payStatus;
    private boolean footerElanStatus;
    /**
     * Unlike the other object fields it has no default, so getAdvertisings can return null.
     */
    private NewsIsShowAdvertising advertisings;
    /**
     * A separate field, not computed from relatedEps.size(), so the two can differ.
     */
    private int relatedEpsCount;
    private ArrayList<NewsRelatedEps> relatedEps = new ArrayList<>();
    private List<NativeContentItem> nativeContent = new ArrayList<>();
    private String shareUrl = "";
    private String shareImage = "";
    private SimpleUser user = new SimpleUser();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getComment() {
        return comment;
    }

    public int getComment_status() {
        return comment_status;
    }

    public String getFavstatus() {
        return favstatus;
    }

    public void setFavstatus(String favstatus) {
        this.favstatus = favstatus;
    }

    public String getHand() {
        return hand;
    }

    public String getHand_status() {
        return hand_status;
    }

    public int getIsLink() {
        return isLink;
    }

    public int getIs_free_status() {
        return is_free_status;
    }

    public String getPrice() {
        return price;
    }

    public double getBuyAllPrice() {
        return buyAllPrice;
    }

    public String getBuyAllMsg() {
        return buyAllMsg;
    }

    public int getPay_wait_time() {
        return pay_wait_time;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public boolean getFooterElanStatus() {
        return footerElanStatus;
    }

    public NewsIsShowAdvertising getAdvertisings() {
        return advertisings;
    }

    public int getRelatedEpsCount() {
        return relatedEpsCount;
    }

    public ArrayList<NewsRelatedEps> getRelatedEps() {
        return relatedEps;
    }

    public List<NativeContentItem> getNativeContent() {
        return nativeContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public SimpleUser getUser() {
        return user;
    }
}

/*
 * Maps one VIP package entry between JSON and Java with Gson, keeping every value as a String;
 * Gson fills the fields by reflection and callers read them through the getters.
 */
package com.ralvera.reader.User.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VipItemData {

    @Expose
    private String id;

    @Expose
    private String price;

    @Expose
    private String title;

    @SerializedName("old_price")
    private String oldPrice;

    @SerializedName("pakage_icon")
    private String pakageIcon;

    @SerializedName("effective_day")
    private String effectiveDay;

    @SerializedName("is_recommand")
    private String isRecommand;

    /**
     * With no annotation, Gson's default naming uses the field name as the JSON key, so these
     * names must match the incoming keys exactly.
     */
    private String background_icon;

    private  String average_price;

    private String effective_text;

    public String getEffectiveDay() {
        return effectiveDay;
    }

    public void setEffectiveDay(String effectiveDay) {
        this.effectiveDay = effectiveDay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsRecommand() {
        return isRecommand;
    }

    public void setIsRecommand(String isRecommand) {
        this.isRecommand = isRecommand;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPakageIcon() {
        return pakageIcon;
    }

    public void setPakageIcon(String pakageIcon) {
        this.pakageIcon = pakageIcon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackground_icon() {
        return background_icon;
    }

    public void setBackground_icon(String background_icon) {
        this.background_icon = background_icon;
    }

    public String getAverage_price() {
        return average_price;
    }

    public void setAverage_price(String average_price) {
        this.average_price = average_price;
    }

    public String getEffective_text() {
        return effective_text;
    }

    public void setEffective_text(String effective_text) {
        this.effective_text = effective_text;
    }
}

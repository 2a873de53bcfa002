/*
 * Holds the display fields of one listing card as plain strings. Every field starts as an empty
 * string, so a getter returns null only when null was passed to its setter. Nothing here parses or
 * formats data: callers fill it field by field and read it back when binding a row.
 */
package com.ralvera.reader.Uqur.Model;

/**
 * A listing as lists show it. showType ("show_ershou_oy", "show_hizmat", ...) decides its card
 * and the screen that opens it.
 */
public class Info {
    private String id = "";
    private String title = "";
    private String thumb = "";
    private String priceTxt = "";
    private String infos = "";
    private String updateTimeTxt = "";
    /**
     * Compared as a string to choose the card layout and target screen, so a value no caller
     * expects matches no branch there.
     */
    private String showType = "";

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPriceTxt() {
        return priceTxt;
    }

    public void setPriceTxt(String priceTxt) {
        this.priceTxt = priceTxt;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public String getUpdateTimeTxt() {
        return updateTimeTxt;
    }

    public void setUpdateTimeTxt(String updateTimeTxt) {
        this.updateTimeTxt = updateTimeTxt;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }
}

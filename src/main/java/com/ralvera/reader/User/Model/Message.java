package com.ralvera.reader.User.Model;

/**
 * A system message row of message_list. The field names are the JSON keys.
 */
public class Message {
    private String id;
    private String title;
    private String content;
    private String update_time;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public boolean isRead() {
        return read;
    }
}

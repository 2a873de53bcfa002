package com.ralvera.reader.Model;

/**
 * The envelope every API answer carries: state ("normal", "login" or "error"), the message
 * title, and for toggles (likes, favourites) the new state.
 */
public class ServerMessage {
    private String status;
    private String title;
    private String mState;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getmState() {
        return mState;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }
}

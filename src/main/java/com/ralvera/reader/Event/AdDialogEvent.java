package com.ralvera.reader.Event;

/**
 * Asks MainActivity to show the home pop-up ad described by the ad JSON.
 */
public class AdDialogEvent {
    public String json;

    public AdDialogEvent(String json) {
        this.json = json;
    }
}

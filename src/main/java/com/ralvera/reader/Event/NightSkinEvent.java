/*
 * Event carrying one flag, on, fixed when the event is built.
 */
package com.ralvera.reader.Event;

public class NightSkinEvent {
    public boolean on;

    public NightSkinEvent(boolean on) {
        this.on = on;
    }
}

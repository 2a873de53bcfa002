/*
 * Event object carrying one state string, which receivers interpret.
 */
package com.ralvera.reader.Event;

public class DellStatusEvent {
    public String state;

    public DellStatusEvent(String state) {
        this.state = state;
    }
}

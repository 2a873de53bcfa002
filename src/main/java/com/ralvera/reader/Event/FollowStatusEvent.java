/*
 * Event object holding one state string, passed to receivers as given.
 */
package com.ralvera.reader.Event;

public class FollowStatusEvent {
    public String state;

    public FollowStatusEvent(String state) {
        this.state = state;
    }
}

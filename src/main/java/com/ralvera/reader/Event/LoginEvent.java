/*
 * Event object carrying a token string from its constructor to receivers.
 */
package com.ralvera.reader.Event;

public class LoginEvent {
    public String token;

    public LoginEvent(String token) {
        this.token = token;
    }
}

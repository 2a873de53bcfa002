/*
 * Holds a token string like LoginEvent, but is a distinct type.
 */
package com.ralvera.reader.Event;

public class LoginEventMine {
    public String token;

    public LoginEventMine(String token) {
        this.token = token;
    }
}

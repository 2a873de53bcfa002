/*
 * Empty marker event; only its type tells it apart from other events.
 */
package com.ralvera.reader.Event;

public class JiGuangLoginEvent {
}

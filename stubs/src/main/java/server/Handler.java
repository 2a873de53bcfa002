// Part of the API stand-in server for tests and the start command: one action of the app's API.
package server;

import com.google.gson.JsonObject;

/** Answers one action; returns the reply (see {@link Reply}) or the fields to put in a "normal" envelope. */
public interface Handler {
    JsonObject handle(Request r) throws Exception;
}

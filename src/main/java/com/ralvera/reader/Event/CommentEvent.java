package com.ralvera.reader.Event;

/**
 * A reply to the comment commentId, written by userName.
 */
public class CommentEvent {
    public String commentId;
    public String userName;

    public CommentEvent(String commentId, String userName) {
        this.commentId = commentId;
        this.userName = userName;
    }
}

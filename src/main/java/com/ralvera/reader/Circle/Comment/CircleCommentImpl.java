package com.ralvera.reader.Circle.Comment;

import com.ralvera.reader.News.Model.Comment;

import java.util.List;

/**
 * The answers CircleCommentModel hands back, on the main thread.
 */
public interface CircleCommentImpl {

    interface CommentDataCallback {
        /**
         * One page of comments; empty when the page is past the end.
         */
        void onJsonIntentData(List<Comment> jsonDataList);
    }

    interface SetCommentCallback {
        /**
         * json is the server's answer, whatever its state.
         */
        void onSetCommentSuccess(String json);

        void onSetCommentError(String error);
    }

    interface SetLikeCallback {
        /**
         * json carries "status" ("1" liked, "0" not) and the comment's like "count".
         */
        void onLikeSuccess(String json);

        /**
         * error is a text to show.
         */
        void onLikeError(String error);
    }
}

/*
 * Wraps three OkHttpUtils requests on Constants.getUrl() and answers through the CircleCommentImpl
 * callbacks. The list request keeps only the Comment items of the parsed list, the post request
 * passes the raw response or error text on, and the like request parses the ServerMessage itself,
 * clearing the stored login when the server answers "login". The calls are independent and keep no
 * state between them.
 */
package com.ralvera.reader.Circle.Comment;

import android.app.Activity;

import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.News.Model.Comment;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.ralvera.reader.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The requests of a circle post's comments: a page of them, writing one and liking one.
 */
public class CircleCommentModel {

    /**
     * type is the order: "hand" (most liked first), "new" or "old". A failed request hands back
     * nothing, so the list keeps what it shows.
     */
    public void getCommentListData(String circleId, String type, String page, final CircleCommentImpl.CommentDataCallback callback) {
        // Sent as GET query params id, ord and page; page is a string, so callers pass the number
        // already formatted.
        OkHttpUtils.get()
                .url(Constants.getUrl())
                .addParams("a", "circle_comment_list")
                .addParams("id", circleId)
                .addParams("ord", type)
                .addParams("page", page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only logged under the tag circle_comment_list; the callback isn't called
                        // at all.
                        Loger.e("circle_comment_list", "" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        List<Comment> comments = new ArrayList<>();
                        // getNewsList may yield other item types; only Comment ones are kept, so a
                        // page holding none reads as empty.
                        for (Object item : JsonUtils.getNewsList(response, "comment_list")) {
                            if (item instanceof Comment) {
                                comments.add((Comment) item);
                            }
                        }
                        callback.onJsonIntentData(comments);
                    }
                });
    }

    /**
     * commentId is "" for a comment on the post itself, else the id of the comment answered.
     */
    public void setComment(String circleId, String content, String commentId, final CircleCommentImpl.SetCommentCallback callback) {
        // The action goes in the URL and the rest in the POST body; access_token carries the
        // current session token.
        OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=circle_comment_post")
                .addParams("access_token", NurApplication.token)
                .addParams("id", circleId)
                .addParams("content", content)
                .addParams("comment_id", commentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onSetCommentError("" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any answer counts as success here, so the callback must read the status
                        // from the JSON itself.
                        callback.onSetCommentSuccess(response);
                    }
                });
    }

    /**
     * Likes the comment, or takes the like back when the user has given it already.
     */
    public void setLike(String commentId, final Activity activity, final CircleCommentImpl.SetLikeCallback callback) {
        // Unlike setComment, this sends no access_token, only the comment id.
        OkHttpUtils.post()
                .url(Constants.getUrl() + "&a=circle_comment_hand")
                .addParams("id", commentId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // activity supplies the error text, so it must still be usable when the
                        // answer comes.
                        callback.onLikeError(activity.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerMessage serverMessage = JsonUtils.getServerMessage(response);
                        // A response that doesn't parse as a ServerMessage is reported like a
                        // network failure.
                        if (serverMessage == null) {
                            callback.onLikeError(activity.getString(R.string.network_error));
                        } else if (serverMessage.getStatus().equals("normal")) {
                            callback.onLikeSuccess(response);
                        } else {
                            // A "login" status means the session is no longer valid: the global
                            // login flag, the token and the stored "user" preference are all
                            // cleared before the title is reported.
                            if ("login".equals(serverMessage.getStatus())) {
                                NurApplication.isLogin = false;
                                NurApplication.token = "";
                                PreferencesUtils.putString(activity, "user", "");
                            }
                            // Every status other than "normal", "login" included, reports the
                            // server's title as the error.
                            callback.onLikeError(serverMessage.getTitle());
                        }
                    }
                });
    }
}

/*
 * Fetches data for the movie and TV pages and reports it through the listener interfaces of
 * NewVideosView. getFilterList calls the movie_filter action, treats any reported status other
 * than "normal" as an error, and passes the raw "list" JSON array on. getGridListData fetches a
 * url built by the caller and maps the reply with Gson into VideosDataBean. Network failures and
 * parse exceptions reach the listener's error method; nothing is thrown to the caller.
 */
package com.ralvera.reader.NewVideo.NewVideos;

import com.google.gson.Gson;
import com.ralvera.reader.Constants;
import com.ralvera.reader.Model.ServerMessage;
import com.ralvera.reader.NewVideo.Bean.VideosDataBean;
import com.ralvera.reader.Utils.JsonUtils;
import com.ralvera.reader.Utils.Loger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Network side of the movie and TV pages: the filter rows and the grid pages.
 */
public class NewVideosModel {

    /**
     * The filter rows come under "list": one array per row of {"name", "key", "value"}.
     */
    public void getFilterList(final NewVideosView.GetFilterListener listener) {
        OkHttpUtils.get().url(Constants.getUrl())
                .addParams("a", "movie_filter")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // String concatenation turns a null exception message into the text "null"
                        // instead of passing null.
                        listener.ErrorFilter("" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ServerMessage message = JsonUtils.getServerMessage(response);
                            // A reply with no readable status (message null) still goes on to
                            // parsing; only an explicit non-normal status counts as an error.
                            if (message != null && !"normal".equals(message.getStatus())) {
                                listener.ErrorFilter(message.getTitle());
                                return;
                            }
                            // getJSONArray throws when "list" is missing, which lands in the catch
                            // and is reported as a filter error.
                            listener.getFilterData(new JSONObject(response).getJSONArray("list"));
                        } catch (Exception e) {
                            Loger.e("getFilterList", "" + e);
                            listener.ErrorFilter("" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * The url carries the action, page and filters; the videos come under data.videos.
     */
    public void getGridListData(String url, final NewVideosView.GetGridListDataListener listener) {
        OkHttpUtils.get().url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.getGridError("" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            VideosDataBean bean = new Gson().fromJson(response, VideosDataBean.class);
                            // A null bean or a missing data object is reported as an empty page,
                            // not as an error, so callers see zero results.
                            if (bean == null || bean.getData() == null) {
                                listener.getGridData(new ArrayList<VideosDataBean.DataBean.VideosBean>());
                            } else {
                                listener.getGridData(bean.getData().getVideos());
                            }
                        } catch (Exception e) {
                            Loger.e("getGridListData", "" + e);
                            // Malformed JSON makes Gson throw, and that is reported as a grid
                            // error.
                            listener.getGridError("" + e.getMessage());
                        }
                    }
                });
    }
}

/*
 * Two callback pairs for loads that finish later. Each load reports either its result or an error
 * string, so a caller implements both methods of the pair it uses.
 */
package com.ralvera.reader.NewVideo.NewVideos;

import com.ralvera.reader.NewVideo.Bean.VideosDataBean;

import java.util.List;

import org.json.JSONArray;

/**
 * Callbacks of NewVideosModel.
 */
public interface NewVideosView {

    interface GetFilterListener {
        void getFilterData(JSONArray jsonArray);

        void ErrorFilter(String error);
    }

    interface GetGridListDataListener {
        void getGridData(List<VideosDataBean.DataBean.VideosBean> data);

        void getGridError(String error);
    }
}

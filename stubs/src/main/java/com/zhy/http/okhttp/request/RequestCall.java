// Stand-in for the OkHttpUtils library: a built request, run asynchronously with a callback or
// synchronously for its Response.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /** Makes the OkHttp request when the call is run. */
    public interface RequestFactory {
        Request create();
    }

    private final RequestFactory factory;

    public RequestCall(RequestFactory factory) {
        this.factory = factory;
    }

    public int getId() {
        return 0;
    }

    public Call buildCall() {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(factory.create());
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public Response execute() throws IOException {
        return buildCall().execute();
    }
}

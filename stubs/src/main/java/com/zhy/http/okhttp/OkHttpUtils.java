// Stand-in for the OkHttpUtils library: request builders over OkHttp 3 whose callbacks run on the
// main looper. When the system property "reader.server" is set, every request is sent to that base
// (scheme, host and port) with its own path and query.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils() {
        // The library adds no such interceptor; this one sends requests to the reader.server base
        // (see redirect).
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) instance = new OkHttpUtils();
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Points the request at the base named by the "reader.server" property, if any. */
    static Request redirect(Request request) {
        String base = System.getProperty("reader.server");
        HttpUrl to = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        if (to == null) return request;
        HttpUrl.Builder url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).query(null);
        // re-added one by one, so characters such as "|" (in the app's phone= value) go percent-encoded
        for (String name : request.url().queryParameterNames()) {
            for (String value : request.url().queryParameterValues(name)) {
                url.addQueryParameter(name, value);
            }
        }
        return request.newBuilder().url(url.build()).build();
    }

    public void execute(final RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getId();
        final Call call;
        try {
            call = requestCall.buildCall();
        } catch (Exception e) {
            sendFailResult(null, e, callback, id);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFailResult(c, e, callback, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendFailResult(c, new IOException("Canceled!"), callback, id);
                    } else if (!response.isSuccessful()) {
                        sendFailResult(c, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                    } else {
                        Object o = callback.parseNetworkResponse(response, id);
                        sendSuccessResult(o, callback, id);
                    }
                } catch (Exception e) {
                    sendFailResult(c, e, callback, id);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private void sendFailResult(final Call call, final Exception e, final Callback callback, final int id) {
        if (callback == null) return;
        // The library also calls callback.onAfter after onError and onResponse; this stub never
        // does.
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(call, e, id));
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResult(final Object object, final Callback callback, final int id) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(object, id));
    }

    /** Runs r on the main looper (progress reports of downloads). */
    public void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

// Stand-in for the OkHttpUtils library: a POST of form fields, sent as multipart when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        final String u = url;
        final Map<String, String> p = params;
        final List<Object[]> f = files;
        return new RequestCall(() -> {
            RequestBody body;
            if (f.isEmpty()) {
                FormBody.Builder b = new FormBody.Builder();
                for (Map.Entry<String, String> e : p.entrySet()) b.add(e.getKey(), e.getValue());
                body = b.build();
            } else {
                MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : p.entrySet()) b.addFormDataPart(e.getKey(), e.getValue());
                for (Object[] file : f) {
                    // Every file is sent as application/octet-stream here; the library guesses
                    // each file's type from its file name.
                    b.addFormDataPart((String) file[0], (String) file[1],
                            RequestBody.create(MediaType.parse("application/octet-stream"), (File) file[2]));
                }
                body = b.build();
            }
            return new Request.Builder().url(u).post(body).build();
        });
    }
}

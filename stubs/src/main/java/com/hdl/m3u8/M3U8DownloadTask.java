// Stand-in for the M3U8 downloader (com.hdl.m3u8), in the form the app calls it: setSaveFilePath(saveDir,
// tempDir, fileName) then download(url, listener). It fetches the playlist (following a master playlist to its
// first stream), downloads the key and segments it names into tempDir (files already there, such as a key the
// app put in place, are kept), writes <fileName>.m3u8 pointing at the local files, and finally moves tempDir
// to saveDir/<fileName>.
package com.hdl.m3u8;

import com.hdl.m3u8.bean.OnDownloadListener;
import com.hdl.m3u8.utils.MUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class M3U8DownloadTask {
    private static final Pattern KEY_URI = Pattern.compile("URI=\"([^\"]+)\"");

    private String saveDir;
    private String tempDir;
    private String fileName;
    private String taskId;

    public void setSaveFilePath(String saveDir, String tempDir, String fileName) {
        this.saveDir = saveDir;
        this.tempDir = tempDir;
        this.fileName = fileName;
        this.taskId = fileName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void download(final String url, final OnDownloadListener listener) {
        if (taskId == null) taskId = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onStart();
                    fetchAll(url, listener);
                    listener.onSuccess();
                } catch (Throwable e) {
                    listener.onError(e);
                }
            }
        }, "m3u8-" + taskId).start();
    }

    private void fetchAll(String url, OnDownloadListener listener) throws IOException {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) throw new IOException("bad url " + url);
        List<String> lines = lines(fetchText(base));
        // a master playlist names the streams; take the first
        if (!hasSegments(lines)) {
            for (String line : lines) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    base = base.resolve(line);
                    if (base == null) throw new IOException("bad stream " + line);
                    lines = lines(fetchText(base));
                    break;
                }
            }
        }
        File temp = new File(tempDir);
        if (!temp.isDirectory() && !temp.mkdirs()) throw new IOException("cannot create " + temp);

        int total = 0;
        for (String line : lines) if (!line.isEmpty() && !line.startsWith("#")) total++;
        StringBuilder local = new StringBuilder();
        long downloaded = 0;
        int current = 0;
        for (String line : lines) {
            if (line.startsWith("#EXT-X-KEY")) {
                Matcher m = KEY_URI.matcher(line);
                if (m.find()) {
                    String name = localName(m.group(1));
                    downloaded += fetchFile(base, m.group(1), new File(temp, name));
                    line = line.substring(0, m.start(1)) + name + line.substring(m.end(1));
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                String name = localName(line);
                long size = fetchFile(base, line, new File(temp, name));
                downloaded += size;
                current++;
                line = name;
                listener.onDownloading(size, total, current);
                listener.onProgress(downloaded);
            }
            local.append(line).append('\n');
        }
        try (OutputStream out = new FileOutputStream(new File(temp, fileName + ".m3u8"))) {
            out.write(local.toString().getBytes("UTF-8"));
        }
        File target = new File(saveDir, fileName);
        new File(saveDir).mkdirs();
        if (target.exists()) MUtils.clearDir(target);
        target.delete();
        if (!temp.renameTo(target)) throw new IOException("cannot move " + temp + " to " + target);
    }

    private static boolean hasSegments(List<String> lines) {
        for (String line : lines) if (line.startsWith("#EXTINF")) return true;
        return false;
    }

    private static List<String> lines(String text) {
        List<String> out = new ArrayList<>();
        for (String line : text.split("\r?\n")) out.add(line.trim());
        return out;
    }

    /** The last path part of a URI, without its query: the name the file gets in the folder. */
    private static String localName(String uri) {
        String path = uri;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? String.valueOf(uri.hashCode()) : name;
    }

    private static String fetchText(HttpUrl url) throws IOException {
        try (Response response = call(url)) {
            return response.body().string();
        }
    }

    /** Downloads uri (relative to base) into file unless file is already there; returns its size. */
    private static long fetchFile(HttpUrl base, String uri, File file) throws IOException {
        if (file.exists() && file.length() > 0) return file.length();
        HttpUrl url = base.resolve(uri);
        if (url == null) throw new IOException("bad uri " + uri);
        File part = new File(file.getPath() + ".part");
        try (Response response = call(url); InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        }
        if (!part.renameTo(file)) throw new IOException("cannot store " + file);
        return file.length();
    }

    private static Response call(HttpUrl url) throws IOException {
        Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }
}

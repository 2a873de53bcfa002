// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache): a small HTTP proxy on
// 127.0.0.1. getProxyUrl gives a player the proxy's address for a video URL (or the cached file once it is
// complete); the proxy fetches the video over the app's OkHttp client, passes it on, and keeps a full copy in
// the cache folder (one file per URL). Range requests are answered from the cache or passed to the origin.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File cacheDir;
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<String> filling = ConcurrentHashMap.newKeySet();

    public HttpProxyCacheServer(Context context) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Files in this folder are never removed, unlike AndroidVideoCache, which by default keeps
        // its cache under 512 MB by deleting the least recently used files.
        cacheDir = new File(root, "video-cache");
        cacheDir.mkdirs();
        ServerSocket socket = null;
        try {
            socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            final ServerSocket listening = socket;
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!listening.isClosed()) {
                        try {
                            final Socket client = listening.accept();
                            pool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    serve(client);
                                }
                            });
                        } catch (IOException e) {
                            if (!listening.isClosed()) Log.w(TAG, "accept failed", e);
                        }
                    }
                }
            }, "video-cache-proxy");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            Log.e(TAG, "proxy not started", e);
        }
        serverSocket = socket;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /** The cached file's URI when the whole video is cached, else the proxy's URL for it. */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) return Uri.fromFile(file).toString();
        if (serverSocket == null) return url;
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private File cacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        String ext = path != null && path.lastIndexOf('.') > 0 ? path.substring(path.lastIndexOf('.')) : "";
        if (ext.length() > 6) ext = "";
        return new File(cacheDir, md5(url) + ext);
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            if (requestLine == null) return;
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) return;
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            long start = 0;
            long end = -1;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    Matcher m = RANGE.matcher(line.substring(6).trim());
                    if (m.matches()) {
                        start = Long.parseLong(m.group(1));
                        if (!m.group(2).isEmpty()) end = Long.parseLong(m.group(2));
                    }
                }
            }
            OutputStream out = socket.getOutputStream();
            File file = cacheFile(url);
            if (file.exists()) {
                serveFile(file, start, end, out);
            } else {
                serveOrigin(url, start, end, file, out);
            }
        } catch (IOException e) {
            Log.d(TAG, "client closed: " + e.getMessage());
        }
    }

    private void serveFile(File file, long start, long end, OutputStream out) throws IOException {
        long length = file.length();
        if (end < 0 || end >= length) end = length - 1;
        boolean partial = start > 0 || end < length - 1;
        StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\nContent-Type: ").append(mime(file.getName())).append("\r\n");
        head.append("Content-Length: ").append(end - start + 1).append("\r\n");
        if (partial) head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
        out.write(head.append("Connection: close\r\n\r\n").toString().getBytes("UTF-8"));
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            byte[] buf = new byte[64 * 1024];
            long left = end - start + 1;
            int n;
            while (left > 0 && (n = raf.read(buf, 0, (int) Math.min(buf.length, left))) != -1) {
                out.write(buf, 0, n);
                left -= n;
            }
        }
        out.flush();
    }

    private void serveOrigin(String url, long start, long end, File file, OutputStream out) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (start > 0 || end >= 0) request.header("Range", "bytes=" + start + "-" + (end >= 0 ? end : ""));
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.code()).append(" OK\r\n");
            head.append("Accept-Ranges: bytes\r\nContent-Type: ").append(body != null && body.contentType() != null ? body.contentType().toString() : mime(file.getName())).append("\r\n");
            if (body != null && body.contentLength() >= 0) head.append("Content-Length: ").append(body.contentLength()).append("\r\n");
            String contentRange = response.header("Content-Range");
            if (contentRange != null) head.append("Content-Range: ").append(contentRange).append("\r\n");
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes("UTF-8"));
            if (body == null) return;
            // only a whole, successful answer is kept, and only by one request at a time
            boolean keep = response.code() == 200 && filling.add(url);
            File temp = new File(file.getPath() + ".download");
            boolean clientGone = false;
            boolean done = false;
            long total = 0;
            try (InputStream in = body.byteStream(); OutputStream cache = keep ? new FileOutputStream(temp) : null) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    total += n;
                    if (cache != null) cache.write(buf, 0, n);
                    if (!clientGone) {
                        try {
                            out.write(buf, 0, n);
                        } catch (IOException e) {
                            clientGone = true;
                            // the cache copy goes on; without one there is no reason to read on
                            if (cache == null) break;
                        }
                    }
                }
                done = true;
            } finally {
                if (keep) {
                    long expected = body.contentLength();
                    if (done && (expected < 0 || total == expected)) temp.renameTo(file);
                    temp.delete();
                    filling.remove(url);
                }
            }
            if (!clientGone) out.flush();
        }
    }

    private static String mime(String name) {
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        return "application/octet-stream";
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}

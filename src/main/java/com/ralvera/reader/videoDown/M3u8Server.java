/*
 * Runs a minimal HTTP file server on the loopback address, so a player can read a cached HLS video
 * by URL. execute starts one accept thread, which gives each connection its own thread. finish
 * closes the socket, which ends that loop. serve reads only the request line and maps its path to
 * a file. It requires the file to lie under keyPath and answers 403, 404 or 200 with the whole
 * file. keyPath and the callback are static and read on each request, so a change applies to the
 * next request.
 */
package com.ralvera.reader.videoDown;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralvera.reader.Utils.Loger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves cached HLS files on http://127.0.0.1:8999/<absolute path>, only from inside the key path
 * (the folder of the cached video being played); any other path answers 403. A key file that is
 * not beside the playlist is taken from the key path. A missing file answers 404 and tells the
 * FileNotFound callback on the main thread.
 */
public class M3u8Server {

    public static final int PORT = 8999;

    private static ServerSocket serverSocket;
    private static String keyPath = "";
    private static FileNotFound fileNotFound;

    public static synchronized void execute() {
        // While a server is running, execute does nothing.
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(PORT, 8, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            Loger.e("M3u8Server", "" + e);
            return;
        }
        final ServerSocket socket = serverSocket;
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                } catch (Exception e) {
                    // accept throws once finish closes the socket, and this ends the loop.
                    break;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void finish() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception e) {
            Loger.e("M3u8Server", "" + e);
        }
        // Cleared so execute can start a new server.
        serverSocket = null;
    }

    public static void setKeyPath(String path) {
        keyPath = path;
    }

    public static void setOnFileNotFound(FileNotFound notFound) {
        fileNotFound = notFound;
    }

    private static void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            String line = reader.readLine();
            OutputStream out = client.getOutputStream();
            // An empty or malformed request line closes the connection with no reply. The headers
            // are never read.
            if (line == null || line.split(" ").length < 2) {
                client.close();
                return;
            }
            // For example, "GET /data/v/index.m3u8?t=1 HTTP/1.1" yields "/data/v/index.m3u8" once
            // the query is cut below.
            String path = Uri.decode(line.split(" ")[1]);
            int query = path.indexOf('?');
            if (query != -1) {
                path = path.substring(0, query);
            }
            // Collapses leading slashes, so "//data/a.ts" becomes "/data/a.ts".
            path = "/" + path.replaceAll("^/+", "");
            File file = new File(path);
            // A request for "/other/enc.key" that is not a file becomes keyPath/enc.key.
            if (!file.isFile() && path.endsWith(".key")) {
                file = new File(keyPath, file.getName());
            }
            // Canonical paths resolve ".." and symlinks. The added separator rejects a sibling
            // folder that only shares the prefix, such as "/data/v2" when keyPath is "/data/v".
            if (!file.getCanonicalPath().startsWith(new File(keyPath).getCanonicalPath() + File.separator)) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                out.flush();
                client.close();
                return;
            }
            if (!file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                out.flush();
                client.close();
                // The callback is copied once and run on the main thread after the client is
                // closed.
                final FileNotFound callback = fileNotFound;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(callback::error);
                }
                return;
            }
            String type = "application/octet-stream";
            if (path.endsWith(".m3u8")) {
                type = "application/vnd.apple.mpegurl";
            } else if (path.endsWith(".ts")) {
                type = "video/mp2t";
            }
            // Content-Length is the file size. Connection: close means one request per connection.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
                    + "\r\nConnection: close\r\n\r\n").getBytes());
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
            client.close();
        } catch (Exception e) {
            Loger.e("M3u8Server", "" + e);
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }
}

/*
 * Runs one daemon thread that accepts connections on a loopback port and answers each in turn
 * through serve, so requests are handled one at a time. start, stop and getProxyUrl share the
 * serverSocket field under the object lock, and getProxyUrl builds URLs from the port the system
 * chose. The cache directory is read on every request, so the files served follow the current
 * VideoCacheConfig.
 */
package com.cyvenor.tv.videocache.proxy;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.videocache.VideoCacheConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Serves cached video files to the player over http on 127.0.0.1, so a cached playlist and its
 * segments play as if from the network. The URL path is the file's absolute path; only GET of a
 * file inside the cache directory is answered, with 404 otherwise.
 */
public class LocalProxyServer {
    private static final String TAG = "LocalProxyServer";
    private ServerSocket serverSocket;

    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            // Port 0 lets the system pick a free port, bound to loopback only, with a backlog of 8
            // waiting connections.
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Logger.e(TAG, "start failed: " + e);
            return;
        }
        // The thread keeps its own reference because stop sets the field to null; closing the
        // socket makes accept throw and the loop end.
        final ServerSocket socket = serverSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        serve(socket.accept());
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Logger.e(TAG, "stop failed: " + e);
            }
            serverSocket = null;
        }
    }

    /**
     * The URL that serves the file at the given path; the path unchanged when the server is not
     * running.
     */
    public synchronized String getProxyUrl(String path) {
        if (serverSocket == null || path == null) {
            return path;
        }
        StringBuilder url = new StringBuilder("http://127.0.0.1:").append(serverSocket.getLocalPort());
        try {
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder requestLine = new StringBuilder();
            int c;
            // Only the request line is read, up to '\n'; trim removes the '\r' and the headers are
            // never read. Anything other than GET with a path gets 404.
            while ((c = in.read()) != -1 && c != '\n') {
                requestLine.append((char) c);
            }
            String[] parts = requestLine.toString().trim().split(" ");
            File file = parts.length >= 2 && "GET".equals(parts[0])
                    ? new File(URLDecoder.decode(parts[1], "UTF-8")) : null;
            String cacheDir = VideoCacheConfig.get(AppContext.getContext()).getCacheDir().getCanonicalPath();
            OutputStream out = client.getOutputStream();
            // The separator suffix keeps out the cache directory itself and sibling names: with
            // cache /d/videocache, /d/videocache2/x.ts is refused. Canonical paths resolve '..'
            // and links before the check.
            if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(cacheDir + File.separator)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(Charset.forName("UTF-8")));
            } else {
                // The type comes from the name's suffix: .m3u8 and .ts get their HLS types,
                // anything else is sent as video/mp4, and the whole file goes out with 200.
                String type = file.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                        : file.getName().endsWith(".ts") ? "video/mp2t" : "video/mp4";
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + file.length()
                        + "\r\nConnection: close\r\n\r\n").getBytes(Charset.forName("UTF-8")));
                InputStream fileIn = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = fileIn.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    fileIn.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG, "serve failed: " + e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}

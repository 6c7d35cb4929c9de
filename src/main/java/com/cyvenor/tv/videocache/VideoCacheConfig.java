/*
 * Process-wide setting read by DownloadManager and LocalProxyServer each time they build or check
 * a path, so setCacheDir changes where later files go and which files the proxy serves.
 */
package com.cyvenor.tv.videocache;

import android.content.Context;

import java.io.File;

/**
 * Where the video cache keeps its files. Without a directory set, the app's cache directory is
 * used.
 */
public class VideoCacheConfig {
    private static VideoCacheConfig sInstance;
    private final Context context;
    private String cacheDir;

    private VideoCacheConfig(Context context) {
        this.context = context;
    }

    public static synchronized VideoCacheConfig get(Context context) {
        if (sInstance == null) {
            // Only the first caller's Context is kept, as its application context when there is
            // one; later arguments are ignored.
            sInstance = new VideoCacheConfig(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public VideoCacheConfig setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    public File getCacheDir() {
        return cacheDir != null ? new File(cacheDir) : new File(context.getCacheDir(), "videocache");
    }
}

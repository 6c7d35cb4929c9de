/*
 * Process-wide holder of the current playback session id; refreshSuuid replaces it with a random
 * UUID string, and getSuuid returns null until the first refresh.
 */
package com.cyvenor.tv.video;

import java.util.UUID;

/**
 * 简版播放器的播放会话：每次发起播放刷新一次 suuid，上报都带上它
 */
public class VideoSession {
    private static VideoSession instance;
    private String suuid;

    private VideoSession() {
    }

    public static synchronized VideoSession getInstance() {
        if (instance == null) {
            instance = new VideoSession();
        }
        return instance;
    }

    public void refreshSuuid() {
        suuid = UUID.randomUUID().toString();
    }

    public String getSuuid() {
        return suuid;
    }
}

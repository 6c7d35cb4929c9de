/*
 * Lists the two DRM source formats, each paired with the MIME type string that
 * getSourceContentType returns for a playback source.
 */
package com.cyvenor.tv.lib.coreplayer.drm;

/**
 * DRM 播放源的内容类型
 */
public enum ContentType {
    HLS("application/vnd.apple.mpegurl"),
    DASH("application/dash+xml");

    private final String sourceContentType;

    ContentType(String sourceContentType) {
        this.sourceContentType = sourceContentType;
    }

    public String getSourceContentType() {
        return sourceContentType;
    }
}

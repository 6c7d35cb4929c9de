/*
 * Receives the events PlayerVideoView relays: start, end, and an error URL.
 */
package com.cyvenor.tv.channel.vod;

public interface VideoPlayerListener {
    boolean onVideoUrl(String url);

    void onPlayStart();

    void onPlayEnd();
}

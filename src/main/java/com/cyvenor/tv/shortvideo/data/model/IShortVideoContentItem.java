package com.cyvenor.tv.shortvideo.data.model;

/**
 * 短视频内容行的一项：专辑/播单里的视频（按 videoId 鉴权播放），或梨视频（按 vid 经 CDN 调度播放）
 */
public interface IShortVideoContentItem {

    String getClipId();

    String getPlId();

    String getVideoId();

    String getVid();

    String getDispatchUrl();

    String getShowName();

    String getShowImage();
}

/*
 * Read-only contract for a short-video entry, adding clip, playlist, video and channel ids,
 * display name, image, fpa and fpos to ReportItem.
 */
package com.cyvenor.tv.channel.data.bean.videocontent;

import com.cyvenor.tv.channel.report.data.ReportItem;

public interface IShortVideoContent extends ReportItem{
    String getClipId();
    String getPlId();
    String getShowName();
    String getShowImage();
    String getVideoId();
    String getVid();
    String getCid();
    String getFpa();
    String getFpos();
}

/*
 * Adds clip, pllid and part ids to the basic video data for on-demand playback.
 */
package com.cyvenor.tv.sdk.playerframework.player.data;

/**
 * 点播视频数据，带视频的 id
 */
public interface IPlayerModel extends IBasicVideoModel {

    int getClipId();

    int getPllid();

    int getPartId();
}

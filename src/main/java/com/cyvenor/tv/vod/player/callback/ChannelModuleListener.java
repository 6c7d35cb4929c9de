/*
 * Single callback that hands a channel module list bean to its receiver.
 */
package com.cyvenor.tv.vod.player.callback;

import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;

public interface ChannelModuleListener {
    void onChannelModuleList(ChannelModuleListBean channelList);
}

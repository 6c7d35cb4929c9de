package com.cyvenor.tv.channel.vod;

import com.cyvenor.tv.loft.vod.P2PVodConfig;

/**
 * P2PVodConfig variant whose isFastSeek() (P2P) always returns true.
 */
public class ChannelAuthConfig extends P2PVodConfig {
    @Override
    public boolean isFastSeek() {
        return true;
    }
}

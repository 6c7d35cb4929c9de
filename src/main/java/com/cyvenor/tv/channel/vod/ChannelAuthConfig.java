package com.cyvenor.tv.channel.vod;

import com.cyvenor.tv.loft.vod.P2PVodConfig;

/**
 * P2PVodConfig variant whose isP2pEnabled() always returns true.
 */
public class ChannelAuthConfig extends P2PVodConfig {
    @Override
    public boolean isP2pEnabled() {
        return true;
    }
}

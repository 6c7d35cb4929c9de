/*
 * Player configuration for on-demand playback that enables fast seek only when the server-side P2P
 * flag is on, and always enables source switching and caching.
 */
package com.cyvenor.tv.loft.vod;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;

public class P2PVodConfig extends DefaultPlayerConfig {

    @Override
    public boolean isFastSeek() {
        return ServerSideConfigs.isVodP2PEnable();
    }

    @Override
    public boolean isSwitchSourceEnabled() {
        return true;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }
}

/*
 * P2pPlayerConfig keeps the default player settings, except that source switching and caching are
 * always enabled and fast seek follows the server-side VOD P2P switch.
 */
package com.cyvenor.tv.vod.player.base;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;

public class P2pPlayerConfig extends DefaultPlayerConfig {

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

/*
 * Player settings based on DefaultPlayerConfig that turn fast seek off and source switching on,
 * keeping every other inherited setting.
 */
package com.cyvenor.tv.video.player;

import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;

/**
 * Core player configuration
 */

public class BriefVodCoreConfig extends DefaultPlayerConfig {
    @Override
    public boolean isFastSeek() {
        return false;
    }

    @Override
    public boolean isSwitchSourceEnabled() {
        return true;
    }
}

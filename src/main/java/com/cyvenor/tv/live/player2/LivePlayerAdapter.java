/*
 * Player configuration for live playback that holds the decoder chosen through setDecoder and
 * turns on source switching and caching; all other settings come from DefaultPlayerConfig.
 */
package com.cyvenor.tv.live.player2;

import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;

public class LivePlayerAdapter extends DefaultPlayerConfig {


    /**
     * Null until setDecoder is called.
     */
    private AdjustType decoder;

    @Override
    public AdjustType getDecoder() {
        return decoder;
    }

    @Override
    public void setDecoder(AdjustType decoder) {
        this.decoder = decoder;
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

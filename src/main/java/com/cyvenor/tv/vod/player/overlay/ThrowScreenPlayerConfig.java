/*
 * Player resource settings for screen casting: the playback state view is turned off, and the cast
 * button shows only while the server-side throw-screen switch is on.
 */
package com.cyvenor.tv.vod.player.overlay;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;

public class ThrowScreenPlayerConfig extends ResourcesFunction {
    @Override
    public boolean isPlaybackDealStateView() {
        return false;
    }

    @Override
    public boolean showCastBtn() {
        return ServerSideConfigs.ottThrowScreenEnable();
    }

}

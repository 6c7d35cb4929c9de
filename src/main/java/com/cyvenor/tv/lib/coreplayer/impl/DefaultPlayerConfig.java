/*
 * Baseline PlayerConfig in which fast seek, source switching, cache and low latency are all off
 * and the buffering timeout is fixed. Player type, view type and soft decoding are read from
 * PlayerUtils and ServerSideConfigs on each call rather than stored.
 */
package com.cyvenor.tv.lib.coreplayer.impl;

import android.util.Pair;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;

/**
 * 默认播放配置
 */
public class DefaultPlayerConfig implements PlayerConfig {
    /**
     * Null until setDecoder is called; getDecoder substitutes a default while it is null.
     */
    private AdjustType decoder;
    private final int DEFAULT_TIMEOUT = 60000;

    @Override
    public boolean isFastSeek() {
        return false;
    }

    @Override
    public boolean isSwitchSourceEnabled() {
        return false;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public Pair<PlayerType, Boolean> getPlayerTypeWithState() {
        return PlayerUtils.getPlayerType();
    }

    @Override
    public ViewType getViewType() {
        return ServerSideConfigs.isTextureViewEnable() ? ViewType.TYPE_TEXTURE_VIEW : ViewType.TYPE_SURFACE_VIEW;
    }

    @Override
    public boolean isSoftPlayEnabled() {
        return ServerSideConfigs.isSoftPlayEnable();
    }

    @Override
    public void setDecoder(AdjustType decoder) {
        this.decoder = decoder;
    }

    @Override
    public AdjustType getDecoder() {
        // With no decoder set, each call builds a fresh AdjustType(0) without storing it, so
        // setDecoder(null) also restores this default.
        return decoder == null ? new AdjustType(0) : decoder;
    }

    @Override
    public int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    @Override
    public boolean isLowLatency() {
        return false;
    }
}

/*
 * Delegates every PlayerConfig call, including setDecoder, straight to the config it was built
 * with and adds no logic of its own. Its package-private constructor limits creation to this
 * package, where ServerPlayerConfig uses it to hold the config it falls back on.
 */
package com.cyvenor.tv.lib.coreplayer.impl;

import android.util.Pair;

import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerException;

/**
 * 播放器配置包装类
 */
public class PlayerConfigWrapper implements PlayerConfig {
    /**
     * Never reassigned after construction; a null config makes the first delegated call throw
     * NullPointerException.
     */
    private PlayerConfig config;

    PlayerConfigWrapper(PlayerConfig config) {
        this.config = config;
    }

    @Override
    public boolean isFastSeek() {
        return config.isFastSeek();
    }

    @Override
    public boolean isSwitchSourceEnabled() {
        return config.isSwitchSourceEnabled();
    }

    @Override
    public boolean isCacheEnabled() {
        return config.isCacheEnabled();
    }

    @Override
    public Pair<PlayerType, Boolean> getPlayerTypeWithState() throws PlayerException {
        return config.getPlayerTypeWithState();
    }

    @Override
    public ViewType getViewType() {
        return config.getViewType();
    }

    @Override
    public boolean isSoftPlayEnabled() {
        return config.isSoftPlayEnabled();
    }

    @Override
    public void setDecoder(AdjustType decoder) {
        // Writes go through to the wrapped config, so that config sees the new decoder.
        this.config.setDecoder(decoder);
    }

    @Override
    public AdjustType getDecoder() {
        return config.getDecoder();
    }

    @Override
    public int getTimeout() {
        return config.getTimeout();
    }

    @Override
    public boolean isLowLatency() {
        return config.isLowLatency();
    }
}

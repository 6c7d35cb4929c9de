/*
 * Declares the settings a player reads: seek, source switching, caching, decoding, buffering
 * timeout and low-latency switches, plus which player implementation and which kind of render view
 * to use.
 */
package com.cyvenor.tv.lib.coreplayer.api;

import android.util.Pair;

import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerException;

/**
 * 播放器配置接口
 */
public interface PlayerConfig {

    /**
     * getPlayerTypeWithState returns one of these paired with a Boolean, or throws PlayerException
     * instead.
     */
    public static enum PlayerType {PLAYER_TYPE_SELF, PLAYER_TYPE_SYSTEM, PLAYER_TYPE_THIRD}

    ;

    public static enum ViewType {TYPE_SURFACE_VIEW, TYPE_TEXTURE_VIEW}

    ;

    /**
     * 是否开启P2P快速拖动(P2P下是否允许seek)
     */
    boolean isFastSeek();

    /**
     * 是否允许播放器切源
     */
    boolean isSwitchSourceEnabled();

    /**
     * 是否允许播放器底层缓存（点播不应该允许，直播需要底层缓存）
     */
    boolean isCacheEnabled();

    /**
     * 获取播放器类型（从配置文件里面存储的值）
     */
    public Pair<PlayerType, Boolean> getPlayerTypeWithState() throws PlayerException;

    /**
     * 获取播放器View的类型，不同的View类型值对应不同的功能
     */
    ViewType getViewType();

    /**
     * 是否允许使用软解
     */
    boolean isSoftPlayEnabled();

    /**
     * 为播放器配置视频解码方式
     */
    void setDecoder(AdjustType adjustType);

    /**
     * 获取播放器配置的视频解码方式
     */
    AdjustType getDecoder();

    /**
     * 点播和直播缓冲超时时间
     */

    int getTimeout();

    boolean isLowLatency();
}

/*
 * Lists the player kinds, each with a fixed integer code read through getCode. The codes are not
 * contiguous: unknown is -1, the next six run from 1 to 6, and the third-party SDK kind is 10.
 */
package com.cyvenor.tv.lib.coreplayer.player.info;

//播放器枚举类
public enum PlayerType {
    /**
     * 未知类型
     */
    PT_UNKNOWN(-1),
    /**
     * P2P播放器
     */
    PT_P2P(1),
    /**
     * OTT播放器
     */
    PT_OTT(2),
    /**
     * 原生播放器
     */
    PT_ORIGINAL(3),
    /**
     * OTT自研播放器
     */
    PT_OTT_SELF(4),
    /**
     * OTT自研播放器（极限优化版本）
     */
    PT_OTT_HR(5),
    /**
     * OTT直播播放器
     */
    PT_OTT_LIVE_SDK(6),
    /**
     * 第三方SDK播放器
     */
    PT_THIRD_SDK(10),;
    private int code;

    PlayerType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

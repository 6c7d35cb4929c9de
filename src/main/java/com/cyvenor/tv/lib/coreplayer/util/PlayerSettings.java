/*
 * Keeps player options as strings, each in a static field backed by a persisted config entry under
 * a coreplayer_ key. Setters update the field and store the value. Getters read the field, fall
 * back to the stored entry while the field is still null, and parse the result to an int with -1
 * as the fallback. The first-frame flag follows the same idea but caches an int that stays -1
 * until it is first read.
 */
package com.cyvenor.tv.lib.coreplayer.util;

import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;

/**
 * 用来设置播放器内部的一些设置
 *
 */
public class PlayerSettings {

    /**
     * In-memory copies of the settings. Null means the setting has not been set in this process,
     * so readInt reads the stored config instead.
     */
    private static String changePlayer;
    private static String playerType;
    private static String isSoft;
    private static String isUseDrm;
    private static String isUseP2p;
    private static String playerViewType;
    private static String playerTimeout;
    private static String totalTimeout;

    /**
     * -1 means not loaded yet, 0 means off and 1 means on. The stored value is read once and then
     * served from here.
     */
    private static int hasFirstFrameInfo = -1;

    /**
     * 是否需要弹出首帧信息.
     *
     * @param hasFirst true 为有
     */
    public static void setHasFirstFrameInfo(boolean hasFirst) {
        Logger.print("SharePreferTools", "--->setHasFirstFrameInfo:" + hasFirst);
        hasFirstFrameInfo = hasFirst ? 1 : 0;
        // Writes through so the choice survives a restart. The field is set first, so a later get
        // skips the config read.
        ConfigUtils.putValue(null, "coreplayer_has_first_frame_info_int",
                hasFirstFrameInfo);
    }

    /**
     * 获取是否需要弹出首帧信息.
     *
     * @return true 为需要
     */
    public static boolean getHasFirstFrameInfo() {
        if (hasFirstFrameInfo == -1) {
            // A missing entry defaults to 0, which also replaces -1, so the config is not read
            // again.
            hasFirstFrameInfo = ConfigUtils
                    .getIntValue(null, "coreplayer_has_first_frame_info_int", 0);
        }
        Logger.print("SharePreferTools", "--->getHasFirstFrameInfo:" + hasFirstFrameInfo);
        return hasFirstFrameInfo == 1;
    }

    /**
     * 设置里的视频编码，未设置时为 null
     */
    public static String getVideoCodec() {
        // Unlike the other settings, this one has no in-memory copy or setter here and is read
        // from config on every call.
        return ConfigUtils.getStringValue(null, "coreplayer_VideoCodec", null);
    }

    /**
     * 是否使用软解播放器
     */
    public static boolean isSoftPlayer() {
        // Only the exact value 1 counts: unset (-1), 0 or any other number gives false.
        return getIsSoft() == 1;
    }

    /**
     * get Change Player.
     *
     * @return 替换的播放器
     */
    public static int getChangePlayer() {
        return readInt(changePlayer, "coreplayer_ChangePlayer");
    }

    /**
     * set CHANGE_PLAYER.
     *
     * @param value string 值
     */
    public static void setChangePlayer(String value) {
        // Empty values are ignored, so a setting can't be cleared through this setter. Once set,
        // the field takes precedence over the stored entry for the rest of the process.
        if (!StringUtils.isStringEmpty(value)) {
            changePlayer = value;
            saveString("coreplayer_ChangePlayer", value);
        }
    }

    /**
     * get Player Type.
     *
     * @return player type
     */
    public static int getPlayerType() {
        return readInt(playerType, "coreplayer_PlayerType");
    }

    /**
     *
     * @param value string 值
     */
    public static void setPlayerType(String value) {
        if (!StringUtils.isStringEmpty(value)) {
            playerType = value;
            saveString("coreplayer_PlayerType", value);
        }
    }

    /**
     * get 软解码器设置.
     *
     * @return 设置值, -1 为未设置
     */
    public static int getIsSoft() {
        return readInt(isSoft, "coreplayer_IsSoft");
    }

    /**
     *
     * @param value string 值
     */
    public static void setIsSoft(String value) {
        if (!StringUtils.isStringEmpty(value)) {
            isSoft = value;
            saveString("coreplayer_IsSoft", value);
        }
    }

    /**
     * 是否需要drm验证.
     *
     * @return 设置值, -1 为未设置
     */
    public static int getIsUseDrm() {
        return readInt(isUseDrm, "coreplayer_IsUseDrm");
    }

    /**
     *
     * @param value string 值
     */
    public static void setIsUseDrm(String value) {
        if (!StringUtils.isStringEmpty(value)) {
            isUseDrm = value;
            saveString("coreplayer_IsUseDrm", value);
        }
    }

    /**
     * 是否使用P2p.
     *
     * @return 设置值, -1 为未设置
     */
    public static int getIsUseP2p() {
        return readInt(isUseP2p, "coreplayer_IsUseP2p");
    }

    /**
     *
     * @param value string 值
     */
    public static void setIsUseP2p(String value) {
        if (!StringUtils.isStringEmpty(value)) {
            isUseP2p = value;
            saveString("coreplayer_IsUseP2p", value);
        }
    }

    /**
     * 获取播放器view类型.
     *
     * @return view类型, -1 为未设置
     */
    public static int getPlayerViewType() {
        return readInt(playerViewType, "coreplayer_PlayerViewType");
    }

    /**
     *
     * @param value string 值
     */
    public static void setPlayerViewType(String value) {
        if (!StringUtils.isStringEmpty(value)) {
            playerViewType = value;
            saveString("coreplayer_PlayerViewType", value);
        }
    }

    /**
     * 获取播放器超时时间
     *
     * @return 超时时间, -1 为未设置
     */
    public static int getPlayerTimeout() {
        return readInt(playerTimeout, "coreplayer_PlayerTimeout");
    }

    /**
     *
     * @param value string 值
     */
    public static void setPlayerTimeout(String value) {
        if (!StringUtils.isStringEmpty(value)) {
            playerTimeout = value;
            saveString("coreplayer_PlayerTimeout", value);
        }
    }

    /**
     * 获取总超时时间
     *
     * @return 超时时间, -1 为未设置
     */
    public static int getTotalTimeout() {
        return readInt(totalTimeout, "coreplayer_TotalTimeout");
    }

    /**
     *
     * @param value string 值
     */
    public static void setTotalTimeout(String value) {
        if (!StringUtils.isStringEmpty(value)) {
            totalTimeout = value;
            saveString("coreplayer_TotalTimeout", value);
        }
    }

    /**
     *
     * @param key 关键字
     * @param value String value
     */
    private static void saveString(String key, String value) {
        Logger.log("SharePreferTools", "--->setStringValue value:" + value + ",key:" + key);
        ConfigUtils.putValue(null, key, value);
    }

    /**
     * The stored config is read only when the in-memory value is null, e.g. a stored "3" returns 3
     * and a missing entry returns -1. The loaded value is not written back to the field, so each
     * call repeats the config read until a setter runs.
     */
    private static int readInt(String value, String key) {
        if (value == null) {
            value = ConfigUtils.getStringValue(null, key, String.valueOf(-1));
        }
        Logger.log("SharePreferTools", "--->getIntValue value:" + value + ",key:" + key);
        return StringParser.parseInt(value, -1);
    }

}

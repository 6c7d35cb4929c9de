/*
 * Reads and writes the player's menu choices (quality, scaling, skipping head and tail, barrage
 * switch and barrage setting) through ConfigUtils, passing null as the first argument on every
 * call. Each load returns a fixed default when nothing was stored, except loadQuality, which
 * returns null so that callers such as PlayerSettings can fall back to their own default.
 */
package com.cyvenor.tv.sdk.playerframework.util;

import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.model.BitStream;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

/**
 * 播放器配置的偏好设置管理类
 */
public class PlayerPreferences {
    public static QualityInfo loadQuality() {
        // Reads the sentinel when no quality was saved, and only in that case is null returned.
        int value = ConfigUtils.getInt(null, PrefConst.QUALITY, PrefConst.VALUE_INT_INVALID);
        QualityInfo info = null;
        if (value != PrefConst.VALUE_INT_INVALID) {
            // A missing name is derived from the stream value through BitStream.getString.
            String name = ConfigUtils.getString(null, PrefConst.QUALITY_NAME, BitStream.getString(value));
            info = new QualityInfo(value, name);
        }
        return info;
    }

    public static AdjustType loadScaling() {
        // A scaling that was never saved reads as type 0.
        int stream = ConfigUtils.getInt(null, PrefConst.SCALING, 0);
        return new AdjustType(stream);
    }

    public static boolean loadSkipHeadAndTail() {
        // Skipping head and tail and the barrage switch both default to true; the barrage setting
        // below defaults to false.
        return ConfigUtils.getBoolean(null, PrefConst.SKIP_HEAD_AND_TAIL, true);
    }

    public static boolean loadBarrageEnabled() {
        return ConfigUtils.getBoolean(null, PrefConst.BARRAGE_SWITCH, true);
    }

    public static boolean loadBarrageSetting() {
        return ConfigUtils.getBoolean(null, PrefConst.BARRAGE_SETTING, false);
    }

    public static void saveQuality(QualityInfo qualityInfo) {
        // A null quality is saved as stream 2 together with the name BitStream gives for 2, the
        // same value PlayerSettings.getDefaultQuality returns.
        int stream = qualityInfo == null ? 2 : qualityInfo.getStream();
        ConfigUtils.put(null, PrefConst.QUALITY, stream);
        String name = qualityInfo == null ? BitStream.getString(stream) : qualityInfo.getName();
        ConfigUtils.put(null, PrefConst.QUALITY_NAME, name);
    }

    public static void saveSkipHeadAndTail(boolean skipHeadAndTail) {
        ConfigUtils.put(null, PrefConst.SKIP_HEAD_AND_TAIL, skipHeadAndTail);
    }

    public static void saveScaling(int type) {
        ConfigUtils.put(null, PrefConst.SCALING, type);
    }

    public static void saveBarrageEnabled(boolean enable) {
        ConfigUtils.put(null, PrefConst.BARRAGE_SWITCH, enable);
    }

    public static void saveBarrageSetting(boolean setting) {
        ConfigUtils.put(null, PrefConst.BARRAGE_SETTING, setting);
    }

    private static class PrefConst {
        /**
         * Sentinel that getInt returns when no quality was stored.
         */
        private static final int VALUE_INT_INVALID = -999;
        private static final String QUALITY = "sdkplayer_menu_quality";
        private static final String QUALITY_NAME = "sdkplayer_menu_quality_name";
        private static final String SKIP_HEAD_AND_TAIL = "sdkplayer_menu_skip_head_and_tail";
        private static final String SCALING = "sdkplayer_menu_scaling";
        private static final String BARRAGE_SWITCH = "sdkplayer_menu_barrage_enable";
        private static final String BARRAGE_SETTING = "sdkplayer_menu_barrage_setting";
    }
}

/*
 * Defines the event tags, the player and skip codes, and the translation between setting strings
 * and int codes. Each pair of parallel arrays links a string to the int at the same index. The
 * get*Int methods match case-insensitively and return NULL_INT (-1) for empty or unknown input.
 * The get*Str methods return null for unknown codes. Skip is the one exception: it maps "true" and
 * "false" directly instead of using a table.
 */
package com.cyvenor.tv.adapter.config.setting;

import com.cyvenor.tv.base.core.StringUtils;

public class SettingConfigConstants {
    public static final String TAG_EVENT_PLAYER_TYPE_CHANGED = "setting_config_player_type_changed";
    public static final String TAG_EVENT_QUALITY_CHANGED = "setting_config_quality_changed";
    public static final String TAG_EVENT_RATIO_CHANGED = "setting_config_ratio_changed";
    public static final String TAG_EVENT_SCREENSAVER_CHANGED = "setting_config_screensaver_changed";
    public static final String TAG_EVENT_SKIP_CHANGED = "setting_config_skip_changed";
    public static final String TAG_EVENT_SELF_START_CHANGED = "setting_config_self_start_changed";
    public static final String TAG_EVENT_PUSH_CHANGED = "setting_config_push_changed";

    public static final int DEFAULT_PLAYER = 0;
    public static final int SYSTEM_PLAYER = 1;
    public static final int SELF_PLAYER = 2;

    public static final int SKIP_OFF = 1;  // 关闭
    public static final int SKIP_ON = 2;   // 打开（默认）

    /**
     * This array runs parallel to STREAMS_INT, so index i of one pairs with index i of the other.
     * Any new entry must go into both arrays at the same position. For example, "bl" maps to 4 and
     * "4k" maps to 9.
     */
    private static final String[] STREAMS_STR = {"low", "std", "hd", "sd", "bl", "4k"};
    private static final int[] STREAMS_INT = {0, 1, 2, 3, 4, 9};

    private static final String[] SCALES_STR = {"auto", "4:3", "16:9", "2.35:1"};
    private static final int[] SCALES_INT = {0, 1, 2, 3};

    private static final String[] PLAYER_TYPE_STR = {"default", "system", "user"};
    private static final int[] PLAYER_TYPE_INT = {0, 1, 2};

    private static final String TRUE_STR = "true";
    private static final String FALSE_STR = "false";
    public static final int NULL_INT = -1;

    public static final String DESK_MODEL_DEFAULT = "model_default";
    public static final String DESK_MODEL_CHILD = "model_child";


    /**
     * Example: "HD" matches "hd" ignoring case and returns 2, while "uhd" or null returns -1.
     */
    public static int getStreamInt(String str) {
        if (!StringUtils.isStringEmpty(str)) {
            for (int i = 0; i < STREAMS_STR.length; i++) {
                if (str.equalsIgnoreCase(STREAMS_STR[i])) {
                    return STREAMS_INT[i];
                }
            }
        }
        return NULL_INT;
    }

    public static int getScaleInt(String str) {
        if (!StringUtils.isStringEmpty(str)) {
            for (int i = 0; i < SCALES_STR.length; i++) {
                if (str.equalsIgnoreCase(SCALES_STR[i])) {
                    return SCALES_INT[i];
                }
            }
        }
        return NULL_INT;
    }

    /**
     * Example: "TRUE" gives SKIP_ON (2), "false" gives SKIP_OFF (1), and "yes" or an empty string
     * gives NULL_INT (-1).
     */
    public static int getSkipInt(String str) {
        int skipInt = NULL_INT;
        if (!StringUtils.isStringEmpty(str)) {
            if (str.equalsIgnoreCase(TRUE_STR)) {
                skipInt = SKIP_ON;
            } else if (str.equalsIgnoreCase(FALSE_STR)) {
                skipInt = SKIP_OFF;
            }
        }
        return skipInt;
    }

    public static int getPlayerInt(String str) {
        if (!StringUtils.isStringEmpty(str)) {
            for (int i = 0; i < PLAYER_TYPE_STR.length; i++) {
                if (str.equalsIgnoreCase(PLAYER_TYPE_STR[i])) {
                    return PLAYER_TYPE_INT[i];
                }
            }
        }
        return NULL_INT;
    }

    /**
     * Does the reverse lookup and stops at the first matching index. For example, 9 gives "4k" and
     * 5 gives null. The output is always the lower-case table entry, so getStreamInt("HD")
     * followed by this call gives "hd".
     */
    public static String getStreamStr(int streamInt) {
        String str = null;
        for (int i = 0; i < STREAMS_INT.length; i++) {
            if (streamInt == STREAMS_INT[i]) {
                str = STREAMS_STR[i];
                break;
            }
        }
        return str;
    }

    public static String getScaleStr(int scaleInt) {
        String str = null;
        for (int i = 0; i < SCALES_INT.length; i++) {
            if (scaleInt == SCALES_INT[i]) {
                str = SCALES_STR[i];
                break;
            }
        }
        return str;
    }

    public static String getPlayerStr(int playerInt) {
        String str = null;
        for (int i = 0; i < PLAYER_TYPE_INT.length; i++) {
            if (playerInt == PLAYER_TYPE_INT[i]) {
                str = PLAYER_TYPE_STR[i];
                break;
            }
        }
        return str;
    }

    /**
     * This depends on array order: index 2 holds "hd", so the method returns 2.
     */
    public static int getDefaultDefinition() {
        // hd 为默认清晰度
        return STREAMS_INT[2];
    }

    /**
     * This depends on array order: index 0 holds "auto", so the method returns 0.
     */
    public static int getDefaultRatio() {
        // auto 为默认画面比例
        return SCALES_INT[0];
    }
}

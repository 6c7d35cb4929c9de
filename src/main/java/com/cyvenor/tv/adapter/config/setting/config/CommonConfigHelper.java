/*
 * Package-private store for three boolean settings, each under its own key in the tvapp_setting
 * file, read and written through ConfigUtils. Every getter passes true as the default, so self
 * start, push and the screen saver read as enabled until a put stores false. Each getter and its
 * setter share one key constant, so renaming a key leaves values already saved under the old name
 * unread.
 */
package com.cyvenor.tv.adapter.config.setting.config;

import com.cyvenor.tv.base.core.ConfigUtils;

/**
 * 应用内置设置与平台设置共用的设置项（开机自启、消息推送、屏保），保存在应用自己的设置文件中
 */
class CommonConfigHelper {
    /**
     * Changing this name points all three settings at a different file.
     */
    private static final String TVAPP_SETTING_FILE_NAME = "tvapp_setting";
    private static final String KEY_SELF_START = "tvapp_key_self_start";
    private static final String KEY_PUSH = "tvapp_key_push";
    private static final String KEY_SCREEN_SAVER = "tvapp_key_screen_saver";

    static boolean isSettingSelfStart() {
        return ConfigUtils.getBoolean(TVAPP_SETTING_FILE_NAME, KEY_SELF_START, true);
    }

    static void putSelfStart2Setting(boolean isSelfStart) {
        ConfigUtils.put(TVAPP_SETTING_FILE_NAME, KEY_SELF_START, isSelfStart);
    }

    static boolean isSettingPush() {
        return ConfigUtils.getBoolean(TVAPP_SETTING_FILE_NAME, KEY_PUSH, true);
    }

    static void putPush2Setting(boolean isPush) {
        ConfigUtils.put(TVAPP_SETTING_FILE_NAME, KEY_PUSH, isPush);
    }

    static boolean getScreenSaverEnable() {
        return ConfigUtils.getBoolean(TVAPP_SETTING_FILE_NAME, KEY_SCREEN_SAVER, true);
    }

    static void putScreenSaverEnable(boolean isEnable) {
        ConfigUtils.put(TVAPP_SETTING_FILE_NAME, KEY_SCREEN_SAVER, isEnable);
    }
}

/*
 * Keeps playback settings in the app's own "tvapp_setting" config file through ConfigUtils, with
 * one key each for definition, ratio, skip and player type. Each reader supplies its own default
 * for a missing key, and each writer stores under the same file and key as its reader, so a stored
 * value replaces that default. The self-start, push and screen-saver settings do not touch this
 * file; they are passed on to CommonConfigHelper. The skip setting is held as a boolean but handed
 * to callers as the int 1 or 2.
 */
package com.cyvenor.tv.adapter.config.setting.config;

import com.cyvenor.tv.adapter.config.setting.SettingConfigConstants;
import com.cyvenor.tv.base.core.ConfigUtils;

/**
 * 应用内置设置的配置信息存储的实现类
 */
public class SettingConfigOfApp implements ISettingConfig {

    private static final String TAG = "SettingConfigOfApp";
    // TV应用内部设置配置信息文件名
    private final String TVAPP_SETTING_FILE_NAME = "tvapp_setting";
    private final String TVAPP_KEY_DEFINITION = "tvapp_key_definition";
    private final String TVAPP_KEY_RATIO = "tvapp_key_ratio";
    private final String TVAPP_KEY_SKIP_HEAD_AND_TAIL = "tvapp_key_skip_head_and_tail";
    private final String TVAPP_KEY_PLAYER_TYPE = "tvapp_key_player_type";
    private static SettingConfigOfApp sInstance = null;

    private SettingConfigOfApp() {
    }

    public static SettingConfigOfApp getInstance() {
        if (sInstance == null) {
            sInstance = new SettingConfigOfApp();
        }
        return sInstance;
    }

    /**
     * 读取默认画质设置
     * 
     * @return 默认画质设置
     */
    @Override
    public int getSettingDefinition() {
        // Until putDefinition2Setting has stored something, this returns -1.
        return ConfigUtils.getInt(TVAPP_SETTING_FILE_NAME,
                TVAPP_KEY_DEFINITION, -1);
    }

    /**
     * 读取视频播放比例设置
     * 
     * @return 播放比例设置
     */
    @Override
    public int getVideoRatio() {
        // A missing key falls back to SettingConfigConstants.getDefaultRatio() rather than to a
        // fixed number.
        return ConfigUtils.getInt(TVAPP_SETTING_FILE_NAME,
                TVAPP_KEY_RATIO, SettingConfigConstants.getDefaultRatio());
    }

    /**
     * 读取自动跳过片头片尾设置
     * 
     * @return 自动跳过片头片尾设置 false = 1;true = 2
     */
    @Override
    public int getSettingSkipHeadAndTail() {
        // The default is true, so on a fresh install with no stored key this method returns 2.
        boolean result = ConfigUtils.getBoolean(TVAPP_SETTING_FILE_NAME,
                TVAPP_KEY_SKIP_HEAD_AND_TAIL, true);
        return result ? 2 : 1;
    }

    /**
     * 读取视频播放器设置
     * 
     * @return 视频播放器类型，默认方式 = -1
     */
    @Override
    public int getPlayerType() {
        // -1 comes back until putPlayerType2Setting has stored a type.
        return ConfigUtils.getInt(TVAPP_SETTING_FILE_NAME,
                TVAPP_KEY_PLAYER_TYPE, -1);
    }

    /**
     * 读取开机自启动设置
     * 
     * @return 是否开机自启动
     */
    @Override
    public boolean isSettingSelfStart() {
        // Self-start is kept by CommonConfigHelper, not in the tvapp_setting file.
        return CommonConfigHelper.isSettingSelfStart();
    }

    /**
     * 读取接受推荐通知设置
     * 
     * @return 是否接受推荐通知
     */
    @Override
    public boolean isSettingPush() {
        return CommonConfigHelper.isSettingPush();
    }

    /**
     * 将画质设置存入设置存储文件中
     * 
     * @param definition 画质结果
     */
    @Override
    public void putDefinition2Setting(int definition) {
        // The key and file match getSettingDefinition, so the next read returns this value instead
        // of -1.
        ConfigUtils.put(TVAPP_SETTING_FILE_NAME, TVAPP_KEY_DEFINITION,
                Integer.valueOf(definition));
    }

    /**
     * 将视频播放比例设置存入设置存储文件中
     * 
     * @param ratio 视频播放比例设置结果
     */
    @Override
    public void putVideoRatio2Setting(int ratio) {
        ConfigUtils.put(TVAPP_SETTING_FILE_NAME, TVAPP_KEY_RATIO, Integer.valueOf(ratio));
    }

    /**
     * 将跳过片头片尾设置存入设置存储文件中
     * 
     * @param isSkip 是否是跳过片头片尾设置
     */
    @Override
    public void putSkipHeadAndTail2Setting(boolean isSkip) {
        // Stored as a Boolean to match the getBoolean read; the 1 or 2 form exists only on the way
        // out.
        ConfigUtils.put(TVAPP_SETTING_FILE_NAME,
                TVAPP_KEY_SKIP_HEAD_AND_TAIL, Boolean.valueOf(isSkip));
    }

    /**
     * 将视频播放器类型存入设置存储文件中
     * 
     * @param type 视频播放器类型
     */
    @Override
    public void putPlayerType2Setting(int type) {
        ConfigUtils
                .put(TVAPP_SETTING_FILE_NAME, TVAPP_KEY_PLAYER_TYPE, Integer.valueOf(type));
    }

    /**
     * 将开机自启动存入设置存储文件中
     * 
     * @param isSelfStart 是否开机自启动
     */
    @Override
    public void putSelfStart2Setting(boolean isSelfStart) {
        CommonConfigHelper.putSelfStart2Setting(isSelfStart);
    }

    /**
     * 将接受推荐通知设置存入设置存储文件中
     * 
     * @param isPush 是否接受推荐通知
     */
    @Override
    public void putPush2Setting(boolean isPush) {
        CommonConfigHelper.putPush2Setting(isPush);
    }

    @Override
    public void putUserCharacter(String value) {

    }

    @Override
    public String getUserCharacter() {
        return null;
    }

    @Override
    public boolean getScreenSaverEnable() {
        // Screen-saver state is shared through CommonConfigHelper as well.
        return CommonConfigHelper.getScreenSaverEnable();
    }

    @Override
    public void putScreenSaverEnable(boolean isEnable) {
        CommonConfigHelper.putScreenSaverEnable(isEnable);
    }
}

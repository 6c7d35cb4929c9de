/*
 * Reads playback settings from the shared preferences of another installed package and writes them
 * back through a content provider. A read opens a package context for "com.cyvenor.setting" and
 * its "settingpreference" file, fetches the string by key, and lets SettingConfigConstants turn it
 * into an int. A write turns the int into a string with the matching SettingConfigConstants
 * method, then calls ContentResolver.update on the provider path with the key appended. Failures
 * on either side are caught and printed, so a read yields null before conversion and a write
 * changes nothing. Self-start, push and screen-saver settings go to CommonConfigHelper instead.
 */
package com.cyvenor.tv.adapter.config.setting.config;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyvenor.tv.adapter.config.setting.SettingConfigConstants;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;

/**
 * 平台设置的配置信息存储的实现类
 */
public class SettingConfigOfOS implements ISettingConfig {

    private static final String TAG = "SettingConfigOfOS";
    private static SettingConfigOfOS sInstance = null;
    // --- 以下是操作系统方式的读取设置数据相关的变量-----
    private final String PATH_CONTENT_PROVIDER = "content://com.cyvenor.provider.preferenceProvider/";
    // 播放比例
    private final String KEY_PLAY_RATIO = "play_ratio";
    // 默认画质
    private final String KEY_DEFINITION = "definition";
    // 跳过片头片尾
    private final String KEY_SKIP = "skip";
    // 播放器类型
    private final String KEY_PLAYER_TYPE = "player";
    // 用户角色
    private final String KEY_USER_CHARACTER = "userCharacter";
    // 目标apk的包名(原apk设置包名)
    private final String TARGET_PACKAGE_NAME = "com.cyvenor.setting";
    // 目标apk对应的shardpreference文件名
    private final String SYSTEM_SETTING_SP_NAME = "settingpreference";

    private SettingConfigOfOS() {
    }

    public static SettingConfigOfOS getInstance() {
        if (sInstance == null) {
            sInstance = new SettingConfigOfOS();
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
        // value is null when the preference file cannot be opened or the key is absent;
        // getStreamInt decides what null maps to.
        String value = getStringSPFromSystemSetting(KEY_DEFINITION);
        Logger.d(TAG, "---->getSettingDefinition , value:" + value);
        return SettingConfigConstants.getStreamInt(value);
    }

    /**
     * 读取视频播放比例设置
     * 
     * @return 播放比例设置
     */
    @Override
    public int getVideoRatio() {
        String value = getStringSPFromSystemSetting(KEY_PLAY_RATIO);
        Logger.d(TAG, "---->getVideoRatio , value:" + value);
        // Same path as the definition read, but the string is converted by getScaleInt.
        return SettingConfigConstants.getScaleInt(value);
    }

    /**
     * 读取自动跳过片头片尾设置
     * 
     * @return 自动跳过片头片尾设置
     */
    @Override
    public int getSettingSkipHeadAndTail() {
        String value = getStringSPFromSystemSetting(KEY_SKIP);
        Logger.d(TAG, "---->getSettingSkipHeadAndTail , value:" + value);
        // The raw string is whatever was stored, for example "true" from
        // putSkipHeadAndTail2Setting, and getSkipInt turns it into the int form.
        return SettingConfigConstants.getSkipInt(value);
    }

    /**
     * 读取视频播放器设置
     * 
     * @return 视频播放器类型
     */
    @Override
    public int getPlayerType() {
        String value = getStringSPFromSystemSetting(KEY_PLAYER_TYPE);
        Logger.d(TAG, "---->getPlayerType , value:" + value);
        // A null value is handed to getPlayerInt unchanged.
        return SettingConfigConstants.getPlayerInt(value);
    }

    /**
     * 读取开机自启动设置
     * 
     * @return 是否开机自启动
     */
    @Override
    public boolean isSettingSelfStart() {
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
        // getStreamStr produces the string form kept by the other package, paired with
        // getStreamInt on the read side.
        String value = SettingConfigConstants.getStreamStr(definition);
        putValueToSetting(value, KEY_DEFINITION);
    }

    /**
     * 将视频播放比例设置存入设置存储文件中
     * 
     * @param ratio 视频播放比例设置结果
     */
    @Override
    public void putVideoRatio2Setting(int ratio) {
        String value = SettingConfigConstants.getScaleStr(ratio);
        putValueToSetting(value, KEY_PLAY_RATIO);
    }

    /**
     * 将跳过片头片尾设置存入设置存储文件中
     * 
     * @param isSkip 是否跳过片头片尾
     */
    @Override
    public void putSkipHeadAndTail2Setting(boolean isSkip) {
        // String.valueOf gives "true" or "false", so this setting is stored as text, unlike the
        // int-backed ones.
        String value = String.valueOf(isSkip);
        putValueToSetting(value, KEY_SKIP);
    }

    /**
     * 将视频播放器类型存入设置存储文件中
     * 
     * @param type 视频播放器类型
     */
    @Override
    public void putPlayerType2Setting(int type) {
        String value = SettingConfigConstants.getPlayerStr(type);
        putValueToSetting(value, KEY_PLAYER_TYPE);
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
     * @param isPush 是否接收推荐通知
     */
    @Override
    public void putPush2Setting(boolean isPush) {
        CommonConfigHelper.putPush2Setting(isPush);
    }

    @Override
    public void putUserCharacter(String value) {
        // No conversion is applied, and getUserCharacter returns the stored string as is, or null.
        putValueToSetting(value, KEY_USER_CHARACTER);
    }

    @Override
    public String getUserCharacter() {
        String value = getStringSPFromSystemSetting(KEY_USER_CHARACTER);
        Logger.d(TAG, "---->getUserCharacter , value:" + value);
        return value;
    }

    private void putValueToSetting(String value, String key) {
        Uri PROVIDER_URI = Uri.parse(PATH_CONTENT_PROVIDER + key);
        if (PROVIDER_URI == null) {
            Logger.error(TAG, "getStringFromSystemSettingProvider:uri == null");
            return;
        }
        // Getting the resolver is outside the try, so only failures inside the block are
        // swallowed.
        ContentResolver contentResolver = AppContext.getContext()
                .getContentResolver();
        try {
            ContentValues values = new ContentValues();
            // The same key names both the URI's last segment and the single column being updated.
            values.put(key, value);
            contentResolver.update(PROVIDER_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the target context cannot be created, and callers check for that before
     * reading.
     */
    private SharedPreferences getSPFromSystemSetting() {
        SharedPreferences shared = null;
        Context targetContext = null;
        try {
            targetContext = getTargetContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (targetContext != null) {
            // MODE_MULTI_PROCESS makes Android recheck the file on access, so values written by
            // the other package's process can be seen.
            shared = targetContext.getSharedPreferences(
                    SYSTEM_SETTING_SP_NAME, Context.MODE_WORLD_READABLE
                            | Context.MODE_MULTI_PROCESS);
        }
        return shared;
    }

    private Context getTargetContext()
            throws PackageManager.NameNotFoundException {
        Context context = null;
        // NameNotFoundException is not caught here; it propagates to getSPFromSystemSetting.
        int flags = Context.CONTEXT_IGNORE_SECURITY;
        context = AppContext.getContext().createPackageContext(
                TARGET_PACKAGE_NAME, flags);

        return context;
    }

    /**
     * No SharedPreferences reference is kept in a field; each read repeats the package-context
     * lookup.
     */
    private String getStringSPFromSystemSetting(String key) {
        String ret = null;
        SharedPreferences shared = getSPFromSystemSetting();
        if (shared != null) {
            try {
                // getString throws ClassCastException if the stored value is not a String; it is
                // caught and ret stays null.
                ret = shared.getString(key, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public boolean getScreenSaverEnable() {
        // Not read from the other package; held by CommonConfigHelper like self-start and push.
        return CommonConfigHelper.getScreenSaverEnable();
    }

    @Override
    public void putScreenSaverEnable(boolean isEnable) {
        CommonConfigHelper.putScreenSaverEnable(isEnable);
    }

}

/*
 * Contract for reading and writing user settings. Most values travel as ints, but
 * skip-head-and-tail is written as a boolean and read as an int, so each implementation decides
 * how the two map.
 */
package com.cyvenor.tv.adapter.config.setting.config;

/**
 * 设置项的读写，由应用内置设置或平台设置实现
 */
public interface ISettingConfig {

    int getSettingDefinition();

    int getVideoRatio();

    int getSettingSkipHeadAndTail();

    int getPlayerType();

    boolean isSettingSelfStart();

    boolean isSettingPush();

    void putDefinition2Setting(int definition);

    void putVideoRatio2Setting(int ratio);

    void putSkipHeadAndTail2Setting(boolean isSkip);

    void putPlayerType2Setting(int type);

    void putSelfStart2Setting(boolean isSelfStart);

    void putPush2Setting(boolean isPush);

    void putUserCharacter(String value);

    String getUserCharacter();

    boolean getScreenSaverEnable();

    void putScreenSaverEnable(boolean isEnable);
}

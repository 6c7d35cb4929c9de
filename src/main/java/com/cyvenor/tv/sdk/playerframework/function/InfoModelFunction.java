/*
 * Declares numbered menu entry ids, a default array holding all seven of them in order, and
 * getMenuConfig, which takes a default id array and returns the ids the implementation wants
 * shown.
 */
package com.cyvenor.tv.sdk.playerframework.function;

/**
 *  需要外部实现的接口
 */
public interface InfoModelFunction extends PlayerFunction {
    int MENU_CONFIG_QUALITY = 1;
    int MENU_CONFIG_SWITCH_SCALING = 2;
    int MENU_CONFIG_SKIP_HEAD_AND_TAIL = 3;
    int MENU_CONFIG_SWITCH_BARRAGE = 4;//打开关闭弹幕
    int MENU_CONFIG_BARRAGE_SETTING = 5;//弹幕显示设置
    int MENU_CONFIG_FEEDBACK = 6;//意见反馈
    int MENU_CONFIG_CONTACT_PHONE = 7;//联系客服

    int[] DEFAULT_MENU_CONFIGS = {
        MENU_CONFIG_QUALITY,
        MENU_CONFIG_SWITCH_SCALING,
        MENU_CONFIG_SKIP_HEAD_AND_TAIL,
        MENU_CONFIG_SWITCH_BARRAGE,
        MENU_CONFIG_BARRAGE_SETTING,
        MENU_CONFIG_FEEDBACK,
        MENU_CONFIG_CONTACT_PHONE
    };

    int[] getMenuConfig(int[] defaultConfig);
}

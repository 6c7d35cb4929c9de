/*
 * Maps a type string to an ISettingConfig instance. SETTING_CONFIG_OF_OS gives the OS-backed
 * version; SETTING_CONFIG_OF_APP and any unknown string give the app-backed version.
 */
package com.cyvenor.tv.adapter.config.setting;

import com.cyvenor.tv.adapter.config.setting.config.ISettingConfig;
import com.cyvenor.tv.adapter.config.setting.config.SettingConfigOfApp;
import com.cyvenor.tv.adapter.config.setting.config.SettingConfigOfOS;

public class SettingConfigOriginFactory {
    public static final String SETTING_CONFIG_OF_OS = "os_setting_config";
    public static final String SETTING_CONFIG_OF_APP = "app_setting_config";

    public static ISettingConfig create(String type) {
        ISettingConfig config;
        // A switch on a String calls hashCode on it, so a null type throws NullPointerException
        // instead of reaching the default branch.
        switch (type) {
            case SETTING_CONFIG_OF_OS:
                config = SettingConfigOfOS.getInstance();
                break;

            case SETTING_CONFIG_OF_APP:
                config = SettingConfigOfApp.getInstance();
                break;

            default:
                config = SettingConfigOfApp.getInstance();
                break;
        }

        return config;
    }
}

/*
 * Decides whether the app reports the pre-installed mode, answering "1" or "0" as a string. init
 * caches the platform info once, and getPreMode uses that cached value when
 * AdapterUtils.isNunaiOS() is true; otherwise it answers "1" only when SettingConfigManager
 * reports debug mode.
 */
package com.cyvenor.tv.adapter.config.setting.config;

import com.cyvenor.tv.adapter.config.AdapterUtils;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;

/**
 * 预装应用模式
 */
public final class BackGardenManager {

    private static final String PRE_OPEN = "1";
    private static final String NORMAL_MODEL = "0";

    private String mOsPreMode;
    /**
     * The field is volatile and checked a second time inside the lock, so threads racing through
     * getInstance end up sharing one instance.
     */
    private static volatile BackGardenManager sInstance = null;

    private BackGardenManager() {

    }

    public static BackGardenManager getInstance() {
        if (sInstance == null) {
            synchronized (BackGardenManager.class) {
                if (sInstance == null) {
                    sInstance = new BackGardenManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void init() {
        // The value is read once here; getPreMode on that platform sees it only after init has
        // run.
        mOsPreMode = SystemUtil.getPlatformInfo();
    }

    /**
     * 获取当前是否为预加载模式
     * 
     * @return 返回预加载模式，1表示预装模式，0表示正常模式
     */
    public String getPreMode() {
        String ret = null;
        if (AdapterUtils.isNunaiOS()) {
            ret = mOsPreMode;
        } else {
            if (SettingConfigManager.getInstance().isDebugMode()) {
                ret = PRE_OPEN;
            }
        }

        // An unset or empty result becomes "0". A non-debug build on another platform leaves ret
        // null and so lands here.
        if (StringUtils.isStringEmpty(ret)) {
            ret = NORMAL_MODEL;
        }
        return ret;
    }

}

package com.cyvenor.tv.vod.util;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.SystemUtil;

public class SmallWindowChecker {

    /**
     * True when the server config turns small-window play off or on one device model.
     */
    public static boolean isSmallWindowDisabled() {
        if (!ServerSideConfigs.isSmallWindowsPlayEnable()) {
            return true;
        }

        // small window playback is also disabled on this device model
        if ("rtd299x_tv030".equalsIgnoreCase(SystemUtil.getModel())) {
            return true;
        }
        return false;
    }

}

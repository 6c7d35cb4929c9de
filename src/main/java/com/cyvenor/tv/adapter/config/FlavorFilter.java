/*
 * Chooses platform behaviour from the channel name in the server-side config. DRM is on for every
 * channel except PBS, and also when the name is empty. The Nunai system network setup is used only
 * for NUNAI_MGTV.
 */
package com.cyvenor.tv.adapter.config;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;

public class FlavorFilter {
    private static final String FLAVOR_PBS = "PBS";

    private static final String FLAVOR_NUNAI_MGTV = "NUNAI_MGTV";

    /**
     * 是否支持Drm
     */
    public static boolean isSupportDrm() {
        boolean result;

        if (StringUtils.isStringEmpty(ServerSideConfigs.getChannelName())) {
            result = true;
        } else {
            switch (ServerSideConfigs.getChannelName()) {
                case FLAVOR_PBS:
                    result =  false;
                    break;

                default:
                    result =  true;
                    break;
            }
        }
        return result;
    }

    /**
     * 是否使用Nunai系统的联网设置
     */
    public static boolean isUseNunaiOSSetUp() {
        boolean result = false;
        // A switch on a null String throws NullPointerException, so a null name skips the switch
        // and keeps false.
        if (ServerSideConfigs.getChannelName() != null)
        switch (ServerSideConfigs.getChannelName()) {
            case FLAVOR_NUNAI_MGTV:
                result = true;
                break;

            default:
                result =  false;
                break;
        }
        return result;
    }
}

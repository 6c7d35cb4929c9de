/*
 * Returns "149" when the build flavor is YZS in any letter case, and otherwise returns the given
 * code unchanged.
 */
package com.cyvenor.tv.channel.common;

import com.cyvenor.tv.base.core.AppUtils;

public class ChannelCodeMapper {

    public static final String mapChannelCode(String channelCode) {
        return "YZS".equalsIgnoreCase(AppUtils.getFlavor()) ? "149" : channelCode;
    }
}

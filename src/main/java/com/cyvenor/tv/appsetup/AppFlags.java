package com.cyvenor.tv.appsetup;

import com.cyvenor.tv.AppConfig;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;

public final class AppFlags {
    /**
     * Static fields initialise in textual order, so this must stay above brandName. An empty
     * channel falls back to "sharp".
     */
    private static final String fallbackName = !StringUtils.isEmpty(AppConfig.channel) ? AppConfig.channel : "sharp";
    public static final String brandName = AppUtils.isNunaiName(fallbackName) ? AppUtils.toNunaiFlavor(fallbackName) : fallbackName;

    /**
     * ChannelVariant is consulted only when brandName itself passes isNunaiName; otherwise
     * these fields stay false or 0.
     */
    public static final boolean extendedVariant = AppUtils.isNunaiName(brandName) ? ChannelVariant.isExtendedVariant() : false;
    public static final int variantType = AppUtils.isNunaiName(brandName) ? ChannelVariant.getVariantType() : 0;
    public static final int extendedVariantType = AppUtils.isNunaiName(brandName) ? ChannelVariant.getExtendedVariantType() : 0;
    public static final int channelType = AppUtils.isNunaiName(brandName) ? ChannelVariant.getChannelType() : 0;
    public static final boolean extendedVariantActive = AppUtils.isNunaiName(brandName) ? ChannelVariant.isExtendedVariantActive() : false;

    /**
     * Special devices are the Nunai OS boxes, which start the app with the system; the others
     * wait a minute after boot (SystemStartReceiver).
     */
    public static final boolean nonSpecialDevice = !AppUtils.isNunaiFlavor();

    /**
     * TV builds run without touch mode; the player defaults are AppConfigInfo's initial values
     * (player type 1, view type PLAYER_VIEW_TYPE_NULL, which defers to the server config).
     */
    public static final boolean touchModeEnabled = false;
    public static final boolean touchModeActive = false;
    public static final int defaultPlayerType = 1;
    public static final int defaultPlayerViewType = 0;

}

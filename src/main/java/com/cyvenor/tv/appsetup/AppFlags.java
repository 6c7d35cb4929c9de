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
    public static final String brandName = AppUtils.isMappedFlavor(fallbackName) ? AppUtils.mapFlavor(fallbackName) : fallbackName;

    /**
     * ChannelVariant is consulted only when brandName itself passes isMappedFlavor; otherwise
     * these fields stay false or 0.
     */
    public static final boolean extendedVariant = AppUtils.isMappedFlavor(brandName) ? ChannelVariant.isExtendedVariant() : false;
    public static final int variantType = AppUtils.isMappedFlavor(brandName) ? ChannelVariant.getVariantType() : 0;
    public static final int extendedVariantType = AppUtils.isMappedFlavor(brandName) ? ChannelVariant.getExtendedVariantType() : 0;
    public static final int channelType = AppUtils.isMappedFlavor(brandName) ? ChannelVariant.getChannelType() : 0;
    public static final boolean extendedVariantActive = AppUtils.isMappedFlavor(brandName) ? ChannelVariant.isExtendedVariantActive() : false;

    public static final boolean nonSpecialDevice = !AppUtils.isSpecialDevice();

}

/*
 * Maps the OS channel brand code from SystemUtil.getOsChannelBrand to variant numbers and flags.
 * Each method reads the code from SystemUtil, which caches it after its first successful fetch,
 * and matches it exactly and case-sensitively in a switch. A null or empty code, or any code not
 * listed, gives the method's default. AppFlags reads these methods into its static constants.
 */
package com.cyvenor.tv.appsetup;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;

/**
 * Brand specific values derived from the OS channel brand.
 */
public class ChannelVariant {
    public static int getVariantType() {
        // The default here is 1, not 0. Only the single listed code raises it to 2, so every other
        // brand, including an unreadable one, reports 1.
        int variantType =1;
        String brandTemp = SystemUtil.getOsChannelBrand(AppContext.getContext());
        if (!StringUtils.isEmpty(brandTemp)) {
            switch (brandTemp) {
                case "HAOWEN":
                    variantType = 2;
                    break;
                default:
                    break;
            }
        }
        return variantType;
    }

    public static int getExtendedVariantType() {
        int extendedVariantType = 0;
        String brandTemp = SystemUtil.getOsChannelBrand(AppContext.getContext());
        if (!StringUtils.isEmpty(brandTemp)) {
            switch (brandTemp) {
                case "YJ":
                    extendedVariantType = 2;
                    break;
                default:
                    break;
            }
        }
        return extendedVariantType;
    }

    public static int getChannelType() {
        // Four codes share the value 1 through case fall-through. Any other code, including a null
        // one, gives 0.
        int channelType = 0;
        String brandTemp = SystemUtil.getOsChannelBrand(AppContext.getContext());
        if (!StringUtils.isEmpty(brandTemp)) {
            switch (brandTemp) {
                case "DZ":
                case "OBOLEE":
                case "SANYANG":
                case "GMSY":
                    channelType = 1;
                    break;
                default:
                    break;
            }
        }
        return channelType;
    }


    public static boolean isExtendedVariant() {
        boolean isExtended = false;
        String brandTemp = SystemUtil.getOsChannelBrand(AppContext.getContext());
        if (!StringUtils.isEmpty(brandTemp)) {
            switch (brandTemp) {
                case "YJ":
                    isExtended = true;
                    break;
                default:
                    break;
            }
        }
        return isExtended;
    }

    public static boolean isExtendedVariantActive() {
        // Matches the same single code as isExtendedVariant, so for any brand the two methods
        // return the same value.
        boolean isExtendedActive = false;
        String brandTemp = SystemUtil.getOsChannelBrand(AppContext.getContext());
        if (!StringUtils.isEmpty(brandTemp)) {
            switch (brandTemp) {
                case "YJ":
                    isExtendedActive = true;
                    break;
                default:
                    break;
            }
        }
        return isExtendedActive;
    }

}

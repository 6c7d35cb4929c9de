/*
 * Reports whether the build flavor from AppUtils is exactly LNYX, HX or TMJL. The checks are
 * case-sensitive, and a null flavor gives false because the constant is the receiver of equals.
 */
package com.cyvenor.tv.adapter.config;

import com.cyvenor.tv.base.core.AppUtils;

public class FlavorUtil {
    private static final String FLAVOR_LNYX = "LNYX";
    private static final String FLAVOR_HX = "HX";
    private static final String FLAVOR_TMJL = "TMJL";

    public static boolean isLnyxFlavor() {
        return FLAVOR_LNYX.equals(AppUtils.getFlavor());
    }

    public static boolean isHxFlavor() {
        return FLAVOR_HX.equals(AppUtils.getFlavor());
    }
    
    public static boolean isTmjlFlavor() {
        return FLAVOR_TMJL.equals(AppUtils.getFlavor());
    }
}

/*
 * Picks which DeviceInfoFetcher subclass to build. Inside the com.cyvenor.mgui package it always
 * returns ManagerDeviceInfoFetcher; otherwise it decides by build flavor. Each call returns a new
 * instance.
 */
package com.cyvenor.tv.base.core.device;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;

import java.util.Locale;

public class DeviceInfoFetcherFactory {

    /**
     * The package check comes first, so inside com.cyvenor.mgui the flavor is ignored.
     */
    public static DeviceInfoFetcher create(String flavor) {
        if (isMgui()) {
            return createManagerFetcher();
        }
        return createForChannel(flavor);
    }

    private static DeviceInfoFetcher createManagerFetcher() {

        return new ManagerDeviceInfoFetcher();
    }

    /**
     * Flavor rules are checked in order. An empty flavor gives the base fetcher. A name containing
     * NUNAI in any case, or one of the special channels, gives ManagerDeviceInfoFetcher. 'TC' in
     * any case gives FileDeviceInfoFetcher, and anything else gives the base fetcher. For example,
     * 'nunai_box' upper-cases to 'NUNAI_BOX' and matches.
     */
    private static DeviceInfoFetcher createForChannel(String flavor) {

        if (StringUtils.isEmpty(flavor)) {
            return new DeviceInfoFetcher();
        }

        if (flavor.toUpperCase(Locale.getDefault()).indexOf("NUNAI") >= 0 || isSpecialChannel(
                flavor)) {

            return new ManagerDeviceInfoFetcher();
        } else if ("TC".equalsIgnoreCase(flavor)) {
            return new FileDeviceInfoFetcher();
        }
        return new DeviceInfoFetcher();
    }

    private static boolean isSpecialChannel(String flavor) {
        if (!StringUtils.isEmpty(flavor)) {
            // The match is exact and case-sensitive, so lower-case 'jmgo' falls to the default
            // branch.
            switch (flavor) {
                case "JMAO":
                case "JMGO":
                case "DZ":
                case "IMGO":
                case "HAOWEN":
                case "GMSY":
                    return true;
                default:
                    break;
            }

        }
        return false;
    }

    private static boolean isMgui() {
        final String packageName = AppUtils.getPackageName(AppContext.getContext());
        if ("com.cyvenor.mgui".equals(packageName)) {
            return true;
        }

        return false;
    }
}

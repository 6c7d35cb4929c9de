/*
 * Answers yes/no questions about the running device and build by matching the device model, brand,
 * flavor string or a system property against fixed values. Each method computes its answer on
 * every call and caches nothing. PlayerUtils.getPlayerType combines isSelfPlayerDevice,
 * isSystemPlayerDevice and isNoChangeDevice when it picks a player.
 */
package com.cyvenor.tv.lib.coreplayer.util;

import android.content.Context;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;

/**
 * 判断设备的类
 *
 */

public class DeviceUtils {

    /**
     * 是否为默认使用系统播放器的机型.
     */
    public static boolean isSystemPlayerDevice() {
        switch (SystemUtil.getModel()) {
            case "HIMEDIA Q5IIemmc":
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否为默认使用自有播放器的渠道或机型.
     */
    public static boolean isSelfPlayerDevice() {
        // True for self-player flavors on any model; the model check only adds one more device.
        return AppUtils.isSelfPlayerFlavor() || "MagicBox_M16C".equals(SystemUtil.getModel());
    }

    public static boolean isNoChangeDevice() {
        // Matches both model strings tested in the two methods above, so PlayerUtils.getPlayerType
        // marks the player choice as fixed on those devices.
        switch (SystemUtil.getModel()) {
            case "HIMEDIA Q5IIemmc":
                return true;
            case "MagicBox_M16C":
                return true;
            default:
                return false;
        }
    }

    public static boolean isTargetFlavor() {
        String flavor = AppUtils.getFlavor();
        // Needs a non-null flavor, because a switch on a null String throws NullPointerException.
        switch (flavor) {
            case "DBTY":
                return true;
            case "NUNAI_FH":
                return true;
            default:
                return false;
        }
    }

    public static boolean isFlavorEnabled() {
        String flavor = AppUtils.getFlavor();
        // An empty flavor skips the switch and counts as enabled.
        if (!StringUtils.isStringEmpty(flavor)) {
            switch (flavor) {
                case "TMJL":
                    return false;
                case "NUNAI_YJ":
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    public static boolean isFlavorAllowed() {
        String flavor = AppUtils.getFlavor();
        if (!StringUtils.isStringEmpty(flavor)) {
            switch (flavor) {
                case "TMJL":
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 是否开启了HEVC系统属性.
     */
    public static boolean isHevcEnabled() {
        // Checks run in order: the flavor must opt in, a context must exist and the brand must
        // match. Only then is the system property read, with a default of "0", so a missing
        // property gives false.
        if (!AppUtils.isHevcCheckFlavor()) {
            return false;
        }
        Context context = AppContext.getContext();
        if (context == null || !"PANDA".equals(SystemUtil.getBrand(context))) {
            return false;
        }
        return "1".equals(SystemUtil.getSystemProperty("mstar.media.type.HEVC.enable", "0"));
    }
}

/*
 * Static helpers for on-demand playback. They derive a definition code from which definition
 * strings are present, check whether a definition needs VIP, and pick a play error code from a
 * code and a type.
 */
package com.cyvenor.tv.loft.vod.util;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.loft.vod.data.model.videoInfo.VipInfoOttModel;
import com.cyvenor.tv.sdk.reporter.player.cdn.CDNErrorCode;

import java.util.List;

public class VodUtils {

    private static final String[] ASPECT_RATIO_LABELS = new String[]{"auto", "4:3", "16:9", "2.35:1"};
    private static final int[] ASPECT_RATIO_IDS
       = new int[]{0, 1, 2, 3};

    /**
     * 根据下发的清晰度推断清晰度编码
     */
    public static String getDefinitionCode(String defs, String highDef, String blueDef) {
        // Example: an empty blueDef with a non-empty highDef gives type 2 and code "2"; both empty
        // give type 3, which falls through to "4".
        int definitionType = getDefinitionType(defs, highDef, blueDef);
        switch (definitionType) {
            case 1:
                return "1";
            case 2:
                return "2";
            default:
                return "4";
        }
    }

    public static int getDefinitionType(String defs,
            String highDef, String blueDef) {
        // blueDef takes precedence over highDef, and defs does not affect the result.
        if (!StringUtils.isStringEmpty(blueDef)) {
            return 1;
        }
        if (!StringUtils.isStringEmpty(highDef)) {
            return 2;
        }
        return 3;
    }

    public static boolean isVipDefinition(int definition, VipInfoOttModel vipInfo) {
        // mark > 0 时所有清晰度都需要vip权限
        if (vipInfo != null) {
            if (vipInfo.getMark() > 0) {
                return true;
            }
            List<Integer> vipDefs = vipInfo.getVip_defs();
            if (vipDefs != null && vipDefs.size() > 0) {
                // The int is boxed to Integer, so contains compares by value.
                if (vipDefs.contains(definition)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String listToString(List list) {
        return list == null ? null : list.toString();
    }

    public static String getPlayErrorCode(int code, int type) {
        // Types 3 and 1 return fixed codes without using code; type -1 and any other type pass the
        // code as a string to CDNErrorCode.
        if (type == 3) {
            return "103000";
        } else if (type == 1) {
            return "102000";
        } else if (type == -1) {
            return CDNErrorCode.getMediaUnknownError(String.valueOf(code));
        } else {
            return CDNErrorCode.getMediaError(String.valueOf(code));
        }
    }

}

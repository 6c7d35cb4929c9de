/*
 * Resolves A/B experiment membership and exposes two lookups delegated to other modules.
 * isMatchAbt runs findAbtGroup on the fixed list first and falls back to the normal list only when
 * the code is absent there.
 */
package com.cyvenor.tv.adapter.config;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;

/**
 * 适配层工具
 */
public class AdapterUtils {

    /**
     * 是否命中实验。abt 为以逗号分隔的 "实验号=分组" 列表；固定分组（fixAbt）优先，
     * 两者都没有该实验时返回 isDefaultEnable。
     */
    public static boolean isMatchAbt(String abCode, String abValue, String fixAbt, String abt,
                                     boolean isDefaultEnable) {
        String group = findAbtGroup(fixAbt, abCode);
        if (group == null) {
            group = findAbtGroup(abt, abCode);
        }
        // For example, fixAbt "7=b" and abt "7=a,9=c" with code 7 and value "a" give false,
        // because b from fixAbt wins. A code 5 found in neither list gives isDefaultEnable.
        return group == null ? isDefaultEnable : group.equals(abValue);
    }

    private static String findAbtGroup(String abt, String abCode) {
        if (StringUtils.isEmpty(abt) || StringUtils.isEmpty(abCode)) {
            return null;
        }
        for (String item : abt.split(",")) {
            // The limit of 2 keeps any later '=' in the group, so "4=x=y" gives "x=y". Items
            // without '=' are skipped, spaces around both parts are trimmed, and the first
            // matching code wins.
            String[] pair = item.trim().split("=", 2);
            if (pair.length == 2 && abCode.equals(pair[0].trim())) {
                return pair[1].trim();
            }
        }
        return null;
    }

    public static String getAppType() {
        return ServerSideConfigs.getAppType();
    }

    public static boolean isNunaiOS() {
        return AppUtils.isNunaiFlavor();
    }
}

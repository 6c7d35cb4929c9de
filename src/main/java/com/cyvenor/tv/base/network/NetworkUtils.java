/*
 * Small static helpers for the network layer: a build-flavor check against a fixed constant,
 * length truncation of strings and a response-mode flag that returns true unconditionally in this
 * code.
 */
package com.cyvenor.tv.base.network;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;

public class NetworkUtils {
    
    private static final String COOCAA_FLAVOR = "COOCAA";

    /**
     * 是否是coocaa版本
     */
    public static boolean isCoocaa() {
        return COOCAA_FLAVOR.equals(AppUtils.getFlavor());
    }
    
    /**
     * 截取指定长度字符串，长度为1024
     */
    public static final String truncateToLimit(String value) {
        // Empty input yields null; longer input keeps its first 1024 chars, so 1500 chars become
        // 1024; anything else is returned unchanged.
        String result;
        if (StringUtils.isStringEmpty(value)) {
            result = null;
        } else if (value.length() > 1024) {
            result = value.substring(0, 1024);
        } else {
            result = value;
        }
        return result;
    }

    /**
     * 启动时缺省加解密配置的响应固定使用 RSA 方式；后台配置允许随机时由
     * ApiSecurityManager.refreshDefaultModel 改为随机
     */
    public static boolean isFixedResponseMode() {
        return true;
    }

}

/*
 * Maps a product code string onto three values: "2" or "3" give "1", "1" or "4" give "2", and
 * anything else, including null, gives "0".
 */
package com.cyvenor.tv.sdk.usercenter.system.util;

/**
 * 码值转换
 */
public class CodeConverter {
    public static String convertCode(String productCode) {
        if ("2".equals(productCode) || "3".equals(productCode)) {
            return "1";
        } else if ("1".equals(productCode) || "4".equals(productCode)) {
            return "2";
        } else {
            return "0";
        }
    }
}

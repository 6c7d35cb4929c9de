/*
 * Turns server strings into ints, floats and lists, falling back to a default when the text is
 * empty, blank, the word null or not a number. Every int method routes to parseIntOrDefault, with
 * 0 as the default when none is given.
 */
package com.cyvenor.tv.base.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 把服务端下发的字符串解析成数字/列表，解析不了时返回默认值
 */
public class StringParser {

    public static int parseIntOrDefault(String value, int defValue) {
        if (StringUtils.isStringEmpty(value)) {
            return defValue;
        }
        try {
            // Trims first, so " 42 " gives 42, while "4.2" or a value past the int range throws
            // and yields defValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parseInt(String value, int defValue) {
        return parseIntOrDefault(value, defValue);
    }

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static int parseId(String value) {
        return parseInt(value);
    }

    public static float parseFloat(String value, float defValue) {
        if (StringUtils.isStringEmpty(value)) {
            return defValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 文本长度，null 为 0
     */
    public static int parseLength(String value) {
        // Counts raw characters with whitespace included, and does no trimming.
        return value == null ? 0 : value.length();
    }

    /**
     * 逗号分隔的字符串转为列表，去掉空项
     */
    public static List<String> parseStringList(String value) {
        List<String> list = new ArrayList<>();
        if (StringUtils.isStringEmpty(value)) {
            return list;
        }
        // Only blank items are dropped, so "a, ,b,,null" gives [a, b, null], keeping the last item
        // as the text null.
        for (String item : value.split(",")) {
            if (!StringUtils.isBlank(item)) {
                list.add(item.trim());
            }
        }
        return list;
    }
}

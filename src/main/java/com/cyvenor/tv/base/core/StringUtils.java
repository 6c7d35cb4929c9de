/*
 * Checks and reshapes strings: emptiness tests that also treat blank text and the server word null
 * as empty, digit and number tests, display fallbacks, and URL query edits. Many methods are
 * aliases that forward to one implementation, so changing the target changes every alias.
 */
package com.cyvenor.tv.base.core;

import android.graphics.Color;

/**
 * String helpers used across the program.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 空串、纯空白以及服务端下发的 "null" 都算空
     */
    public static boolean isStringEmpty(String str) {
        // isBlank runs first, so str is non-null before trim, and " NULL " counts as empty too.
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNullOrEmpty(String str) {
        return isStringEmpty(str);
    }

    public static boolean equalsNull(String str) {
        return isStringEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        if (isEmpty(str)) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 仅由数字 0-9 组成（不含符号）
     */
    public static boolean isDigits(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // Nothing is trimmed and no sign is allowed, so "-1" and " 1" are false; Character.isDigit
        // also accepts digits from other scripts, not only ASCII 0-9.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumeric(String str) {
        return isDigits(str);
    }

    public static boolean isNumber(String str) {
        return isDigits(str);
    }

    public static boolean isInteger(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            // Unlike isDigits, this trims and accepts a sign, so " -12 " is true; a value past the
            // int range is false, and blank text trims to "" and fails.
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isFloat(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            // Float.parseFloat also accepts forms such as "1e3", "NaN" and "Infinity", so these
            // count as floats.
            Float.parseFloat(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isColor(String str) {
        if (isStringEmpty(str)) {
            return false;
        }
        try {
            // Color.parseColor takes #RRGGBB, #AARRGGBB or a colour name it knows; bad hex throws
            // NumberFormatException, a kind of IllegalArgumentException, so it is caught here too.
            Color.parseColor(str);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String toDisplayText(String str) {
        // Text with content comes back untouched, surrounding spaces included; null, blank text
        // and the word null become "".
        return isStringEmpty(str) ? "" : str;
    }

    public static String getDisplayText(String str) {
        return toDisplayText(str);
    }

    public static String toSafeString(String str) {
        return nullToEmpty(str);
    }

    public static String formatVersion(String version) {
        if (isStringEmpty(version)) {
            return "";
        }
        // "1.2" becomes "V1.2", while "v1.2" is left as it is.
        return version.startsWith("V") || version.startsWith("v") ? version : "V" + version;
    }

    /**
     * 去掉 url 的参数部分，上报只带地址
     */
    public static String formatUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    public static String formatUrl(String url, String param) {
        return appendUrlTag(url, param);
    }

    public static String appendSourceToUrl(String url, String source) {
        return appendUrlTag(url, source);
    }

    /**
     * 给 url 追加一个参数（"k=v" 或单独的标记）
     */
    public static String appendUrlTag(String url, String tag) {
        if (isEmpty(url) || isEmpty(tag)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + tag;
    }

    public static String removeUrlParam(String url, String key) {
        if (isEmpty(url) || isEmpty(key)) {
            return url;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, index));
        char sep = '?';
        // Rebuilds the query without empty segments or any segment equal to key or starting with
        // key=, so "h?a=1&ab=2&a" with key a gives "h?ab=2"; if nothing is left, the ? goes too.
        for (String param : url.substring(index + 1).split("&")) {
            if (param.isEmpty() || param.equals(key) || param.startsWith(key + "=")) {
                continue;
            }
            sb.append(sep).append(param);
            sep = '&';
        }
        return sb.toString();
    }
}

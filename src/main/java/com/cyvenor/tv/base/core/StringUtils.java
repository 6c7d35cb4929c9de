package com.cyvenor.tv.base.core;

/**
 * String helpers used across the program.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}

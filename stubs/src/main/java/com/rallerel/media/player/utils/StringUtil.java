// Stand-in for the vendor player SDK (com.rallerel.media): string checks.
package com.rallerel.media.player.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

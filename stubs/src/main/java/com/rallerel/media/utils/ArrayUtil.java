// Stand-in for the vendor player SDK (com.rallerel.media): array text for its logs.
package com.rallerel.media.utils;

import java.util.Arrays;

public class ArrayUtil {

    public static String format(Object[] array) {
        return Arrays.toString(array);
    }
}

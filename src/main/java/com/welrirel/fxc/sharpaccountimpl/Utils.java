package com.welrirel.fxc.sharpaccountimpl;

import java.io.Closeable;

/**
 * Small helpers of the account library.
 */
class Utils {

    /**
     * Closes quietly; null is ignored.
     */
    static void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

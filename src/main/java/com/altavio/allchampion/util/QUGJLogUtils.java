package com.altavio.allchampion.util;

import android.util.Log;

/**
 * 全民冠军日志
 */
public class QUGJLogUtils {
    private static final String TAG = "QUGJ";

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}

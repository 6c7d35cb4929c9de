package com.welrirel.fxc.sharpaccountimpl;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties is hidden, so it is reached by
 * reflection).
 */
class SystemPropUtil {

    static String getprop(String key, String defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}

/*
 * Wraps SharedPreferences as a key-value store per file name, and uses a default file when the
 * name is null or empty. put chooses the editor method from the runtime type of the value and
 * saves with apply; get reads the whole map and converts the value according to the type of the
 * default. The many put, get and getAll aliases forward to those three methods, so any change in
 * behaviour belongs in put, get or getAll.
 */
package com.cyvenor.tv.base.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 配置存储（SharedPreferences）。name 为 null 时使用默认配置文件。
 * 读取时按默认值的类型取值；写入时按值的类型存放。
 */
public class ConfigUtils {

    private static final String DEFAULT_NAME = "mgtv_config";

    private static SharedPreferences getPreferences(String name) {
        // Every call depends on AppContext returning a context, so it cannot run before one is
        // available.
        Context context = AppContext.getContext();
        return context.getSharedPreferences(StringUtils.isEmpty(name) ? DEFAULT_NAME : name,
                Context.MODE_PRIVATE);
    }

    public static void put(String name, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(name).edit();
        // A null value deletes the key, so a later get returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // The cast is unchecked: the set is taken to hold Strings, and other element types are
            // not caught here.
            @SuppressWarnings("unchecked")
            Set<String> set = (Set<String>) value;
            editor.putStringSet(key, set);
        } else {
            // Any other type, such as Double or a custom object, is stored as its String.valueOf
            // text; for example 1.5d becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new value.
        editor.apply();
    }

    public static void putValue(String name, String key, Object value) {
        put(name, key, value);
    }

    public static void setConfig(String name, String key, Object value) {
        put(name, key, value);
    }

    public static void setValue(String name, String key, Object value) {
        put(name, key, value);
    }

    /**
     * 按默认值的类型读取；存的类型与默认值不同或没有该项时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String name, String key, T defValue) {
        // Reads through getAll so the stored value can be checked against the type of the default
        // before it is cast.
        Object value = getPreferences(name).getAll().get(key);
        if (value == null) {
            return defValue;
        }
        // A null default gives no type to check against, so the stored value is returned
        // unchanged.
        if (defValue == null || defValue.getClass().isInstance(value)) {
            return (T) value;
        }
        // Widens an int stored through put(Integer) when the caller asks with a long default; for
        // example, stored 5 with default 0L yields 5L.
        if (defValue instanceof Long && value instanceof Integer) {
            return (T) Long.valueOf((Integer) value);
        }
        if (defValue instanceof String) {
            // A String default turns any stored type into text; for example, a stored true comes
            // back as "true".
            return (T) String.valueOf(value);
        }
        // Any other mismatch, such as a stored String read with an int default, returns the
        // default instead of throwing.
        return defValue;
    }

    public static <T> T getConfig(String name, String key, T defValue) {
        return get(name, key, defValue);
    }

    public static <T> T getValue(String name, String key, T defValue) {
        return get(name, key, defValue);
    }

    public static String getString(String name, String key, String defValue) {
        return get(name, key, defValue);
    }

    public static String getStringValue(String name, String key, String defValue) {
        return get(name, key, defValue);
    }

    public static int getInt(String name, String key, int defValue) {
        return get(name, key, defValue);
    }

    public static int getIntValue(String name, String key, int defValue) {
        return get(name, key, defValue);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return get(name, key, defValue);
    }

    public static Map<String, ?> getAll(String name) {
        return getPreferences(name).getAll();
    }

    public static Map<String, ?> getMap(String name) {
        return getAll(name);
    }

    public static Map<String, ?> getConfigMap(String name) {
        return getAll(name);
    }

    public static void clear(String name) {
        // Clears every key in this one file only; other preference files are left alone.
        getPreferences(name).edit().clear().apply();
    }
}

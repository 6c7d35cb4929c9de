/*
 * Keeps at most one player function per FunctionType in a static concurrent map shared across the
 * process; get returns the stored object cast to the caller's type, or null.
 */
package com.cyvenor.tv.sdk.playerframework.function;

import java.util.concurrent.ConcurrentHashMap;

/**
 *  注册功能管理类，播放器所有功能的注册都在这里处理
 */
public class FunctionRegistry {
    private static ConcurrentHashMap<FunctionType, PlayerFunction> functions = new ConcurrentHashMap<>();

    public static void register(PlayerFunction function) {
        FunctionType type = null;
        // The checks run in this order, so an object implementing both UiFunction and
        // ActionFunction is stored only as UI. A PlayerFunction that matches none of them is
        // ignored, and a new registration for a type replaces the earlier one.
        if (function instanceof UiFunction) {
            type = FunctionType.FUNCTION_TYPE_UI;
        } else if (function instanceof ActionFunction) {
            type = FunctionType.FUNCTION_TYPE_ACTION;
        } else if (function instanceof InfoModelFunction) {
            type = FunctionType.FUNCTION_TYPE_INFO_MODEL;
        } else if (function instanceof ResourcesFunction) {
            type = FunctionType.FUNCTION_TYPE_RESOURCES;
        }

        if (type != null) {
            functions.put(type, function);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(FunctionType type) {
        PlayerFunction function = functions.containsKey(type) ? functions.get(type) : null;
        return function == null ? null : (T) function;
    }

    public static void clear() {
        functions.clear();
    }
}

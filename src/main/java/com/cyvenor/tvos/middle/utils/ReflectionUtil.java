/*
 * Calls a static method found by class name, method name and argument count.
 */
package com.cyvenor.tvos.middle.utils;

import java.lang.reflect.Method;

/**
 * 反射调用工具
 */
public class ReflectionUtil {

    /**
     * 按方法名和参数个数找到静态方法并调用
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args)
            throws Exception {
        Class<?> cls = Class.forName(className);
        int count = args == null ? 0 : args.length;
        for (Method method : cls.getMethods()) {
            // Only public methods, inherited ones included, are searched. The first match by name
            // and parameter count is invoked without checking parameter types.
            if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}

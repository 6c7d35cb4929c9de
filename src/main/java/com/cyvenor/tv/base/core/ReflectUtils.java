/*
 * Reads a field's value by reflection, private fields included.
 */
package com.cyvenor.tv.base.core;

import java.lang.reflect.Field;

/**
 * 反射读取字段
 */
public class ReflectUtils {

    /**
     * 读取 target 上 field 的值（私有字段也可读），失败返回 null
     */
    public static Object getFieldValue(Field field, Object target) {
        if (field == null) {
            return null;
        }
        // Any failure, such as a target of the wrong type or a null target for an instance field,
        // is printed and gives null, the same as a field holding null.
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Keys under which FunctionRegistry stores one player function each.
 */
package com.cyvenor.tv.sdk.playerframework.function;

/**
 * 播放器功能的枚举，功能新增请添加到这里
 */
public enum FunctionType {
    FUNCTION_TYPE_UI,
    FUNCTION_TYPE_ACTION,
    FUNCTION_TYPE_INFO_MODEL,
    FUNCTION_TYPE_RESOURCES;
}

package com.cyvenor.tv.lib.network.init.callback;

/**
 * 初始化整体结果的回调
 */
public interface IInitResultCallback {
}

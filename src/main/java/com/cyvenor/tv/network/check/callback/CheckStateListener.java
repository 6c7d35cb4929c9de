/*
 * Callbacks in success and failure pairs for three checks: the local network, the outer network
 * and the server.
 */
package com.cyvenor.tv.network.check.callback;

/**
 * 网络检测各步骤的结果回调，都在主线程调用。
 */
public interface CheckStateListener {

    /** 本机网络不可用 */
    void onInnerConnectionFailed();

    void onInnerConnectionSucceeded();

    void onOuterConnectionFailed();

    /** 外网检测成功 */
    void onOuterConnectionSucceeded();

    void onServerConnectionFailed();

    void onServerConnectionSucceeded();
}

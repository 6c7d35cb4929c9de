/*
 * Holds app-wide switches in static fields that start at their defaults; getters read the current
 * value. setFeatureFlags sets touch support, touch mode and debug together. Test mode, ads, retry
 * count and autoplay each have their own setter.
 */
package com.cyvenor.tv.base.core;

import android.graphics.Bitmap;

/**
 * App级功能开关管理.
 */
public class FeatureFlags {

    /**
     * ARGB_8888 stores four bytes per pixel.
     */
    public static final Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Whether touch is supported, kept separate from whether touch mode is currently on.
     */
    private static boolean touchModeEnabled;

    private static boolean touchModeActive;

    private static boolean debugEnabled;

    private static boolean testMode;

    private static boolean adEnabled;

    /**
     * Zero by default; setRetryCount stores any value, negatives included.
     */
    private static int retryCount;

    /**
     * Autoplay and preload start on, while the boolean flags above start false.
     */
    private static boolean autoPlay = true;

    private static boolean preload = true;

    /**
     * operationTipHidden, scrollBackDisabled and cutFullScrollBackEnabled are private and assigned
     * nowhere in this class, so their getters return false.
     */
    private static boolean operationTipHidden;

    private static boolean scrollBackDisabled;

    private static boolean cutFullScrollBackEnabled;

    /**
     * All three fields are replaced on every call, so callers must pass the current values for any
     * flag they do not mean to change.
     */
    public static void setFeatureFlags(boolean touchModeEnabled, boolean touchModeActive, boolean debugEnabled) {
        FeatureFlags.touchModeEnabled = touchModeEnabled;
        FeatureFlags.touchModeActive = touchModeActive;
        FeatureFlags.debugEnabled = debugEnabled;
    }

    /**
     * 是否支持触屏模式.
     */
    public static boolean isTouchModeEnabled() {
        return touchModeEnabled;
    }

    /**
     * 是否处于触屏模式.
     */
    public static boolean isTouchModeActive() {
        return touchModeActive;
    }

    /**
     * 是否开启调试功能.
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 是否为触屏模式. ProxyApp passes AppFlags.touchModeActive as the second flag of
     * setFeatureFlags, so this reads the same value as isTouchModeActive.
     */
    public static boolean isTouchMode() {
        return touchModeActive;
    }

    /**
     * 是否隐藏播放页的操作提示（没有渠道关闭它，默认显示）.
     */
    public static boolean isOperationTipHidden() {
        return operationTipHidden;
    }

    /**
     * 是否禁止列表回滚（默认允许）.
     */
    public static boolean isScrollBackDisabled() {
        return scrollBackDisabled;
    }

    /**
     * 裁切全屏时是否也允许回滚（默认不允许）.
     */
    public static boolean isCutFullScrollBackEnabled() {
        return cutFullScrollBackEnabled;
    }

    /**
     * 是否开启测试功能.
     */
    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * 设置测试功能开关.
     */
    public static void setTestMode(boolean testMode) {
        FeatureFlags.testMode = testMode;
    }

    /**
     * 是否开启广告功能.
     */
    public static boolean isAdEnabled() {
        return adEnabled;
    }

    /**
     * 设置广告开关.
     */
    public static void setAdEnabled(boolean adEnabled) {
        FeatureFlags.adEnabled = adEnabled;
    }

    /**
     * 获取请求重试次数.
     */
    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * 设置请求重试次数.
     */
    public static void setRetryCount(int retryCount) {
        FeatureFlags.retryCount = retryCount;
    }

    /**
     * 是否是自动播放.
     */
    public static boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * 设置自动播放.
     */
    public static void setAutoPlay(boolean autoPlay) {
        FeatureFlags.autoPlay = autoPlay;
    }
}

/*
 * Both fields are public and mutable; mDisplayMode is null until set, so neither mode is the
 * default.
 */
package com.cyvenor.tv.sdk.desktop.widget;

/**
 * 行内条目获得焦点时的显示方式：相邻条目靠近或让开，以及是否画阴影。
 */
public class DisplayOption {
    public enum DisplayMode {
        NEAR, AWAY
    }

    public DisplayMode mDisplayMode;
    public boolean displayShadow;
}

/*
 * Snapshot of a row's focus: a null module gives a focus index of 0, otherwise the module's stored
 * index.
 */
package com.cyvenor.tv.sdk.desktop.widget;

/**
 * 一行的焦点状态：焦点条目的位置和所属模块数据。
 */
public class FocusStatus<T extends BaseRowBean> {
    public int focusIndex;
    public T moduleData;

    public FocusStatus(T moduleData) {
        this.moduleData = moduleData;
        this.focusIndex = moduleData == null ? 0 : moduleData.getIndex();
    }
}

/*
 * Clip kinds with fixed integer codes 1 to 4; HistoryItem2 stores only the code from getCode in
 * its isIntact column.
 */
package com.cyvenor.nunai.history.model;

public enum ClipType {
    /**
     * 完整剧集
     */
    INTACT(1),

    /**
     * 片花
     */
    SHORT(2),
    /**
     * 预览
     */
    PREVIEW(3),

    /**
     * 看点
     */
    HIGH_LIGHT(4);

    private int code;

    ClipType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

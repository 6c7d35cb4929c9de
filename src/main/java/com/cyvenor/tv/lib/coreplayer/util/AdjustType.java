package com.cyvenor.tv.lib.coreplayer.util;

import android.graphics.Rect;

/**
 * 机型适配参数
 *
 */

public class AdjustType {
    private Rect rect;
    private int type;

    /**
     * 自定义宽高
     * @param type 调整的类型
     * @param w 宽
     * @param h 高
     */
    public AdjustType(int type, int w, int h) {
        this.type = type;
        rect = new Rect(0, 0, w, h);
    }

    /**
     * 自定义返回的 自适应 rect
     * @param type 调整的类型
     * @param rect 矩阵
     */
    public AdjustType(int type, Rect rect) {
        this.type = type;
        this.rect = rect;
    }

    /**
     * 默认获取1920*1080下的自适应 rect
     * @param type 调整的类型
     */
    public AdjustType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getHeight() {
        if (rect != null) {
            return rect.height();
        } else {
            return 0;
        }
    }

    public int getWidth() {
        if (rect != null) {
            return rect.width();
        } else {
            return 0;
        }
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public String toString() {
        return "AdjustType{" +
                "type=" + type +
                ", rect=" + rect +
                '}';
    }
}

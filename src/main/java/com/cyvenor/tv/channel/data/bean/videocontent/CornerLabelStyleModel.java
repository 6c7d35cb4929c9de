/*
 * Holds a corner label's font and color values as raw strings; nothing here parses the color.
 */
package com.cyvenor.tv.channel.data.bean.videocontent;

/**
 * 角标样式: 文字和颜色
 */
public class CornerLabelStyleModel {
    private String font;
    private String color;

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

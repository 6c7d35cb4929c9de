/*
 * Plain bean for a corner label; text and color are both kept as strings, and nothing here checks
 * the color format.
 */
package com.cyvenor.tv.sdk.search.bean.result;

/**
 * 结果右上角的角标：文字和颜色（#RRGGBB）。
 */
public class RightTopCornerBean {
    private String text;
    private String color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

}

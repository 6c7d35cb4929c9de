/*
 * Holds one laid-out line of title text: its string, start and end offsets, vertical bounds,
 * baseline, width and length. Only text, the two offsets and the baseline can be read back. Top,
 * bottom, width and length have setters but no getters here. getStartOffset and getEndOffset
 * return the start and end fields, and getDrawY returns the baseline, so a drawer uses the
 * baseline as the y coordinate.
 */
package com.cyvenor.tv.sdk.templateview.View;

/**
 * One laid-out line of a {@link TitleStaticLayout}: its text, character range and position.
 * It is drawn at its baseline.
 */
class TextLine {
    private String text;
    private int start;
    private int end;
    private int top;
    private int bottom;
    private int baseline;
    private float width;
    private int length;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStartOffset() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEndOffset() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public int getDrawY() {
        return baseline;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

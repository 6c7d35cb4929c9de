/*
 * Fills the whole element with a rounded rectangle in the fill colour, then lets the single-line
 * superclass draw the text over it; with no text or no layout nothing is drawn, background
 * included.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

/**
 * 文本背景为圆角矩形的基础元素
 */
public class RoundRectElement extends SingleLineTextElement {
    private Paint fillPaint;
    protected int cornerRadius;
    private int backgroundColor;
    protected RectF rect = new RectF();

    public RoundRectElement() {
        super();
        fillPaint = ViewDrawUtils.createPaint();
    }

    public void setFillColor(int fillColor) {
        if (fillColor != backgroundColor) {
            this.backgroundColor = fillColor;
            fillPaint.setColor(backgroundColor);
            invalidate();
        }
    }

    public void setCornerRadius(int radius) {
        if (radius != cornerRadius) {
            this.cornerRadius = radius;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (StringUtils.isStringEmpty(text) || layout == null) {
            return;
        }
        // Copies the element's colorFilter onto the fill paint, only when it differs, so the
        // background is drawn through the same filter.
        if (fillPaint != null && fillPaint.getColorFilter() != colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        super.draw(canvas);
    }
}

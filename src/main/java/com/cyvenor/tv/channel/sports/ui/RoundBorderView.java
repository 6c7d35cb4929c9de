/*
 * Round-rect element that draws a stroked rounded border over the base class drawing. The border
 * is drawn only when the width is positive, and nothing at all is drawn unless the text is
 * non-empty and a layout is set.
 */
package com.cyvenor.tv.channel.sports.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.RoundRectElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

/**
* 功    能: 通用圆角背景边框
*/
public class RoundBorderView extends RoundRectElement {
    /**
     * 边框画笔
     */
    private Paint paint;
    /**
     * 边框宽度
     */
    private int strokeWidth;
    /**
     * 边框颜色
     */
    private int strokeColor;

    public RoundBorderView() {
        paint = ViewDrawUtils.createPaint();
        // Stroke style makes drawRoundRect draw only the outline.
        paint.setStyle(Paint.Style.STROKE);
    }


    /**
     * 设置边框宽度
     *
     * @param width
     */
    public void setBorderWidth(int width) {
        // strokeWidth starts at 0, so no border appears until a positive width is set.
        if (width != strokeWidth) {
            strokeWidth = width;
            paint.setStrokeWidth(strokeWidth);
            invalidate();
        }
    }

    /**
     * 设置边框颜色
     *
     * @param color
     */
    public void setBorderColor(int color) {
        if (color != strokeColor) {
            strokeColor = color;
            paint.setColor(strokeColor);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // An empty text skips the base drawing too, background included.
        if (!StringUtils.isEmpty(text) && layout != null) {
            super.draw(canvas);

            if (strokeWidth > 0) {
                // Drawn after super.draw so the border sits on top, using the base class's rect
                // and cornerRadius.
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }
    }


}

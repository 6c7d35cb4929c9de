/*
 * An image view that, while focused, selected or hovered, draws a rounded-rectangle outline around
 * itself on top of the normal image. The outline's width, color and corner radius come from the
 * three setters. Nothing is drawn until a positive width is set.
 */
package com.cyvenor.tv.sdk.templateview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

/**
 * 聚焦描边图片
 */
public class FocusStrokeImageView extends ScaleImageView {
    /**
     * 圆角半径
     */
    private int strokeRadius;

    /**
     * 线宽
     */
    private int strokeWidth;

    /**
     * 线配色
     */
    private int strokeColor;

    /**
     * 描边外扩偏移（线宽的一半）
     */
    private int strokeOffset;

    /**
     * 笔
     */
    private Paint strokePaint;

    /**
     * 绘制范围
     */
    private RectF strokeRect;

    public FocusStrokeImageView(Context context) {
        super(context);
        initView();
    }

    public FocusStrokeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusStrokeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        strokeRect = new RectF();
        strokePaint = ViewDrawUtils.createPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // Makes sure onDraw runs so the outline can be painted after the image.
        setWillNotDraw(false);
    }

    /**
     * 设置边线宽
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(this.strokeWidth);
        // The offset is half the width rounded down, for example width 5 gives 2.5 and then 2;
        // width 1 gives 0.
        strokeOffset = (int) Math.floor(this.strokeWidth / 2.0f);
    }

    /**
     * 设置线颜色
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokePaint.setColor(this.strokeColor);
    }

    /**
     * 设置边框圆角半径
     */
    public void setStrokeRadius(int strokeRadius) {
        // Only stored; it is applied on the next draw, since this setter does not invalidate.
        this.strokeRadius = strokeRadius;
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        // Hover is one of the three states that show the outline, so the view is redrawn when it
        // changes.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokeWidth > 0 && (isFocused() || isSelected() || isHovered())) {
            // The stroke is centered on the rectangle edge. Pushing the edge out by half the width
            // leaves the stroke's inner side near the view border: with width 4 the rect runs from
            // -2 to width+2 and the line covers -4 to 0 on the left.
            strokeRect.set(-strokeOffset, -strokeOffset, getMeasuredWidth() + strokeOffset,
                    getMeasuredHeight() + strokeOffset);
            // The same radius is used for x and y, so corners are circular.
            canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, strokePaint);
        }
    }
}

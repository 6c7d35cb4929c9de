/*
 * Draws a rounded-rectangle border around the element, only while it is focused and the stroke
 * width is positive. The border mode decides whether the stroke sits inside, across or outside the
 * element edge, and the corner radius moves with it so the stroke stays concentric. When a texture
 * bitmap and its paint and matrix are all present the border is painted with the bitmap stretched
 * over it, otherwise in the stroke colour.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;

/**
 * 带描边的元素
 */
public class StrokeBorderElement extends ViewElement {
    public enum BorderMode{
        STROKE_IN_RECT,STROKE_HALF_IN_RECT,STROKE_OUT_RECT
    }

    private Paint strokePaint;
    private Paint texturePaint;
    private Shader textureShader;
    private Matrix textureMatrix;
    protected  int strokeWidth;
    private BorderMode mode;
    private Bitmap texture;
    private int strokeColor;
    private int cornerRadius;
    protected RectF rect;

    public StrokeBorderElement() {
        // Defaults to a stroke drawn fully outside the element edge.
        this(BorderMode.STROKE_OUT_RECT);
    }

    public StrokeBorderElement(BorderMode mode) {
        super();
        this.mode=mode;
        rect = new RectF();
        strokePaint = ViewDrawUtils.createPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Deprecated
    public void setInnerStroke(boolean isInnerStroke) {
        // true maps to STROKE_IN_RECT and false to STROKE_OUT_RECT; STROKE_HALF_IN_RECT is only
        // reachable through the constructor or setBorderMode.
        mode=isInnerStroke? BorderMode.STROKE_IN_RECT:BorderMode.STROKE_OUT_RECT;
    }
    public void setBorderMode(BorderMode mode) {
        this.mode=mode;
    }
    public void setStrokeColor(int strokeColor) {
        if (strokeColor != this.strokeColor) {
            this.strokeColor = strokeColor;
            strokePaint.setColor(this.strokeColor);
            invalidate();
        }
    }

    public void setCornerRadius(int cornerRadius) {
        if (cornerRadius != this.cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidate();
        }
    }

    private boolean hasTexture() {
        return texturePaint != null && textureMatrix != null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            return;
        }
        if (strokeWidth <= 0 || !isFocused()) {
            return;
        }
        final float offset;
        // The rect is inset by half the stroke for IN, left on the edge for HALF and grown by half
        // for OUT: with stroke 4 and width 100 it spans 2..98 or -2..102.
        switch (mode) {
            case STROKE_IN_RECT:
                offset = strokeWidth / 2f;
                break;
            case STROKE_HALF_IN_RECT:
                offset = 0;
                break;
            default:
                offset = -strokeWidth / 2f;
                break;
        }
        rect.set(offset, offset, getWidth() - offset, getHeight() - offset);
        // The radius moves with the rect: a radius of 10 becomes 8 inside and 12 outside.
        int radius = cornerRadius > 0 ? (int) (cornerRadius - offset) : cornerRadius;
        if (texture != null && hasTexture()
                && texture.getWidth() > 0 && texture.getHeight() > 0) {
            // Scales the bitmap to cover the rect plus one stroke width, the stroke's full outer
            // extent.
            textureMatrix.setScale((rect.width() + strokeWidth) / texture.getWidth(),
                    (rect.height() + strokeWidth) / texture.getHeight());
            textureShader.setLocalMatrix(textureMatrix);
            texturePaint.setShader(textureShader);
            canvas.drawRoundRect(rect, radius, radius, texturePaint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
    }
    public int getStrokeWidth() {
        return strokeWidth;
    }
    public void setStrokeWidth(int strokeWidth) {
        if (strokeWidth != this.strokeWidth) {
            this.strokeWidth = strokeWidth;
            strokePaint.setStrokeWidth(this.strokeWidth);
            // Keeps the texture paint's stroke width in step with the stroke paint when a texture
            // paint exists.
            if (hasTexture()) {
                texturePaint.setStrokeWidth(this.strokeWidth);
            }
            invalidate();
        }
    }
}

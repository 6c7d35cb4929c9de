/*
 * A single-line text element that paints an optional drawable as its background, stretched to the
 * element's size, before drawing the text; setDrawable supplies the drawable and reset releases
 * it.
 */
package com.cyvenor.tv.pianku.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

/**
 * 带形状的元素
 */
public class RankLeftShapeTagElement extends SingleLineTextElement {
    private Drawable drawable;
    /**
     * Resized to the element's full area on every draw; being protected, subclasses can read it.
     */
    protected RectF bounds = new RectF();
    private Paint paint = ViewDrawUtils.createPaint();

    public void setDrawable(Drawable drawable) {
        // Skips invalidate when the same drawable instance is set again, avoiding a needless
        // redraw.
        if (this.drawable != drawable) {
            this.drawable = drawable;
            invalidate();
        }
    }

    /**
     * Draws the shape stretched over the full width and getHeight area first, then the text on
     * top of it through super.draw.
     */
    @Override
    public void draw(Canvas canvas) {
        Logger.i("RankLeftShapTagElement", "RankLeftShapTagElement draw ");
        final int width = getWidth();
        final int height = getHeight();

        bounds.set(0, 0, width, height);
        //绘制形状
        try {
            if (isDrawableValid(drawable)) {
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //绘制文字
        super.draw(canvas);
    }

    @Override
    public void reset() {
        if (null != drawable) {
            drawable.setCallback(null);
            drawable = null;
        }
    }

    /**
     * Rejects null and any BitmapDrawable whose bitmap is missing or recycled, since drawing a
     * recycled bitmap throws; every other drawable type passes.
     */
    private boolean isDrawableValid(Drawable drawable) {
        if (null == drawable) {
            return false;
        }

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return null != bd.getBitmap() && !bd.getBitmap().isRecycled();
        }
        return true;
    }
}

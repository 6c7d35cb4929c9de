/*
 * Draws an optional background drawable, stretched to the element's full size, beneath a single
 * line of text. setImageDrawable stores the drawable and asks for a redraw only when it changes.
 * draw skips everything when there is no text or layout, paints the background only if its bitmap
 * is usable, then lets the parent draw the text on top.
 */
package com.cyvenor.tv.search.view.result;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;

/**
 * 带背景图的文字元素
 */

public class ResultBackgroundView extends SingleLineTextElement {
    private Drawable backgroundDrawable;

    public void setImageDrawable(Drawable drawable) {
        if (backgroundDrawable != drawable) {
            backgroundDrawable = drawable;
            invalidate();
        }
    }

    /**
     * Returns false for null, or for a BitmapDrawable whose bitmap is null or recycled; any other
     * drawable type is accepted as is.
     */
    private boolean isDrawableValid(Drawable imageDrawable) {
        if (imageDrawable == null) {
            return false;
        }
        if (imageDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
            if (bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // 无文字或未设置布局时不绘制
        if (StringUtils.isEmpty(text) || layout == null) {
            return;
        }

        if (isDrawableValid(backgroundDrawable)) {
            // Bounds are set again on every draw, so the background follows the element's current
            // size.
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);
        }
        super.draw(canvas);
    }
}

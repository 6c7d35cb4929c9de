/*
 * Multi-line text element that paints an arbitrary Drawable behind its text, stretched to the
 * element's width and height. It draws nothing at all, background included, while its text is
 * empty or it has no layout.
 */
package com.cyvenor.tv.channel.sports.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.MultiLineTextElement;

/**
 * 带背景的TextElement
 */
public class DrawableBackgroundView extends MultiLineTextElement {
    private Drawable background;

    /**
     * Compares by reference, so passing the same instance again does not trigger a redraw.
     */
    public void setDrawable(Drawable bg) {
        if (background != bg) {
            background = bg;
            invalidate();
        }
    }

    /**
     * Rejects null drawables and BitmapDrawables whose bitmap is missing or recycled, because
     * Canvas throws when asked to draw a recycled bitmap. Any other drawable type is accepted as
     * it is.
     */
    private boolean isDrawableValid(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof BitmapDrawable) {
            final Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp == null || bmp.isRecycled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!StringUtils.isEmpty(text) && layout != null) {
            if (isDrawableValid(background)) {
                background.setBounds(0, 0, getWidth(), getHeight());
                background.draw(canvas);
            }
            super.draw(canvas);
        }
    }

}

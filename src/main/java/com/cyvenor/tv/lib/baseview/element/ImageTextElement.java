/*
 * Draws a single row made of an optional background fill, an icon box, and one line of text. The
 * icon box sits at the left padding and is centred vertically. The text starts after the icon and
 * the spacing, and is cut with an end ellipsis to fit the width that is left. The icon comes from
 * one of three sources: a solid colour, a bitmap or a drawable. Each setter clears the other two.
 * Setters that change size ask the parent for a new layout, while setters that only change
 * appearance just invalidate. As the Drawable.Callback, it sends redraws and scheduled frames from
 * an animatable drawable through the parent. With empty text or no layout, nothing is drawn and
 * the wrap width is 0.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

/**
 * 左侧图标、右侧文字的元素
 */
public class ImageTextElement extends ViewElement implements Drawable.Callback {
    /**
     * Only one of drawable, bitmap and solidColor is in use at a time. When drawing, a non-zero
     * solidColor wins, then a non-null bitmap, then a usable drawable.
     */
    private Drawable drawable;
    private Bitmap bitmap;
    private int solidColor;
    private String text;
    private int textSize;
    private int textColor;

    private int iconWidth;
    private int iconHeight;
    private int iconTextSpacing;
    /**
     * Besides drawing the text, this paint's colour filter records which filter was last pushed
     * out by applyColorFilter.
     */
    private TextPaint textPaint = ViewDrawUtils.createTextPaint();
    private Paint fillPaint = ViewDrawUtils.createPaint();
    private RectF bounds = new RectF();
    private int cornerRadius;
    private boolean bold;

    private Paint backgroundPaint;
    @ColorInt
    private int backgroundColor;
    /**
     * Not applied when it is assigned; it is copied into the paints and the drawable at the start
     * of draw.
     */
    private ColorFilter colorFilter;

    public ImageTextElement() {
        backgroundPaint = new Paint();
    }

    public void setBold(boolean bold) {
        if (this.bold != bold) {
            this.bold = bold;
            textPaint.setFakeBoldText(bold);
            invalidate();
        }
    }

    public void setIconWidth(int width) {
        if (width != iconWidth) {
            iconWidth = width;
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }

    public void setIconHeight(int height) {
        if (height != iconHeight) {
            iconHeight = height;
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }

    /**
     * 设置图标像素色
     * 注意：bitmap/drawable/solidColor三者互斥，设置一个时会立马清空其他
     */
    public void setSolidColor(int argb) {
        // The colour is re-applied even when it is unchanged if a bitmap or drawable is present,
        // so that calling with the same colour still switches back to the solid icon. A value of 0
        // leaves no icon, because draw treats 0 as "no solid colour".
        if (argb != solidColor || bitmap != null || drawable != null) {
            bitmap = null;
            drawable = null;
            solidColor = argb;
            fillPaint.setColor(solidColor);
            invalidate();
        }
    }

    /**
     * 设置图标
     * 注意：bitmap/drawable/solidColor三者互斥，设置一个时会立马清空其他
     */
    public void setDrawable(Drawable drawable) {
        if (drawable != this.drawable) {
            solidColor = 0;
            bitmap = null;
            this.drawable = drawable;
            // Only animatable drawables get this element as their callback, so only they can
            // request redraws or schedule frames through it.
            if (this.drawable instanceof Animatable) {
                this.drawable.setCallback(this);
            }
            if (this.drawable != null) {
                // A new drawable takes the current filter right away, because applyColorFilter
                // only pushes the filter when the text paint's filter differs.
                this.drawable.setColorFilter(colorFilter);
            }
            invalidate();
        }
    }

    /**
     * 设置图标
     * 注意：bitmap/drawable/solidColor三者互斥，设置一个时会立马清空其他
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != this.bitmap) {
            solidColor = 0;
            drawable = null;
            this.bitmap = bitmap;
            invalidate();
        }
    }

    /**
     * 设置纯色图标矩形的圆角半径。
     * 半径会经过缩放
     */
    public void setCornerRadius(int radius) {
        if (radius != cornerRadius) {
            // The comparison is made against the stored value, which has already been scaled. This
            // radius is used only for the solid-colour rounded rectangle.
            cornerRadius = ViewDrawUtils.scaleWidth(radius);
            invalidate();
        }
    }

    public void setIconTextSpacing(int spacing) {
        if (spacing != iconTextSpacing) {
            iconTextSpacing = spacing;
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }

    public void setTextSize(int size) {
        if (size != textSize) {
            textSize = size;
            textPaint.setTextSize(textSize);
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }

    public void setTextColor(int color) {
        if (color != textColor) {
            textColor = color;
            textPaint.setColor(textColor);
            invalidate();
        }
    }

    public void setText(String text) {
        // A null argument is ignored, so text can be cleared only through reset.
        if (text != null && !text.equals(this.text)) {
            this.text = text;
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }

    public void setBackgroundColor(@ColorInt int color) {
        backgroundColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        // This runs before the early return, so the paints stay in step with the filter even on
        // frames where nothing is drawn.
        applyColorFilter();
        if (StringUtils.isStringEmpty(text) || layout == null) {
            return;
        }

        //background
        if (backgroundColor != 0) {
            // The background is drawn only when text is present, because of the return above.
            bounds.set(0, 0, getWidth(), getHeight());
            backgroundPaint.setColor(backgroundColor);
            canvas.drawRect(bounds, backgroundPaint);
        }

        //icon
        int pl = layout.paddingLeft;

        int iconLeft = pl;
        // The icon is centred vertically. For example, with a height of 60 and an icon height of
        // 40, the icon runs from 10 to 50.
        int iconTop = (getHeight() - iconHeight) / 2;
        int iconRight = iconLeft + iconWidth;
        int iconBottom = iconTop + iconHeight;
        bounds.set(iconLeft, iconTop, iconRight, iconBottom);
        if (solidColor != 0) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, fillPaint);
        } else if (isDrawableValid(drawable)) {
            // The bounds are set again on every frame because the icon box depends on the current
            // height and size values.
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            drawable.draw(canvas);
        }

        //text
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int textLeft = pl + iconWidth + (iconTextSpacing);
        // This computes a baseline that centres the font's top-to-bottom box. For example, with a
        // height of 60, top -30 and bottom 8: (60 - 8 - 30) / 2 + 30 = 41, so the glyph box spans
        // 11 to 49.
        int textTop = (getHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        //truncate
        int truncatedWidth = getWidth() - layout.paddingRight - layout.paddingLeft - iconWidth - iconTextSpacing;
        canvas.drawText(TextUtils.ellipsize(text, textPaint, truncatedWidth, TextUtils.TruncateAt.END).toString(),
                textLeft, textTop, textPaint);
    }

    private void applyColorFilter() {
        if (textPaint == null) {
            return;
        }
        // The filter is pushed into all three targets only when the text paint's filter differs
        // from the field, so an unchanged filter costs one comparison per draw.
        if (textPaint.getColorFilter() != colorFilter) {
            textPaint.setColorFilter(colorFilter);
            if (fillPaint != null) {
                fillPaint.setColorFilter(colorFilter);
            }
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        text = null;
        bitmap = null;
        if (drawable != null) {
            // The callback is detached so that a drawable released here no longer invalidates this
            // element or posts to its parent.
            drawable.setCallback(null);
            drawable = null;
        }
    }

    @Override
    protected int getWrapWidth() {
        if (layout == null || StringUtils.isStringEmpty(text)) {
            return 0;
        }
        // For example, an icon of 40 plus spacing of 8 plus padding of 10 on each side plus text
        // measuring 100 gives a wrap width of 168.
        return (int) (iconWidth + iconTextSpacing + layout.paddingLeft + layout.paddingRight
                + textPaint.measureText(text));
    }

    /**
     * Drawable.Callback start
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Callbacks from a drawable that has since been replaced are ignored.
        if (isCurrentDrawable(drawable)) {
            invalidate();
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long when) {
        if (isCurrentDrawable(drawable)) {
            // `when` is an absolute uptime. It is turned into a delay relative to
            // SystemClock.uptimeMillis(). Without a parent, the runnable is dropped.
            long delay = when - SystemClock.uptimeMillis();
            if (parent != null) {
                parent.postDelayed(runnable, delay);
            }
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable what) {
        // Runnables are removed from the parent only for the current drawable, and only while a
        // parent exists.
        if (isCurrentDrawable(drawable) && parent != null) {
            parent.removeCallbacks(what);
        }
    }

    private boolean isCurrentDrawable(@NonNull Drawable who) {
        return who == drawable;
    }

    private boolean isDrawableValid(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        // A BitmapDrawable with no bitmap, or with a recycled one, is skipped, because a Canvas
        // cannot draw a recycled bitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Drawable.Callback end
     */
}

/*
 * Draws one line of text inside the padded area, clipped to that area, with an optional end
 * ellipsis and four alignment codes. Setters that affect width (text, size and maxWidth) set
 * measureDirty and request layout. getWrapWidth then measures the text again only when that flag
 * is set, and otherwise returns the cached measuredWidth. The wrap width is capped by a positive
 * maxWidth or, failing that, by the parent's measured width minus margins. The wrap height is the
 * font's top-to-bottom extent, or 0 when there is no text or layout.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

public class SingleLineTextElement extends ViewElement {

    protected TextPaint textPaint = ViewDrawUtils.createTextPaint();
    protected RectF textBounds = new RectF();
    protected String text;
    protected int textSize;
    protected int textColor;
    protected ColorFilter colorFilter;
    /**
     * The alignment codes are 1 for centre, 2 for left at the top edge, 3 for right, and any other
     * value for left centred vertically.
     */
    protected int alignment = 0;
    /**
     * Only the value 1 cuts the text with an end ellipsis. Other values draw the full text and
     * rely on the clip.
     */
    protected int ellipsizeMode = 0;
    private int maxWidth;
    private boolean bold;

    //支持wrap_content测量
    private boolean measureDirty;
    private int measuredWidth;

    public SingleLineTextElement() {
    }

    public void setTextSize(int size) {
        if (size != textSize) {
            textSize = size;
            textPaint.setTextSize(textSize);
            measureDirty = true;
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

    public void setBold(boolean bold) {
        if (this.bold != bold) {
            this.bold = bold;
            textPaint.setFakeBoldText(bold);
            invalidate();
        }
    }

    public void setAlignment(int alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            invalidate();
        }
    }

    public void setEllipsizeMode(int ellipsizeMode) {
        if (this.ellipsizeMode != ellipsizeMode) {
            this.ellipsizeMode = ellipsizeMode;
            invalidate();
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        if (text != null && !text.equals(this.text)) {
            this.text = text;
            measureDirty = true;
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }

    /**
     * This element always draws a single line, so any count leaves it as it is. MultiLineTextElement
     * and TextElement honour it.
     */
    public void setMaxLines(int maxLines) {
    }

    public void setMaxWidth(int maxWidth) {
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth;
            measureDirty = true;
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        applyColorFilter();
        // Nothing is drawn when there is no layout or the text is empty.
        if (!(layout != null && !StringUtils.isStringEmpty(text))) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // This rectangle is the padded content box. It is used both as the clip and as the width
        // available for the ellipsis.
        textBounds.set(layout.paddingLeft, layout.paddingTop,
                width - layout.paddingRight, height - layout.paddingBottom);

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // This centres the font's top-to-bottom box vertically. For example, with a height of 48,
        // top -30 and bottom 8: (48 - 38) / 2 + 30 = 35.
        int textTop = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;

        // The canvas state is saved and restored so that the clip applies only to this text and
        // not to whatever is drawn after it on the same canvas.
        canvas.save();
        canvas.clipRect(textBounds);

        boolean ellipsize = ellipsizeMode == 1;
        String displayText = ellipsize
                ? TextUtils.ellipsize(text, textPaint, textBounds.width(), TextUtils.TruncateAt.END).toString()
                : text;
        // Each branch sets the alignment again because the paint is shared between frames, and an
        // alignment left over from another code would shift the anchor x.
        switch (alignment) {
        case 1: //CENTER
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(displayText, getWidth() / 2, textTop, textPaint);
            break;
        case 2: //LEFT
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The baseline at -top puts the font's top at y 0, the element's top edge, instead of
            // centring the text.
            canvas.drawText(displayText, layout.paddingLeft, -fontMetricsInt.top, textPaint);
            break;
        case 3: //RIGHT
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(displayText, getWidth() - layout.paddingRight, textTop, textPaint);
            break;
        default: //LEFT
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(displayText, layout.paddingLeft, textTop, textPaint);
        }
        canvas.restore();
    }

    protected void applyColorFilter() {
        if (textPaint == null) {
            return;
        }
        // The filter is set only when it differs from the one the paint already holds.
        if (textPaint.getColorFilter() != colorFilter) {
            textPaint.setColorFilter(colorFilter);
        }
    }

    @Override
    protected int getWrapWidth() {
        int width = measuredWidth;
        // The text is measured again only when something that affects width has changed, and only
        // when text and layout exist. Otherwise the last cached width is returned.
        if (!StringUtils.isStringEmpty(text) && layout != null && measureDirty) {
            measureDirty = false;
            width = (int) textPaint.measureText(text) + layout.paddingLeft + layout.paddingRight;
            // A positive maxWidth takes precedence and skips the parent check. For example, a
            // measured width of 270 with a maxWidth of 200 gives 200.
            if (maxWidth > 0) {
                width = Math.min(width, maxWidth);
                measuredWidth = width;
                return measuredWidth;
            }
            if (parent != null) {
                // This is the parent's measured width minus this element's margins. For example,
                // 300 - 10 - 10 = 280 leaves a width of 270 as it is, while 250 would cap it at
                // 250. When this value is 0 or less, no cap is applied.
                int parentAvailableWidth = parent.getMeasuredWidth() - layout.marginLeft - layout.marginRight;
                if (parentAvailableWidth > 0) {
                    width = Math.min(width, parentAvailableWidth);
                }
            }
            measuredWidth = width;
        }
        return measuredWidth;
    }

    @Override
    protected int getWrapHeight() {
        //没有文字时高度为0
        int height = 0;
        if (!StringUtils.isStringEmpty(text) && layout != null) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // For example, a top of -30 and a bottom of 8 give a height of 38.
            height = (int) (fontMetrics.bottom - fontMetrics.top);
        }
        return height;
    }

    @Override
    public void reset() {
        super.reset();
        text = null;
        // measureDirty is left as it is. The next setText call marks it dirty again and requests
        // layout.
        measuredWidth = 0;
    }
}

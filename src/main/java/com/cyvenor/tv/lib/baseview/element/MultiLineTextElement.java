/*
 * Draws text wrapped over several lines with a cached StaticLayout sized to the padded width,
 * rebuilt lazily in draw and getWrapHeight whenever it is missing or the width has changed.
 * Setters for max lines and line spacing drop or rebuild it. Wrap sizing reports the one-line text
 * width or the layout height, each plus padding and capped at the parent's measured size.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.TextLayoutUtils;

/**
 * 多行文本的基础元素
 */
public class MultiLineTextElement extends SingleLineTextElement {

    private StaticLayout textLayout;
    private int maxLines;
    private int lineSpacing;

    public void setMaxLines(int maxLines) {
        // Non-positive values are ignored, so maxLines cannot be set back to 0 here; reset does
        // that.
        if (maxLines > 0 && this.maxLines != maxLines) {
            this.maxLines = maxLines;
            textLayout = null;
            invalidate();
        }
    }

    public void setLineSpacing(int lineSpacing) {
        if (this.lineSpacing != lineSpacing) {
            this.lineSpacing = lineSpacing;
            // Rebuilt at once rather than dropped; this yields null when there is no text or
            // layout, and draw then builds it again.
            textLayout = buildLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if ((layout == null) || StringUtils.isStringEmpty(text)) {
            return;
        }
        final int w = getWidth();
        final int h = getHeight();
        // A width mismatch means the element was resized since the layout was built.
        if (textLayout == null || textLayout.getWidth() != contentWidth()) {
            textLayout = buildLayout();
        }
        if (textLayout == null) {
            return;
        }
        textBounds.set(layout.paddingLeft, layout.paddingTop,
                w - layout.paddingRight,
                h - layout.paddingBottom);
        canvas.save();
        // Alignment 1 centres the layout in the full size: w 200, h 100 and a 180 by 40 layout
        // give a translate of (10, 30). Alignment 2 places it at the left padding with no top
        // offset; any other value is left-aligned and centred vertically.
        switch (alignment) {
            case 1:
                // 居中
                canvas.translate((w / 2) - (textLayout.getWidth() / 2),
                        (h / 2) - (textLayout.getHeight() / 2));
                break;
            case 2:
                // 靠左上
                canvas.translate(layout.paddingLeft, 0);
                break;
            default:
                canvas.translate(layout.paddingLeft, (h / 2) - (textLayout.getHeight() / 2));
                break;
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected int getWrapWidth() {
        if (!StringUtils.isStringEmpty(text) && layout != null) {
            // Width of the text as one line plus horizontal padding, capped at the parent's
            // measured width, so wrapping only starts past that cap.
            int w = (int) textPaint.measureText(text) + layout.paddingLeft + layout.paddingRight;
            return Math.min(parent.getMeasuredWidth(), w);
        }
        return super.getWrapWidth();
    }

    @Override
    protected int getWrapHeight() {
        if (StringUtils.isStringEmpty(text) || layout == null) {
            return super.getWrapHeight();
        }
        if (textLayout == null || textLayout.getWidth() != contentWidth()) {
            textLayout = buildLayout();
        }
        if (textLayout == null) {
            return 0;
        }
        return Math.min(parent.getMeasuredHeight(),
                textLayout.getHeight() + layout.paddingTop + layout.paddingBottom);
    }

    @Override
    public void reset() {
        super.reset();
        textLayout = null;
        text = null;
        maxLines = 0;
    }

    private StaticLayout buildLayout() {
        if (StringUtils.isStringEmpty(text) || layout == null) {
            return null;
        }
        int contentWidth = contentWidth();
        Layout.Alignment alignment = this.alignment == 1
                ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
        float alpha = 1;
        return TextLayoutUtils.createLayout(text, textPaint, contentWidth, alignment,
                maxLines, alpha, lineSpacing);
    }

    private int contentWidth() {
        // Clamped to 0 so padding larger than the width never gives a negative layout width.
        return Math.max(0, getWidth() - layout.paddingLeft - layout.paddingRight);
    }
}

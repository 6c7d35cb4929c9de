/*
 * Keeps a cached multi-line StaticLayout matched to every setting that shapes it. Each setter that
 * changes the text, size, line limit or spacing rebuilds the cache through createLayout. draw
 * rebuilds it again when the available width or the alignment no longer match, which covers
 * layouts built before the element was measured.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.TextLayoutUtils;

/**
 * Draws text as a wrapped StaticLayout while the host is focused, and through SingleLineTextElement
 * otherwise.
 */
public class TextElement extends SingleLineTextElement {
    private int lineSpacing;
    private int maxLines;
    private StaticLayout textLayout;

    public TextElement() {
        // Starts at alignment 2, which draw offsets by the left padding only, with at most two
        // lines.
        setAlignment(2);
        setEllipsizeMode(1);
        maxLines = 2;
    }

    public int getLineCount() {
        int result = 0;
        // Returns 0 with no text or no layout; otherwise the cached layout is built on first use.
        if (text != null && this.layout != null) {
            if (textLayout != null) {
                result = textLayout.getLineCount();
            } else {
                textLayout = createLayout();
                if (textLayout != null) {
                    result = textLayout.getLineCount();
                }
            }
        }
        return result;
    }

    @Override
    public void setText(String text) {
        // Null or unchanged text is ignored, so the cache is not rebuilt for nothing.
        if (text != null && !text.equals(this.text)) {
            super.setText(text);
            textLayout = createLayout();
        }
    }

    @Override
    public void setTextSize(int size) {
        if (this.textSize != size) {
            super.setTextSize(size);
            textLayout = createLayout();
        }
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            textLayout = createLayout();
        }
    }

    public void setLineSpacing(int lineSpacing) {
        if (this.lineSpacing != lineSpacing) {
            this.lineSpacing = lineSpacing;
            textLayout = createLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!StringUtils.isEmpty(text) && layout != null) {
            if (isFocused()) {
                int width = getWidth();
                int height = getHeight();
                textPaint.setTextAlign(Paint.Align.LEFT);
                textBounds.set(layout.paddingLeft, layout.paddingTop, width - layout.paddingRight,
                        height - layout.paddingBottom);
                int textWidth = Math.max(0, width - layout.paddingLeft - layout.paddingRight);
                Layout.Alignment textAlign = alignment == 1 ? Layout.Alignment.ALIGN_CENTER
                        : Layout.Alignment.ALIGN_NORMAL;
                // Rebuilds when the cache was made at another width, for example at width 0 before
                // measure, or with the other alignment.
                if (textLayout == null || textLayout.getWidth() != textWidth
                        || textLayout.getAlignment() != textAlign) {
                    textLayout = createLayout();
                }
                if (textLayout != null) {
                    canvas.save();
                    switch (alignment) {
                        case 2:
                            // Alignment 2 shifts by the left padding only, so the text starts at
                            // the element's top edge.
                            canvas.translate(layout.paddingLeft, 0);
                            break;
                        case 1:
                            // Centres the whole layout: in a 400x100 element with a layout 360
                            // wide and 40 high, the shift is (20, 30).
                            canvas.translate(width / 2 - textLayout.getWidth() / 2,
                                    height / 2 - textLayout.getHeight() / 2);
                            break;

                        default:
                            // Any other alignment keeps the left padding and centres the layout
                            // vertically.
                            canvas.translate(layout.paddingLeft, height / 2 - textLayout.getHeight() / 2);
                            break;
                    }
                    textLayout.draw(canvas);
                    canvas.restore();
                }
            } else {
                super.draw(canvas);
            }
        }
    }

    private StaticLayout createLayout() {
        StaticLayout result = null;
        if (!StringUtils.isEmpty(text) && layout != null) {
            // Clamped at 0 so paddings wider than the element never give a negative layout width.
            int width = Math.max(0, getWidth() - layout.paddingLeft - layout.paddingRight);
            result = TextLayoutUtils.createLayout(text, textPaint, width,
                    alignment == 1 ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL, maxLines, 1.0F,
                    lineSpacing);
        }
        return result;
    }

    @Override
    public void reset() {
        super.reset();
        // Restores the constructor's two-line limit and drops the cache; line spacing keeps its
        // value.
        maxLines = 2;
        textLayout = null;
    }
}

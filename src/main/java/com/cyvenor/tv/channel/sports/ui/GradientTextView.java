/*
 * Draws a single row of text segments, each with its own solid color or two-color vertical
 * gradient and its own bold flag. The row is centered horizontally in the element, and the
 * baseline is chosen from the font metrics so the text is centered vertically. setSegments joins
 * the segment texts and caches each segment's width, and setTextSize re-measures those widths.
 * draw uses the cached widths to find the starting x, either centering the whole row or putting an
 * anchor point inside the first offset segment at the center. One TextPaint is shared by every
 * segment, so color and shader settings carry from one segment to the next.
 */
package com.cyvenor.tv.channel.sports.ui;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.ViewElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

import java.util.List;

/**
* 功    能: 渐变色文本框
*/
public class GradientTextView extends ViewElement {
    /**
     * Shared by all segments: draw changes its shader, color and bold flag per segment, so a
     * segment with null colors, or more than two colors, draws with whatever the segment before it
     * left.
     */
    private TextPaint textPaint;
    private int textSize;
    private String text;
    private List<TextSegment> segments;

    /**
     * 构造函数
     */
    public GradientTextView() {
        textPaint = ViewDrawUtils.createTextPaint();
    }


    /**
     * 设置字体大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // The field starts at 0, so setTextSize(0) on a new instance changes nothing.
        if (textSize != this.textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(this.textSize);
            // Cached widths must match the new size, or draw would place the segments with gaps or
            // overlaps.
            if (null != segments) {
                for (TextSegment segment : segments) {
                    segment.measuredWidth = textPaint.measureText(segment.text);
                }
            }

            if (null != parent) {
                parent.requestLayout();
            }
        }
    }

    /**
     * 设置文本分段数据
     *
     * @param segments
     */
    public void setSegments(final List<TextSegment> segments) {
        // A null or empty list leaves the current segments and text unchanged.
        if (segments == null || segments.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (TextSegment segment : segments) {
            sb.append(segment.text);
        }
        String checkText = sb.toString();
        // The call is dropped only when the same segment objects with the same joined text are
        // passed again.
        if (checkText.equals(text) && segments.equals(this.segments)) {
            return;
        }
        text = checkText;
        this.segments = segments;
        // Widths are measured with the text size in effect now; setTextSize remeasures
        // them.
        for (TextSegment segment : this.segments) {
            segment.measuredWidth = textPaint.measureText(segment.text);
        }

        if (null != parent) {
            parent.requestLayout();
        }
        // Invalidate as well as request layout, because the content can change while the size
        // stays the same.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn before a layout is set or while the joined text is empty.
        if (layout == null || StringUtils.isEmpty(text) || segments == null || segments.size() == 0) {
            return;
        }

        float width = getWidth();
        int height = getHeight();
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // Centers the font box from top to bottom and returns the baseline. Example: height 100,
        // top -40, bottom 10 gives (100 - 10 - 40) / 2 = 25, and 25 + 40 = 65, so the box spans 25
        // to 75.
        int y = (height - metricsInt.bottom + metricsInt.top) / 2 - metricsInt.top;

        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = 0;
        float totalWidth = 0;
        float offsetX = 0;
        boolean useOffsetFlag = false;
        // Sums every width into totalWidth. offsetX adds the widths of the segments before the
        // first useOffset segment, then that segment's offsetX, or half its width when offsetX is
        // not positive.
        for (TextSegment segment : segments) {
            totalWidth += segment.measuredWidth;
            if (!useOffsetFlag) {
                if (segment.useOffset) {
                    offsetX += segment.offsetX > 0 ? segment.offsetX : segment.measuredWidth / 2;
                    useOffsetFlag = true;
                } else {
                    offsetX += segment.measuredWidth;
                }
            }
        }
        // Example: width 300 and segments of 60 and 40, with the second using offset 0, give
        // offsetX 60 + 20 = 80 and x 70, so the second segment's midpoint lands at 150. With no
        // offset segment, x is (300 - 100) / 2 = 100.
        if (useOffsetFlag) {
            x = width / 2 - offsetX;
        } else {
            x = (width - totalWidth) / 2;
        }
        for (TextSegment segment : segments) {
            if (null != segment.colors) {
                // A one-color segment clears any shader set by an earlier segment and sets the
                // color.
                if (segment.colors.length == 1) {
                    textPaint.setShader(null);
                    textPaint.setColor(segment.colors[0]);
                } else if (segment.colors.length == 2) {
                    // The gradient runs top to bottom over the text height, from the ascent to the
                    // descent around the baseline.
                    LinearGradient gradient = new LinearGradient(0f, y + textPaint.ascent(), 0f, y + textPaint.descent(), segment.colors[0], segment.colors[1],
                            Shader.TileMode.CLAMP);
                    textPaint.setShader(gradient);
                }
            }

            textPaint.setFakeBoldText(segment.bold);
            canvas.drawText(segment.text, x, y, textPaint);
            // Advances by the cached width, not a fresh measurement.
            x += segment.measuredWidth;
        }
    }


    /**
     * 文本分段数据
     */
    public static class TextSegment {
        /**
         * Package-private fields; measuredWidth is written only by GradientTextView.
         */
        String text;
        int[] colors;
        boolean bold;
        boolean useOffset;
        float offsetX;
        float measuredWidth;

        public TextSegment(String text, int color) {
            // A single color is stored as two equal colors, so it takes the gradient branch in
            // draw, not the one-color branch.
            this(text, new int[]{color, color}, false);
        }

        /**
         * 构造函数
         *
         * @param text
         * @param colors
         * @param bold
         */
        public TextSegment(String text, int[] colors, boolean bold) {
            this.text = text;
            this.colors = colors;
            this.bold = bold;
        }

        /**
         * 设置偏移
         *
         * @param useOffset
         * @param offsetX
         */
        public void setOffset(boolean useOffset, float offsetX) {
            // When useOffset is true and offsetX is 0 or less, draw anchors on the segment's
            // midpoint.
            this.useOffset = useOffset;
            this.offsetX = offsetX;
        }
    }
}

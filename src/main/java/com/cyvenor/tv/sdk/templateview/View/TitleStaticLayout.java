/*
 * Draws a title of at most maxLine lines by laying the text out with a StaticLayout and painting
 * each kept line itself, ellipsizing the last kept line when it is too wide. setText clears the
 * lines and the layout and requests a layout pass; onLayout then builds the StaticLayout at the
 * view width minus layoutMargin, and buildLines turns it into TextLine entries that onDraw paints,
 * shifted up by bottomPadding. setMaxLine rebuilds the entries from the existing layout and
 * redraws without a new layout pass.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容标题的staticLayout
 */
public class TitleStaticLayout extends ScaleView {

    private static final int ellipsizeMargin = ScaleManager.getInstance().scaleWidth(30);
    private static final int layoutMargin = ScaleManager.getInstance().scaleWidth(10);
    private StaticLayout layout = null;
    private int bottomPadding = 0;
    private String text;
    private int textSize;
    private int textColor;
    private int maxLine = 1;
    private List<TextLine> lines = new ArrayList<TextLine>();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private TextPaint textPaint;

    public TitleStaticLayout(Context context) {
        super(context);
        textPaint = ViewDrawUtils.createTextPaint();
        initPaint();
    }

    public TitleStaticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = ViewDrawUtils.createTextPaint();
        initPaint();
    }

    public TitleStaticLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = ViewDrawUtils.createTextPaint();
        initPaint();
    }

    private void initPaint() {
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.reset();
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        buildLines();
        invalidate();
    }

    /**
     * Only the paint changes; an existing layout and its lines keep the old size until the text
     * changes and onLayout builds them again.
     */
    public void setTextSize(int textSize) {
        if (textSize != this.textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(this.textSize);
        }
    }

    public void setTextColor(int color) {
        if (color != this.textColor) {
            this.textColor = color;
            textPaint.setColor(color);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Null or unchanged text is ignored. The lines are cleared and the layout dropped; the next
     * onLayout builds both again for the new text.
     */
    public void setText(String text) {
        if (text == null || text.equals(this.text)) {
            return;
        }
        lines.clear();
        layout = null;
        this.text = text;
        requestLayout();
        invalidate();
    }

    private void createLayout() {
        if (!StringUtils.isEmpty(text)) {
            // With empty text the layout stays null, so every later onLayout tries again. Spacing
            // is single with no extra, and includepad adds font padding above the first line and
            // below the last.
            layout = new StaticLayout(text, textPaint, getWidth() - layoutMargin, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);
        canvas.save();
        // Moves all lines up by bottomPadding, so setBottomPadding lifts the text without changing
        // the view's size.
        canvas.translate(0, -bottomPadding);
        for (int i = 0; i < lines.size(); i++) {
            TextLine textLine = lines.get(i);
            if (textLine == null || StringUtils.isEmpty(textLine.getText())) {
                continue;
            }
            canvas.drawText(textLine.getText(), getPaddingLeft(), textLine.getDrawY(), textPaint);
        }
        canvas.restore();
    }

    public void setBottomPadding(int padding) {
        this.bottomPadding = padding;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout pass after setText builds; later passes reuse the layout even if
        // the width has changed.
        if (layout == null) {
            createLayout();
            buildLines();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once built, the layout's size is used regardless of the specs: its width is the earlier
        // view width minus layoutMargin, and its height counts every line of the text, not only
        // the drawn ones.
        if (layout != null) {
            setMeasuredDimension(layout.getWidth(), layout.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private synchronized void buildLines() {
        if (layout != null && !StringUtils.isEmpty(text)) {

            lines.clear();
            int lineCout = layout.getLineCount();
            // -1 keeps every line; any other value is capped at the line count. The clamped value
            // is written back, so with maxLine 2 and a one-line layout, getMaxLine returns 1
            // afterwards.
            this.maxLine = this.maxLine != -1 ? this.maxLine <= lineCout ? this.maxLine : lineCout : lineCout;
            for (int i = 0; i < this.maxLine; i++) {
                final int lineStart = layout.getLineStart(i);
                final int lineEnd = layout.getLineEnd(i);
                final TextLine textLine = new TextLine();
                textLine.setStart(lineStart);
                // The stored end is inclusive, one less than the layout's exclusive line end.
                textLine.setEnd(lineEnd - 1);
                int length = text.length();
                boolean isOverflow = false;
                // Lines whose offsets fall outside the text are left out of the list, as are last
                // lines whose ellipsize result is null.
                if (lineStart < 0 || lineEnd > length) {
                    isOverflow = true;
                } else {
                    if (i == this.maxLine - 1) {
                        // Only the last kept line's own substring is ellipsized, to the width
                        // minus ellipsizeMargin. Since the line already fits in the width minus
                        // layoutMargin, a title cut after its first line shows the ellipsis only
                        // when that line is wider than the smaller limit.
                        CharSequence sequence = TextUtils.ellipsize(text.substring(lineStart, lineEnd), textPaint, getWidth() - ellipsizeMargin, TextUtils.TruncateAt.END);
                        if (sequence == null) {
                            isOverflow = true;
                        } else {
                            textLine.setText(sequence.toString());
                        }
                    } else {
                        textLine.setText(text.substring(lineStart, lineEnd));
                    }
                }

                if (!isOverflow) {
                    textLine.setTop(layout.getLineTop(i));
                    textLine.setBottom(layout.getLineBottom(i));
                    // The baseline includes the top padding; top and bottom stay in layout
                    // coordinates.
                    textLine.setBaseline(layout.getLineBaseline(i) + getPaddingTop());
                    textLine.setWidth(layout.getLineWidth(i));
                    textLine.setLength(textLine.getEndOffset() - textLine.getStartOffset());
                    lines.add(textLine);
                }

            }
        }
    }

}

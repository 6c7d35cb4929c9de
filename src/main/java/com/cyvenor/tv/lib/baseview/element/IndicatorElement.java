/*
 * Draws a row of animated indicator bars whose motion is driven by a WaveIndicator. The element is
 * that indicator's host: it supplies the count, sizes and inner padding that the indicator reads
 * back, and draw hands the canvas and this element's paint to it. Animation is started and
 * cancelled on request, ended when the element is hidden, and cancelled on reset. The wrap size
 * fits the bars in a row with padding between neighbours, plus the layout padding.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.FloatRange;

import com.cyvenor.tv.lib.indicator.BaseIndicator;
import com.cyvenor.tv.lib.indicator.IndicatorHost;
import com.cyvenor.tv.lib.indicator.WaveIndicator;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

public class IndicatorElement extends ViewElement implements IndicatorHost {

    private BaseIndicator animator;
    private Paint paint;
    private int indicatorCount;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorColor;
    private int indicatorRadius;
    private int indicatorInnerPadding;

    /**
     * These are scaled once, when the class loads. The default bar height is the same scaled value
     * of 48 as DEFAULT_HEIGHT.
     */
    private static final int DEFAULT_HEIGHT = ViewDrawUtils.scaleHeight(48);
    private static final int DEFAULT_INDICATOR_WIDTH = ViewDrawUtils.scaleWidth(10);
    private static final int DEFAULT_SIZE = DEFAULT_HEIGHT;
    private static final int DEFAULT_INNER_PADDING = ViewDrawUtils.scaleWidth(6);

    public IndicatorElement() {
        this(3, 0);
    }

    /**
     * The count is passed to the WaveIndicator here and no setter changes it afterwards.
     * waveControl is limited to the range 0 to 1.
     */
    public IndicatorElement(int indicatorCount, @FloatRange(from = 0.0, to = 1.0) float waveControl) {
        super();
        this.indicatorCount = indicatorCount;
        this.indicatorColor = 0xFF6B541A;
        this.indicatorHeight = DEFAULT_SIZE;
        this.indicatorWidth = DEFAULT_INDICATOR_WIDTH;
        this.indicatorInnerPadding = DEFAULT_INNER_PADDING;
        this.paint = ViewDrawUtils.createPaint();
        // The paint holds the colour actually used for drawing, and setIndicatorColor keeps it in
        // step with the field.
        paint.setColor(0xFF6B541A);
        animator = new WaveIndicator(indicatorCount, waveControl);
        animator.setHost(this);
        animator.initAnimator();
    }

    @Override
    public void draw(Canvas canvas) {
        // All bar drawing is handed to the animator, which uses this element's paint.
        animator.draw(canvas, paint);
    }

    @Override
    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    @Override
    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    @Override
    public int getIndicatorCount() {
        return indicatorCount;
    }

    @Override
    public int getIndicatorInnerPadding() {
        return indicatorInnerPadding;
    }

    public void setIndicatorInnerPadding(int indicatorInnerPadding) {
        this.indicatorInnerPadding = indicatorInnerPadding;
        invalidate();
    }

    @Override
    public int getIndicatorRadius() {
        return indicatorRadius;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        paint.setColor(this.indicatorColor);
        invalidate();
    }

    public void startAnimation() {
        animator.performAction(BaseIndicator.AnimAction.START);
    }

    public void cancelAnimation() {
        animator.performAction(BaseIndicator.AnimAction.CANCEL);
    }

    public void release() {
        animator.advance();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding ends the animation, but showing the element again does not restart it;
        // startAnimation has to be called for that.
        if (!visible) {
            animator.performAction(BaseIndicator.AnimAction.END);
        }
    }

    @Override
    public void reset() {
        super.reset();
        animator.performAction(BaseIndicator.AnimAction.CANCEL);
    }

    @Override
    protected int getWrapWidth() {
        if (layout == null) {
            return 0;
        }
        // The bars are laid side by side with padding only between neighbours. For example, 3 bars
        // of width 10 with padding 6 give 2 × 16 + 10 = 42, plus the left and right padding.
        return (indicatorCount - 1) * (indicatorWidth + indicatorInnerPadding) + indicatorWidth
                + layout.paddingLeft + layout.paddingRight;
    }

    @Override
    protected int getWrapHeight() {
        if (layout == null) {
            return 0;
        }
        // The height is the bar height plus the vertical padding.
        return indicatorHeight + layout.paddingTop + layout.paddingBottom;
    }
}

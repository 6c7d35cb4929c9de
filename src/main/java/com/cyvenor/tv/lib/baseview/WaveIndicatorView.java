/*
 * Animated row of dots drawn by a WaveIndicator, which reads sizes, count and radius back through
 * the IndicatorHost getters. Construction reads sizes from layout attributes or defaults and
 * scales them to the screen. It then builds the indicator with the dot count, so the count must be
 * known before setupAnimator. Attaching or becoming visible starts the animation, hiding ends it,
 * and detaching cancels it. Each draw puts the current color on the shared paint and hands both to
 * the indicator.
 */
package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.indicator.BaseIndicator;
import com.cyvenor.tv.lib.indicator.IndicatorHost;
import com.cyvenor.tv.lib.indicator.WaveIndicator;

public class WaveIndicatorView extends ScaleView implements IndicatorHost {
    private BaseIndicator indicatorHelper;
    private Paint paint;

    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorColor;
    private int indicatorRadius;
    private int indicatorCount;
    private int indicatorInnerPadding;


    public WaveIndicatorView(Context context) {
        // Defaults to three dots.
        this(context, 3);
    }

    public WaveIndicatorView(Context context, int size) {
        super(context);
        init(null, size);
    }

    public WaveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 3);
    }

    public WaveIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, 3);
    }

    @Override
    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    /**
     * Set the width of each dot
     *
     * @param width target width
     */
    public void setIndicatorWidth(int width) {
        // Setters take pixels as given, without screen scaling. They request a redraw but not a
        // new measure, so the measured size still follows the old values.
        indicatorWidth = width;
        postInvalidate();
    }

    @Override
    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * Set the height of each dot
     *
     * @param height target height
     */
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        postInvalidate();
    }

    @Override
    public int getIndicatorCount() {
        return indicatorCount;
    }

    @Override
    public int getIndicatorInnerPadding() {
        return indicatorInnerPadding;
    }

    /**
     * Set the inner padding between dots
     *
     * @param padding target padding
     */
    public void setIndicatorInnerPadding(int padding) {
        indicatorInnerPadding = padding;
        postInvalidate();
    }

    @Override
    public int getIndicatorRadius() {
        return indicatorRadius;
    }

    /**
     * Set the indicator radius of dot shapes
     *
     * @param radius target radius
     */
    public void setIndicatorRadius(int radius) {
        indicatorRadius = radius;
        postInvalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        postInvalidate();
    }

    private void init(AttributeSet attrs, int size) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        readAttributes(attrs, size);
        setupAnimator();
        refreshAnimation();
    }

    private void readAttributes(AttributeSet attrs, int size) {
        if (attrs == null) {
            // Without attributes the radius keeps its default of 0.
            indicatorColor = 0xFF6B541A;
            indicatorCount = size;
            indicatorHeight = 48;
            indicatorWidth = 10;
            indicatorInnerPadding = 6;
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WaveIndicatorView);
            indicatorColor = a.getColor(R.styleable.WaveIndicatorView_indicatorColor, 0xFF6B541A);
            indicatorWidth = a.getDimensionPixelSize(R.styleable.WaveIndicatorView_indicatorWidth, 10);
            indicatorHeight = a.getDimensionPixelSize(R.styleable.WaveIndicatorView_indicatorHeight, 48);
            indicatorRadius = a.getDimensionPixelSize(R.styleable.WaveIndicatorView_indicatorRadius, 0);
            indicatorInnerPadding = a.getDimensionPixelSize(R.styleable.WaveIndicatorView_indicatorInnerPadding, 6);
            indicatorCount = a.getInt(R.styleable.WaveIndicatorView_indicatorCount, 3);
            a.recycle();
        }
        // Both paths yield reference-screen sizes: height uses the height ratio, and width, radius
        // and padding use the width ratio. Example: at 1280x720 the default width 10 becomes
        // round(6.67) = 7 and padding 6 becomes 4.
        indicatorHeight = ScaleManager.getInstance().scaleHeight(indicatorHeight);
        indicatorWidth = ScaleManager.getInstance().scaleWidth(indicatorWidth);
        indicatorRadius = ScaleManager.getInstance().scaleWidth(indicatorRadius);
        indicatorInnerPadding = ScaleManager.getInstance().scaleWidth(indicatorInnerPadding);
    }

    private void setupAnimator() {
        // The count is fixed into the indicator here, and indicatorCount has no setter.
        indicatorHelper = new WaveIndicator(indicatorCount, 0f);
        bringToFront();
        indicatorHelper.setHost(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Color is applied on every draw, so setIndicatorColor shows on the next frame.
        paint.setColor(indicatorColor);
        drawIndicators(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeating the same visibility does not restart the
        // animation.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == VISIBLE) {
                indicatorHelper.performAction(BaseIndicator.AnimAction.START);
            } else {
                indicatorHelper.performAction(BaseIndicator.AnimAction.END);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again on every attach, matching the cancel on detach.
        indicatorHelper.performAction(BaseIndicator.AnimAction.START);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        indicatorHelper.performAction(BaseIndicator.AnimAction.CANCEL);
    }

    void drawIndicators(Canvas canvas) {
        indicatorHelper.draw(canvas, paint);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the given size, AT_MOST uses the dot height plus vertical padding, and
        // UNSPECIFIED uses a fixed 48 pixels.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Measure the height
            result = indicatorHeight + getPaddingBottom() + getPaddingTop();

        } else {
            // Measure the height(failed case)
            result = 48;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // AT_MOST fits count dots with one gap between each pair. Example: 3 dots 10 wide with
        // padding 6 give (10 + 6) × 2 + 10 = 42, plus left and right padding.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Measure the width
            result = (indicatorWidth + indicatorInnerPadding) * (indicatorCount - 1) + indicatorWidth
                    + getPaddingLeft()
                    + getPaddingRight();

        } else {
            // Measure the width(failed case)
            result = 48;
        }
        return result;
    }

    /**
     * Called once from init, after the host has been set on the indicator.
     */
    void refreshAnimation() {
        indicatorHelper.initAnimator();
    }
}

/*
 * Draws a row of equal dots, one per page, plus a highlighted dot over the selected one that
 * slides between positions. Size, count, gap and colours come from XML attributes or defaults, and
 * the setters change them and request a new layout. setSelectedIndex starts a ValueAnimator from
 * the old dot's x offset to the new one. Each frame, onAnimationUpdate stores the offset and
 * redraws. When its size is not fixed exactly, the view measures itself to fit all dots plus
 * padding.
 */
package com.cyvenor.tv.hotfix.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyvenor.tv.hotfix.R;
import com.cyvenor.tv.lib.baseview.ScaleView;

public class CircleIndicatorView extends ScaleView implements ValueAnimator.AnimatorUpdateListener {
    private Context context;
    private int indicatorSize;
    private int indicatorCount;
    private int indicatorInnerPadding;
    private int indicatorSelectedColor;
    private int indicatorColor;
    private Paint paint;    //画笔
    private int animTime;
    private int selectedIndex;      //当前图片的位置
    private int previousIndex;      //之前图片的位置
    /**
     * Offset in pixels of the highlighted dot from the first dot, equal to index * (indicatorSize
     * + indicatorInnerPadding); index 2 with size 30 and gap 10 gives 80.
     */
    private int selectedOffset;     //标记的偏移量
    /**
     * Kept as a field but used only as the loop counter in onDraw.
     */
    private int drawIndex;       //当前绘制位置

    /**
     * Fallbacks used when there is no AttributeSet or an attribute is missing; the animation time
     * is in milliseconds and the size in pixels.
     */
    private final int defaultAnimTime = 200;
    private final int defaultSize = 30;
    private final int defaultCount = 0;
    private final int defaultInnerPadding = 0;
    private final int defaultSelectedColor = 0xFF0000FF;
    private final int defaultColor = 0xFFFFFFFF;

    public CircleIndicatorView(Context context) {
        super(context);
        init(null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Must be set before readAttributes, which uses it to read the styled attributes.
        this.context = getContext();
        readAttributes(attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        // selectedIndex is still 0 here, so the offset starts at 0.
        selectedOffset = selectedIndex * (indicatorSize + indicatorInnerPadding);
        animTime =defaultAnimTime;
    }

    private void readAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicatorView);
            indicatorSize = typedArray.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorSize, defaultSize);
            indicatorCount = typedArray.getInt(R.styleable.CircleIndicatorView_indicatorCount, defaultCount);
            indicatorInnerPadding = typedArray.getDimensionPixelSize(R.styleable.CircleIndicatorView_indicatorInnerPadding, defaultInnerPadding);
            indicatorSelectedColor = typedArray.getColor(R.styleable.CircleIndicatorView_indicatorSelectedColor, defaultSelectedColor);
            indicatorColor = typedArray.getColor(R.styleable.CircleIndicatorView_indicatorColor, defaultColor);
            typedArray.recycle();
        } else {
            indicatorSize = defaultSize;
            indicatorCount = defaultCount;
            indicatorInnerPadding = defaultInnerPadding;
            indicatorSelectedColor = defaultSelectedColor;
            indicatorColor = defaultColor;
        }
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        requestLayout();
    }

    public int getIndicatorCount() {
        return indicatorCount;
    }

    public void setIndicatorCount(int count) {
        indicatorCount = count;
        requestLayout();
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
        requestLayout();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        requestLayout();
    }

    public void setIndicatorInnerPadding(int padding) {
        indicatorInnerPadding = padding;
        requestLayout();
    }

    /**
     * Changes only animations started after this call.
     */
    public void setAnimTime(int time) {
        animTime = time;
        requestLayout();
    }

    public void setSelectedIndex(int index) {
        animateToIndex(index, true);
    }

    /**
     * An unchanged index returns with no redraw. With animate false the offset jumps straight to
     * the new dot and redraws once.
     */
    public void animateToIndex(int index, boolean animate) {
        if (selectedIndex != index) {
            previousIndex = selectedIndex;
            selectedIndex = index;
            if (animate) {
                // Animates in pixels, not indexes: moving from 1 to 3 with size 30 and gap 10 runs
                // from 40 to 120 over animTime milliseconds.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(previousIndex * (indicatorSize + indicatorInnerPadding),
                        selectedIndex * (indicatorSize + indicatorInnerPadding));
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.setDuration(animTime);
                valueAnimator.addUpdateListener(this);
                valueAnimator.start();
            } else {
                selectedOffset = selectedIndex * (indicatorSize + indicatorInnerPadding);
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = 0, measuredHeight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            // Wraps the dots exactly: 4 dots of 30 with a gap of 10 and no view padding give 4*30
            // + 3*10 = 150.
            measuredWidth = getPaddingLeft() + indicatorCount * indicatorSize + (indicatorCount - 1) * indicatorInnerPadding + getPaddingRight();
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            // Height is one dot plus vertical padding.
            measuredHeight = getPaddingTop() + indicatorSize + getPaddingBottom();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(indicatorColor);
        // The plain dots are drawn first and the selected colour after, so the highlight covers
        // the dot beneath it. Each centre x is step * index + size / 2 + left padding, using
        // integer division.
        for (drawIndex = 0; drawIndex < indicatorCount; drawIndex++) {
            canvas.drawCircle((indicatorSize + indicatorInnerPadding) * drawIndex + indicatorSize / 2 + getPaddingLeft(), indicatorSize / 2 + getPaddingTop(),
                    indicatorSize / 2, paint);
        }
        paint.setColor(indicatorSelectedColor);
        canvas.drawCircle(selectedOffset + indicatorSize / 2 + getPaddingLeft(), indicatorSize / 2 + getPaddingTop(), indicatorSize / 2, paint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // ofInt produces Integer values, so the cast is safe; invalidate triggers onDraw with the
        // new offset.
        selectedOffset = (Integer) valueAnimator.getAnimatedValue();
        invalidate();
    }
}

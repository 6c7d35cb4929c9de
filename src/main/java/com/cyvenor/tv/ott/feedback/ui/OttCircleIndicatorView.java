/*
 * Draws a horizontal row of equal circles and one differently colored circle that marks the
 * selected slot, and slides that marker between slots. Size, count, spacing and colors come from
 * XML attributes or defaults, and setters can change them later. onMeasure sizes the view to fit
 * the row and onDraw paints it. moveToIndex records the previous and new index, then either sets
 * offsetX directly or starts an animator. Each animated value comes back through onAnimationUpdate
 * into offsetX and triggers a redraw.
 */
package com.cyvenor.tv.ott.feedback.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyvenor.tv.lib.baseview.ScaleView;
import com.cyvenor.tv.ott.feedback.R;

public class OttCircleIndicatorView extends ScaleView implements ValueAnimator.AnimatorUpdateListener {
    private Context context;

    /**
     * Default marker slide duration in milliseconds, used until setAnimTime changes it.
     */
    private final int defaultAnimTime = 200;
    /**
     * Fallback circle diameter in pixels when there is no attribute set or no value is given.
     */
    private final int defaultSize = 30;
    /**
     * With the default count of 0 no base circles are drawn, but onDraw still paints the selected
     * circle at offsetX.
     */
    private final int defaultCount = 0;
    private final int defaultPadding = 0;
    /**
     * Both defaults are ARGB colors with full alpha.
     */
    private final int defaultSelectedColor = 0xFF0000FF;
    private final int defaultColor = 0xFFFFFFFF;

    private int indicatorSize;
    private int indicatorCount;
    private int indicatorInnerPadding;
    private int selectedColor;
    private int indicatorColor;

    /**
     * Pixel distance of the selected circle from the first slot. It is a multiple of the slot
     * pitch (indicatorSize + indicatorInnerPadding) when idle and can be any value between two
     * slots while animating.
     */
    private int offsetX;
    private int selectedIndex;

    /**
     * Index held before the latest move; the animation starts from its slot.
     */
    private int lastIndex;
    private int animTime;
    /**
     * Loop counter, used only inside onDraw.
     */
    private int drawIndex;

    private Paint paint;

    /**
     * Without an attribute set, every setting falls back to the defaults above.
     */
    public OttCircleIndicatorView(Context context) {
        super(context);
        init(null);
    }

    public OttCircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public OttCircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        context = getContext();
        loadAttributes(attrs);

        paint = new Paint();
        paint.setAntiAlias(true);

        // selectedIndex is still 0 at this point, so offsetX starts at 0 and the first slot is
        // marked.
        offsetX = selectedIndex * (indicatorSize + indicatorInnerPadding);
        animTime = defaultAnimTime;
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OttFeedbackCircleIndicatorView);
            // Any attribute missing from the XML falls back to the matching default.
            indicatorSize = a.getDimensionPixelSize(R.styleable.OttFeedbackCircleIndicatorView_indicatorSize,
                    defaultSize);
            indicatorCount = a.getInt(R.styleable.OttFeedbackCircleIndicatorView_indicatorCount,
                    defaultCount);
            indicatorInnerPadding = a.getDimensionPixelSize(
                    R.styleable.OttFeedbackCircleIndicatorView_indicatorInnerPadding, defaultPadding);
            selectedColor = a.getColor(R.styleable.OttFeedbackCircleIndicatorView_indicatorSelectedColor, defaultSelectedColor);
            indicatorColor = a.getColor(R.styleable.OttFeedbackCircleIndicatorView_indicatorColor, defaultColor);
            // The TypedArray goes back to the system pool here and must not be read after this.
            a.recycle();
        } else {
            indicatorSize = defaultSize;
            indicatorCount = defaultCount;
            indicatorInnerPadding = defaultPadding;
            selectedColor = defaultSelectedColor;
            indicatorColor = defaultColor;
        }
    }

    /**
     * set single indicator size
     *
     * @param indicatorSize index size
     */
    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
        // Both the measured width and height depend on the size, so a new measure pass is
        // requested.
        requestLayout();
    }

    public int getIndicatorCount() {
        return indicatorCount;
    }

    /**
     * set indicator count
     *
     * @param indicatorCount indicator count
     */
    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
        requestLayout();
    }

    /**
     * set selected indicator's color
     *
     * @param selectedColor indicator selected color
     */
    public void setIndicatorSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        requestLayout();
    }

    /**
     * set indicator's color except selected one
     *
     * @param indicatorColor indicator's color except selected one
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        requestLayout();
    }

    /**
     * set indicator padding
     *
     * @param indicatorInnerPadding padding between indicator
     */
    public void setIndicatorInnerPadding(int indicatorInnerPadding) {
        this.indicatorInnerPadding = indicatorInnerPadding;
        requestLayout();
    }

    /**
     * set animation time
     *
     * @param animTime animation time
     */
    public void setAnimTime(int animTime) {
        // Applies to the next animated move only; an animation already running keeps its duration.
        this.animTime = animTime;
        requestLayout();
    }

    /**
     * set selected index
     * with animation
     *
     * @param selectedIndex index to select
     */
    public void setSelectedIndex(int selectedIndex) {
        moveToIndex(selectedIndex, true);
    }

    /** 
     * move to index
     *
     * @param index index to move
     * @param smooth if true then animation, else no animation
     */
    public void moveToIndex(int index, boolean smooth) {
        // Moving to the index that is already selected does nothing, not even a redraw.
        if (selectedIndex != index) {
            lastIndex = selectedIndex;
            selectedIndex = index;

            if (smooth) {
                // Animates offsetX between the pixel positions of the two slots. For example, with
                // size 30 and padding 10, a move from index 1 to index 3 runs from 40 to 120, and
                // each update lands in onAnimationUpdate on this view.
                ValueAnimator animator = ValueAnimator.ofInt(lastIndex
                                * (indicatorSize + indicatorInnerPadding),
                        selectedIndex * (indicatorSize + indicatorInnerPadding));
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(animTime);
                animator.addUpdateListener(this);
                animator.start();
            } else {
                // Without animation the marker jumps straight to the new slot and one redraw
                // follows.
                offsetX = selectedIndex * (indicatorSize + indicatorInnerPadding);
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        // An EXACTLY spec is used as is. Otherwise (AT_MOST or UNSPECIFIED) the row's natural size
        // is used, even when it exceeds an AT_MOST limit.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSpecSize;
        } else {
            // Natural width is the padding plus count circles plus count - 1 gaps. For example, 5
            // circles of 30 with padding 10 give 150 + 40 = 190, plus the horizontal padding.
            int width = getPaddingLeft();
            width += indicatorSize * indicatorCount;
            width += (indicatorCount - 1) * indicatorInnerPadding;
            width += getPaddingRight();
            measuredWidth = width;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSpecSize;
        } else {
            // Natural height is one circle diameter plus the vertical padding.
            int height = getPaddingTop();
            height += indicatorSize;
            height += getPaddingBottom();
            measuredHeight = height;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Base circles are drawn first, each centered at size/2 + slot * pitch from the left
        // padding; size 30, padding 10 and slot 2 give x = 15 + 80 = 95. Integer division makes
        // the radius 15 when the size is 31.
        paint.setColor(indicatorColor);
        for (drawIndex = 0; drawIndex < indicatorCount; drawIndex++) {
            canvas.drawCircle(
                    indicatorSize / 2
                            + (indicatorSize + indicatorInnerPadding) * drawIndex + getPaddingLeft(),
                    indicatorSize / 2 + getPaddingTop(), indicatorSize / 2, paint);
        }

        // The selected circle is drawn last so it covers the base circle beneath it. It uses the
        // same center formula, with offsetX in place of slot * pitch.
        paint.setColor(selectedColor);
        canvas.drawCircle(offsetX + indicatorSize / 2 + getPaddingLeft(), indicatorSize / 2 + getPaddingTop(), indicatorSize / 2, paint);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator was built with ofInt, so the value is an Integer and the cast holds.
        offsetX = (int) animation.getAnimatedValue();

        invalidate();
    }
}

/*
 * Draws a loading indicator that starts as one circle in the static color, splits into two circles
 * that slide apart horizontally, spins them around the view's center, then merges them back, and
 * repeats. Three value animators chained in one AnimatorSet write the shared offsetX, offsetY and
 * current colors, and onDraw reads those fields to choose between the single-circle, rotating and
 * sliding layouts. Sizes come from XML attributes or defaults scaled through ScaleManager, and may
 * be replaced during measuring when autoDistributeSize is set. Attaching to a window starts the
 * loop and detaching stops it; the set's end listener replays it until stopAnimation raises the
 * stopped flag.
 */
package com.cyvenor.tv.sdk.desktop.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleView;
import com.cyvenor.tv.sdk.templateview.R;

/**
 * 播放器loading 视图
 *
 */
public class PlayerLoadingView extends ScaleView {

    // 半径
    private int circleRadius;
    // 间距
    private int innerPadding;
    // 展开后圆心到中心的距离
    private float distance;
    // 当前动画值对应的横轴、纵轴偏移量
    private float offsetX, offsetY;
    // 前景色
    private int headCircleColor;
    // 后景色
    private int footCircleColor;
    // 前景色-(当前)，与staticCircleColor之间渐变
    private int currentHeadColor;
    // 后景色-(当前)，与staticCircleColor之间渐变
    private int currentFootColor;
    // 静止时单个圆的颜色，也是展开、合并时渐变的起止色
    private int staticCircleColor;
    // 是否根据确定的尺寸(EXACTLY)自动分配
    // circleRadius = size/6 和 innerPadding = size/3
    private boolean autoDistributeSize;
    // 动画被停止后不再自动重启
    private boolean stopped;
    /**
     * onDraw sets the color of each paint it uses on every frame, so the colors given in
     * initPaints only matter until the first draw.
     */
    private Paint headPaint, footPaint;
    private ArgbEvaluator argbEvaluator;
    /**
     * Plays expand, rotate and collapse one after another; the set ends only when collapse
     * finishes, and its end listener replays it.
     */
    private AnimatorSet animatorSet;
    /**
     * Expand runs 0 to -1, collapse runs -1 to 0 and rotate runs an angle in radians; their update
     * listeners scale these by distance into offsetX and offsetY.
     */
    private ValueAnimator expandAnimator, collapseAnimator, rotateAnimator;
    // *************************** attrs ***************************
    private final int defaultCircleRadius = 10;
    /**
     * Defaults are in pixels before scaling and serve both as fallbacks for missing attributes and
     * for the constructor that has no attributes.
     */
    private final int defaultInnerPadding = 20;
    private final int defaultHeadCircleColor = 0xFFCD2F2F;
    private final int defaultFootCircleColor = 0xFF009FE9;
    private final int defaultStaticCircleColor = 0xFF6600E9;

    /**
     * Durations in milliseconds; collapseDuration is also reused as the pause before each
     * automatic restart.
     */
    private final int expandDuration = 250;
    private final int rotateDuration = 1500;
    private final int collapseDuration = 250;

    private final int defaultSpeedFactor = 3;
    private final int defaultCountFactor = 3;

    public PlayerLoadingView(Context context) {
        super(context);

        initView(null);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    /**
     * readAttributes must run first because it fills the sizes and colors that initPaints and the
     * animator listeners read.
     */
    private void initView(AttributeSet attrs) {
        argbEvaluator = new ArgbEvaluator();
        readAttributes(attrs);
        initPaints();
        initAnimators();
    }

    /**
     * read attributesetfrom xml
     */
    private void readAttributes(AttributeSet attrs) {
        // init default values
        circleRadius = defaultCircleRadius;
        innerPadding = defaultInnerPadding;
        headCircleColor = defaultHeadCircleColor;
        footCircleColor = defaultFootCircleColor;
        staticCircleColor = defaultStaticCircleColor;
        autoDistributeSize = false;
        // read styleables
        if (null != attrs) {
            // Each attribute overrides its default on its own; any attribute absent from the XML
            // keeps the default set above.
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    R.styleable.PlayerLoadingView);
            circleRadius = array.getDimensionPixelSize(R.styleable.PlayerLoadingView_circleRadius,
                    defaultCircleRadius);
            innerPadding = array.getDimensionPixelSize(R.styleable.PlayerLoadingView_innerPadding,
                    defaultInnerPadding);
            headCircleColor = array.getColor(R.styleable.PlayerLoadingView_headCircleColor,
                    defaultHeadCircleColor);
            footCircleColor = array.getColor(R.styleable.PlayerLoadingView_footCircleColor,
                    defaultFootCircleColor);
            staticCircleColor = array.getColor(R.styleable.PlayerLoadingView_staticCircleColor,
                    defaultStaticCircleColor);
            autoDistributeSize = array.getBoolean(R.styleable.PlayerLoadingView_autoDistributeSize,
                    false);
            // The TypedArray is handed back to the framework once every value is read and must not
            // be used after this.
            array.recycle();
        }
        // scale
        circleRadius = ScaleManager.getInstance().scaleWidth(circleRadius);
        innerPadding = ScaleManager.getInstance().scaleWidth(innerPadding);
        // Derived after scaling, so distance is in scaled units; innerPadding / 2 is integer
        // division, so radius 10 with padding 20 or 21 both give distance 20, and the spread pair
        // spans 2 * (distance + radius) across.
        distance = circleRadius + innerPadding / 2;
    }

    private void initPaints() {
        headPaint = new Paint();
        headPaint.setDither(true);
        headPaint.setAntiAlias(true);
        headPaint.setColor(headCircleColor);

        footPaint = new Paint();
        footPaint.setDither(true);
        footPaint.setAntiAlias(true);
        footPaint.setColor(footCircleColor);
    }

    private void initAnimators() {
        expandAnimator = new ValueAnimator();
        // The negative end value sends the head circle, drawn at offsetX, to the left and the foot
        // circle, drawn at -offsetX, to the right.
        expandAnimator.setFloatValues(0f, -1f);
        expandAnimator.setDuration(expandDuration);
        expandAnimator.addUpdateListener(expandUpdateListener);

        collapseAnimator = new ValueAnimator();
        collapseAnimator.setFloatValues(-1f, 0);
        collapseAnimator.setDuration(collapseDuration);
        collapseAnimator.addUpdateListener(collapseUpdateListener);

        rotateAnimator = new ValueAnimator();
        // The angle runs from -PI to 5PI, three full turns; cos is -1 and sin is 0 at both ends,
        // so offsetX is -distance at the start and end, matching where expand stops and collapse
        // begins, and the circles do not jump between phases.
        rotateAnimator.setFloatValues(-(float) Math.PI, 5 * (float) Math.PI);
        rotateAnimator.setDuration(rotateDuration);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.addUpdateListener(rotateUpdateListener);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(expandAnimator, rotateAnimator,
                collapseAnimator);
        animatorSet.addListener(restartListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts the sequence from the beginning with no delay.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Raises stopped, so the end listener does not relaunch the animation for a view that has
        // left the window.
        stopAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取view的需求尺寸
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        // 设置view的最终尺寸
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 移动坐标系，设置最终值
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        // 初始画为单个圆
        if (offsetX == 0 && offsetY == 0) {
            // Both offsets zero means idle, fully merged or stopped; the head paint is reused for
            // the single static-colored circle.
            headPaint.setColor(staticCircleColor);
            canvas.drawCircle(0, 0, circleRadius, headPaint);
        }
        // 转动时画两个小圆
        else if (Math.abs(offsetX) == distance || offsetY != 0) {
            // Taken when the pair sits fully spread on the x axis or is off the axis while
            // rotating; the two circles are mirrored through the center.
            headPaint.setColor(currentHeadColor);
            footPaint.setColor(currentFootColor);
            // 位移总量——（正负距离 distance）
            // y坐标为正的在屏幕之下
            canvas.drawCircle(-offsetX, -offsetY, circleRadius, footPaint);
            canvas.drawCircle(offsetX, offsetY, circleRadius, headPaint);
        }
        // 展开、合并中画两个小圆
        else {
            // Here offsetY is zero and offsetX is neither zero nor plus or minus distance, the
            // mid-slide state that expand and collapse produce, so both circles stay on the
            // horizontal axis.
            headPaint.setColor(currentHeadColor);
            footPaint.setColor(currentFootColor);

            canvas.drawCircle(-offsetX, 0, circleRadius, footPaint);
            canvas.drawCircle(offsetX, 0, circleRadius, headPaint);
        }
    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // UNSPECIFIED mode matches neither branch and keeps the spec size as it is.
        int result = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            // spec大小确定，比如明确指定了android:layout_width=981dp
            if (autoDistributeSize) {
                // An exact size of 60 gives radius 10, padding 20 and distance 20, so the spread
                // pair spans -30 to 30, filling the 60 given; this replaces any radius or padding
                // from XML or the setters.
                circleRadius = specSize / 6;
                innerPadding = specSize / 3;
                distance = circleRadius + innerPadding / 2;
            }
        } else if (specMode == MeasureSpec.AT_MOST) {
            // 不超过父view可获得的最大值(match_parent/fill_parent代表取最大值)
            result = circleRadius * 2 + circleRadius * 2 + innerPadding + getPaddingLeft() +
                    getPaddingRight();
        }
        // In AT_MOST mode the result is two diameters plus innerPadding plus the horizontal
        // padding, so radius 10 and padding 20 give 60 plus padding, which equals the spread span
        // when innerPadding is even.
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            // spec大小确定，比如明确指定了android:layout_heigth=53dp
            if (autoDistributeSize) {
                // onMeasure calls this after measureWidth, so when both dimensions are exact the
                // height sets the final radius, padding and distance.
                circleRadius = specSize / 6;
                innerPadding = specSize / 3;
                distance = circleRadius + innerPadding / 2;
            }
        } else if (specMode == MeasureSpec.AT_MOST) {
            // 不超过父view可获得的最大值(match_parent/fill_parent代表取最大值)
            result = circleRadius * 2 + circleRadius * 2 + innerPadding + getPaddingBottom() +
                    getPaddingTop();
        }
        return result;
    }

    // ** control the start and stop of animation

    public void startAnimation() {
        // stopped is cleared so the end listener may relaunch the set again.
        stopped = false;
        // The restart listener leaves a delay of collapseDuration on the set; resetting it lets a
        // manual start begin at once.
        animatorSet.setStartDelay(0);
        animatorSet.start();
    }

    public void stopAnimation() {
        // stopped must be true before cancel: Animator.cancel also fires onAnimationEnd, and the
        // restart listener checks this flag to avoid starting the set again.
        stopped = true;
        animatorSet.cancel();
        rotateAnimator.cancel();
        expandAnimator.cancel();
        collapseAnimator.cancel();

        // Zero offsets make the next onDraw show the single static circle.
        offsetX = 0;
        offsetY = 0;
    }

    // ** set attributes

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        postInvalidate();// update view
    }

    public void setInnerPadding(int innerPadding) {
        this.innerPadding = innerPadding;
        postInvalidate();// update view
    }

    public void setHeadCircleColor(@ColorInt int headCircleColor) {
        // The new color reaches the screen through currentHeadColor, which only the expand and
        // collapse listeners copy from this field.
        this.headCircleColor = headCircleColor;
        postInvalidate();// update view
    }

    public void setFootCircleColor(@ColorInt int footCircleColor) {
        this.footCircleColor = footCircleColor;
        postInvalidate();// update view
    }

    /**
     * onDraw reads this directly for the single circle, and the expand and collapse blends start
     * or end at it.
     */
    public void setStaticCircleColor(@ColorInt int staticCircleColor) {
        this.staticCircleColor = staticCircleColor;
        postInvalidate();// update view
    }

    // ** listeners of animation
    // restarts the whole sequence after a short delay when it ends
    private Animator.AnimatorListener restartListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // cancel also lands here, so the flag is what keeps a stopped view from restarting.
            if (stopped) {
                return;
            }
            // Each automatic restart waits collapseDuration, with the single circle shown, before
            // expanding again.
            animatorSet.setStartDelay(collapseDuration);
            animatorSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };
    // expand circle component, update rely AnimatedValue
    private ValueAnimator.AnimatorUpdateListener expandUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value goes 0 to -1, so offsetX slides from 0 to -distance; zeroing
                    // offsetY sends onDraw to the sliding branch.
                    offsetX = (float) animation.getAnimatedValue() * distance;
                    offsetY = 0;
                    // Since |offsetX| equals fraction * distance, the blend factor fraction *
                    // distance / radius reaches 1 just as the circles move one radius apart. With
                    // radius 10 and distance 20, fraction 0.25 gives a 0.5 blend and fraction 0.5
                    // gives the full colors, kept from there on.
                    if (Math.abs(offsetX) < circleRadius) {
                        currentHeadColor = (Integer) argbEvaluator.evaluate(animation
                                .getAnimatedFraction() *
                                        (distance * 1f / circleRadius),
                                staticCircleColor, headCircleColor);
                        currentFootColor = (Integer) argbEvaluator.evaluate(animation
                                .getAnimatedFraction() *
                                        (distance * 1f / circleRadius),
                                staticCircleColor, footCircleColor);
                    } else {
                        currentHeadColor = headCircleColor;
                        currentFootColor = footCircleColor;
                    }
                    invalidate();
                }
            };
    // collapse circle component, update rely AnimatedValue
    private ValueAnimator.AnimatorUpdateListener collapseUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offsetX = (Float) animation.getAnimatedValue() * distance;
                    offsetY = 0;
                    // Here |offsetX| is (1 - fraction) * distance, so it drops below one radius
                    // once fraction passes (distance - radius) / distance; subtracting that and
                    // scaling by distance / radius maps the rest to 0..1, blending from the full
                    // colors back to static. With radius 10 and distance 20, fraction 0.75 gives
                    // (0.75 - 0.5) * 2 = 0.5.
                    if (Math.abs(offsetX) < circleRadius) {
                        currentHeadColor = (Integer) argbEvaluator.evaluate(
                                (animation.getAnimatedFraction()
                                        - (distance - circleRadius) * 1f / distance)
                                        * (distance * 1f / circleRadius), headCircleColor,
                                staticCircleColor);
                        currentFootColor = (Integer) argbEvaluator.evaluate(
                                (animation.getAnimatedFraction()
                                        - (distance - circleRadius) * 1f / distance)
                                        * (distance * 1f / circleRadius), footCircleColor,
                                staticCircleColor);
                    } else {
                        currentHeadColor = headCircleColor;
                        currentFootColor = footCircleColor;
                    }
                    invalidate();
                }
            };

    // rotate circle component, update rely AnimatedValue
    private ValueAnimator.AnimatorUpdateListener rotateUpdateListener = new
            ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Places the head circle on a circle of radius distance around the center,
                    // with the foot circle opposite it in onDraw; colors are left alone, so those
                    // set at the end of expand carry through the spin.
                    offsetX = (float) Math.cos((float) animation.getAnimatedValue()) * distance;
                    offsetY = (float) Math.sin((float) animation.getAnimatedValue()) * distance;
                    invalidate();
                }
            };
}

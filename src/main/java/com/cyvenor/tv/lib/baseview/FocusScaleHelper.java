/*
 * Scales a focusable view up when it gains focus and back down when it loses it, and draws a ring
 * around it. A subclass supplies the view through getTargetView. setTargetSize, if used, must come
 * before setupAnimators or refreshAnimators, which turn it into X and Y scale factors and build
 * one animator per axis. setupAnimators must run before updateScale, which starts or reverses
 * those animators. The ring hooks share one paint whose color and stroke the setters change, and
 * an optional listener gets the current scale on each frame.
 */
package com.cyvenor.tv.lib.baseview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyvenor.tv.base.core.AppContext;

/**
 * 焦点缩放的Helper
 */
public abstract class FocusScaleHelper {
    /**
     * 缩放X方向上的因子
     */
    private float scaleXFactor = 1.14f;
    /**
     * 缩放Y方向上的因子
     */
    private float scaleYFactor = 1.14f;
    /**
     * 目标宽度
     */
    int targetWidth = -1;
    /**
     * 目标高度
     */
    int targetHeight = -1;
    /**
     * 焦点边框画笔
     */
    private Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 焦点边框矩形
     */
    private RectF focusRect = new RectF();
    /**
     * 焦点边框颜色
     */
    private int focusColor = Color.WHITE;
    /**
     * 焦点边框的厚度
     */
    private int focusStrokeWidth;
    /**
     * 焦点状态改变时，缩放的渐变器
     */
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * 缩放的进度回调监听
     */
    private MgtvFocusableLayout.OnScaleListener updateListener;
    /**
     * x方向的缩放属性动画
     */
    ObjectAnimator scaleXAnimator;
    /**
     * y方向的缩放属性动画
     */
    ObjectAnimator scaleYAnimator;
    /**
     * 绘图过滤器
     */
    private static DrawFilter drawFilter;

    /**
     * The reference stroke is scaled on both axes and the smaller result is used, so the ring
     * width follows the tighter ratio. Example: on a 1280x720 screen a stroke of 3 becomes round(3
     * × 0.667) = 2. Each construction replaces the shared static draw filter with a new instance.
     */
    public FocusScaleHelper() {
        int focusStroke = AppContext.getContext().getResources()
                .getDimensionPixelSize(R.dimen.lib_baseView_focus_stroke);
        int strokeW = ScaleManager.getInstance().scaleWidth(focusStroke);
        int strokeH = ScaleManager.getInstance().scaleHeight(focusStroke);
        focusPaint.setColor(focusColor);
        focusPaint.setStrokeWidth(Math.min(strokeW, strokeH));
        focusPaint.setStyle(Paint.Style.STROKE);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 设置动画的执行者
     *
     * @return 返回目标视图
     */
    protected abstract View getTargetView();

    /**
     * 构建缩放属性动画
     */
    protected void setupAnimators() {
        // Factors come from setTargetSize and the current measured size, so a call through
        // refreshAnimators after a size change replaces both animators with ones built from fresh
        // factors.
        computeScale();
        scaleXAnimator = ObjectAnimator.ofFloat(getTargetView(), "scaleX", new float[] {1.0f, scaleXFactor});
        scaleYAnimator = ObjectAnimator.ofFloat(getTargetView(), "scaleY", new float[] {1.0f, scaleYFactor});
        // Both animators run 200 ms with the same interpolator, so the Y animation stays in step
        // with the values reported from X.
        scaleXAnimator.setDuration(200);
        scaleXAnimator.setInterpolator(interpolator);
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != updateListener) {
                    float fraction = animation.getAnimatedFraction();
                    // Only the X animator reports to the listener. The value follows the X scale
                    // factor. Example: fraction 0.5 with factor 1.14 gives 1.07.
                    float value = 1 + fraction * (scaleXFactor - 1);
                    updateListener.onScale(getTargetView(), value);
                }
            }
        });
        scaleYAnimator.setDuration(200);
        scaleYAnimator.setInterpolator(interpolator);
    }

    /**
     * 设置焦点边框颜色
     *
     * @param color 颜色值
     */
    protected void setFocusColor(int color) {
        if (focusPaint != null) {
            focusColor = color;
            focusPaint.setColor(focusColor);
        }
    }

    /**
     * 设置焦点边框厚度
     *
     * @param strokeWidth 厚度
     */
    protected void setFocusStroke(int strokeWidth) {
        // Negative widths are ignored, and zero hides the ring because drawFocusRing needs a
        // positive stroke. The value is used as given, without the screen scaling the constructor
        // applies.
        if (focusPaint != null && strokeWidth >= 0) {
            focusStrokeWidth = strokeWidth;
            focusPaint.setStrokeWidth(focusStrokeWidth);
        }
    }

    /**
     * 设置目标视图的缩放尺寸
     *
     * @param width  目标宽度的缩放
     * @param height 目标高度的缩放
     */
    protected void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /**
     * 触发属性动画
     */
    protected void updateScale() {
        boolean bigger = getTargetView().isFocused();
        // Returns without animating when either factor is exactly 1. Example: targetWidth 0 gives
        // scaleXFactor 1, so neither axis animates even if the height would change. The animators
        // must already exist from setupAnimators.
        if (!((1.0f > scaleXFactor || 1.0f < scaleXFactor)
                && (1.0f > scaleYFactor || 1.0f < scaleYFactor))) {
            return;
        }
        if (bigger) {
            /* SDK 21 以下先刷新父视图 */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    && getTargetView().getParent() instanceof View) {
                ((View) getTargetView().getParent()).invalidate();
            }
            scaleXAnimator.start();
            scaleYAnimator.start();
        } else {
            // reverse on a running animation plays back from its current point, so losing focus
            // mid-zoom shrinks from the partial scale.
            scaleXAnimator.reverse();
            scaleYAnimator.reverse();
        }
    }

    /**
     * 应用绘图过滤器
     *
     * @param canvas 画布
     */
    protected void applyDrawFilter(Canvas canvas) {
        // The filter is compared by identity and set only when the canvas holds a different
        // object. It turns on FILTER_BITMAP_FLAG for every paint while drawing.
        if (canvas.getDrawFilter() != drawFilter) {
            canvas.setDrawFilter(drawFilter);
        }
    }

    /**
     * 绘制焦点边框
     *
     * @param canvas 画布
     * @param radius 圆角半径
     */
    protected void drawFocusRing(Canvas canvas, float radius) {
        View target = getTargetView();
        if (target.hasFocus() && focusPaint.getStrokeWidth() > 0) {
            focusRect.setEmpty();
            focusRect.set(0, 0, target.getWidth(), target.getHeight());
            // Growing the rectangle by half the stroke on each side puts the centered stroke
            // wholly outside the view. Example: a stroke of 4 on a 100x50 view gives a rect from
            // -2,-2 to 102,52, so on the left the ring covers -4 to 0.
            focusRect.inset(-focusPaint.getStrokeWidth() / 2, -focusPaint.getStrokeWidth() / 2);
            canvas.drawRoundRect(focusRect, radius, radius, focusPaint);
        }
    }

    /**
     * 根据进度设置焦点边框的透明度
     *
     * @param fraction 进度，取值范围，0f-1f
     */
    protected void setAlphaFraction(float fraction) {
        // The fade starts from focusColor's alpha and keeps focusColor's RGB.
        // Example: alpha 64 at fraction 0.5 gives 64 + 95.5, truncated to 159.
        int minAlpha = focusColor >>> 24;
        if (minAlpha < 0 || minAlpha > 255) {
            return;
        }
        int maxAlpha = 255;
        int maxOffset = maxAlpha - minAlpha;
        float alphaOffset = maxOffset * fraction;
        int currentAlpha = (int) (minAlpha + alphaOffset);
        int alphaColor = ColorUtils.setAlphaComponent(focusColor, currentAlpha);
        focusPaint.setColor(alphaColor);
    }

    /**
     * 刷新缩放属性动画
     */
    protected void refreshAnimators() {
        setupAnimators();
    }

    /**
     * 根据目标和自身的尺寸，计算缩放大小
     */
    private void computeScale() {
        // Each target size is extra pixels on top of the measured size, and a negative value keeps
        // the current factor. Example: measured width 300 and targetWidth 42 give 42 / 300 + 1 =
        // 1.14.
        if (targetWidth >= 0) {
            scaleXFactor = (float) targetWidth / (float) getTargetView().getMeasuredWidth() + 1f;
        }
        if (targetHeight >= 0) {
            scaleYFactor = (float) targetHeight / (float) getTargetView().getMeasuredHeight() + 1f;
        }
    }

    /**
     * 设置缩放回调监听
     *
     * @param listener 监听器
     */
    void setListener(MgtvFocusableLayout.OnScaleListener listener) {
        this.updateListener = listener;
    }
}

/*
 * Draws a row of bottom-aligned rounded bars whose heights follow a sine wave, each bar shifted by
 * its own phase from AngleGenerator. The animator sweeps a value from 0 to π every second and
 * repeats, recomputing the bars and asking the host to redraw. advance instead shows the still
 * frame given by the constructor's progress. Count, sizes and spacing come from the host through
 * BaseIndicator.
 */
package com.cyvenor.tv.lib.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.view.animation.LinearInterpolator;

public class WaveIndicator extends BaseIndicator {

    /**
     * Bar heights stay between 30 and 100 percent of the host height.
     */
    private final float minScale = 0.3f;
    private final float maxScale = 1.0f;
    private final int duration = 1000;
    private float[] barScales;
    private AngleSource angleSource;
    private double[] phases;
    private RectF bounds;
    private Path path;
    private float progress;

    public WaveIndicator(int count, @FloatRange(from = 0.0, to = 1.0) float progress) {
        angleSource = new AngleGenerator(count);
        barScales = new float[count];
        phases = angleSource.getAngles();
        bounds = new RectF();
        path = new Path();
        this.progress = progress;
        updateBars((float) (Math.PI * progress));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float margin = getIndicatorInnerPadding() + getIndicatorWidth();
        float translateY = getIndicatorHeight();
        for (int i = 0; i < getIndicatorCount(); i++) {
            canvas.save();
            float translateX = i * margin;
            canvas.translate(translateX, translateY);
            // The origin sits at the bar's bottom-left, so bars grow upward. Example: width 6 and
            // padding 4 put bar 2 at x 20, and height 40 with scale 0.5 spans y -20 to 0.
            bounds.set(0, -translateY * barScales[i], getIndicatorWidth(), 0);
            path.reset();
            path.addRoundRect(bounds, getIndicatorRadius(), getIndicatorRadius(), Path.Direction.CCW);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    @Override
    public Animator createAnimator() {
        // Sweeping 0 to π covers one full period of |sin|, so each repeat joins the previous frame
        // smoothly.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, (float) Math.PI);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                updateBars(value);
                invalidateHost();
            }
        });
        return valueAnimator;
    }

    @Override
    public void advance() {
        updateBars((float) (Math.PI * progress));
        invalidateHost();
    }

    private void updateBars(float value) {
        for (int i = 0; i < getIndicatorCount(); i++) {
            // Example: phase 0 at value π/2 gives 1, a full-height bar. At value 0 it gives 0, the
            // 0.3 minimum.
            float var = (float) Math.abs(Math.sin(value + phases[i]));
            barScales[i] = minScale + (maxScale - minScale) * var;
        }
    }
}

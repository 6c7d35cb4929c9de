/*
 * Eases in and out with 3t^2-2t^3: 0.25 maps to 0.15625 and 0.5 to 0.5.
 */
package com.cyvenor.tv.base.core.anim;

import android.view.animation.Interpolator;

/**
 * 平滑的加减速曲线（smoothstep：两端速度为 0）
 */
public class SmoothInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input * input * (3 - 2 * input);
    }
}

/*
 * RelativeLayout base for player hint views that scales a bound child container by an x/y factor
 * pair through ScaleCalculator. bindScale records the container and the first factors and applies
 * them at once. setScales takes new absolute factors and applies only their ratio to the last base
 * factors, so an already scaled tree is scaled by the change alone. Scaling runs only once a
 * container is bound and only for arrays of exactly two entries.
 */
package com.cyvenor.tv.sdk.playerframework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvenor.tv.sdk.playerframework.util.ScaleCalculator;

/**
 * 播放器提示语按比例缩放的基类
 */

public class BasePlayScaleView extends RelativeLayout {

    private ScaleCalculator scaleHelper;

    /**
     * Factors handed to ScaleCalculator on the next applyScale.
     */
    private float[] scales;

    /**
     * Last absolute factors the container reflects, or null after a pair in which neither factor
     * is valid.
     */
    private float[] baseScales;

    private ViewGroup scaleContainer;

    public BasePlayScaleView(Context context) {
        super(context);
        scaleHelper = new ScaleCalculator();
    }

    public BasePlayScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleHelper = new ScaleCalculator();
    }

    public BasePlayScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleHelper = new ScaleCalculator();
    }

    public void bindScale(ViewGroup scaleContainer, float[] scales) {
        this.scaleContainer = scaleContainer;
        this.scales = scales;
        this.baseScales = scales;
        applyScale();
    }


    /**
     * Example: with base {1.5, 1.5} and new {2.0, 1.0}, the applied pair is {1.333, 0.667}, and
     * {2.0, 1.0} becomes the new base. When a base factor is 1 or not positive, the new factor on
     * that axis is applied as given.
     */
    public void setScales(float[] scales) {
        if (isValidScales(scales)) {
            if (isValidScales(this.baseScales)) {
                float scaleX = scales[0];
                if (isValidFactor(this.baseScales[0])) {
                    scaleX = scales[0] / this.baseScales[0];
                }

                float scaleY = scales[1];
                if (isValidFactor(this.baseScales[1])) {
                    scaleY = scales[1] / this.baseScales[1];
                }

                this.scales = new float[] {scaleX, scaleY};
            } else {
                this.scales = scales;
            }

            // If neither new factor is positive and different from 1, the base is cleared, so the
            // next call applies its factors directly.
            if (isValidFactor(scales[0]) || isValidFactor(scales[1])) {
                this.baseScales = scales;
            } else {
                this.baseScales = null;
            }
            applyScale();
        }
    }

    private void applyScale() {
        if (scaleContainer != null && isValidScales(scales)) {
            try {
                scaleHelper.setScale(scales[0], scales[1]);
                scaleHelper.scaleViewTree(scaleContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isValidScales(float[] scales) {
        return scales != null && scales.length == 2;
    }

    /**
     * A factor counts only when it is positive and not 1, the value that leaves size unchanged.
     */
    private boolean isValidFactor(float factor) {
        return factor != 1f && factor > 0f;
    }

}

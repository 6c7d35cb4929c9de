/*
 * Applies a width and height scale pair to a view group through SelfScaleCalculator. It remembers
 * the last requested pair so later requests are applied as ratios to it. Arrays that are null or
 * not of length two are ignored, and failures while scaling are caught and printed.
 */
package com.cyvenor.tv.lib.scale;

import android.view.ViewGroup;

public class ScaleController {

    private ViewGroup targetView;
    private float[] scale;
    private float[] lastScale;
    private SelfScaleCalculator scaler = new SelfScaleCalculator();

    public void attachTo(ViewGroup view, float[] scale) {
        targetView = view;
        this.scale = scale;
        lastScale = scale;
        applyScale();
    }

    public void setScale(float[] scale) {
        if (isValidScale(scale)) {
            // the new scale is applied relative to the previously applied one
            if (isValidScale(lastScale)) {
                // Example: last {2, 2} and new {3, 1.5} apply {1.5, 0.75}. A last component equal
                // to 1 or at or below zero leaves the matching new one unchanged.
                this.scale = new float[]{
                        isUsableScale(lastScale[0]) ? scale[0] / lastScale[0] : scale[0],
                        isUsableScale(lastScale[1]) ? scale[1] / lastScale[1] : scale[1]
                };

            } else {
                this.scale = scale;
            }

            // A pair with neither component usable clears the memory, so the next request is
            // applied as given.
            if (isUsableScale(scale[0]) || isUsableScale(scale[1])) {
                lastScale = scale;

            } else {
                lastScale = null;
            }

            applyScale();
        }
    }

    private void applyScale() {
        if (targetView != null && isValidScale(scale)) {
            try {
                scaler.setScale(scale[0], scale[1]);
                scaler.scaleViewGroup(targetView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isValidScale(float[] scale) {
        return scale != null && scale.length == 2;
    }

    private boolean isUsableScale(float scale) {
        return (scale != 1.0F && scale > 0F);
    }
}

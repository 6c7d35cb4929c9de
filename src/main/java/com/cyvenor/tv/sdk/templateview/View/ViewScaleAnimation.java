/*
 * Scales a view's X and Y linearly between two values as progress arrives through onProgress. The
 * constructor stores each axis's start and delta, and each call writes start plus progress times
 * delta. Nothing changes while the view's scaleable tag holds false; a missing tag allows scaling.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.view.View;

import com.cyvenor.tv.sdk.templateview.R;

/**
 * Scale control for the {@link View}
 */
public class ViewScaleAnimation extends ProgressListener {
    private float startScaleX = -1;
    private float startScaleY = -1;
    private float scaleXDelta;
    private float scaleYDelta;
    private View target;

    public ViewScaleAnimation(View view, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY) {
        target = view;
        startScaleX = fromScaleX;
        scaleXDelta = toScaleX - fromScaleX;
        startScaleY = fromScaleY;
        scaleYDelta = toScaleY - fromScaleY;
    }

    @Override
    public void onProgress(float progress) {
        Object tag = target.getTag(R.id.tag_view_scaleable);
        if(tag != null) {
            if(!(Boolean)tag) {
                return;
            }
        }

        // An axis with a negative start or a zero delta is left alone; from 1.0 to 1.2 at progress
        // 0.5 gives 1.0 + 0.5 × 0.2 = 1.1.
        if (startScaleX >= 0 && scaleXDelta != 0 && target != null) {
            target.setScaleX(startScaleX + progress * scaleXDelta);
        }
        if (startScaleY >= 0 && scaleYDelta != 0 && target != null) {
            target.setScaleY(startScaleY + progress * scaleYDelta);
        }
    }
}

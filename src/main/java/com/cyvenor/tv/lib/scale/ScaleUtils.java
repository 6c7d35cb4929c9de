/*
 * Turns a screen rectangle into width and height scales against a 1920 by 1080 reference. Each
 * axis falls back to ScaleManager's scale when the rect is null or that side is not positive. For
 * example, 1280 by 720 gives about {0.667, 0.667}.
 */
package com.cyvenor.tv.lib.scale;

import android.graphics.Rect;

import com.cyvenor.tv.lib.baseview.ScaleManager;

public class ScaleUtils {

    public static float[] computeScale(Rect screenRect) {
        float screenHeightScale = ScaleManager.getInstance().getHeightScale();
        float screenWidthScale = ScaleManager.getInstance().getWidthScale();
        if (screenRect != null) {
            if (screenRect.height() > 0) {
                screenHeightScale = 1.0F * screenRect.height() / 1080;
            }
            if (screenRect.width() > 0) {
                screenWidthScale = 1.0F * screenRect.width() / 1920;
            }
        }
        return new float[]{screenWidthScale, screenHeightScale};
    }
}

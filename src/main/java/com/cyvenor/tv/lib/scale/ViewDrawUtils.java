/*
 * Drawing helpers: factories for anti-aliased, dithered paints, wrappers that scale pixel sizes
 * through the ScaleManager singleton, and a repaint of the focused view that runs only on API 17.
 */
package com.cyvenor.tv.lib.scale;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvenor.tv.lib.baseview.ScaleManager;

public class ViewDrawUtils {

    public static Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        return paint;
    }

    public static TextPaint createTextPaint() {
        TextPaint textPaint = new TextPaint();
        // reset returns the paint to its defaults before the flags are set.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        return textPaint;
    }

    /**
     * Resolves the dimension resource to whole pixels with getDimensionPixelOffset, which
     * truncates, and then scales that by ScaleManager's width factor; scaleHeightRes does the same
     * with the height factor.
     */
    public static int scaleWidthRes(@NonNull Context context, @DimenRes int id) {
        return ScaleManager.getInstance().scaleWidth(context.getResources()
                .getDimensionPixelOffset(id));
    }

    public static int scaleHeightRes(@NonNull Context context, @DimenRes int id) {
        return ScaleManager.getInstance().scaleHeight(context.getResources()
                .getDimensionPixelOffset(id));
    }

    public static int scaleWidth(int width) {
        return ScaleManager.getInstance().scaleWidth(width);
    }

    public static int scaleHeight(int height) {
        return ScaleManager.getInstance().scaleHeight(height);
    }

    public static void invalidateFocusedView(View v) {
        // Only SDK level 17 takes this path; on every other version the call does nothing.
        if (Build.VERSION.SDK_INT == 17 && v != null) {
            // 找到最顶层的ViewGroup祖先
            ViewParent parent = null;
            ViewParent tempParent = v.getParent();

            // After the loop, parent holds the last ancestor that was a ViewGroup. Example: v
            // inside A inside B, where B's parent is not a ViewGroup, ends with parent = B. A view
            // with no ViewGroup parent leaves parent null, and nothing is invalidated.
            while (tempParent instanceof ViewGroup) {
                ViewParent currParent = tempParent;
                tempParent = tempParent.getParent();
                parent = currParent;
            }

            if (parent != null) {
                // findFocus searches everything under that top ancestor, so the focused view can
                // be anywhere in that hierarchy, not only near v.
                View focusedView = ((ViewGroup) parent).findFocus();
                if (focusedView != null) {
                    focusedView.invalidate();
                }
            }
        }
    }

}

/*
 * Rescales a view tree in place by width and height factors, covering layout sizes, margins,
 * padding, minimum sizes and text size. scaleViewGroup walks the children depth-first and scales
 * each ViewGroup after its children, while scaleView handles a single view. A factor takes effect
 * only when it is positive and not 1, and nothing is touched when neither factor does. Existing
 * values are overwritten, so running this twice on the same tree applies the factors twice.
 */
package com.cyvenor.tv.lib.scale;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.ReflectUtils;
import com.cyvenor.tv.base.core.log.Logger;

import java.lang.reflect.Field;

/**
 * Self view scale calculator
 */
public class SelfScaleCalculator {

    /**
     * Both start at 1, meaning no scaling until setScale is called; zero or negative factors are
     * treated the same way.
     */
    private float widthScale = 1.f;
    private float heightScale = 1.f;

    public void setScale(float widthScale, float heightScale) {
        Logger.d("SelfScaleCalculator", "setScale----> widthScale:" + widthScale + " ,heightScale:" + heightScale);
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    /**
     * Recursion reaches every descendant, and the group itself is scaled last through scaleView.
     */
    public final void scaleViewGroup(ViewGroup group) {

        if (group == null || isNotScaled()) {
            return;
        }

        for (int i = 0; i < group.getChildCount(); i++) {

            View child = group.getChildAt(i);

            if (child instanceof ViewGroup) {

                scaleViewGroup((ViewGroup) child);
            } else {
                scaleView(child);
            }

        }

        scaleView(group);

    }

    public final View scaleView(View view) {

        if (view == null || isNotScaled()) {
            return view;
        }

        LayoutParams lp = view.getLayoutParams();

        // Only positive explicit sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0
        // are left alone. Example: width 200 with widthScale 1.5 becomes 300. The params object is
        // changed in place rather than set again on the view.
        if (lp != null) {
            int height = lp.height;
            int width = lp.width;
            if (height > 0 && isHeightScaled()) {
                lp.height = scaleHeight(height);
            }

            if (width > 0 && isWidthScaled()) {
                lp.width = scaleWidth(width);
            }

            if (lp instanceof MarginLayoutParams) {
                scaleMargins((MarginLayoutParams) lp);
            }
        }

        scalePadding(view);

        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            float size = tv.getTextSize();

            // getTextSize returns pixels, so the scaled value is applied in COMPLEX_UNIT_PX to
            // avoid another density conversion.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(size));
        }

        return view;
    }

    public final int scaleWidth(int width) {
        if (isWidthScaled()) {
            width = Math.round(width * widthScale);
        }

        return width;
    }

    public final int scaleHeight(int height) {
        if (isHeightScaled()) {
            height = Math.round(height * heightScale);
        }

        return height;
    }

    /**
     * Picks the larger of the two factors after truncating the size to an int. Example: 24.6 px
     * with widthScale 1.2 and heightScale 1.5 takes scaleHeight(24) = round(36.0) = 36. The larger
     * factor wins even when it is an unused 1, so widthScale 0.5 with heightScale 1 leaves 24. A
     * negative size returns 0.
     */
    public final int scaleTextSize(float size) {

        if (size < 0) {
            return 0;
        }

        if (isNotScaled()) {
            return (int) size;
        }

        return heightScale >= widthScale ? scaleHeight((int) size) : scaleWidth((int) size);

    }

    /**
     * Any non-zero margin is scaled, negative ones included; rounding keeps the sign, so -10 at
     * 1.5 becomes -15.
     */
    private final void scaleMargins(MarginLayoutParams mlp) {

        if (mlp == null || isNotScaled()) {
            return;
        }

        if (isWidthScaled()) {
            if (mlp.leftMargin != 0) {
                mlp.leftMargin = scaleWidth(mlp.leftMargin);
            }

            if (mlp.rightMargin != 0) {
                mlp.rightMargin = scaleWidth(mlp.rightMargin);
            }
        }

        if (isHeightScaled()) {
            if (mlp.topMargin != 0) {
                mlp.topMargin = scaleHeight(mlp.topMargin);
            }

            if (mlp.bottomMargin != 0) {
                mlp.bottomMargin = scaleHeight(mlp.bottomMargin);
            }
        }
    }

    /**
     * Unlike margins, only positive padding is scaled. Minimum sizes are scaled on the View and,
     * for a TextView, also on its own minimum, since the two are stored separately.
     */
    private final void scalePadding(View view) {

        if (view == null || isNotScaled()) {
            return;
        }

        int pl = view.getPaddingLeft();
        int pt = view.getPaddingTop();
        int pr = view.getPaddingRight();
        int pb = view.getPaddingBottom();

        if (isWidthScaled()) {
            pl = (pl > 0) ? scaleWidth(pl) : pl;
            pr = (pr > 0) ? scaleWidth(pr) : pr;

            int mw = getMinimumWidthCompat(view);
            if (mw > 0) {
                view.setMinimumWidth(scaleWidth(mw));
            }

            if (view instanceof TextView) {
                int textMw = getTextViewMinWidth((TextView) view);
                // TextView.getMinWidth returns -1 when the minimum is set in ems, and the > 0
                // check leaves that case alone; the same holds for getMinHeight below.
                if (textMw > 0) {
                    textMw = scaleWidth(textMw);
                    ((TextView) view).setMinWidth(textMw);
                }
            }
        }
        if (isHeightScaled()) {
            pb = (pb > 0) ? scaleHeight(pb) : pb;
            pt = (pt > 0) ? scaleHeight(pt) : pt;

            int mh = getMinimumHeightCompat(view);
            if (mh > 0) {
                view.setMinimumHeight(scaleHeight(mh));
            }

            if (view instanceof TextView) {
                int textMh = getTextViewMinHeight((TextView) view);
                if (textMh > 0) {
                    textMh = scaleHeight(textMh);
                    ((TextView) view).setMinHeight(textMh);
                }
            }

        }

        // Padding is written in one call after both axes are handled; an axis that is not scaled
        // keeps its original values.
        view.setPadding(pl, pt, pr, pb);

    }

    /**
     * View.getMinimumWidth exists only from API 16, so older versions read the private field by
     * reflection and fall back to the current width if that fails. The three helpers below follow
     * the same pattern for the minimum height and the TextView minimums.
     */
    @SuppressLint("NewApi")
    private Integer getMinimumWidthCompat(View view) {
        Integer ret = null;
        if (isOldApi()) {
            try {
                Field minWidthField = View.class.getDeclaredField("mMinWidth");
                ret = (Integer) ReflectUtils.getFieldValue(minWidthField, view);

            } catch (Exception e) {
                ret = view.getWidth();
            }
        } else {
            ret = view.getMinimumWidth();
        }
        return ret;
    }

    @SuppressLint("NewApi")
    private Integer getMinimumHeightCompat(View view) {
        Integer ret = null;
        if (isOldApi()) {
            try {
                Field minHeightField = View.class.getDeclaredField("mMinHeight");
                ret = (Integer) ReflectUtils.getFieldValue(minHeightField, view);

            } catch (Exception e) {
                ret = view.getHeight();
            }
        } else {
            ret = view.getMinimumHeight();
        }

        return ret;
    }

    @SuppressLint("NewApi")
    private Integer getTextViewMinWidth(TextView textView) {
        Integer ret = null;
        if (isOldApi()) {
            try {
                Field minWidthField = TextView.class.getDeclaredField("mMinWidth");
                ret = (Integer) ReflectUtils.getFieldValue(minWidthField, textView);

            } catch (Exception e) {
                ret = textView.getWidth();
            }
        } else {
            ret = textView.getMinWidth();
        }
        return ret;
    }

    @SuppressLint("NewApi")
    private Integer getTextViewMinHeight(TextView textView) {
        Integer ret = null;
        if (isOldApi()) {
            try {
                Field minHeightField = TextView.class.getDeclaredField("mMinimum");
                ret = (Integer) ReflectUtils.getFieldValue(minHeightField, textView);

            } catch (Exception e) {
                ret = textView.getHeight();
            }
        } else {
            ret = textView.getMinHeight();
        }

        return ret;
    }

    private boolean isOldApi() {
        return SystemUtil.getAndroidSdkVersion() <= 15;
    }

    private boolean isNotScaled() {
        return !(isHeightScaled() || isWidthScaled());
    }

    /**
     * A factor counts only when it is positive and not exactly 1.
     */
    private boolean isWidthScaled() {
        return widthScale != 1.f && widthScale > 0;
    }

    private boolean isHeightScaled() {
        return heightScale != 1.f && heightScale > 0;
    }
}

/*
 * Rescales views laid out for one resolution by separate width and height factors, changing layout
 * sizes, margins, padding, minimum sizes and text sizes in place. setScale stores the two factors,
 * which are both 1 by default; a factor of exactly 1, or one not above 0, disables that axis, and
 * when both axes are disabled every method returns without touching the views. scaleViewTree walks
 * a hierarchy depth-first and hands each view to scaleView, which does its arithmetic through
 * scaleWidth, scaleHeight and scaleSize. Because values are overwritten, scaling the same views
 * twice multiplies them twice.
 */
package com.cyvenor.tv.sdk.playerframework.util;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.ReflectUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleTextView;

import java.lang.reflect.Field;

public class ScaleCalculator {
    private float widthScale;
    private float heightScale;

    public ScaleCalculator() {
        widthScale = 1.0f;
        heightScale = 1.0f;
    }

    /**
     * New factors apply only to later calls; views scaled before are not recomputed.
     */
    public void setScale(float widthScale, float heightScale) {
        Logger.d("SelfScaleCalculator", "setScale----> widthScale:" + widthScale + " ,heightScale:" + heightScale);
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    /**
     * scale view tree
     * 
     * @param viewTreeRoot View root of an view tree
     */
    public final void scaleViewTree(ViewGroup viewTreeRoot) {
        if (viewTreeRoot == null || isNoScale()) {
            return;
        }
        View childView;
        int childCount = viewTreeRoot.getChildCount();
        // Nested groups recurse and children are scaled before their parent, so each view in the
        // tree is visited exactly once per call.
        for (int i = 0; i < childCount; i++) {
            childView = viewTreeRoot.getChildAt(i);
            if (childView instanceof ViewGroup) {
                scaleViewTree((ViewGroup) childView);
            } else {
                scaleView(childView);
            }
        }
        // The root's own params and padding are scaled after all of its children.
        scaleView(viewTreeRoot);
    }

    /**
     * scale a view
     * 
     * @param view view
     * @return view
     */
    public final View scaleView(View view) {
        if (view == null || isNoScale()) {
            return view;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // Only positive sizes change, so MATCH_PARENT and WRAP_CONTENT, which are negative,
            // keep their meaning. For example, a width of 200 with widthScale 1.5 becomes 300.
            int height = layoutParams.height;
            int width = layoutParams.width;

            if (height > 0 && isHeightScaled()) {
                layoutParams.height = scaleHeight(height);
            }

            if (width > 0 && isWidthScaled()) {
                layoutParams.width = scaleWidth(width);
            }
            // Margins are scaled only when the params are MarginLayoutParams.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                scaleMargins((ViewGroup.MarginLayoutParams) layoutParams);
            }
        }
        // Padding and minimum sizes are scaled even when the view has no layout params.
        scalePadding(view);
        if (view instanceof TextView) {
            // ScaleTextView instances keep their current text size, while other text views get a
            // pixel size from scaleSize.
            if (!(view instanceof ScaleTextView)) {
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(textView.getTextSize()));
            }
        }
        return view;
    }

    /**
     * scale width
     * 
     * @param width width
     * @return scaled width
     */
    public final int scaleWidth(int width) {
        if (isWidthScaled()) {
            // Rounds to the nearest pixel: 15 at 0.667 gives 10.005, stored as 10.
            return Math.round(width * widthScale);
        } else {
            return width;
        }
    }

    /**
     * scale height
     * 
     * @param height height
     * @return scaled height
     */
    public final int scaleHeight(int height) {
        if (isHeightScaled()) {
            return Math.round(height * heightScale);
        } else {
            return height;
        }
    }

    /**
     * scale size
     * 
     * @param size actually size
     * @return scaled size
     */
    public final int scaleSize(float size) {
        // Negative sizes become 0 and fractions are cut off before scaling. The larger factor is
        // used, with height winning ties, so with widthScale 1.5 and heightScale 2 a size of 20.7
        // becomes 20 and then 40. If the chosen factor is itself disabled, as with heightScale 1
        // and widthScale 0.5, the size comes back unscaled.
        if (size < 0) {
            return 0;
        } else if (isNoScale()) {
            return (int) size;
        } else {
            if (heightScale >= widthScale) {
                return scaleHeight((int) size);
            } else {
                return scaleWidth((int) size);
            }
        }
    }

    /**
     * 根据传入的 {@link ViewGroup.MarginLayoutParams}对象对
     * leftMargin,rightMargin,topMargin,bottomMargin 转换
     */
    private final void scaleMargins(ViewGroup.MarginLayoutParams marginLayoutParams) {
        if (marginLayoutParams == null || isNoScale()) {
            return;
        }
        if (isWidthScaled()) {
            // Zero margins are skipped, but negative margins are scaled like positive ones; left
            // and right follow the width factor, top and bottom the height factor.
            if (marginLayoutParams.leftMargin != 0) {
                marginLayoutParams.leftMargin = scaleWidth(marginLayoutParams.leftMargin);
            }
            if (marginLayoutParams.rightMargin != 0) {
                marginLayoutParams.rightMargin = scaleWidth(marginLayoutParams.rightMargin);
            }
        }
        if (isHeightScaled()) {
            if (marginLayoutParams.topMargin != 0) {
                marginLayoutParams.topMargin = scaleHeight(marginLayoutParams.topMargin);
            }
            if (marginLayoutParams.bottomMargin != 0) {
                marginLayoutParams.bottomMargin = scaleHeight(marginLayoutParams.bottomMargin);
            }
        }
    }

    /**
     * scale padding
     * @param view view
     */
    private final void scalePadding(View view) {
        if (view == null || isNoScale()) {
            return;
        }
        // The original padding is read first so that an axis which is not scaled is written back
        // unchanged by the single setPadding call at the end.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        int minWidthValue = 0;
        int minHeightValue = 0;
        int textMinWidth = 0;
        int textMinHeigth = 0;
        if (isWidthScaled()) {
            // Only positive padding is scaled.
            if (left > 0) {
                left = scaleWidth(left);
            }

            if (right > 0) {
                right = scaleWidth(right);
            }

            // Minimum sizes are read through helpers that differ by platform version, and only
            // positive values are scaled.
            minWidthValue = getMinWidthValue(view);
            if (minWidthValue > 0) {
                view.setMinimumWidth(scaleWidth(minWidthValue));
            }

            // TextView keeps its own minimum width apart from the View minimum, so both are
            // scaled.
            if (view instanceof TextView) {
                textMinWidth = getTextMinWidth((TextView) view);
                if (textMinWidth > 0) {
                    ((TextView) view).setMinWidth(scaleWidth(textMinWidth));
                }
            }
        }

        if (isHeightScaled()) {
            if (bottom > 0) {
                bottom = scaleHeight(bottom);
            }
            if (top > 0) {
                top = scaleHeight(top);
            }
            minHeightValue = getMinHeightValue(view);
            if (minHeightValue > 0) {
                view.setMinimumHeight(scaleHeight(minHeightValue));
            }

            if (view instanceof TextView) {
                textMinHeigth = getTextMinHeight((TextView) view);
                if (textMinHeigth > 0) {
                    ((TextView) view).setMinHeight(scaleHeight(textMinHeigth));
                }
            }
        }
        view.setPadding(left, top, right, bottom);
    }

    /**
     * get min width value of a view
     * @param view view
     * @return min width value
     */
    @SuppressLint("NewApi")
    private Integer getMinWidthValue(View view) {
        Integer value = null;
        // On API 15 and below the value is read from the private View field by reflection; if that
        // fails, the view's current laid-out width is used, which is 0 before layout.
        if (isOldAndroid()) {
            try {
                Field mMinWidth = View.class.getDeclaredField("mMinWidth");
                value = (Integer) ReflectUtils.getFieldValue(mMinWidth, view);
            } catch (Exception e) {
                value = view.getWidth();
            }
        } else {
            value = view.getMinimumWidth();
        }
        return value;
    }

    /**
     * get min height value of a view
     * @param view view
     * @return min height value of a view
     */
    @SuppressLint("NewApi")
    private Integer getMinHeightValue(View view) {
        Integer value = null;
        // Same approach as getMinWidthValue, applied to the height.
        if (isOldAndroid()) {
            try {
                Field mMinWidth = View.class.getDeclaredField("mMinHeight");
                value = (Integer) ReflectUtils.getFieldValue(mMinWidth, view);
            } catch (Exception e) {
                value = view.getHeight();
            }
        } else {
            value = view.getMinimumHeight();
        }
        return value;
    }

    /**
     * get min width of a view
     * @param view view
     * @return min width of a view
     */
    @SuppressLint("NewApi")
    private Integer getTextMinWidth(TextView view) {
        Integer value = null;
        // Reads the TextView's own minimum width, by reflection on old platforms and through
        // getMinWidth otherwise.
        if (isOldAndroid()) {
            try {
                Field mMinWidth = TextView.class.getDeclaredField("mMinWidth");
                value = (Integer) ReflectUtils.getFieldValue(mMinWidth, view);
            } catch (Exception e) {
                value = view.getWidth();
            }
        } else {
            value = view.getMinWidth();
        }
        return value;
    }

    /**
     * get min height of a textview
     * @param view view
     * @return min height of a textview
     */
    @SuppressLint("NewApi")
    private Integer getTextMinHeight(TextView view) {
        Integer value = null;
        if (isOldAndroid()) {
            try {
                Field mMinWidth = TextView.class.getDeclaredField("mMinimum");
                value = (Integer) ReflectUtils.getFieldValue(mMinWidth, view);
            } catch (Exception e) {
                value = view.getHeight();
            }
        } else {
            value = view.getMinHeight();
        }
        return value;
    }

    /**
     * Android SDK版本是否为15及以下。
     * 如果是，则需要反射出HeightValue和WidthValue来做缩放.
     *
     * @return true, SDK版本为15及以下；false，SDK版本高于15
     */
    private boolean isOldAndroid(){
        // API level 15 is the cutoff for the reflection paths above.
        return SystemUtil.getAndroidSdkVersion() <= 15;
    }

    /**
     * check whether no scale is needed
     * @return true if neither width nor height need scale, false otherwise
     */
    private boolean isNoScale() {
        return !isHeightScaled() && !isWidthScaled();
    }

    /**
     * check whether width scale required
     * @return true if width scale required , false otherwise
     */
    private boolean isWidthScaled() {
        // Exactly 1 means no change, and zero or negative factors are treated as unset, so the
        // axis is not scaled.
        return widthScale != 1.0f && widthScale > 0;
    }
    
    /**
     * check whether height scale required
     * @return true if height scale required , false otherwise
     */
    private boolean isHeightScaled() {
        return heightScale != 1.0f && heightScale > 0;
    }
}

/*
 * Converts sizes designed for a 1920x1080 screen into pixels for the actual display. The single
 * instance is built on the first getInstance call, which reads the display once and takes the
 * longer side as width. mode is read only at that point, so setMode must run before that first
 * call to have any effect. scaleWidth and scaleHeight multiply by the per-axis ratios. scaleView
 * and scaleChildren apply those ratios in place to layout sizes, margins, padding and minimum
 * sizes, and return at once when both axes already match.
 */
package com.cyvenor.tv.lib.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ReflectUtils;
import com.cyvenor.tv.base.core.SystemUtil;

import java.lang.reflect.Field;

public class ScaleManager {
    private static ScaleManager instance;
    /**
     * 屏幕宽
     */
    private int screenWidth = 1920;
    /**
     * 屏幕高
     */
    private int screenHeight = 1080;
    /**
     * 宽度是否和原始尺寸一致
     */
    private boolean widthMatched = true;
    /**
     * 高度是否和原始尺寸一致
     */
    private boolean heightMatched = true;
    /**
     * 宽度缩放比例
     */
    private float widthScale = 1;
    /**
     * 高度缩放比例
     */
    private float heightScale = 1;
    /**
     * 缩放模式：0 宽高分别缩放，1 高度使用宽度的缩放比例，2 宽度使用高度的缩放比例
     */
    private static int mode = 0;

    /**
     * Any value other than 0, 1 or 2 resets the mode to 0.
     */
    public static void setMode(int mode) {
        if (mode == 0 || mode == 1 || mode == 2) {
            ScaleManager.mode = mode;
        } else {
            ScaleManager.mode = 0;
        }
    }

    private ScaleManager(Context context) {
        computeScale(context);
    }

    private static ScaleManager obtainInstance(Context context) {
        if (instance == null) {
            instance = new ScaleManager(context);
        }
        return instance;
    }

    /**
     * Created lazily from the application context; later calls return the same object with the
     * ratios computed at creation.
     */
    public static ScaleManager getInstance() {
        return instance == null ? obtainInstance(AppContext.getContext())
                : instance;
    }

    /**
     * 根据屏幕当前屏幕大小 及 标准屏幕大小(1920x1080) 计算缩放比例
     *
     * @param context 上下文
     */
    private final void computeScale(Context context) {
        DisplayMetrics metrics = SystemUtil.getDisplayMetrics(context);
        // Swapping makes a portrait reading of 1080x1920 count as width 1920 and height 1080. A
        // square display takes this branch with no effect.
        if (metrics.widthPixels <= metrics.heightPixels) {
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        } else {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        // An axis counts as matched only on an exact pixel match, and then its ratio stays 1.
        // Example: 1280x720 gives widthScale 0.667 and heightScale 0.667.
        widthMatched = 1920 == screenWidth;
        heightMatched = 1080 == screenHeight;
        if (!widthMatched) {
            widthScale = (float) screenWidth * 1.0F / 1920.0F;
        } else {
            widthScale = 1.0F;
        }
        if (!heightMatched) {
            heightScale = (float) screenHeight * 1.0F / 1080.0F;
        } else {
            heightScale = 1.0F;
        }
        // The matched flags follow the shared ratio. Example: at 1920x1200 with mode 1,
        // heightScale becomes 1, so heights come back unchanged.
        if (mode == 1) {
            heightScale = widthScale;
            heightMatched = widthMatched;
        } else if (mode == 2) {
            widthScale = heightScale;
            widthMatched = heightMatched;
        }
    }

    /**
     * 将传入的标准描述值根据当前尺寸转换为实际值
     */
    public final int scaleFloat(float defaultValue) {
        // Negative input yields 0, and the fraction is dropped before scaling. The axis with the
        // smaller ratio is used. Example: at 2560x1600 the width ratio 1.333 is below the height
        // ratio 1.481, so 24.7 becomes 24 and then round(24 × 1.333) = 32.
        if (defaultValue < 0) {
            return 0;
        }
        if (isFullyMatched()) {
            return (int) defaultValue;
        } else if ((float) screenWidth / 1920.0F >= (float) screenHeight / 1080.0F) {
            return scaleHeight((int) defaultValue);
        } else {
            return scaleWidth((int) defaultValue);
        }
    }

    /**
     * 对该ViewGroup下的直接子view进行缩放
     *
     * @param root 遍历的根节点
     */
    public final void scaleChildren(ViewGroup root) {
        // Only direct children are scaled; nested groups need their own call.
        if (root == null || isFullyMatched()) {
            return;
        }
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            scaleView(root.getChildAt(i));
        }
    }

    /**
     * 对view的宽高、margin及padding进行缩放
     *
     * @param view 目标view
     */
    public final View scaleView(View view) {
        if (view == null || isFullyMatched()) {
            return view;
        }
        //缩放大小
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            //补充缩放宽高
            int height = params.height;
            int width = params.width;
            // Only positive sizes are scaled, so MATCH_PARENT, WRAP_CONTENT and 0 keep their
            // meaning. The params are changed in place, and a second call on the same view scales
            // them again.
            if (height > 0 && !heightMatched) {
                params.height = scaleHeight(height);
            }

            if (width > 0 && !widthMatched) {
                params.width = scaleWidth(width);
            }
            // Other params types get only their size and the view's padding scaled.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                scaleMargins((ViewGroup.MarginLayoutParams) params);
            }
        }
        scalePadding(view);
        return view;
    }

    /**
     * 对给定的ViewGroup.MarginLayoutParams进行缩放
     */
    private final void scaleMargins(ViewGroup.MarginLayoutParams margins) {
        if (margins == null || isFullyMatched()) {
            return;
        }
        // margin
        if (!widthMatched) {
            // Zero margins are skipped, while negative margins are scaled like positive ones.
            if (margins.leftMargin != 0) {
                margins.leftMargin = scaleWidth(margins.leftMargin);
            }
            if (margins.rightMargin != 0) {
                margins.rightMargin = scaleWidth(margins.rightMargin);
            }
        }

        if (!heightMatched) {
            if (margins.topMargin != 0) {
                margins.topMargin = scaleHeight(margins.topMargin);
            }
            if (margins.bottomMargin != 0) {
                margins.bottomMargin = scaleHeight(margins.bottomMargin);
            }
        }
    }

    /**
     * 对view布局的padding及最小宽高进行缩放
     */
    private final void scalePadding(View view) {
        if (view == null || isFullyMatched()) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        if (!widthMatched) {
            // Only positive padding is scaled. A positive View minimum width is rewritten scaled,
            // and a TextView's own minimum width is handled separately from it.
            left = left > 0 ? scaleWidth(left) : left;
            right = right > 0 ? scaleWidth(right) : right;

            int minWidthValue = getMinWidthValue(view);
            if (minWidthValue > 0) {
                view.setMinimumWidth(scaleWidth(minWidthValue));
            }
            if (view instanceof TextView) {
                int minW = getTextMinWidth((TextView) view);
                if (minW > 0) {
                    minW = scaleWidth(minW);
                    ((TextView) view).setMinWidth(minW);
                }
            }
        }
        if (!heightMatched) {
            bottom = bottom > 0 ? scaleHeight(bottom) : bottom;
            top = top > 0 ? scaleHeight(top) : top;
            int minHeightValue = getMinHeightValue(view);
            if (minHeightValue > 0) {
                view.setMinimumHeight(scaleHeight(minHeightValue));
            }
            if (view instanceof TextView) {
                int minH = getTextMinHeight((TextView) view);
                if (minH > 0) {
                    minH = scaleHeight(minH);
                    ((TextView) view).setMinHeight(minH);
                }
            }
        }
        // All four padding values are written back at once, including sides left unchanged.
        view.setPadding(left, top, right, bottom);
    }

    /**
     * 低版本系统上通过反射读取 mMinWidth，读取失败时使用当前宽度
     */
    @SuppressLint("NewApi")
    private Integer getMinWidthValue(View view) {
        // getMinimumWidth needs API 16, so on older systems the field is read by reflection. If
        // reflection fails, the current width is used, which is 0 before layout and so skips
        // scaling.
        Integer value = 0;
        if (isLegacyDevice()) {
            try {
                Field field = View.class.getDeclaredField("mMinWidth");
                value = (Integer) ReflectUtils.getFieldValue(field, view);
            } catch (Exception e) {
                value = view.getWidth();
            }
        } else {
            value = view.getMinimumWidth();
        }
        return value;
    }

    /**
     * 低版本系统上通过反射读取 mMinHeight，读取失败时使用当前高度
     */
    @SuppressLint("NewApi")
    private Integer getMinHeightValue(View view) {
        // Same approach as the width version, falling back to the current height.
        Integer value = 0;
        if (isLegacyDevice()) {
            try {
                Field field = View.class.getDeclaredField("mMinHeight");
                value = (Integer) ReflectUtils.getFieldValue(field, view);
            } catch (Exception e) {
                value = view.getHeight();
            }
        } else {
            value = view.getMinimumHeight();
        }
        return value;
    }

    /**
     * 低版本系统上通过反射读取 TextView 的 mMinWidth，读取失败时使用当前宽度
     */
    @SuppressLint("NewApi")
    private Integer getTextMinWidth(TextView view) {
        // Reads the field declared on TextView, with the same fallback to the current width.
        Integer value = 0;
        if (isLegacyDevice()) {
            try {
                Field field = TextView.class.getDeclaredField("mMinWidth");
                value = (Integer) ReflectUtils.getFieldValue(field, view);
            } catch (Exception e) {
                value = view.getWidth();
            }
        } else {
            value = view.getMinWidth();
        }
        return value;
    }

    /**
     * 低版本系统上通过反射读取 TextView 的 mMinimum，读取失败时使用当前高度
     */
    @SuppressLint("NewApi")
    private Integer getTextMinHeight(TextView view) {
        // Reads the TextView field named in the call below, falling back to the current height.
        Integer value = 0;
        if (isLegacyDevice()) {
            try {
                Field field = TextView.class.getDeclaredField("mMinimum");
                value = (Integer) ReflectUtils.getFieldValue(field, view);
            } catch (Exception e) {
                value = view.getHeight();
            }
        } else {
            value = view.getMinHeight();
        }
        return value;
    }

    private boolean isLegacyDevice() {
        return SystemUtil.getAndroidSdkVersion() <= 15;
    }

    /**
     * 根据宽度缩放比例缩放宽度
     */
    public final int scaleWidth(int width) {
        // Rounds to the nearest pixel. Example: on a 1366-wide screen widthScale is 0.7115, so 30
        // becomes round(21.35) = 21.
        int scaledWidth = width;
        if (!widthMatched) {
            scaledWidth = Math.round(width * widthScale);
        }
        return scaledWidth;
    }

    /**
     * 根据高度缩放比例缩放高度
     */
    public final int scaleHeight(int height) {
        int scaledHeight = height;
        if (!heightMatched) {
            scaledHeight = Math.round(height * heightScale);
        }
        return scaledHeight;
    }

    /**
     * In mode 1 or 2 both getters return the same ratio.
     */
    public final float getWidthScale() {
        return widthScale;
    }

    public final float getHeightScale() {
        return heightScale;
    }

    /**
     * 判断宽度、高度均和标准尺寸一致
     */
    private final boolean isFullyMatched() {
        // Used as the early exit in each scaling entry point.
        return widthMatched && heightMatched;
    }
}

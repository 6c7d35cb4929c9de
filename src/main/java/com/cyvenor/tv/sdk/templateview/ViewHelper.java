/*
 * Static helpers for the template views: color and dimension lookups that tolerate a null context,
 * rounded and state-based background drawables, wiring of an on-screen back button, image loads
 * sized to a view, and resource choices that switch with gray mode. The class holds no state of
 * its own. Gray mode is read from ServerSideConfigs on every call, so a change applies only to
 * drawables and resource ids produced afterwards. The state-drawable builders delegate step by
 * step: default to colored, colored to the hover-aware version, which builds its focus layers with
 * the gradient builder.
 */
package com.cyvenor.tv.sdk.templateview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

/**
 * view相关工具
 */
public class ViewHelper {

    /**
     * Returns 0 (fully transparent) when the context is null, so callers and the drawable builders
     * below quietly get an invisible color instead of a crash. API 23 and up uses
     * Context.getColor; older versions go through Resources.
     */
    @ColorInt
    public static int getColorCompat(Context context, @ColorRes int colorId) {
        if (context == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= 23 ? context.getColor(colorId) : context.getResources().getColor(colorId);

    }

    public static void setBackgroundColorRes(View view, @ColorRes int colorId) {
        if (view != null) {
            view.setBackgroundColor(getColorCompat(view.getContext(), colorId));
        }
    }

    /**
     * Picks setBackground on API 16 and up and the deprecated setBackgroundDrawable below that; a
     * null view is ignored.
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable backgroud) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(backgroud);
            } else {
                view.setBackgroundDrawable(backgroud);
            }
        }
    }

    /**
     * Both dimension helpers return 0 for a null context; this one scales the resource along the
     * width axis, the next along the height axis.
     */
    public static int getDimensionPx(Context context, @DimenRes int dimensionId) {
        return context == null ? 0 : ViewDrawUtils.scaleWidthRes(context, dimensionId);
    }

    public static int getScaledDimensionPx(Context context, @DimenRes int dimensionId) {
        return context == null ? 0 : ViewDrawUtils.scaleHeightRes(context, dimensionId);
    }

    public static int getScaledWidth(int width) {
        return ViewDrawUtils.scaleWidth(width);
    }

    public static int getScaledHeight(int height) {
        return ViewDrawUtils.scaleHeight(height);
    }

    /**
     * Climbs the parent chain one level per recursive call, passing the current parent in as the
     * new child, until it meets group (true) or reaches a parent that is not a ViewGroup, such as
     * the view root (false). A view is not counted as its own descendant.
     */
    public static boolean isDescendantOf(ViewGroup group, View view) {
        if (group != null && view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = ((ViewGroup) parent);
                return parentGroup == group ? true : isDescendantOf(group, (ViewGroup) parent);
            }
        }
        return false;
    }

    public static StateListDrawable createDefaultStateDrawable(Context context, int cornerRadius) {
        return createStateDrawable(context, cornerRadius, R.color.sdk_template_white_10);
    }

    public static StateListDrawable createStateDrawable(Context context, int cornerRadius, @ColorRes int colorId) {
        return createStateDrawableWithHover(context, cornerRadius, colorId, true);
    }

    /**
     * Returns null when the context is null. States are matched in the order they are added, so
     * the catch-all empty state must come last; if it came first, focus and hover would never
     * show. Focused is checked before hovered, so a view that is both uses the focus layer.
     */
    public static StateListDrawable createStateDrawableWithHover(Context context, int cornerRadius, @ColorRes int colorId, boolean fillHover) {

        StateListDrawable result = null;

        if (context != null) {
            result = new StateListDrawable();

            Drawable focusDrawable = createGradientRoundRectDrawable(context, cornerRadius);
            result.addState(new int[] {android.R.attr.state_focused }, focusDrawable);

            if (fillHover) {
                Drawable gradientDrawable = createGradientRoundRectDrawable(context, cornerRadius);
                result.addState(new int[] {android.R.attr.state_hovered }, gradientDrawable);
            }

            // A colorId of 0 leaves the normal state with a null drawable, so the view shows no
            // background when it is neither focused nor hovered.
            Drawable normalDrawable = null;
            if (colorId != 0) {
                GradientDrawable solidDrawable = new GradientDrawable();
                solidDrawable.setColor(getColorCompat(context, colorId));
                solidDrawable.setCornerRadius(cornerRadius);

                normalDrawable = solidDrawable;
            }
            result.addState(new int[] {}, normalDrawable);
        }

        return result;
    }

    public static GradientDrawable createSolidRoundRectDrawable(Context context, int cornerRadius) {
        GradientDrawable result = null;
        if (context != null) {
            result = new GradientDrawable();
            result.setColor(getColorCompat(context, R.color.sdk_template_white_10));
            result.setCornerRadius(cornerRadius);
        }
        return result;
    }

    /**
     * Builds a top-to-bottom two-color gradient with the given corner radius; gray mode swaps the
     * orange start and end colors for gray ones. Returns null for a null context.
     */
    public static GradientDrawable createGradientRoundRectDrawable(Context context, int cornerRadius) {
        GradientDrawable result = null;
        if (context != null) {
            result = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] { getColorCompat(context, ServerSideConfigs.isGrayMode() ? R.color.sdk_templeteview_focus_gray_start
                            : R.color.sdk_templeteview_orange_start),
                            getColorCompat(context, ServerSideConfigs.isGrayMode() ? R.color.sdk_templeteview_focus_gray_end
                                    : R.color.sdk_templeteview_orange_end) });
            result.setCornerRadius(cornerRadius);
        }
        return result;
    }

    /**
     * Delegates with a stroke width of 0, so no stroke is drawn and colorId is used only as the
     * fill.
     */
    public static GradientDrawable createRoundRectDrawable(Context context, int cornerRadius, @ColorRes int colorId) {
        return createRoundRectDrawableWithStroke(context, cornerRadius, 0, colorId, colorId);
    }

    public static GradientDrawable createRoundRectDrawableWithStroke(Context context, int cornerRadius, int strokeWidth,
            @ColorRes int strokeColorId, @ColorRes int fillColorId) {
        GradientDrawable result = null;
        if (context != null) {
            result = new GradientDrawable();
            // A stroke is added only for a positive width; the fill and the corner radius are
            // always applied.
            if (strokeWidth > 0) {
                result.setStroke(strokeWidth, getColorCompat(context, strokeColorId));
            }
            result.setColor(getColorCompat(context, fillColorId));
            result.setCornerRadius(cornerRadius);
        }
        return result;
    }

    /**
     * When the touch mode feature flag is off, this returns null without touching any view. The button
     * is searched in containerView when one is given, otherwise in the whole activity.
     */
    public static View bindBackButton(@NonNull final Activity activity, @Nullable View containerView, float alpha) {
        if (!FeatureFlags.isTouchModeEnabled()) {
            return null;
        }
        View actionBackView;
        if (containerView != null) {
            actionBackView = containerView.findViewById(R.id.action_back);
        } else {
            actionBackView = activity.findViewById(R.id.action_back);
        }
        if (actionBackView != null) {
            if ("TMJL".equalsIgnoreCase(AppUtils.getFlavor())) {
                styleTmjlBackButton(actionBackView);
            } else {
                // An alpha of 0 means leave the current alpha alone, not make the button
                // invisible.
                if (alpha != 0) {
                    actionBackView.setAlpha(alpha);
                }
            }
            // Any found button is made visible, and a click on it goes through the activity's
            // normal back handling.
            actionBackView.setVisibility(View.VISIBLE);
            actionBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        return actionBackView;
    }

    /**
     * Enlarges the parent group and resizes the arrow, with widths scaled on the width axis and
     * heights on the height axis, then replaces the background. If the parent is not a ViewGroup,
     * nothing is changed.
     */
    private static void styleTmjlBackButton(@NonNull View backView) {
        ViewParent parent = backView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            // 增大页面返回箭头ripple的范围
            setLayoutSize(parentGroup,
                    getDimensionPx(parentGroup.getContext(), R.dimen.sdk_template_tmjl_action_bar_back_layout_width),
                    getScaledDimensionPx(parentGroup.getContext(), R.dimen.sdk_template_tmjl_action_bar_back_layout_height));
            // 修改页面返回按钮箭头的大小
            setLayoutSize(backView,
                    getDimensionPx(parentGroup.getContext(), R.dimen.sdk_template_tmjl_action_bar_back_btn_width),
                    getScaledDimensionPx(parentGroup.getContext(), R.dimen.sdk_template_tmjl_action_bar_back_btn_height));
            backView.setBackgroundResource(R.drawable.actionbar_tmjl_back);
            // 高版本上设置ripple效果
            if (backView instanceof FrameLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((FrameLayout) backView).setForeground(new RippleDrawable(ColorStateList.valueOf(Color.GRAY), null, null));
            }
        }
    }

    /**
     * Creates plain LayoutParams when the view has none yet; setLayoutParams is called in both
     * cases so the new size triggers a relayout.
     */
    private static void setLayoutSize(@NonNull View view, int newWidth, int newHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(newWidth, newHeight);
        } else {
            params.width = newWidth;
            params.height = newHeight;
        }
        view.setLayoutParams(params);
    }

    public static View bindBackButton(@NonNull Activity activity, float alpha) {
        return bindBackButton(activity, null, alpha);
    }

    public static void loadBackgroundImage(Context context, SimpleView view, String url) {
        loadBackgroundImageScaled(context, view, url, 1f);
    }

    //设置背景并且缩放
    public static void loadBackgroundImageScaled(Context context, final SimpleView view, String url, float scale) {
        if (view == null || context == null || StringUtils.isEmpty(url)) {
            return;
        }
        view.setBackgroundImage((Drawable) null);
        ViewTarget<SimpleView, Drawable> viewCallback = new ViewTarget<SimpleView, Drawable>(view) {

            @Override
            protected void onResourceReady(@Nullable Drawable value) {
                if (value != null) {
                    view.setBackgroundImage(value);
                }
            }
        };
        try {
            int width = 0;
            int height = 0;
            // Load size: at a width scale of 1 or less, the view's image size is used as is;
            // otherwise each side is divided by its axis scale. For example, an image width of 600
            // with a width scale of 1.5 and scale 1 gives 400. Whether to divide is decided by the
            // width scale alone.
            boolean origin = ScaleManager.getInstance().getWidthScale() <= 1f;
            width = (int) ((origin ? view.getImageWidth() : (view.getImageWidth() / ScaleManager.getInstance().getWidthScale())) * scale);
            height = (int) ((origin ? view.getImageHeight() : (view.getImageHeight() / ScaleManager.getInstance().getHeightScale())) * scale);
            ImageLoader.getInstance().loadIntoTarget(context, url, viewCallback, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片，并等比缩放到指定的宽度或者高度。
     *
     * @param definiteWidth  :如果已知目标宽度，则定义该宽度，否则为-1
     * @param definiteHeight :如果已知目标高度，则定义高度，否则为-1
     */
    public static void loadDrawableWithExpectSize(final Context context, final String url, final int definiteWidth, final int definiteHeight,
            final ValueCallback<Drawable> callback) {
        // Nothing is loaded and the callback is never called when the context or callback is null
        // or the url is empty.
        if (context == null || StringUtils.isEmpty(url) || callback == null) {
            return;
        }
        // Loads the image once to learn its intrinsic size, then, when resizing is needed, loads
        // it again at the computed size. Every path from here hands the callback exactly one
        // value: null, the original drawable, or the result of the resized load.
        ImageLoader.getInstance().loadDrawableCallback(context, url, new ValueCallback<Drawable>() {
            @Override
            public void onValue(Drawable drawable) {
                if (drawable == null) {
                    callback.onValue(null);
                    return;
                }
                // 原始尺寸，用于计算真实缩放尺寸
                int originWidth = drawable.getIntrinsicWidth();
                int originHeight = drawable.getIntrinsicHeight();
                // A drawable without a positive intrinsic size, or a call with neither target side
                // positive, skips resizing and returns the original drawable.
                if (originWidth <= 0 || originHeight <= 0 || (definiteWidth <= 0 && definiteHeight <= 0)) {
                    callback.onValue(drawable);
                    return;
                }
                // 如果已知的宽或高等于原始尺寸，则直接返回
                if (definiteWidth == originWidth || definiteHeight == originHeight) {
                    callback.onValue(drawable);
                    return;
                }
                // 按照高宽比例缩放
                float ratio = originWidth * 1.0f / originHeight;
                int expectWidth, expectHeight;
                // Width takes precedence when both sides are given. Example: a 400x200 original
                // with definiteWidth 300 gives 300x150; with only definiteHeight 100 it gives
                // 200x100. Results are truncated toward zero.
                if (definiteWidth > 0) {
                    expectWidth = definiteWidth;
                    expectHeight = (int) (expectWidth * (originHeight * 1.0f / originWidth));
                } else {
                    expectHeight = definiteHeight;
                    expectWidth = (int) (expectHeight * (1 * ratio));
                }
                Logger.log("ViewHelper", "loadDrawableWithExpectSize ," + "originWidth:" + originWidth + ",originHeight:" + originHeight
                        + ",definiteWidth:" + definiteWidth + ",definiteHeight:" + definiteHeight + ",expectWidth:" + expectWidth
                        + ",expectHeight:" + expectHeight);
                // 通过计算缩放之后的尺寸，加载缩放之后的图片
                ImageLoader.getInstance().loadDrawableCallbackResized(context, url, expectWidth, expectHeight,
                        new ValueCallback<Drawable>() {
                            @Override
                            public void onValue(Drawable drawable) {
                                callback.onValue(drawable);
                            }
                        });
            }
        });
    }

    /**
     * 为视图添加Hover点亮方式
     */
    public static void setHoverFocusListener(final View targetView) {
        if (targetView != null) {
            // Hover events are turned into calls to the view's own focus-change listener, so hover
            // lights the view the same way focus does. The listener is fetched on every event, so
            // one set after this call is still used.
            targetView.setOnHoverListener(new View.OnHoverListener() {

                @Override
                public boolean onHover(View view, MotionEvent event) {
                    View.OnFocusChangeListener focusListener = targetView.getOnFocusChangeListener();
                    if (focusListener != null) {
                        if (event != null && event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            focusListener.onFocusChange(view, true);
                        } else if (event != null && event.getAction() == MotionEvent.ACTION_HOVER_EXIT && !view.isFocused()) {
                            focusListener.onFocusChange(view, false);
                        }
                    }
                    // Returning false leaves the hover event unconsumed, so the view's default
                    // hover handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * 获取默认bg图资源
     */
    public static int getDefaultBgRes() {
        if (ServerSideConfigs.isGrayMode()) {
            return R.drawable.sdk_templateview_default_bg_gray;
        }
        return R.drawable.sdk_templateview_default_bg;
    }

    /**
     * 获取appiconlogo图资源
     */
    public static int getLogoRes() {
        if (ServerSideConfigs.isGrayMode()) {
            return R.drawable.sdk_template_mgtv_logo_gray;
        }
        return R.drawable.sdk_template_mgtv_logo;
    }

    public static int getHistoryAllRes() {
        if (ServerSideConfigs.isGrayMode()) {
            return R.drawable.sdk_template_history_all_gray;
        }
        return R.drawable.sdk_template_history_all;
    }

    /**
     * 热点活动图标
     */
    public static int getHotActivityEntranceIconRes() {
        if(ServerSideConfigs.isGrayMode()) {
            return R.drawable.sdk_templateview_hot_activity_entrance_icon_gray;
        }
        return R.drawable.sdk_templateview_hot_activity_entrance_icon;
    }

    /**
     * 获取排行榜图标
     */
    public static int getRankIconRes() {
        if(ServerSideConfigs.isGrayMode()) {
            return R.drawable.sdk_template_rank_gray;
        }
        return R.drawable.sdk_template_rank;
    }

    /**
     * 获取selectedColor值
     */
    public static int getSelectedColorRes() {
        if (ServerSideConfigs.isGrayMode()) {
            return R.color.sdk_templeteview_selected_gray_mode_color;
        }
        return R.color.sdk_templeteview_orange;
    }

    /**
     * In gray mode the given color is ignored and the gray focus end color is returned instead,
     * which is 0 for a null context; otherwise normalModeColor is passed through unchanged.
     */
    public static int getGrayModeColor(Context context, @ColorInt int normalModeColor) {
        if (ServerSideConfigs.isGrayMode()) {
            return getColorCompat(context, R.color.sdk_templeteview_focus_gray_end);
        }
        return normalModeColor;
    }
}

/*
 * Keeps shared, lazily loaded drawables for template views: a default image, a black text
 * gradient, a white text gradient and three shadow outlines. The cache lives in static fields. The
 * singleton instance only gives access to the getters, and clear() drops both the instance and
 * every cached drawable. Each getter falls back to the application context when none is passed. It
 * loads or builds its drawable on first use and then returns the same object to every caller.
 */
package com.cyvenor.tv.sdk.templateview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.cyvenor.tv.base.core.AppContext;

/**
 * 模板资源
 */
public class TemplateDrawables {
    /**
     * 默认图
     */
    private static Drawable defaultImage;

    /**
     *  黑色文字背景
     */
    private static Drawable blackGradient;

    /**
     * 白色(纯色+渐变)文字背景
     */
    private static Drawable whiteGradient;

    /**
     * 描边阴影
     */
    private static Drawable strokeShadow;

    /**
     * 圆形描边阴影
     */
    private static Drawable circleShadow;

    /**
     * 子项圆形描边阴影
     */
    private static Drawable childCircleShadow;

    /**
     * Created on first getInstance call and discarded by clear().
     */
    private static TemplateDrawables instance;

    private TemplateDrawables() {

    }

    public static TemplateDrawables getInstance() {
        // The instance holds no fields of its own, so a fresh one after clear() behaves the same
        // as the old one.
        if (instance == null) {
            instance = new TemplateDrawables();
        }
        return instance;
    }

    /**
     * Dropping the references makes each getter reload from resources on its next call with a
     * usable context.
     */
    public static void clear(){
        defaultImage = null;
        blackGradient = null;
        whiteGradient = null;
        strokeShadow = null;
        circleShadow = null;
        childCircleShadow = null;
        instance = null;
    }

    /**
     * 获取黑色文字背景
     */
    public Drawable getBlackGradient(Context context) {
        // A null argument is replaced by the application-wide context from AppContext.
        if (context == null) {
            context = AppContext.getContext();
        }
        // Without any context nothing can be loaded, so the cached value is returned; it is null
        // if never loaded.
        if (context == null) {
            return blackGradient;
        }
        if (blackGradient == null) {
            // The result is cached in a static field, so every caller gets this same Drawable
            // instance, and changes one caller makes to it are seen by all.
            blackGradient = context.getResources().getDrawable(R.drawable.sdk_templateview_shape_gradient_black_to_transparent);
        }
        return blackGradient;
    }

    /**
     * 获取白色文字背景
     */
    public Drawable getWhiteGradient(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return whiteGradient;
        }
        if (whiteGradient == null) {
            // Unlike the others this one is built in code: a top-to-bottom gradient from the
            // template white color to the end color, not a drawable resource.
            whiteGradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{
                            context.getResources().getColor(R.color.sdk_template_white),
                            context.getResources().getColor(R.color.sdk_template_text_bg_white_end)
                    }
            );
        }
        return whiteGradient;
    }

    /**
     * 获取描边阴影
     */
    public Drawable getStrokeShadow(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return strokeShadow;
        }
        if (strokeShadow == null) {
            // Loaded once from the stroke shadow resource and then reused.
            strokeShadow = context.getResources().getDrawable(R.drawable.sdk_template_stroke_shadow);
        }
        return strokeShadow;
    }

    /**
     * 获取圆形描边阴影
     */
    public Drawable getCircleShadow(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return circleShadow;
        }
        if (circleShadow == null) {
            // Same lazy pattern as getStrokeShadow, using the circular shadow resource.
            circleShadow = context.getResources().getDrawable(
                    R.drawable.sdk_template_stroke_circle_shadow);
        }
        return circleShadow;
    }

    /**
     * 获取子项圆形描边阴影
     */
    public Drawable getChildCircleShadow(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return childCircleShadow;
        }
        if (childCircleShadow == null) {
            // Separate from circleShadow, so child items and parents can use different circular
            // shadows.
            childCircleShadow = context.getResources().getDrawable(
                    R.drawable.sdk_template_stroke_child_circle_shadow);
        }
        return childCircleShadow;
    }

    /**
     * 获取默认图
     */
    public Drawable getDefaultImage(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return defaultImage;
        }
        // The default image follows the same rule: loaded only when a context is available and
        // nothing is cached yet.
        if (defaultImage == null) {
            defaultImage = context.getResources().getDrawable(R.drawable.sdk_templateview_defalut_img);
        }
        return defaultImage;
    }
}

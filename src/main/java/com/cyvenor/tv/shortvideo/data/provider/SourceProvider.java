/*
 * Singleton that lazily loads two drawables and hands out the same shared instances: a gradient
 * shadow and a default placeholder image. Each load uses the given context, or the application
 * context when the given one is null. clear drops both, so the next request loads them again.
 */
package com.cyvenor.tv.shortvideo.data.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.shortvideo.R;

public class SourceProvider {

    private static final SourceProvider sInstance = new SourceProvider();

    private Drawable mShadowDrawable;
    private Drawable mPlaceDrawable;

    private SourceProvider() {

    }

    public static SourceProvider getInstance() {
        return sInstance;
    }

    /**
     * If neither context is available, the current cached value is returned, which is null until a
     * load has succeeded once.
     */
    public Drawable provideShadowDrawable(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return mShadowDrawable;
        }
        if (mShadowDrawable == null) {
            // Loaded once and then shared, so changing this drawable's state affects every caller.
            mShadowDrawable = context.getResources().getDrawable(R.drawable.short_video_shape_gradient_black_to_transparent);
        }
        return mShadowDrawable;
    }

    public Drawable providePlaceDrawable(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return mPlaceDrawable;
        }
        if (mPlaceDrawable == null) {
            // Same caching rule as the shadow drawable.
            mPlaceDrawable = context.getResources().getDrawable(R.drawable.sdk_templateview_defalut_img);
        }
        return mPlaceDrawable;
    }

    /**
     * Only drops the cached references; drawables already handed out stay valid for their holders.
     */
    public void clear() {
        mPlaceDrawable = null;
        mShadowDrawable = null;
    }
}

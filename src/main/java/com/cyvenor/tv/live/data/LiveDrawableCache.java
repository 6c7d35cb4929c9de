/*
 * Loads four live-template drawables the first time they are asked for and keeps them in a shared
 * singleton for later calls. Each getter falls back to AppContext when it is given no Context. If
 * no context is available, it returns whatever is cached, which is null before the first
 * successful load. clear() drops all four, so the next call reloads from resources.
 */
package com.cyvenor.tv.live.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.live.R;

/**
 * 提供直播模板所需Drawable的获取接口及缓存
 */

public class LiveDrawableCache {

    private static final LiveDrawableCache instance = new LiveDrawableCache();

    public static LiveDrawableCache getInstance() {
        return instance;
    }

    private LiveDrawableCache() {
    }

    private Drawable gradientBg;
    private Drawable defaultImg;
    private Drawable playingIcon;
    private Drawable liveIcon;

    /**
     * Same pattern in every getter: use the given context or AppContext. With no context, return
     * the cached value, possibly null. Otherwise load once and reuse the same Drawable instance on
     * later calls.
     */
    public Drawable getGradientBg(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return gradientBg;
        }
        if (gradientBg == null) {
            gradientBg = context.getResources().getDrawable(
                    R.drawable.ottlive_playbill_item_gradient_bg);
        }
        return gradientBg;
    }

    public Drawable getDefaultImg(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return defaultImg;
        }
        if (defaultImg == null) {
            defaultImg = context.getResources().getDrawable(
                    R.drawable.sdk_templateview_defalut_img);
        }
        return defaultImg;
    }

    public Drawable getPlayingIcon(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return playingIcon;
        }
        if (playingIcon == null) {
            playingIcon = context.getResources().getDrawable(
                    R.drawable.ottlive_playbill_playing_icon);
        }
        return playingIcon;
    }

    public Drawable getLiveIcon(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return liveIcon;
        }
        if (liveIcon == null) {
            liveIcon = context.getResources().getDrawable(
                    R.drawable.ottlive_playbill_live_little_icon);
        }
        return liveIcon;
    }

    /**
     * Only the references are dropped; drawables already handed out stay with their holders.
     */
    public void clear() {
        defaultImg = null;
        gradientBg = null;
        playingIcon = null;
        liveIcon = null;
    }

}

/*
 * Eager singleton that computes the small, middle and full-screen player rectangles in pixels and
 * caches each one after its first request. The small and middle rects come from dimension
 * resources scaled by ViewDrawUtils. The full rect comes from the display metrics, or from a
 * scaled 1920x1080 when no metrics are available. Every call after the first returns the same Rect
 * instance.
 */
package com.cyvenor.tv.shortvideo.data.provider;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.shortvideo.R;

public class PlayerRectProvider {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final PlayerRectProvider sInstance = new PlayerRectProvider();

    private Rect mSmallPlayerRect;
    private Rect mMiddlePlayerRect;
    private Rect mFullPlayerRect;

    private PlayerRectProvider() {

    }

    public static PlayerRectProvider getInstance() {
        return sInstance;
    }

    /**
     * The Rect is cached even when no context is available, so in that case an empty 0,0,0,0 rect
     * is returned now and on every later call. Callers get the shared instance, and changing it
     * changes what every later caller sees.
     */
    public Rect provideSmallPlayerRect() {
        Rect rect = mSmallPlayerRect;
        if (rect == null) {
            rect = new Rect();
            Context context = AppContext.getContext();
            if (context != null) {
                int smallStartX = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_area_small_margin_l);
                int smallStartY = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_area_small_margin_t);
                // The right edge is the left margin plus the width; for example, a scaled margin
                // of 100 and a width of 800 give right = 900.
                int smallEndX = smallStartX + ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_area_small_width);
                int smallEndY = smallStartY + ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_area_small_height);
                rect.set(smallStartX, smallStartY, (smallEndX), (smallEndY));
            }
            mSmallPlayerRect = rect;
        }
        return rect;
    }

    public Rect provideMiddlePlayerRect() {
        // Same caching as the small rect, but built from the big_* dimension resources.
        Rect rect = mMiddlePlayerRect;
        if (rect == null) {
            rect = new Rect();
            Context context = AppContext.getContext();
            if (context != null) {
                int bigStartX = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_area_big_margin_l);
                int bigStartY = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_area_big_margin_t);
                int bigEndX = bigStartX + ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_area_big_width);
                int bigEndY = bigStartY + ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_area_big_height);
                rect.set(bigStartX, bigStartY, bigEndX, bigEndY);
            }
            mMiddlePlayerRect = rect;
        }
        return rect;
    }

    public Rect provideFullPlayerRect() {
        Rect rect = mFullPlayerRect;
        if (rect == null) {
            DisplayMetrics displayMetrics = SystemUtil.getDisplayMetrics(AppContext.getContext());
            if (null == displayMetrics) {
                // Fallback size: with width and height scales of 0.5, the rect is 960x540; the int
                // cast truncates any fraction.
                rect = new Rect(0, 0, (int) (1920 * ScaleManager.getInstance().getWidthScale()), (int) (1080 * ScaleManager.getInstance().getHeightScale()));
            } else {
                // Uses the raw pixel size from the display metrics, with no scaling applied.
                rect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
            // Cached from either branch, so a fallback rect is kept even if metrics become
            // available later.
            mFullPlayerRect = rect;
        }
        return rect;
    }
}

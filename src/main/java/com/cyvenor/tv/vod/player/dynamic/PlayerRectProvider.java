/*
 * Supplies three rects for the dynamic player through one process-wide instance. The embedded
 * player rect and the little-window rect come from dimension resources scaled by ScaleManager, and
 * the full-screen rect comes from the display metrics. Each rect is computed on first request,
 * cached and returned as the same object on every later call, so it does not follow later scale or
 * display changes. PlayerWindowController copies the player rect with set and compares widths
 * against the other two.
 */
package com.cyvenor.tv.vod.player.dynamic;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.vod.R;

public class PlayerRectProvider {
    private static final PlayerRectProvider INSTANCE = new PlayerRectProvider();

    private Rect playerRect;
    private Rect fullRect;
    private Rect littleRect;

    private PlayerRectProvider() {
    }

    public static PlayerRectProvider getInstance() {
        return INSTANCE;
    }

    public Rect getPlayerRect() {
        // The empty Rect is cached before the context check. With no application context on the
        // first call, an empty rect is returned from then on.
        if (playerRect == null) {
            playerRect = new Rect();
            Context context = AppContext.getContext();
            if (context != null) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.vod_dynamic_player_w);
                width = ScaleManager.getInstance().scaleWidth(width);
                int height = context.getResources().getDimensionPixelSize(R.dimen.vod_dynamic_player_h);
                height = ScaleManager.getInstance().scaleHeight(height);
                int left = context.getResources().getDimensionPixelSize(R.dimen.vod_dynamic_player_left);
                left = ScaleManager.getInstance().scaleWidth(left);
                int top = context.getResources().getDimensionPixelSize(R.dimen.vod_dynamic_player_top);
                top = ScaleManager.getInstance().scaleHeight(top);
                // Each resource value is scaled on its own axis before use. For example, left 100
                // and width 600 at scale 1.0 give left 100 and right 700.
                playerRect.set(left, top, left + width, top + height);
            }
        }

        return playerRect;
    }

    public Rect getLittleRect() {
        if (littleRect == null) {
            littleRect = new Rect();
            Context context = AppContext.getContext();
            if (context != null) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.vod_dynamic_player_little_w);
                width = ScaleManager.getInstance().scaleWidth(width);
                int height = context.getResources().getDimensionPixelSize(R.dimen.vod_dynamic_player_little_h);
                height = ScaleManager.getInstance().scaleHeight(height);
                int left = context.getResources().getDimensionPixelSize(R.dimen.vod_dynamic_player_little_left);
                left = ScaleManager.getInstance().scaleWidth(left);
                int top = context.getResources().getDimensionPixelSize(R.dimen.vod_dynamic_player_little_top);
                top = ScaleManager.getInstance().scaleHeight(top);
                // Same layout as getPlayerRect, built from the little-window dimensions; with no
                // context the empty Rect made above stays cached.
                littleRect = new Rect(left, top, left + width, top + height);
            }
        }
        return littleRect;
    }

    public Rect getFullRect() {
        if (fullRect == null) {
            DisplayMetrics dm = SystemUtil.getDisplayMetrics(AppContext.getContext());
            // Without display metrics the rect falls back to 1920 by 1080 times ScaleManager's
            // width and height scale. For example, a scale of 0.5 on both gives 960 by 540, and
            // the int cast truncates any fraction.
            if (dm == null) {
                fullRect = new Rect(0, 0, (int) (1920 * ScaleManager.getInstance().getWidthScale()), (int) (1080 * ScaleManager.getInstance().getHeightScale()));
            }else{
                fullRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
            }
        }
        return fullRect;
    }
}

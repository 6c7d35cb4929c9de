/*
 * Works out where to draw a video on screen for a chosen aspect-ratio type. A rect supplied by the
 * caller wins if it has positive width and height. Otherwise a centred 4:3, 16:9 or 2.35:1 box is
 * computed inside the 1920x1080 frame scaled to the screen.
 */
package com.cyvenor.tv.lib.coreplayer.util;

import android.graphics.Rect;

import com.cyvenor.tv.lib.baseview.ScaleManager;

/**
 * 视频比例工具类
 *
 */
public class AspectRatioUtils {
    /**
     * 获取调整后的视频比例
     * @param adjustType 机型适配参数
     * @return 调整后的视频比例rect
     */
    public static Rect getAdjustedRect(AdjustType adjustType) {
        // Stays null when adjustType is null, or when no usable rect was given and the type is not
        // 1, 2 or 3, so callers must handle a null result.
        Rect tempRect = null;
        if (adjustType != null) {
            if (adjustType.getRect() != null && adjustType.getWidth() > 0
                    && adjustType.getHeight() > 0) {
                tempRect = adjustType.getRect();
            } else {
                int w = ScaleManager.getInstance().scaleWidth(1920);
                int h = ScaleManager.getInstance().scaleHeight(1080);
                // 这里视频以1920*1080为基准进行居中调整
                switch (adjustType.getType()) {
                    case 1:
                        tempRect = get43Rect(w, h);
                        break;
                    case 2:
                        tempRect = get169Rect(w, h);
                        break;
                    case 3:
                        tempRect = get235Rect(w, h);
                        break;
                    default:
                        break;
                }
            }
        }
        return tempRect;
    }

    private static Rect get235Rect(int w, int h) {
        // Letterbox: full width, with the height taken from the 2.35 ratio, e.g. w=1920 gives
        // height 817 and top (1080-817)/2 = 131.
        int height = (int) (w / 2.35);
        int top = (int) ((h - height) / 2f);
        top = top < 0 ? 0 : top;
        return new Rect(0, top, w, top + height);
    }

    private static Rect get43Rect(int w, int h) {
        // Pillarbox: full height, with the width taken from 4:3, e.g. h=1080 gives width 1440 and
        // left (1920-1440)/2 = 240. A negative left is clamped to 0.
        int width = (int) (h * 4 / 3f);
        int left = (int) ((w - width) / 2f);
        left = left < 0 ? 0 : left;
        return new Rect(left, 0, left + width, h);
    }

    private static Rect get169Rect(int w, int h) {
        int width = (int) (h * 16 / 9f);
        int left = (int) ((w - width) / 2f);
        left = left < 0 ? 0 : left;
        return new Rect(left, 0, left + width, h);
    }
}

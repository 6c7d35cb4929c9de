package com.cyvenor.tv.sdk.ad.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles are returned row by row, left to right; both counts must be greater than zero.
 */
public class BitmapSplitUtils {

    /**
     * @param xCount  水平方向的数量
     * @param yCount  垂直方向的数量
     * @param maxX  每块的最大宽度
     * @param maxY  每块的最大高度
     * @return 返回切割后的图片集合
     */
    public static List<Bitmap> splitBitmap(Bitmap bitmap, int xCount, int yCount,
            int maxX, int maxY) {
        if (bitmap == null) {
            return null;
        }
        List<Bitmap> bitmapList = new ArrayList<>();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // A bitmap smaller than count times max is split evenly, with leftover pixels dropped:
        // 1000 px wide, 3 columns of up to 400 gives 333 px each.
        int x = (bitmapWidth < xCount * maxX) ? (bitmapWidth / xCount) : maxX;
        int y = (bitmapHeight < yCount * maxY) ? (bitmapHeight / yCount) : maxY;
        // block object of the Bitmap
        Bitmap smallBitmap;
        // according to the position of the array will be a small Bitmap cutting
        for (int i = 0; i < yCount; i++) {
            for (int j = 0; j < xCount; j++) {
                smallBitmap = Bitmap.createBitmap(bitmap, j * x, i * y, x, y);
                bitmapList.add(smallBitmap);
            }
        }

        return bitmapList;
    }
}

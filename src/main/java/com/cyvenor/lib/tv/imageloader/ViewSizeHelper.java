/*
 * Turns an ImageView's laid-out size into a Glide request size. The size is enlarged by a factor
 * that falls as the view covers more of the screen size ScreenHelper reports.
 */
package com.cyvenor.lib.tv.imageloader;

import android.widget.ImageView;

import com.cyvenor.tv.base.core.ScreenHelper;

public class ViewSizeHelper {

    /**
     * 根据View宽高占屏幕宽高的比例计算图片加载尺寸,
     * 比例越小,放大系数越大.
     * View没有有效宽高时返回 {0, 0}.
     *
     * @param imageView ImageView
     */
    public static int[] computeViewSize(ImageView imageView) {
        int[] imageViewSize = new int[2];
        // For a null or unmeasured view the array stays {0, 0}, which callers read as "do not
        // override".
        if (imageView == null || imageView.getWidth() <= 0 || imageView.getHeight() <= 0) {
            return imageViewSize;
        }

        int targetWidth = imageView.getWidth();
        int targetHeight = imageView.getHeight();

        float widthRatio = (targetWidth * 1.0f / ScreenHelper.getScreenWidth());//宽度占屏幕比例
        float heightRatio = (targetHeight * 1.0f / ScreenHelper.getScreenHeight());//高度占屏幕比例
        // The larger ratio picks the factor. Example: a 200x100 view on a 1920x1080 screen gives
        // ratios of about 0.104 and 0.093, a factor of 1.4 and a result of 280x140.
        float value = (widthRatio >= heightRatio) ? widthRatio : heightRatio; // 取较大的比例
        float bufValue = scaleFactor(value);//放大系数

        targetWidth = (int) (targetWidth * bufValue);
        targetHeight = (int) (targetHeight * bufValue);

        imageViewSize[0] = targetWidth;
        imageViewSize[1] = targetHeight;

        return imageViewSize;
    }

    /**
     * The factor steps down at quarter-screen bounds, so a ratio of exactly 0.25 already gets 1.3.
     * A view at least as large as the screen keeps its size.
     */
    private static float scaleFactor(float range) {
        float scaleFatorIndex;
        if (range < 0.25f) {
            scaleFatorIndex = 1.4f;
        } else if (range < 0.5f) {
            scaleFatorIndex = 1.3f;
        } else if (range < 0.75f) {
            scaleFatorIndex = 1.2f;
        } else if (range < 1f) {
            scaleFatorIndex = 1.05f;
        } else {
            scaleFatorIndex = 1f;
        }

        return scaleFatorIndex;
    }
}

/*
 * Draws a horizontal progress bar as two filled paths inside one rounded outline: the part left of
 * width × progress in one colour and the rest in another. The paths are rebuilt when progress,
 * radius or the corner mask change and when measure sees a new size, and draw only fills them.
 * From API 19 each part is a rectangle intersected with the full rounded outline; before that each
 * part is its own rounded rectangle with only its outer corners rounded.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;

/**
 * 带圆角的进度条元素
 */
public class RoundCornerProgressElement extends ViewElement {

    @FloatRange(from = 0, to = 1)
    private float progress = 0f;

    @ColorInt
    private int leftColor = Color.WHITE;

    @ColorInt
    private int rightColor = Color.GRAY;

    private float cornerRadius;
    // 圆角位标记：1左上，2右上，4左下，8右下
    private int corners = 15;

    private Path leftPath;
    private Path rightPath;
    private Paint paint;
    /**
     * Size the paths were last built for; measure compares against it to skip rebuilding.
     */
    private int cachedWidth;
    private int cachedHeight;

    public RoundCornerProgressElement() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void measure() {
        super.measure();
        int width = getWidth();
        int height = getHeight();
        if (cachedWidth != width || cachedHeight != height) {
            buildPaths(width, height);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Either colour being fully transparent skips the whole bar, both parts included.
        if (leftColor == Color.TRANSPARENT || rightColor == Color.TRANSPARENT) {
            return;
        }
        int count = canvas.save();
        if (leftPath != null) {
            paint.setColor(leftColor);
            canvas.drawPath(leftPath, paint);
        }
        if (rightPath != null) {
            paint.setColor(rightColor);
            canvas.drawPath(rightPath, paint);
        }
        canvas.restoreToCount(count);
    }

    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        this.progress = progress;
        buildPaths(getWidth(), getHeight());
    }

    public float getProgress() {
        return progress;
    }

    public void setLeftColor(@ColorInt int leftColor) {
        this.leftColor = leftColor;
    }

    public void setRightColor(@ColorInt int rightColor) {
        this.rightColor = rightColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        buildPaths(getWidth(), getHeight());
    }

    public void setCorners(int corners) {
        this.corners = corners;
        buildPaths(getWidth(), getHeight());
    }

    private void buildPaths(int width, int height) {
        // Negative progress or an empty size keeps whatever paths were built before.
        if (progress < 0 || width == 0 || height == 0) {
            return;
        }
        // Split point in pixels, truncated: width 200 and progress 0.37 give 74. At progress 0
        // there is no left path, and at 1 no right path.
        int end = (int) (width * progress);
        leftPath = null;
        rightPath = null;
        if (Build.VERSION.SDK_INT >= 19) {
            Path outlinePath = createRoundedPath(width, height, corners, cornerRadius);
            if (end > 0) {
                Path path = new Path();
                path.moveTo(0, 0);
                path.lineTo(end, 0);
                path.lineTo(end, height);
                path.lineTo(0, height);
                path.close();
                // Clipping to the full outline rounds only the bar's real corners, so a split that
                // falls inside a corner follows the arc.
                path.op(outlinePath, Path.Op.INTERSECT);
                leftPath = path;
            }
            if (end < width) {
                Path path = new Path();
                path.moveTo(end, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height);
                path.lineTo(end, height);
                path.close();
                path.op(outlinePath, Path.Op.INTERSECT);
                rightPath = path;
            }
        } else {
            // Without Path.op each part is its own rounded shape, so the split is pushed out of
            // the corner zones: with radius 10 and width 200, a split at 4 moves to 10 and one at
            // 195 moves to 190.
            if ((end > 0) && (end < cornerRadius)) {
                end = (int) cornerRadius;
            } else if ((end < width) && (end > width - cornerRadius)) {
                end = (int) (width - cornerRadius);
            }
            if (end > 0) {
                // 只保留左侧两个角
                int leftFlag = end < width ? (corners & 5) : corners;
                leftPath = createRoundedPath(end, height, leftFlag, cornerRadius);
            }
            if (end < width) {
                // 只保留右侧两个角
                int rightFlag = end > 0 ? (corners & 0xa) : corners;
                Path path = createRoundedPath(width - end, height, rightFlag, cornerRadius);
                Path result = new Path();
                // Built at the origin, then shifted right by the split point.
                result.addPath(path, end, 0);
                rightPath = result;
            }
        }
        cachedWidth = width;
        cachedHeight = height;
    }

    /**
     * Traces the rectangle clockwise from the top-left, replacing each corner whose bit is set
     * with a quarter arc of the given radius; a radius of 0 or less gives square corners
     * everywhere.
     */
    private Path createRoundedPath(float width, float height, int corners, float radius) {
        boolean flagRadius = radius > 0;
        boolean flagLT = flagRadius && ((corners & 1) == 1);
        boolean flagRT = flagRadius && ((corners & 2) == 2);
        boolean flagLB = flagRadius && ((corners & 4) == 4);
        boolean flagRB = flagRadius && ((corners & 8) == 8);

        final float diameter = radius * 2;
        Path path = new Path();
        if (flagLT) {
            path.moveTo(0, diameter / 2);
            path.arcTo(new RectF(0, 0, diameter, diameter), 180, 90, false);
        } else {
            path.moveTo(0, 0);
        }
        if (flagRT) {
            path.lineTo(width - diameter / 2, 0);
            path.arcTo(new RectF(width - diameter, 0, width, diameter), 270, 90, false);
        } else {
            path.lineTo(width, 0);
        }
        if (flagRB) {
            path.lineTo(width, height - diameter / 2);
            path.arcTo(new RectF(width - diameter, height - diameter, width, height), 0, 90, false);
        } else {
            path.lineTo(width, height);
        }
        if (flagLB) {
            path.lineTo(width - diameter / 2, height);
            path.arcTo(new RectF(0, height - diameter, diameter, height), 90, 90, false);
        } else {
            path.lineTo(0, height);
        }
        path.close();
        return path;
    }

}

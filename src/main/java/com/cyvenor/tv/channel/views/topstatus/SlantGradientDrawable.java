/*
 * Paints a pill-shaped background in two vertical gradients. The whole bounds get the end gradient
 * as a rounded rectangle, and a start-gradient region with a round left end and a slanted right
 * edge is drawn over it. setWidth must be called before bounds are set, because the slanted region
 * is built once in onBoundsChange from the stored width and the bounds height.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;

public class SlantGradientDrawable extends Drawable {
    private Paint paint;
    private Matrix matrix;
    private RectF rect;

    private Shader endShader;
    private Shader startShader;
    /**
     * Horizontal extent of the start region's top edge; it stays zero until setWidth is called.
     */
    private int width;

    private Path path;

    public SlantGradientDrawable(@ColorInt int startTopColor, @ColorInt int startBottomColor, @ColorInt int endTopColor, @ColorInt int endBottomColor) {
        paint = ViewDrawUtils.createPaint();
        matrix = new Matrix();
        rect = new RectF();
        path = new Path();
        // Both gradients run from y 0 to 1 and are stretched to the bounds height in draw through
        // the local matrix.
        endShader = new LinearGradient(0, 0, 0, 1,
                endTopColor, endBottomColor,
                Shader.TileMode.CLAMP);
        startShader = new LinearGradient(0, 0, 0, 1,
                startTopColor, startBottomColor,
                Shader.TileMode.CLAMP);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (bounds != null) {
            path.reset();
            rect.set(0, 0, bounds.height(), bounds.height());
            // Starting at 90 degrees and sweeping 180 clockwise traces the left half-circle from
            // the bottom to the top.
            path.arcTo(rect, 90, 180, true);
            path.lineTo(width, 0);
            // slanted edge at 15 degrees
            path.lineTo((float) (width - bounds.height() * Math.tan(0.2617993877991494)), rect.height());
            path.close();

        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);

        // Scaling y by the height maps the unit gradient onto the full height, e.g. a height of 48
        // spans 0 to 48.
        matrix.setScale(1, rect.height());
        endShader.setLocalMatrix(matrix);
        paint.setShader(endShader);
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);

        startShader.setLocalMatrix(matrix);
        paint.setShader(startShader);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // not support
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // not support
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}

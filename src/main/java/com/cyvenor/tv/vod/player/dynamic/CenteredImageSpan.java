/*
 * CenteredImageSpan is an ImageSpan whose draw centers the drawable vertically on the line's
 * ascent-to-descent box instead of sitting it on the baseline.
 */
package com.cyvenor.tv.vod.player.dynamic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) { // y is baseline
        Drawable b = getDrawable();

        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Text center minus half the drawable's bounds bottom. For example, baseline 100, ascent
        // -40, descent 10 and bounds bottom 30 give (110 + 60) / 2 - 15 = 70.
        final int transY = ((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom / 2;

        // save and restore keep the translation from shifting anything drawn later on the same
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}

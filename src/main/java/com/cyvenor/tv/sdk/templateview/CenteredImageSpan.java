/*
 * Draws the span's drawable centered on the vertical middle of the surrounding text line instead
 * of on the baseline.
 */
package com.cyvenor.tv.sdk.templateview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 图片与文字在垂直方向居中对齐
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
        // save/restore keeps the translation from leaking into later text drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}

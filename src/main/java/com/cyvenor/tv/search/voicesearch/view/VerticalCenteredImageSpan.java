/*
 * Image span that centres its drawable on the midpoint between the text's ascent and descent
 * instead of sitting it on the baseline.
 */
package com.cyvenor.tv.search.voicesearch.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class VerticalCenteredImageSpan extends ImageSpan {
    public VerticalCenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    // Centers the drawable vertically on the text line.
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = this.getDrawable();
        android.graphics.Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int lineSum = y + fontMetrics.descent + y + fontMetrics.ascent;
        // Example: y 100, ascent -30 and descent 8 give lineSum 178 and midpoint 89; a drawable
        // with bottom 40 gets transY 69 and spans 69 to 109.
        int transY = lineSum / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

/*
 * Fills single-line text with a vertical gradient: setGradientColors stores two colors, and each
 * draw puts a new shader on textPaint before the base class paints.
 */
package com.cyvenor.tv.channel.views.item.sports;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.ColorInt;

import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;

public class GradientTextElement extends SingleLineTextElement {

    private int startColor;
    private int endColor;

    public void setGradientColors(@ColorInt int start, @ColorInt int end) {
        startColor = start;
        endColor = end;
    }

    @Override
    public void draw(Canvas canvas) {
        // The gradient spans y=0 to descent minus ascent, one line's height, and CLAMP holds the
        // end colors outside that range.
        LinearGradient gradient = new LinearGradient(0, 0, 0, textPaint.descent() - textPaint.ascent()
                , startColor, endColor, Shader.TileMode.CLAMP);
        textPaint.setShader(gradient);
        super.draw(canvas);
    }
}

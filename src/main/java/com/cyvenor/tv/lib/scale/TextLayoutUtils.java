/*
 * Builds a StaticLayout that ends in an ellipsis once the text would run past maxLines. Before API
 * 23 it truncates the text itself and rebuilds until the text fits; from API 23 it lets
 * StaticLayout.Builder cut the lines. Null text, paint or alignment, or a width at or below zero,
 * returns null.
 */
package com.cyvenor.tv.lib.scale;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextLayoutUtils {

    public static StaticLayout createLayout(CharSequence text, TextPaint paint, int width,
                                            Layout.Alignment alignment, int maxLines, float spacingMult, float spacingAdd) {
        return createLayout(text, paint, width, alignment, maxLines, spacingMult, spacingAdd, true);
    }

    public static StaticLayout createLayout(CharSequence text, TextPaint paint, int width,
                                            Layout.Alignment alignment, int maxLines, float spacingMult, float spacingAdd, boolean includepad) {

        if (text == null || paint == null || width <= 0 || alignment == null) {
            return null;
        }

        StaticLayout ret = null;

        // StaticLayout.Builder and its setMaxLines exist only from API 23, so older devices take
        // the manual path.
        if (Build.VERSION.SDK_INT < 23) {
            ret = buildEllipsizedLayout(text, paint, width, alignment, maxLines, spacingMult, spacingAdd, includepad);
        } else {
            ret = buildLayoutApi23(text, paint, width, alignment, maxLines, spacingMult, spacingAdd, includepad);
        }

        return ret;
    }

    private static StaticLayout buildEllipsizedLayout(@NonNull CharSequence text, @NonNull TextPaint paint,
                                                      int width, Layout.Alignment alignment, int maxLines, float spacingMult,
                                                      float spacingAdd, boolean includepad) {
        float size = paint.getTextSize();

        // A non-positive line limit or text size builds the full text without ellipsizing.
        if (maxLines <= 0 || size <= 0) {
            return new StaticLayout(text, paint, width, alignment, spacingMult, spacingAdd, includepad);
        }

        // shrink the ellipsize width by one text size per pass until the text fits into maxLines
        StaticLayout result = null;
        int reduceLineTag = 1;
        // Example: width 200, two lines, text size 20. The first pass ellipsizes to 400 - 20 = 380
        // pixels and the next to 360, stopping once the layout has at most two lines.
        do {
            float reduceLineWidth = size * reduceLineTag;
            float refWidth = width * maxLines - reduceLineWidth;
            CharSequence sequence = TextUtils.ellipsize(text, paint, refWidth, TextUtils.TruncateAt.END);

            result = new StaticLayout(sequence, paint, width, alignment, spacingMult, spacingAdd, includepad);
            reduceLineTag++;

        } while (result == null || result.getLineCount() > maxLines);

        return result;
    }

    @RequiresApi(api = 23)
    private static StaticLayout buildLayoutApi23(@NonNull CharSequence text, @NonNull TextPaint paint,
                                                 int width, Layout.Alignment alignment, int maxLines, float spacingMult,
                                                 float spacingAdd, boolean includepad) {
        final StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width);
        // setLineSpacing takes the added spacing first and the multiplier second, the reverse of
        // this method's parameter order.
        builder.setAlignment(alignment)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includepad)
                .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
        // Non-positive limits leave the builder's default line count in place.
        if (maxLines > 0) {
            builder.setMaxLines(maxLines);
        }
        return builder.build();
    }
}

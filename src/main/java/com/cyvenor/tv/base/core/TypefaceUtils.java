/*
 * Returns the platform's shared default and default bold typefaces for drawing text.
 */
package com.cyvenor.tv.base.core;

import android.graphics.Typeface;

/**
 * 绘制文字用的字体：常规与粗体
 */
public class TypefaceUtils {

    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}

/*
 * Single-line text element that fills its bounds with a GradientDrawable behind the text. The
 * setters only store colors and corner radii; draw applies them to the one drawable owned by the
 * element on every frame. Nothing is drawn while the text is empty or no layout is set.
 */
package com.cyvenor.tv.channel.sports.ui;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;

/**
 * 带渐变背景的TextElement
 */
public class GradientBackgroundView extends SingleLineTextElement {
    private GradientDrawable gradient;
    private float[] cornerRadii;
    private int[] colors;

    public GradientBackgroundView() {
        super();
        gradient = new GradientDrawable();
    }

    /**
     * Compares by reference, so mutating and passing the same array again does not cause a redraw;
     * callers pass a new array to change colors.
     */
    public void setGradientColors(int[] colors) {
        if (colors != this.colors) {
            this.colors = colors;
            invalidate();
        }
    }

    /**
     * Takes four radii, read as top-left, top-right, bottom-right and bottom-left, and duplicates
     * each into the x/y pair GradientDrawable expects. Entries past index 3 are ignored, and null
     * is stored and passed on as is.
     */
    public void setGradientCornerRadii(float[] cornerRadii) {
        float[] cr = null;
        if (cornerRadii == null) {
            cr = null;
        } else {
            cr = new float[]{cornerRadii[0], cornerRadii[0], cornerRadii[1], cornerRadii[1], cornerRadii[2],
                    cornerRadii[2], cornerRadii[3], cornerRadii[3],};
        }
        if (cr != this.cornerRadii) {
            this.cornerRadii = cr;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!StringUtils.isEmpty(text) && layout != null) {

            if (colors != null) {
                // GradientDrawable.setColors exists only from API 16, so older devices get a solid
                // fill in the first color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gradient.setColors(colors);
                } else {
                    gradient.setColor(colors[0]);
                }
            }
            gradient.setCornerRadii(cornerRadii);
            getLayout();
            gradient.setBounds(0, 0, getWidth(), getHeight());
            gradient.draw(canvas);
            super.draw(canvas);
        }
    }

}

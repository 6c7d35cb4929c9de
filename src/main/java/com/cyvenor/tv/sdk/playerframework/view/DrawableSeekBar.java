/*
 * SeekBar that recomputes the edges of its progress drawable's layers from the current progress
 * just before each draw, then lets SeekBar draw. After inflation it passes itself to ScaleManager
 * for scaling, and any exception there is printed and ignored.
 */
package com.cyvenor.tv.sdk.playerframework.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cyvenor.tv.lib.baseview.ScaleManager;

/**
 * 绘制前按当前进度重新设置进度图层边界的SeekBar
 */
@SuppressLint("AppCompatCustomView")
public class DrawableSeekBar extends SeekBar {
    public DrawableSeekBar(Context context) {
        super(context);
    }

    public DrawableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        updateProgressBounds();
        super.onDraw(canvas);
    }

    private void updateProgressBounds() {
        int width = getWidth();
        int height = getHeight();

        // Float division keeps fractions. With width 400, progress 25 and max 100, progressPos is
        // 400 × 0.25 = 100, where integer division would give 0.
        int progressPos = (int) (width * (((float) getProgress()) / ((float) getMax())));
        int secondaryProgressPos = (int) (width * (((float) getSecondaryProgress()) / ((float) getMax())));

        Drawable progressDrawable = getProgressDrawable();

        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
            int size = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < size; i++) {
                Drawable itemDrawable = layerDrawable.getDrawable(i);
                // The edited Rect is passed back through setBounds so the drawable applies the new
                // edges.
                Rect bounds = itemDrawable.getBounds();
                if (layerDrawable.getId(i) == android.R.id.progress) {
                    // Right edges are moved left by the right padding, and every layer's left edge
                    // is set to minus the left padding. Layers with other ids keep their right
                    // edge but still get the new left edge.
                    bounds.right = progressPos - getPaddingRight();
                } else if (layerDrawable.getId(i) == android.R.id.secondaryProgress) {
                    bounds.right = secondaryProgressPos - getPaddingRight();
                } else if (layerDrawable.getId(i) == android.R.id.background) {
                    bounds.right = width - getPaddingRight();
                }
                bounds.left = -getPaddingLeft();
                itemDrawable.setBounds(bounds);
            }
        } else {
            // A drawable that is not a LayerDrawable simply spans the whole view.
            progressDrawable.setBounds(0, 0, width, height);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        try {
            ScaleManager.getInstance().scaleView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

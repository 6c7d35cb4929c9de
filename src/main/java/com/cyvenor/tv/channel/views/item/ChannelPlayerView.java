/*
 * Video view that paints, after the video, a black mask whose opacity comes from setMaskAlpha, and
 * then a white border inside its bounds; every constructor builds the paints once.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.vod.PlayerVideoView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class ChannelPlayerView extends PlayerVideoView {
    private Paint strokePaint;
    private Paint maskPaint;
    private int strokeWidth;
    private float maskAlpha;

    public ChannelPlayerView(Context context) {
        super(context);
        initPaints(context);
    }

    public ChannelPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ChannelPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // Clears the will-not-draw flag so draw runs and the overlay is painted.
        setWillNotDraw(false);
        setClickable(false);
        strokeWidth = ViewHelper.getDimensionPx(context, R.dimen.sdk_template_stroke_width);
        strokePaint = ViewDrawUtils.createPaint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        maskPaint = ViewDrawUtils.createPaint();
        maskPaint.setColor(Color.BLACK);
        // maskAlpha is still zero here, so the mask starts fully transparent.
        maskPaint.setAlpha((int) (255 * maskAlpha));
    }

    public void setMaskAlpha(float maskAlpha) {
        if (this.maskAlpha != maskAlpha) {
            // Clamps to 0..1 before converting: 0.5 gives (int) 127.5 = 127, and 2 is stored as 1,
            // giving alpha 255.
            this.maskAlpha = Math.max(0f, Math.min(1f, maskAlpha));
            maskPaint.setAlpha((int) (255 * this.maskAlpha));
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), maskPaint);
        float center = strokeWidth / 2f;
        // The stroke is centred on its path, so insetting by half its width keeps it inside: a
        // width of 4 draws the rect from 2 to size minus 2, covering 4 pixels at each edge.
        canvas.drawRect(center, center, getMeasuredWidth() - center, getMeasuredHeight() - center, strokePaint);
    }

}

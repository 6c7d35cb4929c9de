/*
 * Wraps the player area in a ScaleFrameLayout that draws a stroke outline around itself while it
 * holds focus, and that keeps left-key presses from moving focus away. initPaint is called from
 * each constructor and prepares the stroke paint. onDraw uses that paint only while isFocused is
 * true.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.vod.R;

public class DynamicVodPlayerParent extends ScaleFrameLayout {
    // 播放器描边框
    private RectF focusRect;
    private Paint focusPaint;
    private int strokeWidth;
    private int strokeOffset;

    public DynamicVodPlayerParent(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public DynamicVodPlayerParent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DynamicVodPlayerParent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        focusRect = new RectF();
        focusPaint = ViewDrawUtils.createPaint();
        // Red is only a fallback; the resource color replaces it whenever a context is present.
        focusPaint.setColor(Color.RED);
        focusPaint.setStyle(Paint.Style.STROKE);

        setWillNotDraw(false);//如果设置为true，那么这个方法就不会被调用。
        if (getContext() != null) {
            strokeWidth = ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.vod_default_stoke_width);
            focusPaint.setStrokeWidth(strokeWidth);
            focusPaint.setColor(getContext().getResources().getColor(R.color.sdk_templeteview_orange));
        }
        // Half the stroke width, rounded up. A width of 3 gives an offset of 2, and with no
        // context both the width and the offset stay 0.
        strokeOffset = (int) Math.ceil(strokeWidth / 2.0f);
    }

    /**
     * 自身获得焦点时消费左方向键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the left key are consumed, but only when this view itself
        // holds focus, not one of its children.
        if(isFocused() && event != null && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT)
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFocused()) {
            // The stroke is centred on the rectangle, so pushing each edge out by half the width
            // keeps the stroke outside the content. It is visible only where ancestors do not clip
            // their children.
            this.focusRect.set(-strokeOffset, -strokeOffset, getMeasuredWidth() + strokeOffset, getMeasuredHeight() + strokeOffset);
            canvas.drawRect(focusRect, focusPaint);
        }
    }
}

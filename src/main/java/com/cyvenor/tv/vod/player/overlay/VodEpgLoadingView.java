/*
 * Draws a loading indicator of up to three filled dots that appear one at a time and then clear,
 * stepping every 300 ms through a handler that redraws the view. Hiding or detaching the view
 * removes any pending ticks.
 */
package com.cyvenor.tv.vod.player.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.ScaleView;
import com.cyvenor.tv.vod.R;

public class VodEpgLoadingView extends ScaleView {

    private Paint paint;

    /**
     * Number of dots drawn, cycling 0, 1, 2, 3 and back to 0, so one frame in four is blank.
     */
    private int dotIndex = 0;

    private LoadingHandler handler = new LoadingHandler();

    public VodEpgLoadingView(Context context) {
        this(context, null);
    }

    public VodEpgLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodEpgLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.vod_player_epg_loading_text_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radiusSize = 7;
        // Three dots of radius r with 7 px gaps fill the width. At width 100, r = 86 / 6 ≈ 14.33
        // and the first center is 50 - 35.67 ≈ 14.33, so the dots sit at about 14.33, 50 and 85.67
        // and touch both edges.
        float radius = (getWidth() - 2 * radiusSize) / 6f;
        float startPosX = getWidth() / 2 - (2 * radius + radiusSize);
        float startPosY = getHeight() / 2;
        for (int i = 0; i < dotIndex; ++i) {
            canvas.save();
            canvas.translate(startPosX + 2 * radius * i + radiusSize * i, startPosY);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
        // Each draw schedules the next tick unless one is pending and each tick invalidates, so
        // one loop runs until setVisibility or detach removes the pending message.
        if (!handler.hasMessages(LoadingHandler.MSG_UPDATE_VIEW)) {
            handler.sendEmptyMessageDelayed(LoadingHandler.MSG_UPDATE_VIEW, 300);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            // Showing the view starts a tick only if none is pending, so repeated calls do not
            // speed up the cycle.
            if (!handler.hasMessages(LoadingHandler.MSG_UPDATE_VIEW)) {
                handler.sendEmptyMessageDelayed(LoadingHandler.MSG_UPDATE_VIEW, 300);
            }
        } else {
            // Any other visibility drops every pending message, stopping the cycle until the view
            // is shown again.
            handler.removeCallbacksAndMessages(null);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private class LoadingHandler extends Handler {

        public static final int MSG_UPDATE_VIEW = 0x10;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VIEW:
                    if (dotIndex == 3) {
                        dotIndex = 0;
                    } else {
                        dotIndex += 1;
                    }
                    invalidate();
                // The update case has no break and falls into default, which only breaks.
                default:
                    break;
            }
        }
    }
}

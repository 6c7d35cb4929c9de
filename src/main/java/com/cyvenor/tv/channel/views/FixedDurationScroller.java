/*
 * Scroller that replaces each requested scroll duration with its own duration field, 1500 ms
 * unless setDuration changes it, so both startScroll overloads animate for the same time.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller{
    /**
     * Milliseconds applied to each later startScroll call.
     */
    private int duration = 1500;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    // 忽略传入的时长，始终使用固定时长
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Without this override the four-argument form would use the Scroller default duration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * 设置动画时间
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}

/*
 * Scroll view that adds a one-time extra amount to the scroll distance computed when a child
 * rectangle is brought on screen.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.ScaleScrollView;

public class ChannelMineScrollView extends ScaleScrollView {

    public void setOffset(int offset) {
        this.scrollOffset = offset;
    }

    /**
     * Extra pixels; a positive value scrolls further down.
     */
    private int scrollOffset;

    public ChannelMineScrollView(Context context) {
        super(context);
    }

    public ChannelMineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelMineScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 额外偏移只作用于下一次滚动
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int delta = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        if (scrollOffset != 0) {
            // Added even when super returns 0, so it scrolls once even if the rect is already
            // visible. Example: base 120 plus offset 40 returns 160, and the next call returns
            // only the base.
            delta += scrollOffset;
            scrollOffset = 0;
        }
        return delta;
    }
}

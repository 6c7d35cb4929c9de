package com.cyvenor.tv.channel.controller;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.ScaleManager;

/**
 * 切换页面后重新定位焦点
 */
public class FocusNavigator {
    private ViewGroup parent;

    private boolean forceDown;

    /**
     * Integer.MIN_VALUE means the position is unset. moveFocus does nothing until both positions
     * are set.
     */
    private int prevPosition = Integer.MIN_VALUE;

    private int currPosition = Integer.MIN_VALUE;

    private Rect originRect = new Rect(0, 0, 0, 0);

    private Rect edgeRect;

    public FocusNavigator() {
        // Right edge of the 1920-wide design scaled to the screen. For example, a width scale of
        // 0.6667 gives x = 1280.
        int rectWidth = (int) (1920.0F * ScaleManager
                .getInstance().getWidthScale());
        edgeRect = new Rect(rectWidth, 0, rectWidth, 0);
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public void setPositions(int prevPosition, int currPosition) {
        this.prevPosition = prevPosition;
        this.currPosition = currPosition;
    }

    public void setForceDown(boolean forceDown) {
        this.forceDown = forceDown;
    }

    public void moveFocus() {
        // forceDown, or focus on the parent itself (its items were laid out while it blocked them,
        // as when they arrived under another page), moves focus down onto the first item.
        // Otherwise focus moves only when the page changed while focus was inside the parent.
        boolean down = forceDown || (null != parent && parent.isFocused());
        if (down
                || (prevPosition != Integer.MIN_VALUE && currPosition != Integer.MIN_VALUE
                && prevPosition != currPosition && null != parent && parent.hasFocus())) {
            Rect expectRect;
            int expectDir;
            if (down) {
                expectRect = originRect;
                expectDir = View.FOCUS_DOWN;
            } else if (prevPosition < currPosition) {
                expectRect = originRect;
                expectDir = View.FOCUS_RIGHT;
            } else {
                expectRect = edgeRect;
                expectDir = View.FOCUS_LEFT;
            }
            View toSelectedView = FocusFinder.getInstance()
                    .findNextFocusFromRect(parent, expectRect, expectDir);
            if (null != toSelectedView) {
                toSelectedView.requestFocus();
            } else if (parent != null) {
                parent.requestFocus();
            }
        }
    }
}

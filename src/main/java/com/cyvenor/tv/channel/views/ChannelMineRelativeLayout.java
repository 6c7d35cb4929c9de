/*
 * Relative layout that draws its focused child last, so that child sits above its siblings. When
 * focus moves to any descendant, the layout redraws so the drawing order updates. The global focus
 * listener is registered only while the view is attached to a window.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;

public class ChannelMineRelativeLayout extends ScaleRelativeLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {


    public ChannelMineRelativeLayout(Context context) {
        super(context);
        init();
    }

    public ChannelMineRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ChannelMineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The hardware layer applies only on API 16 to 18.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);//硬件加速
        }
        // Without this, getChildDrawingOrder is never consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Only focus arriving inside this view triggers a redraw; focus leaving it does not.
        if (isDescendant(this, newFocus)) {
            invalidate();
        }
    }

    /**
     * Walks up the parent chain recursively. It returns false when the chain reaches a parent that
     * is not a ViewGroup, and also when view is ancestor itself.
     */
    private boolean isDescendant(ViewGroup ancestor, View view) {
        if (ancestor == null || view == null) {
            return false;
        }

        boolean result = false;
        ViewParent p = view.getParent();
        if (p instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) p;
            if (parent == ancestor) {
                result = true;
            } else {
                result = isDescendant(ancestor, parent);
            }
        }

        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on attach and removed on detach, so the listener lives only as long as the
        // window's tree observer.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        final View focused = getFocusedChild();
        if (focused == null) {
            return i;
        }
        final int focusedIndex = indexOfChild(focused);
        if (focusedIndex == -1) {
            return i;
        } else {
            if (focusedIndex == i) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                return focusedIndex;
            }
            return i;
        }
    }
}

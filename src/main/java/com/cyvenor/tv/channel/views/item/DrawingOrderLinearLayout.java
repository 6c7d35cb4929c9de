/*
 * Linear layout that draws one child last so it lies on top: the child last found hovered, while
 * it is still a child here, or otherwise the focused child. A global focus listener, added on
 * attach and removed on detach, invalidates the layout when focus lands inside it, so the order is
 * recomputed. Detaching also forgets the hovered child.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Hook drawing order to make the focused child draw last
 *
 */
public class DrawingOrderLinearLayout extends LinearLayout implements
        ViewTreeObserver.OnGlobalFocusChangeListener {

    private View hoveredChild;

    public DrawingOrderLinearLayout(Context context) {
        super(context);
        // getChildDrawingOrder is only consulted while this flag is on.
        setChildrenDrawingOrderEnabled(true);
    }

    public DrawingOrderLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public DrawingOrderLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View orderedView = null;
        // indexOfChild guards against a hovered child that has since been removed.
        if (hoveredChild != null && indexOfChild(hoveredChild) >= 0) {
            orderedView = hoveredChild;
        } else {
            orderedView = getFocusedChild();
        }
        if (orderedView != null) {
            final int orderIndex = indexOfChild(orderedView);
            // Puts orderIndex last, and positions from orderIndex on draw the next child: with 4
            // children and orderIndex 1, i = 0..3 map to 0, 2, 3, 1.
            if (i == childCount - 1) {
                return orderIndex;
            }
            if (i >= orderIndex) {
                return i + 1;
            }
        }
        return i;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        boolean r = super.dispatchHoverEvent(event);
        int childCount = getChildCount();
        // Keeps the first hovered child found; when none is hovered, the earlier value stays.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.isHovered()) {
                hoveredChild = child;
                break;
            }
        }
        return r;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Focus moving to a view outside this layout triggers no redraw here.
        if (isDescendantOf(this, newFocus)) {
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        hoveredChild = null;
    }

    /**
     * Walks up from the child's parent recursively, so a child equal to parent gives false.
     */
    private boolean isDescendantOf(ViewGroup parent, View child) {
        if (parent == null || child == null) {
            return false;
        }
        boolean isDescendant = false;
        ViewParent viewParent = child.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) viewParent;
            if (parentGroup == parent) {
                isDescendant = true;
            } else {
                isDescendant = isDescendantOf(parent, parentGroup);
            }

        }
        return isDescendant;
    }
}

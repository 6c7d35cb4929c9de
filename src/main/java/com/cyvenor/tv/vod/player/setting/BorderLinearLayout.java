package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;

/**
 * an linearLayout with borderListener
 */
public class BorderLinearLayout extends ScaleLinearLayout {
    /**
     * Reused on every focus search so that no Rects are allocated per key press.
     */
    private Rect childRect = new Rect();
    private Rect otherRect = new Rect();
    private BorderListener borderListener;

    public BorderLinearLayout(Context context) {
        super(context);
    }

    public BorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The candidate comes from the regular search up the view tree. If it lies in this layout and
     * lines up with the focused view across the move direction, it is taken. Otherwise, a border
     * listener answering true keeps focus where it is, and without a listener the candidate is
     * used.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        if (focused != null) {//focused can be null
            // a candidate inside this layout that lines up with the focused view is taken directly
            if (isOverlapping(focused, nextFocus, direction)) {
                return nextFocus;
            }
            switch (direction) {
                case View.FOCUS_DOWN:
                    return (borderListener != null && borderListener.isBottomBorder())
                            ? focused : nextFocus;
                case View.FOCUS_UP:
                    return (borderListener != null && borderListener.isTopBorder())
                            ? focused : nextFocus;
                case View.FOCUS_LEFT:
                    return (borderListener != null && borderListener.isLeftBorder())
                            ? focused : nextFocus;
                case View.FOCUS_RIGHT:
                    // For RIGHT, the border test is isRightBorder().
                    return (borderListener != null && borderListener.isRightBorder())
                            ? focused : nextFocus;
                default:
                    return nextFocus;
            }

        } else {
            return nextFocus;
        }
    }

    public void setBorderListener(BorderListener borderListener) {
        this.borderListener = borderListener;
    }

    /**
     * Walks up the parent chain recursively. Direct and deeper children count; the parent itself
     * does not.
     */
    private boolean isDescendantOf(ViewGroup parent, View child) {
        if (parent == null || child == null) {
            return false;
        }
        ViewParent childParent = child.getParent();
        if (childParent instanceof ViewGroup) {
            ViewGroup vgParent = (ViewGroup) childParent;
            return vgParent == parent ? true : isDescendantOf(parent, vgParent);
        }
        return false;
    }

    /**
     * A candidate outside this layout never counts. A focused view outside it always lets the
     * candidate through. Touching edges count as overlap: focused left 0 width 100 against other
     * left 100 gives 0 > 100 + w false and 100 < 100 false, so the result is true.
     */
    private boolean isOverlapping(View focused, View other, int direction) {
        if (other == null || !isDescendantOf(this, other))  {
            return false;
        }
        if (focused == null || !isDescendantOf(this, focused)) {
            return true;
        }
        // Each empty rect is moved to the view's top-left in this layout's coordinates; sizes come
        // from the measured width and height.
        childRect.setEmpty();
        otherRect.setEmpty();
        offsetDescendantRectToMyCoords(focused, childRect);
        offsetDescendantRectToMyCoords(other, otherRect);
        switch (direction) {
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return childRect.left > otherRect.left + other.getMeasuredWidth() ||
                        childRect.left + focused.getMeasuredWidth() < otherRect.left ? false : true;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return childRect.top > otherRect.top + other.getMeasuredHeight() ||
                        childRect.top + focused.getMeasuredHeight() < otherRect.top ? false : true;
            default:
                return false;
        }
    }
}

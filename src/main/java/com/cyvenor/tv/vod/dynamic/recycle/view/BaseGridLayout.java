/*
 * Provides a GridLayout base for focusable tile grids that keeps the focused tile visually on top
 * and helps subclasses build cells and release images. A window-wide focus listener is registered
 * only while the view is attached. On Lollipop and newer it raises the new focus's Z; on older
 * versions it invalidates, so that getChildDrawingOrder reorders drawing around the focused child.
 * Subclasses override init, which every constructor calls, and use createLayoutParams to add
 * auto-placed cells. releaseImages clears the image of each SimpleView child.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

public class BaseGridLayout extends GridLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {

    protected Context context;
    private View lastFocusedView;

    public BaseGridLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        // Clipping is turned off so that anything a child draws beyond its cell, or beyond this
        // layout's padding, is not cut off.
        setClipChildren(false);
        setClipToPadding(false);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View view = getFocusedChild();
        // 解决焦点丢失时，放大的块会被其他item遮住
        int drawingId = i;
        if (view != null) {
            int index = indexOfChild(view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Reverses the order after swapping child 0 with the focused child. With 5
                // children and focus on 2, the steps draw children 2, 3, 4, 1, 0. On these
                // versions the Z set in onGlobalFocusChanged, not this order, decides which child
                // is on top.
                drawingId = (childCount - 1 - (i == index ? 0 : (i == 0 ? index : i)));
            } else {
                // Swaps the focused child with the last drawing slot so it is drawn last. With 5
                // children and focus on 2, the order is 0, 1, 4, 3, 2.
                drawingId = (i == childCount - 1 ? index : i);
                drawingId = (i == index ? childCount - 1 : drawingId);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Without focus, newer versions draw children in reverse index order, while older
                // ones keep index order.
                drawingId = childCount - i - 1;
            }
        }
        return drawingId;
    }

    protected int getRowEndChildIndex() {
        // Defaults to 0; AllClassifyView returns its column count minus one.
        return 0;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Called for every focus change in the window, so the old focus is recorded only when it
        // lies inside this layout.
        if (isDescendant(this, oldFocus)) {
            lastFocusedView = oldFocus;
        }
        // Z is changed for the new and old focus wherever they sit in the window, not only for
        // children of this layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (newFocus != null)
                newFocus.setZ(20);
            if (oldFocus != null)
                oldFocus.setZ(0);
        } else {
            if (isDescendant(this, newFocus)) {
                invalidate(); // 低版本没做抬高，通过invalidate实现
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the window-wide listener runs only
        // while this view is attached.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    /**
     * Walks up the parent chain recursively. Returns true when parent appears anywhere above
     * child. Returns false when either argument is null, when child equals parent, or when the
     * chain reaches a parent that is not a ViewGroup.
     */
    private boolean isDescendant(ViewGroup parent, View child) {
        boolean result = false;
        if (parent == null || child == null) {
            return false;
        }
        ViewParent viewParent = child.getParent();
        if (viewParent instanceof ViewGroup) {
            if (viewParent == parent) {
                result = true;
            } else {
                result = isDescendant(parent, (ViewGroup) viewParent);
            }
        }
        return result;

    }

    protected GridLayout.LayoutParams createLayoutParams(@NonNull View view, int rowSpan, int columnSpan, int l, int r, int t, int b) {
        LayoutParams gridLayoutParams = null;
        // Existing params are copied so the view keeps any width and height it already has; the
        // spans and margins below always replace the copied values.
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params == null) {
            gridLayoutParams = new LayoutParams();
        } else {
            gridLayoutParams = new LayoutParams(params);
        }

        // An UNDEFINED start lets GridLayout place the child in the next free cell, in the order
        // children are added.
        gridLayoutParams.columnSpec = GridLayout.spec(UNDEFINED, columnSpan);
        gridLayoutParams.rowSpec = GridLayout.spec(UNDEFINED, rowSpan);

        gridLayoutParams.leftMargin = l;
        gridLayoutParams.rightMargin = r;
        gridLayoutParams.topMargin = t;
        gridLayoutParams.bottomMargin = b;

        return gridLayoutParams;
    }

    public void releaseImages() {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view instanceof SimpleView) {
                    ((SimpleView) view).releaseElements();
                    // A failing clear is only logged, so the remaining children are still
                    // released.
                    try {
                        ImageLoader.getInstance().clearView(context, view);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

}

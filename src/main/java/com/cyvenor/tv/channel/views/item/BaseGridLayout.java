/*
 * A GridLayout base whose drawing order paints the hovered child, or failing that the focused
 * child, after all its siblings so it is not covered by neighbours. While attached it listens to
 * global focus changes and redraws when focus lands inside it. Hover dispatch records the hovered
 * child, and getChildDrawingOrder reads both. Subclasses place children with createLayoutParams,
 * and holders call recycleChildImages to free the images of SimpleView children.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

public class BaseGridLayout extends GridLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * 当前被hovered的子view
     */
    private View hoveredChild;
    /**
     * Kept for recycleChildImages, which passes it to ImageLoader.clearView.
     */
    protected Context context;

    public BaseGridLayout(Context context) {
        super(context);
        initView(context);
    }

    public BaseGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }


    protected void initView(Context context) {
        this.context = context;
        // Clipping is turned off so a child drawn past its cell or into the padding stays visible.
        setClipChildren(false);
        setClipToPadding(false);
        // The grid itself does not take focus; focus goes to its children.
        setFocusable(false);
        // 打开这个开关才能生效getChildDrawingOrder的回调
        setChildrenDrawingOrderEnabled(true);
        if ((android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
            // 16到18之间使用硬件层
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * 重排view的绘制顺序, 把当前被获焦的view放到最后才绘制
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // The hovered child wins only while it is still a child of this grid; a stale reference
        // falls back to the focused child. With neither, the default order at the end is returned.
        View child;
        //优先检测当前hover状态
        if (hoveredChild != null && indexOfChild(hoveredChild) >= 0) {
            child = hoveredChild;
        } else {
            child = getFocusedChild();
        }
        if (child != null) {
            int focusIndex = indexOfChild(child);
            // From N on the result is reversed as childCount - offset - 1. Example with 4 children
            // and focus at index 1: positions 0,1,2,3 give offsets 0,1,3,2 and return 3,2,0,1, so
            // index 1 is drawn last and the others in reverse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // N及以上按倒序计算绘制次序
                int offset = drawingPosition == childCount - 1 ? childCount - focusIndex - 1 : drawingPosition;
                if (drawingPosition == childCount - focusIndex - 1) {
                    offset = childCount - 1;
                }
                return childCount - offset - 1;
            } else {
                // Before N the order is forward with two positions swapped: the focused index and
                // the last one. Example with 4 children and focus at index 1: positions 0,1,2,3
                // return 0,3,2,1, so index 1 is drawn last.
                int offset = drawingPosition == childCount - 1 ? focusIndex : drawingPosition;
                if (drawingPosition == focusIndex) {
                    offset = childCount - 1;
                }
                return offset;
            }

        }
        // Nothing hovered or focused: plain reverse order from N on, plain forward order before.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? childCount - drawingPosition - 1 : drawingPosition;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Redraws so getChildDrawingOrder picks up the new focused child; focus moving to a view
        // outside this grid triggers nothing.
        if (isDescendantOf(this, newFocus)) {
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached. The matching removal in onDetachedFromWindow keeps the
        // tree observer from calling a detached grid.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        // Cleared on detach so the grid does not keep a removed child as its hover target.
        hoveredChild = null;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // The super call runs first so each child's hovered state is current before the scan. The
        // first hovered child found is stored. When none is hovered, the previous value stays
        // until another child is hovered or the view detaches.
        boolean result = super.dispatchHoverEvent(event);
        // 记录当前被hover的子view
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.isHovered()) {
                hoveredChild = child;
                break;
            }
        }
        return result;
    }

    /**
     * Walks up the parent chain from target and returns true when root is met. A null argument,
     * target being root itself, or reaching a parent that is not a ViewGroup all yield false.
     */
    private boolean isDescendantOf(ViewGroup root, View target) {
        if (root != null && target != null) {
            ViewParent parent = target.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                if (viewGroup == root) {
                    return true;
                }
                return isDescendantOf(root, viewGroup);
            }
        }
        return false;
    }

    protected GridLayout.LayoutParams createLayoutParams(@NonNull View child, int rowSpan, int columnSpan,
                                                         int left, int right, int top, int bottom) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // Starts from the child's existing params when present, so its width and height carry
        // over; spans and margins are then overwritten.
        GridLayout.LayoutParams gridLayoutParams = layoutParams == null
                ? new GridLayout.LayoutParams()
                : new GridLayout.LayoutParams(layoutParams);
        // The UNDEFINED start lets GridLayout put the child in the next free cell; only the span
        // sizes are fixed here. Example: rowSpan 2 and columnSpan 1 make a tall item one column
        // wide.
        gridLayoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, columnSpan);
        gridLayoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, rowSpan);
        gridLayoutParams.leftMargin = left;
        gridLayoutParams.rightMargin = right;
        gridLayoutParams.topMargin = top;
        gridLayoutParams.bottomMargin = bottom;
        return gridLayoutParams;
    }

    /**
     * 回收图片
     */
    public void recycleChildImages() {
        // Only SimpleView children are touched: their elements are released and their image
        // requests cleared. An IllegalArgumentException from clearView is printed and swallowed,
        // so the loop still reaches the remaining children.
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view instanceof SimpleView) {
                    ((SimpleView) view).releaseElements();
                    try {
                        ImageLoader.getInstance().clearView(context, view);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}

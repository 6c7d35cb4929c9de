/*
 * TV list view that pauses image loading while it scrolls and resumes it once scrolling stops. It
 * draws the focused child after all the others so it stays on top. At container edges it asks a
 * BorderListener whether focus should stay on the current view, but only while the list is not
 * scrolling. The scroll listener is registered on attach and removed on detach, so it is active
 * only while the view is in a window.
 */
package com.cyvenor.tv.vod.dynamic.recycle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;

public class VodRecyclerView extends ScaleRecyclerView {

    // 控制焦点移动碰撞到容器边界时的逻辑
    private BorderListener borderListener;

    /**
     * Any state other than idle, whether dragging or settling, pauses image requests for this
     * view's context; idle resumes them.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logger.d("VodRecyclerView", "onScrollStateChanged,newState is :" + newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoader.getInstance().resumeRequests(getContext());
            } else {
                ImageLoader.getInstance().pauseRequests(getContext());
            }
        }
    };

    public VodRecyclerView(Context context) {
        super(context);

        configure();
    }

    public VodRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        configure();
    }

    public VodRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        configure();
    }

    private void configure() {

        // FOCUS_AFTER_DESCENDANTS gives items the first chance at focus. Enabling a custom drawing
        // order is required for getChildDrawingOrder to take effect.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setWillNotDraw(true);
        setChildrenDrawingOrderEnabled(true);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipChildren(false);
        // With clipping off, children may draw outside this view's bounds and padding.
        setClipToPadding(false);

        // A hardware layer is applied only on API levels 16 to 18.
        if (android.os.Build.VERSION.SDK_INT < 19 && android.os.Build.VERSION.SDK_INT >= 16) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        setClickable(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // With no item animator, data changes are applied without animation.
        setItemAnimator(null);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot. For example, with 5 children and the
        // focused child at index 2, slot 4 draws child 2, slot 2 draws child 4, and every other
        // slot is unchanged.
        View transitionItem = getFocusedChild();
        int transitionPos = i;
        if(transitionItem != null){
            transitionPos = this.indexOfChild(transitionItem);
            if(transitionPos >= 0){
                if(i == childCount - 1) {
                    return transitionPos;
                }else if(i == transitionPos){
                    return childCount-1;
                }
            }
        }
        return i;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (focused != null) {
            boolean skip = false;

            if (result != null) {
                // A result inside one of this list's item views, and different from the focused
                // view, is a normal move within the list and is returned unchanged.
                View child = this.findContainingItemView(result);

                if (null != child && result != focused) {
                    skip = true;
                }
            }

            // The border check runs only while the scroll state is idle. During a scroll, the
            // superclass result is returned as is, even when it is null or lies outside the list.
            if (!skip && getScrollState() == SCROLL_STATE_IDLE) {

                // Returning focused holds focus.
                switch(direction) {
                    case View.FOCUS_LEFT:
                        if (borderListener != null && borderListener.isLeftBorder()) {
                            result = focused;
                        }
                        break;
                    case View.FOCUS_UP:
                        if (borderListener != null && borderListener.isTopBorder()) {
                            result = focused;
                        }
                        break;
                    case View.FOCUS_RIGHT:
                        if (borderListener != null && borderListener.isRightBorder()) {
                            result = focused;
                        }
                        break;
                    case View.FOCUS_DOWN:
                        if (borderListener != null && borderListener.isBottomBorder()) {
                            result = focused;
                        }
                        break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the listener is registered once for
        // each attachment.
        addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(scrollListener);
    }

    /**
     * Passing null turns off border handling, so focus moves wherever the superclass search sends
     * it.
     */
    public void setBorderListener(BorderListener borderListener) {
        this.borderListener = borderListener;
    }
}

/*
 * A RecyclerView for TV lists that pads its first and last items so focus can rest at a fixed
 * offset, draws the focused item above its neighbours and gives its scrolls a custom easing and
 * duration. init reads the spacing attributes, scales them through ScaleManager and tries to swap
 * a custom OverScroller into RecyclerView's internal flinger by reflection. setLayoutManager adds
 * a SpacingDecoration built from those values. While the view is attached, a global focus listener
 * records the item that last lost focus, and dispatchDraw and getChildDrawingOrder use it to
 * reorder drawing.
 */
package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HeadFootRecyclerView extends ScaleRecyclerView {
    /**
     * Quintic ease-out, (t-1)^5 + 1. It maps 0 to 0 and 1 to 1 and already reaches 0.96875 at t
     * 0.5, so most of each scroll happens early.
     */
    public static final Interpolator scrollInterpolator = new Interpolator() {

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * (t * t * t * t) + 1.0f;
        }
    };

    /**
     * Leading space before the first item and the basis for the last item's trailing space, in
     * scaled pixels. FixedFocusLayoutManager also reads it as its default focus offset.
     */
    private int firstItemPadding;
    /**
     * Per-side item spacing from the attributes. Left and right are scaled by ScaleManager's width
     * scale, top and bottom by its height scale.
     */
    private int decorationLeft;
    private int decorationTop;
    private int decorationRight;
    private int decorationBottom;
    /**
     * The instance init tries to install into RecyclerView's flinger. dispatchKeyEvent reads its
     * remaining distance through isFlingingBeyondView.
     */
    private OverScroller scroller;
    /**
     * Item holding the view that most recently lost focus, or null. Only focusListener sets it.
     */
    private View focusedItem;

    /**
     * Child indices in the order they are drawn, rebuilt on every dispatchDraw.
     */
    private List<Integer> drawOrder = new ArrayList<>();

    /**
     * Keeps the item that contains the view that just lost focus, so dispatchDraw can keep
     * drawing it above the others. findContainingItemView gives the direct child indexOfChild needs.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (oldFocus != null && findContainingItemView(oldFocus) != null) {
                focusedItem = findContainingItemView(oldFocus);

            } else {
                focusedItem = null;
            }
        }
    };

    public HeadFootRecyclerView(Context context) {
        super(context);
    }

    public HeadFootRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadFootRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without this flag the framework ignores getChildDrawingOrder, so the focused item would
        // not be raised.
        setChildrenDrawingOrderEnabled(true);
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // the previously focused item and the focused child are drawn last, on top of the others
        drawOrder.clear();
        for (int i = 0; i < getChildCount(); i++) {
            drawOrder.add(i);
        }
        // The previously focused item moves to the end first and the focused child after it, so
        // the focused child is drawn last of all. A stale focusedItem that is no longer a child
        // gives index -1 and is skipped.
        if (focusedItem != null) {
            int position = indexOfChild(focusedItem);
            if (position >= 0) {
                drawOrder.remove(Integer.valueOf(position));
                drawOrder.add(Integer.valueOf(position));
            }
        }
        if (getFocusedChild() != null) {
            int position = indexOfChild(getFocusedChild());
            if (position >= 0) {
                drawOrder.remove(Integer.valueOf(position));
                drawOrder.add(Integer.valueOf(position));
            }
        }


        super.dispatchDraw(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Falls back to natural order whenever drawOrder was built for a different child count.
        return drawOrder.size() == childCount ? drawOrder.get(i) : i;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HeadFootRecyclerView);
            firstItemPadding = array.getDimensionPixelOffset(R.styleable.HeadFootRecyclerView_first_padding, 0);
            decorationLeft = array.getDimensionPixelOffset(R.styleable.HeadFootRecyclerView_decoration_left, 0);
            decorationTop = array.getDimensionPixelOffset(R.styleable.HeadFootRecyclerView_decoration_top, 0);
            decorationRight = array.getDimensionPixelOffset(R.styleable.HeadFootRecyclerView_decoration_right, 0);
            decorationBottom = array.getDimensionPixelOffset(R.styleable.HeadFootRecyclerView_decoration_bottom, 0);

            ScaleManager manager = ScaleManager.getInstance();

            // The first padding is scaled by width even for vertical lists, where it is applied to
            // the top.
            firstItemPadding = manager.scaleWidth(firstItemPadding);
            decorationLeft = manager.scaleWidth(decorationLeft);
            decorationTop = manager.scaleHeight(decorationTop);
            decorationRight = manager.scaleWidth(decorationRight);
            decorationBottom = manager.scaleHeight(decorationBottom);

            array.recycle();
        }


        // Overrides startScroll so each scroll started through it lasts a whole number of seconds
        // measured along the layout's orientation. With other layout managers the passed duration
        // is kept.
        scroller = new OverScroller(getContext(), scrollInterpolator) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                final LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    boolean canScrollHorizontal = ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;

                    int distance = canScrollHorizontal ? dx : dy;
                    // Example: a 2500 pixel scroll in a 1920 pixel wide view gives 2500 / 1920 = 1
                    // by integer division, plus 1, so 2000 ms. Any scroll shorter than one view
                    // takes 1000 ms.
                    int baseDistance = canScrollHorizontal ? getWidth() : getHeight();

                    // one second per started page of scroll distance
                    duration = 1000 * (Math.abs(distance) / baseDistance + 1);
                }
                super.startScroll(startX, startY, dx, dy, duration);
            }
        };

        // replace RecyclerView's internal scroller so the custom interpolator and duration are used
        try {
            // Both fields are looked up by name. If either lookup fails, the exception is caught
            // and printed, RecyclerView keeps its own scroller, and the interpolator and duration
            // above go unused.
            Field viewFlinger = RecyclerView.class.getDeclaredField("mViewFlinger");
            viewFlinger.setAccessible(true);
            Object mViewFlinger = viewFlinger.get(this);

            if (mViewFlinger != null) {
                Field scroller = mViewFlinger.getClass().getDeclaredField("mScroller");
                scroller.setAccessible(true);
                scroller.set(mViewFlinger, this.scroller);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Each call with a LinearLayoutManager adds one more SpacingDecoration, fixed to that
        // manager's orientation at call time. Other managers get no decoration.
        if (layout != null && layout instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layout).getOrientation();
            addItemDecoration(new SpacingDecoration(orientation));
        }
        super.setLayoutManager(layout);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // key events are swallowed while more than half a view of scrolling remains
        if (isFlingingBeyondView(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isFlingingBeyondView(KeyEvent event) {
        // Remaining distance is the final position minus the current one on the custom scroller.
        // Example: in a 1920 pixel wide view, 1000 pixels left exceeds the 960 pixel half, so it
        // reports true.
        int deltaX = Math.abs(scroller.getFinalX() - scroller.getCurrX());
        int deltaY = Math.abs(scroller.getFinalY() - scroller.getCurrY());

        int viewHalfWidth = getWidth() / 2;
        int viewHalfHeight = getHeight() / 2;

        return deltaX > viewHalfWidth || deltaY > viewHalfHeight;
    }

    public int getFirstItemPadding() {
        return firstItemPadding;
    }

    /**
     * Puts the attribute spacing around every item. It replaces the first item's leading side and
     * the last item's trailing side with offsets derived from firstItemPadding, using the display
     * size captured once at construction.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int orientation;
        private final int screenWidth;
        private final int screenHeight;

        public SpacingDecoration(int orientation) {
            this.orientation = orientation;
            Resources r = getContext().getResources();
            DisplayMetrics d = r.getDisplayMetrics();
            screenWidth = d.widthPixels;
            screenHeight = d.heightPixels;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            int itemLeft = decorationLeft;
            int itemTop = decorationTop;
            int itemRight = decorationRight;
            int itemBottom = decorationBottom;

            if (position == 0) {
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    itemLeft = firstItemPadding;

                } else {
                    itemTop = firstItemPadding;
                }
            }
            // The trailing offset lets a view as wide as the screen scroll until the last item
            // sits firstItemPadding from the start, matching the first item's resting place. In a
            // one-item list both branches apply to the same item.
            if (position == parent.getLayoutManager().getItemCount() - 1) {
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    // Worked example: screen 1920, padding 120, item width 300 give a right offset
                    // of 1500.
                    itemRight = screenWidth - firstItemPadding - view.getWidth();

                } else {
                    itemBottom = screenHeight - firstItemPadding - view.getHeight();
                }
            }

            outRect.set(itemLeft, itemTop, itemRight, itemBottom);
        }
    }
}

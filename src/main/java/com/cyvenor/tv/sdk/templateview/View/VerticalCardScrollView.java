/*
 * Vertical card list for D-pad navigation: a LinearLayout that scrolls its rows with a
 * CallbackScroller when focus moves between them, and tells FocusCallback listeners which rows are
 * on screen and when a scroll begins or ends. Children see each key first. Unhandled D-pad keys
 * pass through a DpadKeyFilter into moveFocus, which finds the target via getChildView, moves
 * focus, computes a delta and animates it in smoothScrollBy; computeScroll steps that animation
 * each frame. Layout passes, scroller callbacks and direct jumps refresh the per-row visibility
 * list. The focused row is drawn last.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.listener.ChildViewProvider;
import com.cyvenor.tv.sdk.templateview.listener.FocusCallback;
import com.cyvenor.tv.sdk.templateview.listener.FocusCallbackRegistry;

import java.util.ArrayList;
import java.util.List;

public class VerticalCardScrollView extends ScaleLinearLayout implements ViewGroup.OnHierarchyChangeListener,
        ChildViewProvider, FocusCallbackRegistry {

    private static final String TAG = "VerticalCardScrollView";
    /**
     * Base speed in pixels, rescaled by screen width in initView; smoothScrollBy divides the
     * scroll length by it.
     */
    private int baseScrollDistance = 250;

    /**
     * Minimum gap in ms between shakes; lastShakeTime is static, so the gap is shared by every
     * instance.
     */
    private static final int SHAKE_THRESHOLD = 500;
    /**
     * Speed multipliers used by smoothScrollBy: base when interrupting a running scroll, fast
     * while a key is held.
     */
    private static final float FLING_STRIDE_BASE = 1.5F;
    private static final float FLING_STRIDE_FAST = 3F;
    // 默认值是按1920的分辨率，下缩放后的值
    private int cardHeight = 87;
    private int cardSpacing = 21;
    private int cardWidth = 100;
    private int visibleCount = 6;
    private static int toastCount = -1;
    private static long lastShakeTime = 0;

    private boolean scrollable = true;
    private boolean clipChildren = true;
    private boolean legacyPlatform = false;

    private boolean childrenChanged = true;
    private List<FocusCallback> scrollListeners = new ArrayList<FocusCallback>(1);
    private List<Boolean> childVisibility = new ArrayList<Boolean>(10);

    /**
     * Only up and down are throttled; left and right presses pass through and are never counted as
     * repeats.
     */
    private DpadKeyFilter keyFilter = new DpadKeyFilter(DpadKeyFilter.FLAG_UP | DpadKeyFilter.FLAG_DOWN);
    private long lastComputeTime = 0;
    protected CallbackScroller scroller = null;
    private int childCount;
    private Toast toast;

    public VerticalCardScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public VerticalCardScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalCardScrollView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        legacyPlatform = (android.os.Build.VERSION.SDK_INT < 19);

        // 按屏幕宽度相对1920等比缩放各尺寸
        float scale = context.getResources().getDisplayMetrics().widthPixels / 1920F;
        // On a 1280 px wide screen the scale is 0.667, so 250 becomes 166 after truncation.
        baseScrollDistance = (int) (baseScrollDistance * scale);
        cardHeight = (int) (cardHeight * scale);
        cardSpacing = (int) (cardSpacing * scale);
        cardWidth = (int) (cardWidth * scale);
        scroller = new CallbackScroller(context, new LinearInterpolator());
        // scrollCallback is already assigned here because field initializers run as soon as the
        // super constructor returns.
        scroller.setCallback(scrollCallback);
        setOrientation(VERTICAL);
        setChildrenDrawingOrderEnabled(true);
        // ViewGroup keeps a single hierarchy listener, so setting another one from outside would
        // stop childrenChanged from being updated.
        setOnHierarchyChangeListener(this);
        setFocusable(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(toastCount < 0){
            toastCount = getContext().getSharedPreferences("cardlist", Context.MODE_PRIVATE).getInt("toast", 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (toast != null && !hasWindowFocus) {
            toast.cancel();
            toast = null;
        }
    }

    public boolean addChildInLayout(View child, ViewGroup.LayoutParams params) {
        if (child.getParent() == null) {
            return super.addViewInLayout(child, -1, params);
        } else {
            throw new IllegalStateException(
                    "The specified child already has a parent. You must call removeView() on the child's parent first.");
        }
    }

    /**
     * Jumps to the top without animation or scroll notifications; if a layout is pending, onLayout
     * will refresh visibility instead.
     */
    @Override
    public void resetFocus() {
        if (getScrollY() != 0) {
            setScrollY(0);
            if (!isLayoutRequested()) {
                updateChildVisibility();
            }
        }
    }

    public void setScrollable(boolean scrollable) {
        if (this.scrollable != scrollable) {
            this.scrollable = scrollable;
            requestLayout();
        }
    }

    @Override
    public void setClipChildren(boolean clipToPadding) {
        super.setClipChildren(clipToPadding);
        this.clipChildren = clipToPadding;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // With clipping off on old platforms, the dirty rect is moved into visible-area
        // coordinates, joined with the whole visible area and moved back, so any child
        // invalidation repaints the entire view.
        if (legacyPlatform && !clipChildren) {
            dirty.offset(location[0] - getScrollX(), location[1] - getScrollY());
            dirty.union(0, 0, getWidth(), getHeight());
            dirty.offset(getScrollX() - location[0], getScrollY() - location[1]);
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        childrenChanged = true;
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        childrenChanged = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A changed child list resets every entry to not visible first, so rows already on screen
        // are reported as newly visible.
        if (childrenChanged) {
            resetChildStates();
            childrenChanged = false;
        } else {
            updateChildVisibility();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        //主要判断元素能不能显示在区域内，决定视图是否需要rendering
        int scrollY = getScrollY();
        // Skips rows wholly outside the visible window: with height 500 and scrollY 200, a row
        // whose top is 710 lies 510 below the window top and is not drawn.
        if (child.getTop() - scrollY > getHeight() || child.getBottom() - scrollY < 0) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec,
            int parentHeightMeasureSpec) {
        // A negative height means MATCH_PARENT or WRAP_CONTENT; while the view is scrollable and
        // not horizontal, such a child gets an unspecified height so it can be taller than this
        // view.
        if (child.getLayoutParams().height < 0 && scrollable
                && getOrientation() != HORIZONTAL) {
            int widthSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {

        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        if (lp.height < 0 && scrollable
                && getOrientation() != HORIZONTAL) {
            final int horizontalMargins = getPaddingLeft() + getPaddingRight() +
                    lp.leftMargin + lp.rightMargin + widthUsed;
            final int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                    parentWidthMeasureSpec, horizontalMargins, lp.width);

            final int verticalMargins = lp.topMargin + lp.bottomMargin;
            child.measure(childWidthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(verticalMargins, MeasureSpec.UNSPECIFIED));
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
        }
    }

    private void resetChildStates() {
        childVisibility.clear();
        childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            childVisibility.add(false);
        }
        updateChildVisibility();
    }

    /**
     * 是否有超出
     */
    public boolean hasOverflow() {
        if (!scrollable) {
            return false;
        }
        // Height 600 and a last row ending at 640 with 20 px bottom padding give 660, so the
        // content overflows; with no children the extent is 0.
        View lastChild = getChildAt(getChildCount() - 1);
        int cl = lastChild == null ? 0 : lastChild.getBottom() + getPaddingBottom();
        return getHeight() < cl ? true : false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // When a row holds focus, the focused index is drawn last and later indices move down by
        // one: with 5 rows and row 2 focused, the order is 0, 1, 3, 4, 2.
        if (hasFocus() && !isFocused()) {
            int index = indexOfChild(getFocusedChild());
            if (i == childCount - 1) {
                return index;
            }
            if (i >= index) {
                i++;
            }
        }
        return i;
    }

    @Override
    public void bringChildToFront(View child) {
        invalidate();
    }

    @Override
    public View getChildView(View currentChild, int direction) {
        View child = getFocusedChild();
        if (child == null) {
            // 没有获得焦点的子View，先找到搜索的起始view
            int scrollY = getScrollY();
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                child = getChildAt(i);
                if (child.getTop() >= scrollY) {
                    break;
                }
            }
        } else {
            if (child instanceof ViewGroup) {
                View next = FocusFinder.getInstance().findNextFocus((ViewGroup) child,
                        currentChild, direction);
                if (next != null) {
                    return next;
                }
            }
            // 取相邻的子View继续寻找下一个焦点
            int offset = (direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT) ? 1 : -1;
            int index = indexOfChild(child);
            // getChildAt returns null past either end, so moving off the first or last row yields
            // null, and focusSearch falls back to the platform search.
            child = getChildAt(index + offset);
        }

        if (child instanceof ChildViewProvider) {
            return ((ChildViewProvider) child).getChildView(currentChild, direction);
        } else {
            return null;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = getChildView(focused, direction);
        return result == null ? super.focusSearch(focused, direction) : result;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // When focus enters from outside and the target row starts above the visible area, the
        // view jumps to that row's top, wrapped in begin and end notifications.
        if (!hasFocus() && child.getTop() < getScrollY()) {
            notifyScrollState(true);
            setScrollY(child.getTop());
            notifyScrollState(false);
        }
        super.requestChildFocus(child, focused);
        bringChildToFront(child);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fallback handling runs only when no child consumed the key; a focus sound plays for
        // a key consumed by either.
        boolean consumed = super.dispatchKeyEvent(event);
        if (!consumed) {
            consumed = handleKeyEvent(event);
        }
        if (consumed) {
            ViewUtils.playFocusSound(this, event);
        }
        return consumed;
    }

    @SuppressWarnings("deprecation")
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN && toast != null){
                toast.cancel();
                toast = null;
            }
            return false;
        }

        if (!hasOverflow()) {
            return false;
        }

        // A throttled key-down is consumed so focus stays put; key-ups fall through and are not
        // consumed.
        if (keyFilter.filter(event)){
            return true;
        }else if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        boolean moved = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                moved = moveFocus(View.FOCUS_UP);
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                moved = moveFocus(View.FOCUS_DOWN);
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                moved = moveFocus(View.FOCUS_LEFT);
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moved = moveFocus(View.FOCUS_RIGHT);
                break;

            default:
                break;
        }
        return moved;
    }

    public void shakeView(View oldFocus, int direction) {
        long now = AnimationUtils.currentAnimationTimeMillis();
        if(now - lastShakeTime > SHAKE_THRESHOLD){
            oldFocus.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sdk_templateview_shake_y));
            lastShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    public boolean moveFocus(int direction) {
        boolean moved = false;
        View oldFocus = findFocus();
        View oldRow = getFocusedChild();
        if (oldFocus != this) {
            View newFocus = focusSearch(oldFocus, direction);
            if (newFocus == null) {
                shakeView(oldFocus, direction);
            } else if (newFocus.requestFocus(direction)) {
                boolean isDirectionUp = (direction == View.FOCUS_UP || direction == View.FOCUS_LEFT);

                boolean isAtEdge;

                // Moving down needs no scroll once the last row's bottom is inside the window:
                // with scrollY 300, height 600 and 20 px padding, a row ending at 870 is within
                // the 880 limit.
                isAtEdge = (!isDirectionUp &&
                        getChildAt(getChildCount() - 1).getBottom() <=
                                getScrollY() + getHeight() - getPaddingBottom());

                if (isAtEdge) {
                    moved = true;
                } else {
                    isAtEdge = (isDirectionUp &&
                            getChildAt(0).getTop() >= getScrollY() + getPaddingTop());
                    if (isAtEdge) {
                        moved = true;
                    } else {
                        View nextFocusView = newFocus;
                        // 本控件只能上下滚动
                        ViewParent parent = newFocus.getParent();
                        // Climbs from the new focus to the direct child of this view, the row that
                        // holds it, since only whole rows are scrolled.
                        while (parent != null && parent instanceof View
                                && parent != this) {
                            nextFocusView = (View) parent;
                            parent = parent.getParent();
                        }

                        if (nextFocusView != this && nextFocusView != oldRow) {
                            int delta = computeScrollDelta(nextFocusView, isDirectionUp);
                            scrollByDelta(delta);
                        }

                        moved = true;
                    }
                }
            }
        }
        return moved;
    }

    /**
     * 计算出下一次滚动的偏移值
     * @param nextFocusView 下一次focusSearch要聚焦的View
     * @param isDirectionUp 是否向上聚焦
     */
    public int computeScrollDelta(View nextFocusView, boolean isDirectionUp) {
        // 没有子View或目标View为null时不滚动
        if (0 == getChildCount() || null == nextFocusView) {
            return 0;
        }
        int delta = 0;
        int currentScroll = getScrollY();
        int index = indexOfChild(nextFocusView);

        Logger.d(TAG, "computeScrollDelta scrollY : " + currentScroll+ ", index : " + index + ", count : " + getChildCount());

        if (isDirectionUp) {
            if (index <= 0) {
                delta = -currentScroll;
            } else {
                delta = -nextFocusView.getHeight() - nextFocusView.getPaddingBottom();
            }
        } else {
            if (index > 0) {
                View previousRowView = getChildAt(index-1);
                int rowViewHeightCount = 0;
                for (int i = 0; i < index-1; i++) {
                    View view = getChildAt(i);
                    if (null != view) {
                        Logger.d(TAG,"getPaddingBottom == " + view.getPaddingBottom());
                        rowViewHeightCount = rowViewHeightCount + view.getHeight() + view.getPaddingBottom();
                    }
                }
                // 偏移值为之前各行高度之和 - currentScroll + 当前行paddingBottom - 10
                delta += rowViewHeightCount + previousRowView.getHeight() - currentScroll - 10  ;
                if (null != nextFocusView) {
                    delta += nextFocusView.getPaddingBottom();
                }
            }
        }
        return delta;
    }

    private void scrollByDelta(int delta) {
        if (delta != 0) {
            smoothScrollBy(getScrollY(), delta);
        }
    }

    public final void smoothScrollBy(int scrollY, int delta) {
        if (getChildCount() == 0) {
            return;
        }

        int distance = baseScrollDistance;
        if (keyFilter.isRepeating()) {
            distance *= FLING_STRIDE_FAST;
        } else if (scroller.isScrolling()) {
            distance *= FLING_STRIDE_BASE;
        }
        // scrollByDelta passes the current position as scrollY, so the new scroll continues from
        // where the aborted one stopped.
        if (scroller.isScrolling()) {
            scroller.abortScroll();
        }
        //滚动的动画时长应该根据距离和最佳速度算出
        int dur = (int) ((float) Math.abs(delta) / distance * 100) + 150;
        scroller.startScroll(0, scrollY, 0, delta, dur);
    }

    @Override
    public void computeScroll() {
        lastComputeTime = System.currentTimeMillis();
        // Once the scroller is finished or aborted this returns false and the frame loop stops,
        // with the finish posted to listeners.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

    private void updateChildVisibility() {
        childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // A row is visible when it overlaps scrollY to scrollY + height, edges included.
            boolean visible = child.getBottom() >= getScrollY()
                    && child.getTop() <= getHeight() + getScrollY();
            if (i < childVisibility.size()) {
                boolean oldChecked = childVisibility.get(i);
                if (visible != oldChecked) {
                    childVisibility.set(i, visible);
                    for (FocusCallback listener : scrollListeners) {
                        listener.onChildFocusChanged(child, visible);
                    }
                }
            }
        }
    }

    private void notifyScrollState(boolean beginScroll) {
        if (scrollListeners.size() > 0) {
            // At the end of a scroll, visibility is refreshed before listeners hear the end; with
            // no listeners the refresh is skipped too.
            if (!beginScroll) {
                updateChildVisibility();
            }
            for (FocusCallback listener : scrollListeners) {
                listener.onFocusChanged(beginScroll);
            }
        }
    }

    /**
     * Start arrives synchronously and finish is posted; an abort sends no end, so when one scroll
     * replaces another, listeners get two begin calls before one end.
     */
    private CallbackScroller.ScrollCallback scrollCallback = new CallbackScroller.ScrollCallback() {
        @Override
        public void onScrollStart() {
            notifyScrollState(true);
        }

        @Override
        public void onScrollFinished() {
            notifyScrollState(false);
        }

        @Override
        public void onScrollAborted() {
        }
    };

    @Override
    public void addFocusCallback(FocusCallback listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    @Override
    public void removeFocusCallback(FocusCallback listener) {
        scrollListeners.remove(listener);
    }
}

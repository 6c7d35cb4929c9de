package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.cyvenor.tv.sdk.templateview.listener.FocusCallback;
import com.cyvenor.tv.sdk.templateview.listener.FocusCallbackRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of cards, left to right, that scrolls horizontally to keep the focused card in view with
 * a margin of {@code childIntersection} on either side. Its callbacks hear of each card that comes
 * into or goes out of view.
 */
public class HorizontalCardScrollView extends ViewGroup implements FocusCallbackRegistry {

    private final Scroller scroller;
    private int childIntersection;
    private View lastFocus;
    private final List<FocusCallback> focusCallbacks = new ArrayList<>(1);
    private final Set<View> shownChildren = new HashSet<>();

    public HorizontalCardScrollView(Context context) {
        this(context, null);
    }

    public HorizontalCardScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalCardScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    public Scroller getScroller() {
        return scroller;
    }

    public void setChildIntersectionLeftRight(int childIntersection) {
        this.childIntersection = childIntersection;
    }

    /** Whether the row itself takes focus (its cards always can). */
    public void setFocusEnabled(boolean enabled) {
        setFocusable(enabled);
    }

    public void setLastFocus(View lastFocus) {
        this.lastFocus = lastFocus;
    }

    /** Gives focus back to the last focused card while the row holds focus. */
    public void refreshFocus() {
        if (lastFocus != null && lastFocus.getParent() == this && hasFocus()) {
            lastFocus.requestFocus();
        }
        invalidate();
    }

    /** Adds the card, or gives an existing card its new layout params. */
    public void updateChildView(View child, ViewGroup.LayoutParams params) {
        boolean isPosMoved = child.getParent() != this;
        if (isPosMoved) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            addView(child, params);
        } else {
            child.setLayoutParams(params);
        }
        updateChildView(child, isPosMoved);
    }

    protected void updateChildView(View childView, boolean isPosMoved) {
        requestLayout();
        invalidate();
    }

    /**
     * The scroll offset that shows the card whole with the side margins inside the padding (the
     * cards are clipped to it), or 0 when the card is already in view.
     */
    public int getChildFocusOffset(View child) {
        if (child == null) {
            return 0;
        }
        int left = child.getLeft() - childIntersection - getPaddingLeft();
        int right = child.getRight() + childIntersection + getPaddingRight();
        if (left < getScrollX()) {
            return Math.max(0, left);
        }
        if (right > getScrollX() + getWidth()) {
            return Math.max(0, right - getWidth());
        }
        return 0;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocus = child;
        int offset = getChildFocusOffset(child);
        if (offset > 0 || child.getLeft() - childIntersection - getPaddingLeft() < getScrollX()) {
            scroller.startScroll(getScrollX(), getScrollY(), offset - getScrollX(), 0);
            invalidate();
        }
    }

    /**
     * LEFT and RIGHT move focus along the row here, and are used up at its ends, so focus stays in
     * the row and the card list above does not scroll for them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = super.dispatchKeyEvent(event);
        int code = event.getKeyCode();
        if (!consumed && event.getAction() == KeyEvent.ACTION_DOWN
                && (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : FOCUS_RIGHT;
            View next = FocusFinder.getInstance().findNextFocus(this, findFocus(), direction);
            consumed = next == null || next.requestFocus(direction);
        }
        return consumed;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    heightMeasureSpec, 0);
            contentWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            x += lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.rightMargin;
        }
        notifyChildVisibility();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyChildVisibility();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        shownChildren.remove(child);
    }

    /** Reports the cards whose being in view changed; touching an edge counts as in view. */
    private void notifyChildVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = child.getRight() >= getScrollX() && child.getLeft() <= getScrollX() + getWidth();
            if (visible != shownChildren.contains(child)) {
                if (visible) {
                    shownChildren.add(child);
                } else {
                    shownChildren.remove(child);
                }
                for (FocusCallback callback : focusCallbacks) {
                    callback.onChildFocusChanged(child, visible);
                }
            }
        }
    }

    @Override
    public void addFocusCallback(FocusCallback callback) {
        if (!focusCallbacks.contains(callback)) {
            focusCallbacks.add(callback);
        }
    }

    @Override
    public void removeFocusCallback(FocusCallback callback) {
        focusCallbacks.remove(callback);
    }

    /** Back to the first card, with no animation. */
    @Override
    public void resetFocus() {
        scroller.abortAnimation();
        scrollTo(0, getScrollY());
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}

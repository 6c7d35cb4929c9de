/*
 * Recycler view for suggestions that filters repeated key events and keeps D-pad focus inside
 * itself. Right presses with no focus target inside are swallowed. Down presses with none scroll
 * by a capped step and retry the move after a short delay. On one platform, an up press from a
 * particular row scrolls the list back to the top. canMoveFocus and isAncestor decide whether the
 * next focus found by FocusFinder still lies within this view.
 */
package com.cyvenor.tv.search.view.suggest;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.cyvenor.tv.adapter.config.AdapterUtils;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;
import com.cyvenor.tv.search.SearchMainFragment;
import com.cyvenor.tv.search.view.KeyRepeatFilter;

public class SuggestRecyclerView extends ScaleRecyclerView {

    private KeyRepeatFilter keyHandler = new KeyRepeatFilter(12L);

    public SuggestRecyclerView(Context context) {
        super(context);
        initScrollBehavior();
    }

    public SuggestRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollBehavior();
    }

    public SuggestRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollBehavior();
    }

    private void initScrollBehavior() {
        setChildrenDrawnWithCacheEnabled(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events the filter consumes stop here and never reach the focus handling below.
        if (keyHandler.handleKeyEvent(event)) {
            return true;
        }
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Swallowing the key keeps focus inside the list when no item lies to the right.
                if (!canMoveFocus(View.FOCUS_RIGHT)) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (!canMoveFocus(View.FOCUS_DOWN)) {
                    // Scroll a bit so that further items get laid out, then retry moving focus
                    int offset = computeVerticalScrollRange() - computeVerticalScrollExtent() - computeVerticalScrollOffset();
                    if (offset != 0) {
                        // The step is the distance left below, capped at 250 px: 400 left scrolls
                        // 250. At the bottom, with 0 left, nothing scrolls.
                        smoothScrollBy(0, offset > 250 ? 250 : offset);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked after the scroll has had 80 ms to lay out new rows; if
                                // there is still nothing below, the press does nothing more.
                                if (canMoveFocus(View.FOCUS_DOWN)) {
                                    FocusFinder.getInstance().findNextFocus(SuggestRecyclerView.this, findFocus(), View.FOCUS_DOWN).requestFocus();
                                }
                            }
                        }, 80);
                    }
                    // The down press is consumed whether or not a scroll started, so focus never
                    // leaves through the bottom.
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && AdapterUtils.isNunaiOS()) {
                View focusView = getFocusedChild();
                // The scroll to the top happens only when the focused row's next-focus-up id
                // equals SearchMainFragment.sourceType. The key is still passed on, so focus moves
                // as usual.
                if (focusView != null && SearchMainFragment.sourceType == focusView.getNextFocusUpId()) {
                    smoothScrollToPosition(0);
                }
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean canMoveFocus(int direction) {
        View focused = findFocus();
        // Focus on the list itself or outside it is treated as none, so FocusFinder searches from
        // the list's own edge.
        if (focused == this || !isAncestor(this, focused)) {
            focused = null;
        }
        return isAncestor(this, FocusFinder.getInstance().findNextFocus(this, focused, direction));
    }

    /**
     * Walks up the parent chain recursively. Returns true when view is a direct or indirect child
     * of parent, and false for null or for parent itself.
     */
    private boolean isAncestor(View parent, View view) {
        boolean isAncestor = false;
        if (view != null && (parent instanceof ViewParent)) {
            ViewParent parentView = view.getParent();
            boolean isParentView = parentView instanceof View;
            boolean isParent = parentView == parent;
            View grandView = null;
            if (isParentView) {
                grandView = (View) parentView;
            }
            isAncestor = isParent || isAncestor(parent, grandView);
        }
        return isAncestor;
    }
}

/*
 * Extends the scaling RecyclerView with a remembered position and item view, so that focus
 * entering the list from outside lands back on that item. Subclasses share currentPos, curView,
 * allCount and keyHandled, and requestFocusAt lets them place focus from code.
 */
package com.cyvenor.tv.ott.pay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;

import java.util.ArrayList;

public class OttPayBaseRecyclerview extends ScaleRecyclerView {

    /**
     * Snapshot of the adapter's item count, taken in setAdapter or set directly; it is not
     * recomputed when the adapter's data changes.
     */
    protected int allCount;
    protected int currentPos;
    protected View curView;
    /**
     * Per-event flag that subclasses use in their key handling.
     */
    protected boolean keyHandled = false;


    public OttPayBaseRecyclerview(Context context) {
        super(context);
    }

    public OttPayBaseRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OttPayBaseRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }


    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public View getCurView() {
        return curView;
    }

    public void setCurView(View curView) {
        this.curView = curView;
    }

    /**
     * Stores the view only when resetPreviousView is true; with false, curView is left unchanged.
     */
    public void updateCurView(View view, boolean resetPreviousView) {
        if (resetPreviousView) {
            this.curView = view;
        }

    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            this.allCount = adapter.getItemCount();
        }

    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // 没有焦点时优先把当前位置的item交给焦点查找
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }
        // Applies only when the list doesn't already hold focus and the item at currentPos is laid
        // out. Then a focusable item is offered as the only candidate, so moving focus into the
        // list restores the last position rather than the nearest child. A negative position, an
        // item that isn't laid out, or a non-focusable item falls back to the default search.
        View view = layoutManager.findViewByPosition(this.currentPos);

        if (!hasFocus() && this.currentPos >= 0
                && view != null
        ) {
            if (view.isFocusable()) {
                views.add(view);
            } else {
                super.addFocusables(views, direction, focusableMode);

            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    public boolean requestFocusAt(int pos) {
        boolean isRequestSuc = false;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(pos);
            // When pos isn't laid out the first attached child is tried instead, so true may be
            // returned even though pos itself got no focus; false means no layout manager, no
            // children, or the child refused focus.
            if (view == null) {
                view = getChildAt(0);
            }
            if (view != null) {
                isRequestSuc = view.requestFocus();
            }
        }
        return isRequestSuc;
    }


}

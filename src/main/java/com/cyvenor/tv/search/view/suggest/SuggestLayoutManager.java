/*
 * Grid layout manager that works out the focus target by adapter position before the default focus
 * search runs, so focus can stop at list ends and reach items not yet on screen.
 */
package com.cyvenor.tv.search.view.suggest;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SuggestLayoutManager extends GridLayoutManager {

    public SuggestLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SuggestLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SuggestLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * With span 4 and 10 items, down from 7 would be 11, so it clamps to 9; up from 2 clamps to 0;
     * left from 4 goes to 3, the end of the previous row. A target outside 0..itemCount-1 keeps
     * focus where it is. A target past the last visible item is scrolled into view first so the
     * default search can find its view.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (focused.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            int itemCount = getItemCount();
            int currentIndex = getPosition(focused);
            int getLastIndex = findLastVisibleItemPosition();
            int toIndex = currentIndex;
            switch (direction) {
                case View.FOCUS_DOWN:
                    toIndex = (currentIndex + getSpanCount()) < itemCount ? currentIndex + getSpanCount() : itemCount - 1;
                    break;
                case View.FOCUS_UP:
                    toIndex = (currentIndex - getSpanCount()) >= 0 ? currentIndex - getSpanCount() : 0;
                    break;
                case View.FOCUS_LEFT:
                    toIndex = currentIndex - 1;
                    break;
                case View.FOCUS_RIGHT:
                    toIndex = currentIndex + 1;
                    break;
                default:
            }
            if (toIndex < 0 || toIndex >= itemCount) {
                return focused;
            } else if (toIndex > getLastIndex) {
                scrollToPosition(toIndex);
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}

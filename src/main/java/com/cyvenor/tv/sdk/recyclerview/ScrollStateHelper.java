package com.cyvenor.tv.sdk.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Edge checks for a focused position of a list: whether focus at that position sits on the first
 * (backward) or the last (forward) item, so a move past it leaves the list.
 */
final class ScrollStateHelper {

    private ScrollStateHelper() {
    }

    static boolean canScrollBackward(RecyclerView recyclerView, int position) {
        return position <= 0;
    }

    static boolean canScrollForward(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter == null || position >= adapter.getItemCount() - 1;
    }
}

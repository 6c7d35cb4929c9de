/*
 * Answers, per direction, whether TvRecyclerView.focusSearch should keep focus at that edge.
 */
package com.cyvenor.tv.sdk.recyclerview;

public interface BorderListener {

    boolean isRightBorder();

    boolean isBottomBorder();

    boolean isLeftBorder();

    boolean isTopBorder();
}

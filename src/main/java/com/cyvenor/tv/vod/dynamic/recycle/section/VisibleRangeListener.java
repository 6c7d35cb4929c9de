/*
 * A scroll listener that reports the first and last visible adapter positions to the player UI
 * callback on every scroll. It reports only when built with the value 8 and a non-null callback.
 * Visibility changes are accepted but ignored.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;

/**
 * 可见范围监听
 */
public class VisibleRangeListener extends RecyclerView.OnScrollListener implements VodChildRecyclerView.VisibleChangeListener {
    private PlayerUiListener itemCallback;
    /**
     * The data type that EpgVerticalSection passes in, not an adapter position.
     */
    private int position;

    public VisibleRangeListener(int position, PlayerUiListener itemCallback) {
        this.position = position;
        this.itemCallback = itemCallback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView != null) {
            reportVisibleRange(recyclerView);
        }
    }

    @Override
    public void onVisibilityChanged(RecyclerView view, boolean visible) {
    }

    private void reportVisibleRange(RecyclerView recyclerView) {
        // 仅数据类型 8 上报可见范围
        if (itemCallback != null && position == 8) {
            // Both casts assume a LinearLayoutManager, and another manager type throws
            // ClassCastException; with nothing visible, both calls return RecyclerView.NO_POSITION
            // (-1), which is reported unchanged.
            int startPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int endPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            itemCallback.onVisibleRangeChanged(startPosition, endPosition);
        }
    }
}

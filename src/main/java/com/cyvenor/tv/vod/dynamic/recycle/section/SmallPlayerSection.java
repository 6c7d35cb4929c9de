/*
 * Puts one small player view into the list as a section of its own. getCount is always one, and
 * the span count is also one. bindItem hands the player control callback to the holder's
 * SmallPlayerView and pushes the video info that PlayerManager holds at that moment.
 * getItemOffsets adds a scaled bottom margin under that single cell, and the holder's refresh does
 * nothing.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.recycle.view.SmallPlayerView;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerControlListener;

public class SmallPlayerSection extends SectionItem {
    /**
     * Multiplied with rowCount in getCount: 1 × 1 gives a single item at position 0.
     */
    private final int columnCount = 1;
    /**
     * Also returned by getSpanCount, so the span count here is 1.
     */
    private final int rowCount = 1;
    private Activity activity;
    private PlayerControlListener player;
    private int marginBottom;

    public SmallPlayerSection(@NonNull Activity activity, PlayerControlListener callback) {
        super(activity);
        this.activity = activity;
        this.player = callback;
        // Scaled against screen height, while the other sections scale their item widths against
        // screen width.
        marginBottom = ViewDrawUtils.scaleHeightRes(activity, R.dimen.vod_dynamic_recycler_view_item_margin_b);
    }

    @Override
    public int getCount() {
        return columnCount * rowCount;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SmallPlayerHolder) {
            SmallPlayerHolder playerHolder = (SmallPlayerHolder) holder;
            // The control callback is not null-checked here. A view made after the video info
            // arrived gets it now.
            playerHolder.playerView.setCallback(player);
            // Reads PlayerManager's current info at bind time, so a rebind refreshes what the view
            // shows.
            playerHolder.playerView.updateVideoInfo(PlayerManager.getInstance().getCurrentVideoInfo());
        }
    }

    @Override
    public int getSpanCount() {
        return rowCount;
    }

    @Override
    public int getViewType(int position) {
        // Fixed at 11 for the single position.
        return 11;
    }

    @Override
    public void getItemOffsets(int itemPosition, @NonNull Rect outRect) {
        // Only the bottom edge is set; the other sides of outRect stay as passed in, and
        // itemPosition is not read.
        outRect.bottom = marginBottom;
    }

    public static class SmallPlayerHolder extends BaseViewHolder {
        private SmallPlayerView playerView;

        public SmallPlayerHolder(SmallPlayerView itemView) {
            super(itemView);
            this.playerView = itemView;
        }

        @Override
        public void refresh() {
            // 无图片刷新
        }
    }
}

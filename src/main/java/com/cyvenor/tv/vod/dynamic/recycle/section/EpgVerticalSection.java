/*
 * A single-cell section that hosts a vertical EPG list inside the outer recycler. The constructor
 * builds a paging handler and a visible-range listener, both keyed by the data type passed as pos.
 * bindItem wires these into the holder's list together with one shared focus record, then passes
 * the items and the related-play entry for that type.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.view.EpgVerItemRecyclerView;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;

import java.util.List;

public class EpgVerticalSection extends BaseSection<IVodEpgBaseItem> {
    /**
     * Holds the data type, not an adapter position; it keys paging, range reporting, the
     * related-play lookup and the item id.
     */
    private int position = -1;
    private final int columnCount = 1;
    private final int rowCount = 1;

    private VisibleRangeListener scrollListener;
    private VodChildRecyclerView.LoadMoreListener loadMoreListener;
    /**
     * Kept per section, so the focused row survives rebinding the holder.
     */
    private VodChildRecyclerView.FocusRecord focusRecorder = new VodChildRecyclerView.FocusRecord();
    private PlayerUiListener itemCallback;

    public EpgVerticalSection(@NonNull Context context, @NonNull List<IVodEpgBaseItem> items, int pos, PlayerUiListener callback, String title) {
        super(context, items, title);
        position = pos;

        itemCallback = callback;
        loadMoreListener = new EpgLoadMoreHandler(position);
        scrollListener = new VisibleRangeListener(position, itemCallback);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EpgVerticalViewHolder) {
            EpgVerticalViewHolder viewHolder = (EpgVerticalViewHolder) holder;
            viewHolder.view.setFocusRecorder(focusRecorder);
            viewHolder.view.setLoadOffset(10);
            viewHolder.view.setLoadMoreListener(loadMoreListener);
            // Removing before adding stops repeated binds from registering the same listener
            // twice.
            viewHolder.view.removeOnScrollListener(scrollListener);
            viewHolder.view.addOnScrollListener(scrollListener);
            viewHolder.view.setVisibleChangeListener(scrollListener);
            // 12 is the same value as the show type SectionFactory uses to build this section.
            viewHolder.view.updateData(items, VodEpgDataHelper.INSTANCE.getRelatedPlay(this.position), 12, itemCallback);
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
    }

    @Override
    protected int getItemWidth() {
        return contentWidth;
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getViewType(int position) {
        return 15;
    }

    @Override
    public long getItemId() {
        // Counts down from Integer.MAX_VALUE by data type; type 3 gives MAX_VALUE - 3, so EPG
        // sections of different types get different ids.
        return Integer.MAX_VALUE - position;
    }

    public int getPosition() {
        return position;
    }

    public static class EpgVerticalViewHolder extends BaseViewHolder {
        private EpgVerItemRecyclerView view;

        public EpgVerticalViewHolder(EpgVerItemRecyclerView recyclerView) {
            super(recyclerView);
            view = recyclerView;
        }

        @Override
        public void refresh() {
            view.configure();
        }
    }
}

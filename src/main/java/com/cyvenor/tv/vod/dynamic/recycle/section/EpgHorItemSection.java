/*
 * Puts a whole EPG item list into one cell holding a horizontal EpgHorItemRecyclerView: the
 * section always counts one cell with no offsets. Each bind hands the inner list the items, the
 * related-play data for this module's position and the player listener. It looks for the first
 * item PlayerManager accepts as playing; when one exists and no focus is recorded yet, it scrolls
 * that item to the start and stores it in the section's FocusRecord, so later binds leave position
 * restoring to the inner list. The module position also keys load-more, visible-range callbacks
 * and the item id.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.view.EpgHorItemRecyclerView;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;

import java.util.List;

/**
 * 点播EPG单行模块
 */
public class EpgHorItemSection extends BaseSection<IVodEpgBaseItem> {
    private PlayerUiListener playController;

    /**
     * Index of this module, set by the constructor and used by the related-play lookup, both
     * listeners and getItemId.
     */
    private int position = -1;

    private final int spanCount = 1;
    private final int columnCount = 1;

    /**
     * Owned by the section rather than the holder, so the recorded focus carries over when the
     * holder is rebound.
     */
    private VodChildRecyclerView.FocusRecord focusRecorder = new VodChildRecyclerView.FocusRecord();
    private VodChildRecyclerView.LoadMoreListener loadMoreListener;
    private VisibleRangeListener scrollListener;

    public EpgHorItemSection(@NonNull Context context, @NonNull List<IVodEpgBaseItem> list,
                             String moduleTitle,
                             int position,
                             PlayerUiListener playerController) {
        super(context, list, moduleTitle);
        this.position = position;
        this.playController = playerController;
        // Both listeners are made once here, so every bind hands the inner list the same
        // instances.
        loadMoreListener = new EpgLoadMoreHandler(this.position);
        scrollListener = new VisibleRangeListener(this.position, playController);
    }


    @Override
    protected int getItemWidth() {
        return contentWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EpgHorItemHolder) {
            final EpgHorItemHolder itemHolder = (EpgHorItemHolder) holder;
            itemHolder.recyclerView.setFocusRecorder(focusRecorder);
            itemHolder.recyclerView.setLoadOffset(10);
            itemHolder.recyclerView.updateData(items, VodEpgDataHelper.INSTANCE.getRelatedPlay(this.position), columnCount, playController);
            itemHolder.recyclerView.setLoadMoreListener(loadMoreListener);
            // Removing first keeps a single registration when the same holder is bound again,
            // since RecyclerView lets a listener be added twice.
            itemHolder.recyclerView.removeOnScrollListener(scrollListener);
            itemHolder.recyclerView.addOnScrollListener(scrollListener);
            itemHolder.recyclerView.setVisibleChangeListener(scrollListener);

            int index = findFocusedIndex();
            // True only while no focus is recorded, so the jump below happens once; storing the
            // index ends it.
            if (hasFocusedItem()) {
                itemHolder.recyclerView.setRevertPositionEnable(false);
                // Offset 0 puts the playing item at the start edge of the list.
                if (itemHolder.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) itemHolder.recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                }
                focusRecorder.focusedPosition = index;
                // Focus moves only if the inner list already holds it, so a bind does not take
                // focus from elsewhere.
                if (itemHolder.recyclerView.hasFocus()) {
                    itemHolder.recyclerView.requestFocusAt(index);
                }
            } else {
                itemHolder.recyclerView.setRevertPositionEnable(true);
            }

        }
    }

    @Override
    public int getCount() {
        // One cell holds the whole list, so BaseSection's row trimming does not apply.
        return 1;
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        return 14;
    }

    @Override
    public long getItemId() {
        // Distinct module positions give distinct ids: position 3 gives 2147483644.
        return Integer.MAX_VALUE - position;
    }


    /**
     * @return 是否存在正在播放且尚未记录焦点位置的Item
     */
    private boolean hasFocusedItem() {
        // Searches for the playing item only when the first item has data type 1, 2 or 3.
        if (items != null && items.size() > 0) {
            IVodEpgBaseItem firstItem = items.get(0);
            if (firstItem != null && (
                    firstItem.getDataType() == 2
                            || firstItem.getDataType() == 1
                            || firstItem.getDataType() == 3)) {
                return focusRecorder.focusedPosition < 0 && findFocusedIndex() >= 0;
            }
        }

        return false;
    }


    /**
     * Returns null without a layout manager, when nothing is playing, or when the playing item has
     * no laid-out view.
     */
    public View findFocusedView(EpgHorItemRecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return null;
        }
        View view = null;
        int index = findFocusedIndex();
        if (index >= 0) {
            view = recyclerView.getLayoutManager().findViewByPosition(index);
        }
        return view;
    }

    // 获取正在播放的index
    private int findFocusedIndex() {
        // Returns the index of the first non-null item that PlayerManager.applyEpgItem accepts, or
        // -1 when none does or the list is null.
        if (items != null) {
            int pos = -1;
            int size = items.size();
            for (int i = 0; i < size; ++i) {
                IVodEpgBaseItem firstItem = items.get(i);
                if (firstItem != null) {
                    if (PlayerManager.getInstance().applyEpgItem(firstItem.getVideoId(), firstItem)) {
                        pos = i;
                        break;
                    }
                }
            }
            return pos;
        } else {
            return -1;
        }
    }

    public int getPosition() {
        return position;
    }

    public static class EpgHorItemHolder extends BaseViewHolder {

        private EpgHorItemRecyclerView recyclerView;

        public EpgHorItemHolder(EpgHorItemRecyclerView recyclerView) {
            super(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public void refresh() {
            recyclerView.configure();
        }
    }

}

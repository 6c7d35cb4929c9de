/*
 * Loads further pages of EPG items when a child list scrolls to either end, and only for data
 * types 3 and 1. onReachEnd reads the play index of the last adapter item and checks the page
 * total cached in VodEpgDataHelper. If more items remain, it requests data starting at the next
 * index and appends the result. onReachStart passes the first item's play index with a false flag
 * and prepends what comes back. Both discard a result whose items are all already in the adapter,
 * so a repeated end callback adds nothing twice.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.adapter.DynamicAdapter;
import com.cyvenor.tv.vod.player.controllers.PagedEpgData;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;

import java.util.List;

/**
 * 播控加载更多
 */
public class EpgLoadMoreHandler implements VodChildRecyclerView.LoadMoreListener {
    private static final String TAG = "EpgLoadMoreHandler";

    //数据类型
    private int mDateType = -1;

    public EpgLoadMoreHandler(int dataType) {
        mDateType = dataType;
    }

    @Override
    public void onReachEnd(@NonNull VodChildRecyclerView recyclerView) {
        // 仅数据类型 3 和 1 支持分页加载
        if (mDateType != 3
                && mDateType != 1) {
            Logger.d(TAG, "don't need load next  !! mDateType : " + mDateType);
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof DynamicAdapter && ((DynamicAdapter) adapter).getItems() != null) {
            final DynamicAdapter dynamicAdapter = ((DynamicAdapter) adapter);
            // The last item's play index, not its adapter position, decides where the next page
            // starts; a last item with play index 29 requests from index 30.
            final int lastIndex = getPlayIndexAt(dynamicAdapter, dynamicAdapter.getItems().size() - 1);

            Logger.d(TAG, "onLoadNext -- lastIndex:" + lastIndex);
            PagedEpgData pagedEpgData = VodEpgDataHelper.INSTANCE.getPageCache(mDateType);
            // Without a cached page a load is always attempted; with a total of 30 and a last
            // index of 29, 30 <= 30 and nothing more is requested.
            if (pagedEpgData != null && pagedEpgData.getTotalSize() <= lastIndex + 1) {
                Logger.d(TAG, "onLoadNext but has no next.");
            } else {
                VodEpgDataHelper.INSTANCE.loadCategoryData(mDateType, lastIndex + 1, true, new VodEpgDataHelper.EpgDataCallback() {
                    @Override
                    public void onEpgLoaded(List<IVodEpgBaseItem> iVodEpgBaseItems) {
                        Logger.d(TAG, "onLoadNext finish !-- lastIndex:" + lastIndex);
                        if (iVodEpgBaseItems != null) {
                            List<IVodEpgBaseItem> adapterData = dynamicAdapter.getItems();
                            // Skips the page only if every returned item is already present, which
                            // covers the end being reached again before the first load returns; a
                            // page that only partly overlaps is still appended whole.
                            if (adapterData == null || !adapterData.containsAll(iVodEpgBaseItems)) {
                                dynamicAdapter.appendData(iVodEpgBaseItems, recyclerView);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onReachStart(@NonNull VodChildRecyclerView view) {
        if (mDateType != 3
                && mDateType != 1) {
            Logger.d(TAG, "don't need load last  !! mDateType : " + mDateType);
            return;
        }
        RecyclerView.Adapter adapter = view.getAdapter();
        if (!(adapter instanceof DynamicAdapter)) {
            return;
        }

        final DynamicAdapter dynamicAdapter = ((DynamicAdapter) adapter);
        // An empty adapter has no first play index to count back from.
        if (adapter.getItemCount() <= 0) {
            return;
        }

        final int firstIndex = getPlayIndexAt(dynamicAdapter, 0);
        Logger.d(TAG, "onLoadLast -- firstIndex:" + firstIndex);
        // A play index of 0, which getPlayIndexAt also returns for a null or missing item, means
        // the start of the data is already shown.
        if (firstIndex <= 0) {
            Logger.d(TAG, "onLoadLast but has no last.");
            return;
        }
        VodEpgDataHelper.INSTANCE.loadCategoryData(mDateType, firstIndex, false, new VodEpgDataHelper.EpgDataCallback() {
            @Override
            public void onEpgLoaded(List<IVodEpgBaseItem> iVodEpgBaseItems) {
                Logger.d(TAG, "onLoadLast finish ! -- firstIndex:" + firstIndex);
                if (iVodEpgBaseItems != null) {
                    final List<IVodEpgBaseItem> adapterData = dynamicAdapter.getItems();
                    if (adapterData == null || !adapterData.containsAll(iVodEpgBaseItems)) {
                        dynamicAdapter.prependItems(iVodEpgBaseItems);
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when the index is negative or past the end, the list is null, or the item is null;
     * onReachStart reads that 0 as "nothing earlier".
     */
    private int getPlayIndexAt(@NonNull DynamicAdapter adapter, int index) {
        int playIndex = 0;
        List<IVodEpgBaseItem> epgItems = adapter.getItems();
        if (index >= 0 && epgItems != null && epgItems.size() > index) {
            IVodEpgBaseItem item = epgItems.get(index);
            playIndex = (item == null) ? 0 : item.getPlayIndex();
        }
        return playIndex;
    }
}

/*
 * Builds and binds rows for a carousel playbill. Each program is shown as on air now, already
 * shown, or still to come. The adapter stores the index of the first item whose carousel status is
 * 2 in the inherited playingPosition, both at construction and whenever setItems replaces the
 * list. Binding compares each row's index with that stored index. Every holder it creates is a
 * CarouselViewHolder, and the bind casts rely on that.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

/**
 * carousel playbill adapter
 *
 */
public class CarouselPlayBillAdapter extends PlayBillBaseAdapter {

    @Override
    protected void onBindItem(PlayBillViewHolder holder, int position) {
        // Both bind entry points lead to bindCarouselItem. The cast holds because createHolder
        // only ever returns a CarouselViewHolder.
        bindCarouselItem((CarouselViewHolder) holder, position);
    }

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        bindCarouselItem((CarouselViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return createHolder(parent, pos);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param items
     */
    public CarouselPlayBillAdapter(Context context, List items) {
        super(context, items);
        initPlayingPosition(items);
    }

    private void initPlayingPosition(List<PlayBillModel.PlayBillItemModel> items) {
        playingPosition = findPlayingIndex(items);
    }

    private int findPlayingIndex(List<PlayBillModel.PlayBillItemModel> items) {
        // A null list, an empty list, or a list with no status-2 item all yield -1, which
        // bindCarouselItem treats as every row still to come.
        if (items == null) {
            return -1;
        }
        int nCount = items.size();
        if (nCount > 0) {
            for (int i = 0; i < nCount; i++) {
                PlayBillModel.PlayBillItemModel item = items.get(i);
                if (item == null) {
                    continue;
                }
                // 2 表示正在轮播
                if (2 == item.getCarouselPlayStatus()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CarouselViewHolder createHolder(ViewGroup parent, int pos) {
        CarouselPlayBillItem item = new CarouselPlayBillItem(context);
        // The holder keeps the item count as it is at creation and uses it to pick the scale pivot
        // for the last row.
        return new CarouselViewHolder(item, getItemCount());
    }

    protected void bindCarouselItem(CarouselViewHolder holder, int position) {
        // The base binding runs first, and it hands the select listener to the row at position 0.
        super.onBindItem(holder, position);
        if (items != null && items.size() > position) {
            PlayBillModel.PlayBillItemModel entity =
                    (PlayBillModel.PlayBillItemModel) items.get(position);
            if (entity != null) {
                holder.item.setTitle(LivePlayBillUtils.emptyIfBlank
                        (entity.getProgramText()));
                holder.item.setTime(LivePlayBillUtils.emptyIfBlank(
                        LivePlayBillUtils.formatTimeToHourMinute(
                                entity.getCarouselBeginTime())));
                // Example: with playingPosition 3, rows 0 to 2 get status 1, row 3 gets 0 and rows
                // 4 onward get 2; with -1, every row gets 2.
                if (position == playingPosition) {
                    holder.item.setStatus(0);
                } else if (position < playingPosition) {
                    holder.item.setStatus(1);
                } else {
                    holder.item.setStatus(2);
                }
                applySubscript(holder.item, entity.getPayStyle());
                loadImage(holder.item, entity.getImgUrl());
            }
        }
    }

    @Override
    public void setItems(List items) {
        // Recomputed before the superclass receives the new list, so the stored index already
        // matches that list.
        playingPosition = findPlayingIndex(items);
        super.setItems(items);
    }

    public static class CarouselViewHolder extends PlayBillViewHolder {
        CarouselPlayBillItem item;

        public CarouselViewHolder(CarouselPlayBillItem itemView, int itemCount) {
            super(itemView, itemCount);
            item = itemView;
        }

        @Override
        public void recycle() {
            loadImage(item);
        }
    }
}

/*
 * Builds a single-column header of up to three full-width rows from one video list. Items 0–4 make
 * a 1+4 row, items 5–6 a film-library row, and items 7–10 an optional four-title row. The
 * constructor slices the list once, and getCount, getViewType and bindItem all depend on which
 * slices exist. Rows sit flush, with a margin only under the last one.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.provider.AbtProvider;
import com.cyvenor.tv.channel.views.holder.FourTitleInPresenter;
import com.cyvenor.tv.channel.views.holder.OneAddFourPresenter;
import com.cyvenor.tv.channel.views.item.HistoryPianKuView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;

import java.util.List;

/**
 * 片库头部：1+4布局 + 片库组件 + 4个标题（可选）
 */

public class HistoryPianKuAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    /**
     * The big section margin minus the 1+n row's own margin, since each row view already carries
     * spacing.
     */
    private int bottomMargin;
    private List<ChannelVideoModel> firstRowItems, secondRowItems, thirdRowItems;

    public HistoryPianKuAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items) {
        super(context, items, null);

        bottomMargin = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_home_recycler_view_item_margin_big_b)
                - ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_home_one_plus_n_margin);
        // Fewer than 7 items leave every slice null, so getCount is 0. 7–10 items give two rows.
        // Eleven or more give a third row only when the flash banner flag is on.
        if(items.size() >= 7) {
            // subList returns views backed by items, not copies.
            firstRowItems = items.subList(0, 5);
            secondRowItems = items.subList(5, 7);

            if (items.size() >= 11 && AbtProvider.getInstance().isFlashBannerVisible()) {
                thirdRowItems = items.subList(7, 11);
            }
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides which slice it gets: the 1+4 row, the library view or the
        // title row.
        if (holder instanceof OneAddFourPresenter) {
            OneAddFourPresenter oneAddFourPresenter = (OneAddFourPresenter) holder;
            oneAddFourPresenter.view.bindData(firstRowItems);
        } else if (holder instanceof HistoryPianKuViewHolder) {
            HistoryPianKuViewHolder pianKuViewHolder = (HistoryPianKuViewHolder) holder;
            pianKuViewHolder.pianKuView.bindVideos(secondRowItems);
        } else if(holder instanceof FourTitleInPresenter) {
            FourTitleInPresenter fourTitleInPresenter = (FourTitleInPresenter) holder;
            fourTitleInPresenter.view.bindData(thirdRowItems);
        }
    }

    @Override
    protected int getItemWidth() {
        return contentWidth;
    }

    @Override
    public int getCount() {
        // 3 when the third slice exists, 2 when only the first two do, and 0 otherwise.
        return thirdRowItems == null ? (firstRowItems == null ? 0 : 2) : 3;
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getViewType(int position) {
        // Position 0 is the 1+4 row (type 7), position 1 the film library (type 15) and position 2
        // the title row (type 14).
        if (position == 0) {
            return 7;
        } else if(position == 1){
            return 15;
        } else {
            return 14;
        }
    }

    /**
     * Replaces the base offsets: no column gap, and only the last row gets bottomMargin. With 3
     * rows, positions 0 and 1 get 0.
     */
    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        //每行间距用item的本身距离控制
        outRect.bottom = position < getCount() - 1 ? 0 : bottomMargin;
    }

    public static class HistoryPianKuViewHolder extends BaseViewHolder {

        private HistoryPianKuView pianKuView;

        public HistoryPianKuViewHolder(HistoryPianKuView itemView) {
            super(itemView);
            this.pianKuView = itemView;
        }

        /**
         * Refresh recycles the library's child images rather than loading an image.
         */
        @Override
        public void refresh() {
            pianKuView.recycleChildImages();
        }
    }
}

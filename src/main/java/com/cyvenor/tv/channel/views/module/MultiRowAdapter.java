/*
 * Single-column header made of a 1+4 row followed by one or two four-title rows, all sliced once
 * from the video list. getCount, getViewType and bindItem depend on which slices exist. Rows sit
 * flush, with a reduced margin only under the last.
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
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

import java.util.List;

/**
 * 多行头部：1+4布局 + 一到两行4个标题
 */

public class MultiRowAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    /**
     * The big section margin minus the 1+n row's own margin.
     */
    private int bottomMargin;
    private List<ChannelVideoModel> firstRowItems, secondRowItems, thirdRowItems;

    public MultiRowAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items) {
        super(context, items, null);

        bottomMargin = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_home_recycler_view_item_margin_big_b)
                - ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_home_one_plus_n_margin);
        // Nine items give the first two rows. Thirteen or more, with the flash banner flag on, add
        // items 9–12 as a third row; fewer than nine show nothing.
        if(items.size() >= 9) {
            firstRowItems = items.subList(0, 5);
            secondRowItems = items.subList(5, 9);

            if(items.size() >= 13 && AbtProvider.getInstance().isFlashBannerVisible()) {
                thirdRowItems = items.subList(9, 13);
            }
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OneAddFourPresenter) {
            OneAddFourPresenter oneAddFourPresenter = (OneAddFourPresenter) holder;
            oneAddFourPresenter.view.bindData(firstRowItems);
        } else if (holder instanceof FourTitleInPresenter) {
            FourTitleInPresenter fourTitleInPresenter = (FourTitleInPresenter) holder;
            // Position 1 takes the second slice, and any later position takes the third.
            fourTitleInPresenter.view.bindData(position == 1 ? secondRowItems : thirdRowItems);
        }
    }

    @Override
    protected int getItemWidth() {
        return contentWidth;
    }

    @Override
    public int getCount() {
        // 3 with a third slice, 2 with only the first two and 0 otherwise.
        return thirdRowItems == null ? (firstRowItems == null ? 0 : 2) : 3;
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getViewType(int position) {
        if (position == 0) {
            // Position 0 is the 1+4 row (type 1); every later row is a title row (type 14).
            return 1;
        } else {
            return 14;
        }
    }

    /**
     * No column gap. Only the final row gets bottomMargin, so with 2 rows position 0 gets 0 and
     * position 1 gets bottomMargin.
     */
    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        //每行间距用item的本身距离控制
        outRect.bottom = position < getCount() - 1 ? 0 : bottomMargin;
    }
}

/*
 * A grid section with three cells per row: one large card followed by two smaller ones.
 * getViewType gives the first cell of every row the big type 25 and the other cells 24. The width
 * getters describe a row as one big width plus two small ones. bindItem fills each TitleInView
 * holder with the image, titles and corner tags, and sets a click that opens the player for that
 * video.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * 每行一个大图加两个小图
 */
public class TitledVideoSection extends BaseSection<ChannelVideoModel> {

    private int bigItemWidth;
    private int itemWidth;

    public TitledVideoSection(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean moduleListBean) {
        super(context, items, moduleListBean);
        bigItemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_two_big_hor_item_width);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
    }

    @Override
    protected int getTotalWidth() {
        // A big width of 600 and a small width of 300 give a row of 600 + 300 * 2 = 1200.
        return bigItemWidth + itemWidth * 2;
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel channelVideoModel = getItem(position);
        // Positions with no item, or holders of another type, are left untouched.
        if (channelVideoModel != null && holder instanceof TitleViewHolder) {
            TitleViewHolder hor = (TitleViewHolder) holder;
            VodPlayUtils.loadViewImage(context, hor.titleView, VodPlayUtils.getOttImage(channelVideoModel));
            hor.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelJumpUtils.jumpToVodPlayer(channelVideoModel, context);
                }
            });
            hor.titleView.setMainTitle(channelVideoModel.getName());
            hor.titleView.setSubTitle(channelVideoModel.getSubName());
            hor.titleView.setBottomTag(channelVideoModel.getUpdateInfo());
            hor.titleView.setTopTag(channelVideoModel.getRightCorner(), VodPlayUtils.parseColorSafe(channelVideoModel.getCornerType()));
        }
    }

    @Override
    public int getSpanCount() {
        return 3;
    }

    @Override
    public int getRowOf(int count, int position) {
        // A small cell (24) divides the count by 4 and a big cell (25) by 2; a count of 12 gives 3
        // or 6.
        if (24 == getViewType(position)) {
            return count / 4;
        } else {
            return count / 2;
        }
    }

    @Override
    public int getViewType(int position) {
        // Positions 0, 3 and 6 give 25; positions 1, 2, 4 and 5 give 24.
        if (position % getSpanCount() == 0) {
            return 25;
        } else {
            return 24;
        }
    }

    public static class TitleViewHolder extends BaseViewHolder {
        private TitleInView titleView;

        @Override
        public void refresh() {
            // Reloads the image into the card when the holder is refreshed.
            loadImage(titleView);
        }

        public TitleViewHolder(TitleInView itemView) {
            super(itemView);
            this.titleView = itemView;
        }
    }
}

/*
 * Lays out a module's videos as a five-column grid of fixed-size SimpleView cards, each of which
 * reports a click and then opens the video player. BaseChannelAdapter supplies the brand header,
 * the row offsets and the default count. This class adds the item size, the column count, one view
 * type and the per-cell binding.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.List;

/**
 * 全网影视
 */

public class AllChannelAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    /**
     * Both sizes are scaled from dimension resources once, in the constructor. Every bind applies
     * them to the cell, and getItemWidth feeds itemWidth into the base column-gap math.
     */
    private int itemWidth, itemHeight;

    private final int columnCount = 5;

    public AllChannelAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean moduleBean) {
        super(context, items, moduleBean);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_all_classify_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_all_classify_height);
    }

    /**
     * For the "allchannel" module type every item counts. Other types use the base count, which
     * cuts the list to whole rows outside debug mode. For example, 12 items give 12 for
     * "allchannel" but 10 otherwise.
     */
    @Override
    public int getCount() {
        //全网影视，个数不能被整除，最后一行都要展示出来
        return items == null ? 0 : ("allchannel".equals(moduleType) ? items.size() : super.getCount());
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SimpleViewHolder) {
            final ChannelVideoModel model = getItem(position);
            // A position with no model returns before anything is set, so the holder keeps
            // whatever listener and content it already had.
            if (model == null) {
                return;
            }
            SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
            simpleViewHolder.simpleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(model);
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            simpleViewHolder.simpleView.setSize(itemWidth, itemHeight);
            ChannelDataUtils.bindTemplate(context, simpleViewHolder.simpleView, ChannelDataUtils.getPrimaryImageUrl(model));
        }
    }

    @Override
    public int getSpanCount() {
        return columnCount;
    }

    /**
     * Every position reports view type 6, and bindItem only acts when the holder made for it is a
     * SimpleViewHolder.
     */
    @Override
    public int getViewType(int position) {
        return 6;
    }

    public static class SimpleViewHolder extends BaseViewHolder {

        private SimpleView simpleView;

        public SimpleViewHolder(SimpleView simpleView) {
            super(simpleView);
            this.simpleView = simpleView;
        }

        /**
         * Reloads the card's image through the BaseViewHolder helper.
         */
        @Override
        public void refresh() {
            loadImage(simpleView);
        }
    }
}

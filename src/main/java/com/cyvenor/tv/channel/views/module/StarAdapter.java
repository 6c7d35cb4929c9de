/*
 * Six-column grid of star cards, each bound only to the model's primary image template; this
 * adapter sets no click listener. The base supplies the header, the offsets and the count, which
 * is cut to whole rows of six outside debug mode.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ChannelStarView;

import java.util.List;

/**
 * 明星版块
 */

public class StarAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    private int itemWidth;
    /**
     * Six columns, so 8 stars show as 6 outside debug mode.
     */
    private final int columnCount = 6;

    public StarAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean moduleBean) {
        super(context, items, moduleBean);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_star_width);
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, int position) {
        // A missing model leaves the holder untouched.
        final ChannelVideoModel model = getItem(position);
        if (model == null) {
            return;
        }

        if (holder instanceof StarViewHolder) {
            StarViewHolder viewHolder = (StarViewHolder) holder;
            ChannelDataUtils.bindTemplate(context, viewHolder.starView, ChannelDataUtils.getPrimaryImageUrl(model));
        }
    }


    @Override
    public int getViewType(int position) {
        // Every position reports view type 8.
        return 8;
    }

    @Override
    public int getSpanCount() {
        return columnCount;
    }

    public static class StarViewHolder extends BaseViewHolder {

        private ChannelStarView starView;

        public StarViewHolder(ChannelStarView channelStarView) {
            super(channelStarView);
            this.starView = channelStarView;
        }

        @Override
        public void refresh() {
            // Reloads the star card's image.
            loadImage(starView);
        }
    }
}

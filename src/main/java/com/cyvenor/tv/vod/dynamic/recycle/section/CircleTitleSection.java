/*
 * Supplies a section of circular items, each showing an image with a title, for a recycler list
 * with one item per ChannelVideoModel in the data. The constructor passes the data and head info
 * to BaseSection, turns the header on and resolves the scaled item width once. The layout then
 * reads that width, a span count of six and view type 2. bindItem fills each CircleTitleHolder's
 * TitleOutCircleView from its model and sets a click that opens the VOD player.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.TitleOutCircleView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class CircleTitleSection extends BaseSection<ChannelVideoModel> {
    /**
     * Returned as is by getSpanCount; the horizontal sections use four instead.
     */
    private final int spanCount = 6;
    private int width;

    public CircleTitleSection(@NonNull Context context, @NonNull List<ChannelVideoModel> data,
                              ChannelModuleListBean headInfo) {
        super(context, data, headInfo);
        // Among the sections in this package shown here, only this one calls setHeader(true); the
        // others keep whatever BaseSection starts with.
        setHeader(true);
        // Resolved and scaled once here, so a later change to the screen scale only takes effect
        // in a newly built section.
        width = ViewDrawUtils.scaleWidthRes(context,
                R.dimen.sdk_template_title_out_circle_item_width);
    }

    @Override
    public void bindHolder(final RecyclerView.ViewHolder holder) {
        super.bindHolder(holder);
    }

    @Override
    protected int getItemWidth() {
        return width;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // When getItem gives null, nothing on the holder is reset, so a recycled view keeps the
        // image, title and click it last showed.
        final ChannelVideoModel model = getItem(position);
        if (model != null) {
            // Any other holder type is skipped silently, so view type 2 has to produce a
            // CircleTitleHolder wherever holders are created.
            if (holder instanceof CircleTitleHolder) {
                final CircleTitleHolder circleHolder = (CircleTitleHolder) holder;
                // A new listener is set on every bind, so the click follows the model the view
                // shows now rather than an earlier one.
                circleHolder.circleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpToVodPlayer(model, context);
                    }
                });
                VodPlayUtils.loadViewImage(context, circleHolder.circleView, VodPlayUtils.getOttImage(model));
                circleHolder.circleView.setTitle(model.getName());
            }
        }
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        // Fixed for every position; the other sections here use 3, 4, 9, 10, 11, 17 and 23.
        return 2;
    }

    public static class CircleTitleHolder extends BaseViewHolder {
        private TitleOutCircleView circleView;

        public CircleTitleHolder(TitleOutCircleView itemView) {
            super(itemView);
            this.circleView = itemView;
        }

        @Override
        public void refresh() {
            // Only the image is reloaded on refresh, through the base holder's loadImage; title
            // and click stay as last bound.
            loadImage(circleView);
        }
    }

}

/*
 * Shows an ad module with one wide tag card per row. Each card shows a video's primary image,
 * update info and corner tag. A click reports the item and then opens the VOD player for it.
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
import com.cyvenor.tv.sdk.templateview.item.SimpleTagView;

import java.util.List;

/**
 * 广告位
 */
public class OneBigHorizontalAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    /**
     * 单个大块模块宽度
     */
    private int bigItemWidth;

    public OneBigHorizontalAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean listBean) {
        super(context, items, listBean);
        bigItemWidth = ViewDrawUtils
                .scaleWidthRes(context, R.dimen.sdk_template_two_big_hor_item_width);
    }

    @Override
    protected int getItemWidth() {
        // The item width reported here comes from the two-big item dimension.
        return bigItemWidth;
    }

    @Override
    public int getSpanCount() {
        // One card per row.
        return 1;
    }

    @Override
    public int getViewType(int position) {
        // Every position uses view type 18; bindItem still checks the holder class before casting.
        return 18;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel item = getItem(position);
        // No data for this position, so the holder is not bound.
        if (item == null) {
            return;
        }
        if (holder instanceof TagHolder) {
            TagHolder tagHolder = (TagHolder) holder;
            ChannelDataUtils.bindTemplate(context, tagHolder.tagView, ChannelDataUtils.getPrimaryImageUrl(item));
            tagHolder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(item);
                    ChannelJumpUtils.jumpToVodPlayer(item, context);
                }
            });
            tagHolder.tagView.setBottomTag(item.getUpdateInfo());
            tagHolder.tagView.setTopTag(item.getRightCorner(), ChannelDataUtils.parseColorOrDefault(item.getCornerType()));
        }
    }

    public static class TagHolder extends BaseViewHolder {
        private SimpleTagView tagView;

        public TagHolder(SimpleTagView view) {
            super(view);
            // The card is sized from the one-big ad width and the horizontal item height, and is
            // scaled by 1.05 on focus.
            view.setSize(ViewDrawUtils.scaleWidthRes(view.getContext(), R.dimen.sdk_template_one_big_ad_hor_item_width),
                    ViewDrawUtils.scaleHeightRes(view.getContext(), R.dimen.sdk_template_hor_item_height));
            view.setFocusScale(1.05f);
            tagView = view;
        }

        @Override
        public void refresh() {
            // Refresh reloads the card's image.
            loadImage(tagView);
        }
    }
}

/*
 * Shows short-video topic cards, three per row, all with the same view type. Each card shows a
 * video's primary image, name, sub name and corner tag. A click reports the item and then opens it
 * through the short-video jump.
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
import com.cyvenor.tv.sdk.templateview.item.ShortVideoTopicView;

import java.util.List;

/**
 * 短视频专题模块
 */

public class ShortVideoTopicAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    /**
     * Three cards per row, returned by getSpanCount.
     */
    private final int spanCount = 3;

    /**
     * 单个模块宽度
     */
    private int topicWidth;

    public ShortVideoTopicAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean listBean) {
        super(context, items, listBean);
        topicWidth = ViewDrawUtils
                .scaleWidthRes(context, R.dimen.sdk_template_video_clips_topic_width);
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    protected int getItemWidth() {
        return topicWidth;
    }

    @Override
    public int getViewType(int position) {
        // Every position uses view type 11.
        return 11;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel item = getItem(position);
        // Skips positions with no data and holders of any other class, so the cast below cannot
        // fail.
        if (item == null || !(holder instanceof ShortVideoTopicHolder)) {
            return;
        }

        ShortVideoTopicHolder topicHolder = (ShortVideoTopicHolder) holder;
        ChannelDataUtils.bindTemplate(context, topicHolder.topicView, ChannelDataUtils.getPrimaryImageUrl(item));
        topicHolder.topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExposureReporter.getInstance().reportItemClick(item);
                ChannelJumpUtils.jumpShortVideo(item, context);
            }
        });
        topicHolder.topicView.setMainTitle(item.getName());
        topicHolder.topicView.setSubTitle(item.getSubName());
        topicHolder.topicView.setTopTag(item.getRightCorner(), ChannelDataUtils.parseColorOrDefault(item.getCornerType()));
    }

    public static class ShortVideoTopicHolder extends BaseViewHolder {
        private ShortVideoTopicView topicView;

        public ShortVideoTopicHolder(ShortVideoTopicView view) {
            super(view);
            topicView = view;
        }

        @Override
        public void refresh() {
            // Refresh reloads the card's image.
            loadImage(topicView);
        }
    }
}

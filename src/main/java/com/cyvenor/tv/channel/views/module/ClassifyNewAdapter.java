/*
 * Six-column grid of classify cards for a module's videos. Each card binds its primary image
 * template, opens the player with a click report and shows a colored corner tag. The count, header
 * and offsets come from BaseChannelAdapter, which cuts the list to whole rows of six outside debug
 * mode.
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
import com.cyvenor.tv.sdk.templateview.item.ChannelClassifyNewView;

import java.util.List;

public class ClassifyNewAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    private int itemWidth;
    /**
     * Six columns, so 14 items show as 12 outside debug mode, and the last 6 shown get the large
     * bottom margin.
     */
    private final int columnCount = 6;

    public ClassifyNewAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean moduleBean) {
        super(context, items, moduleBean);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_new_width);
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel model = getItem(position);
        // A missing model leaves the holder as it was.
        if (model == null) {
            return;
        }

        if (holder instanceof ClassifyNewViewHolder) {
            ClassifyNewViewHolder viewHolder = (ClassifyNewViewHolder) holder;
            ChannelDataUtils.bindTemplate(context, viewHolder.classifyNewView, ChannelDataUtils.getPrimaryImageUrl(model));
            viewHolder.classifyNewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(model);
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            // The corner tag text is the model's right-corner value. Its color is parsed from the
            // corner type, with parseColorOrDefault supplying a fallback when the value does not
            // parse.
            viewHolder.classifyNewView.setTopTag(model.getRightCorner(), ChannelDataUtils.parseColorOrDefault(model.getCornerType()));
        }

    }

    @Override
    public int getViewType(int position) {
        // Every position reports view type 17.
        return 17;
    }

    @Override
    public int getSpanCount() {
        return columnCount;
    }

    public static class ClassifyNewViewHolder extends BaseViewHolder {

        private ChannelClassifyNewView classifyNewView;

        public ClassifyNewViewHolder(ChannelClassifyNewView classifyNewView) {
            super(classifyNewView);
            this.classifyNewView = classifyNewView;
        }

        @Override
        public void refresh() {
            // Reloads the card's image.
            loadImage(classifyNewView);
        }
    }
}

/*
 * Shows a module's videos as a six-column grid of circle views with titles. Each cell opens the
 * video player and reports the click. The base class supplies the header, the offsets and the
 * count, which outside debug mode is cut to whole rows of six.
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
import com.cyvenor.tv.sdk.templateview.item.ChildCircleView;

import java.util.List;

public class ChildCircleAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    private int itemWidth;

    /**
     * Six columns, so outside debug mode 14 items show as 12.
     */
    private final int columnCount = 6;

    public ChildCircleAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean moduleBean) {
        super(context, items, moduleBean);
        // Repeats the base default of showing the header.
        setHeader(true);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_child_circle_item_width);
    }

    /**
     * Header binding is entirely the base class's: the brand view is shown or collapsed from the
     * module title, picture and count.
     */
    @Override
    public void bindHolder(RecyclerView.ViewHolder holder) {
        super.bindHolder(holder);
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, int position) {
        // The model is fetched and checked before the holder type, so a missing model leaves any
        // holder untouched.
        final ChannelVideoModel model = getItem(position);
        if (model == null) {
            return;
        }

        if (holder instanceof ChildCircleViewHolder) {
            ChildCircleViewHolder viewHolder = (ChildCircleViewHolder) holder;
            viewHolder.circleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(model);
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            ChannelDataUtils.bindTemplate(context, viewHolder.circleView, ChannelDataUtils.getPrimaryImageUrl(model));
            // The title comes from the model name after the image template is bound.
            viewHolder.circleView.setTitle(model.getName());
        }

    }

    /**
     * Every position reports view type 16.
     */
    @Override
    public int getViewType(int position) {
        return 16;
    }

    @Override
    public int getSpanCount() {
        return columnCount;
    }

    public static class ChildCircleViewHolder extends BaseViewHolder {

        private ChildCircleView circleView;

        public ChildCircleViewHolder(ChildCircleView childCircleView) {
            super(childCircleView);
            this.circleView = childCircleView;
        }

        @Override
        public void refresh() {
            // Reloads the circle view's image.
            loadImage(circleView);
        }
    }
}

/*
 * Binds video models into a two-column row of tag cards, and each card's size is fixed from
 * dimension resources when its holder is created. bindItem loads the card image, sets the
 * update-info bottom tag and the colored corner tag, and attaches a click handler that reports the
 * click and opens the player. Every position reports the same view type.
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
 * 简单角标（用于2大框）
 *
 */
public class SimpleTagAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    public static class SimpleTagHolder extends BaseViewHolder {
        private SimpleTagView tagView;

        public SimpleTagHolder(SimpleTagView itemView) {
            super(itemView);

            // The size is set once, when the holder is built, so recycled holders keep the
            // two-column card size without being resized on each bind.
            itemView.setSize(ViewDrawUtils.scaleWidthRes(itemView.getContext(), R.dimen.sdk_template_two_big_hor_item_width),
                    ViewDrawUtils.scaleHeightRes(itemView.getContext(), R.dimen.sdk_template_hor_item_height));

            tagView = itemView;
        }

        @Override
        public void refresh() {
            loadImage(tagView);
        }
    }

    private int bigTitleWidth;

    public SimpleTagAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> list, ChannelModuleListBean bean) {
        super(context, list, bean);
        bigTitleWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_two_big_hor_item_width);
    }

    @Override
    protected int getItemWidth() {
        return bigTitleWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // getItem comes from the base adapter; a null model, or a holder of another type, leaves
        // the view unchanged.
        final ChannelVideoModel model = getItem(position);
        if (model != null && viewHolder instanceof SimpleTagHolder) {
            SimpleTagHolder holder = (SimpleTagHolder) viewHolder;
            ChannelDataUtils.bindTemplate(context, holder.tagView, ChannelDataUtils.getPrimaryImageUrl(model));
            // A new listener replaces the old one on each bind, so a recycled card always reports
            // and opens the model it currently shows.
            holder.tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(model);
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });

            holder.tagView.setBottomTag(model.getUpdateInfo());
            // The corner text comes from the model, and its cornerType is turned into the tag
            // color by parseColorOrDefault.
            holder.tagView.setTopTag(model.getRightCorner(), ChannelDataUtils.parseColorOrDefault(model.getCornerType()));
        }

    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public int getViewType(int position) {
        return 19;
    }
}

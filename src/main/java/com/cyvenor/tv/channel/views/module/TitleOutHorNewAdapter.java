/*
 * Binds video models into a four-column row of the newer horizontal card with its title outside
 * the image. It mirrors the older horizontal adapter but sets no subtitle, and it reports its own
 * view type. bindItem loads the primary image, attaches a click handler that reports the click and
 * opens the player, and then sets the title, the update-info tag and the colored corner tag.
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
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorNewView;

import java.util.List;

/**
 * 标题在外-横图（新）
 *
 */
public class TitleOutHorNewAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    public static class TitleOutHorNewHolder extends BaseViewHolder {
        private TitleOutHorNewView horView;

        public TitleOutHorNewHolder(TitleOutHorNewView itemView) {
            super(itemView);
            horView = itemView;
        }

        @Override
        public void refresh() {
            loadImage(horView);
        }
    }

    private int itemWidth;
    private final int itemCount = 4;

    public TitleOutHorNewAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> list, ChannelModuleListBean bean) {
        super(context, list, bean);
        // This uses the same scaled width resource as the older horizontal adapter, so both card
        // kinds line up at the same width.
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // A null model, or a mismatched holder type, leaves the view as it was.
        final ChannelVideoModel model = getItem(position);
        if (model != null && viewHolder instanceof TitleOutHorNewHolder) {
            TitleOutHorNewHolder holder = (TitleOutHorNewHolder) viewHolder;
            ChannelDataUtils.bindTemplate(context, holder.horView, ChannelDataUtils.getPrimaryImageUrl(model));
            // The listener captures this bind's model and is replaced on each rebind, so clicks
            // always follow the content shown.
            holder.horView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(model);
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            holder.horView.setMainTitle(model.getName());
            // Unlike the older horizontal card, no subtitle is set here.
            holder.horView.setBottomTag(model.getUpdateInfo());
            holder.horView.setTopTag(model.getRightCorner(), ChannelDataUtils.parseColorOrDefault(model.getCornerType()));
        }

    }

    @Override
    public int getSpanCount() {
        return itemCount;
    }

    @Override
    public int getViewType(int position) {
        return 10;
    }
}

/*
 * Binds video models into a six-column row of circular cards that carry their title outside the
 * image. The constructor turns on the base adapter's header flag and scales the item width from a
 * dimension resource. bindItem attaches a per-bind click handler that reports the click and opens
 * the player, then loads the primary image and sets the title. All positions share one view type.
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
import com.cyvenor.tv.sdk.templateview.item.TitleOutCircleView;

import java.util.List;

/**
 * 标题在外-带圈
 *
 */
public class TitleOutCircleAdapter extends BaseChannelAdapter<ChannelVideoModel> {
    private int itemWidth;
    private final int itemCount = 6;

    public TitleOutCircleAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> list, ChannelModuleListBean bean) {
        super(context, list, bean);
        // Among the adapters in this package, this one alone sets the header flag, before the item
        // width is computed.
        setHeader(true);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_title_out_circle_item_width);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder) {
        super.bindHolder(holder);
    }

    public static class TitleOutCircleHolder extends BaseViewHolder {
        private TitleOutCircleView circleView;

        public TitleOutCircleHolder(TitleOutCircleView itemView) {
            super(itemView);
            circleView = itemView;
        }

        @Override
        public void refresh() {
            loadImage(circleView);
        }
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // A null model, or a holder of another type, skips binding and leaves the recycled view's
        // old content in place.
        final ChannelVideoModel model = getItem(position);
        if (model != null && viewHolder instanceof TitleOutCircleHolder) {
            TitleOutCircleHolder holder = (TitleOutCircleHolder) viewHolder;

            // The listener captures this bind's model, and rebinding replaces it, so clicks always
            // match the content shown.
            holder.circleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(model);
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            ChannelDataUtils.bindTemplate(context, holder.circleView, ChannelDataUtils.getPrimaryImageUrl(model));
            holder.circleView.setTitle(model.getName());
        }
    }

    @Override
    public int getSpanCount() {
        // Six columns, while itemWidth is the scaled width of a single circle item.
        return itemCount;
    }

    @Override
    public int getViewType(int position) {
        return 2;
    }
}

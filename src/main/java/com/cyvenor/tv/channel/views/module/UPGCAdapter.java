/*
 * Binds video models into a four-column row of uploader cards. bindItem loads the primary image,
 * attaches a click handler that reports the click and opens the player, and sets the main title,
 * subtitle and colored corner tag. It also decodes a fixed user-icon drawable into the tag bitmap.
 * All positions share one view type, and the only constructor is protected.
 */
package com.cyvenor.tv.channel.views.module;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.UPGCView;

/**
 * up主
 *
 */
public class UPGCAdapter extends BaseChannelAdapter<ChannelVideoModel> {
    public static class UPGCHolder extends BaseViewHolder {
        private UPGCView upgcView;

        public UPGCHolder(UPGCView itemView) {
            super(itemView);
            upgcView = itemView;
        }

        @Override
        public void refresh() {
            loadImage(upgcView);
        }
    }

    private int itemWidth;

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final ChannelVideoModel model = getItem(position);
        // A null model, or a holder of another type, leaves the view unchanged.
        if (model != null && viewHolder instanceof UPGCHolder) {
            UPGCHolder holder = (UPGCHolder) viewHolder;
            ChannelDataUtils.bindTemplate(context, holder.upgcView, ChannelDataUtils.getPrimaryImageUrl(model));
            // The listener captures this bind's model and is replaced on each rebind, so recycled
            // cards open the video they currently show.
            holder.upgcView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(model);
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            holder.upgcView.setMainTitle(model.getName());
            holder.upgcView.setSubTitle(model.getSubName());
            holder.upgcView.setTopTag(model.getRightCorner(), ChannelDataUtils.parseColorOrDefault(model.getCornerType()));
            // The icon is decoded from the drawable resource each time an item is bound, and every
            // card gets the same image.
            holder.upgcView.setTagBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.channel_upgc_user_icon));
        }

    }

    @Override
    public int getSpanCount() {
        // Four columns per row; no update-info bottom tag is set for these cards.
        return 4;
    }

    @Override
    public int getViewType(int position) {
        return 9;
    }

    /**
     * This protected constructor hands null context, list and bean to the base class.
     */
    protected UPGCAdapter() {
        super(null, null, null);
    }
}

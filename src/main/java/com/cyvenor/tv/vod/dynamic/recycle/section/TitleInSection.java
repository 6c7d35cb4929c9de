/*
 * Fills a two-span row of wide items that carry their titles inside the image, from
 * ChannelVideoModel data, with view type 23. The constructor passes data and head info to
 * BaseSection and resolves the scaled width from the two-big horizontal dimension once. bindItem
 * loads the OTT image into the holder's TitleInView and sets a click that opens the VOD player. It
 * then fills the name, the sub name, the update info and the corner text with its mapped colour.
 * TitleInHolder.refresh reloads only the image.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class TitleInSection extends BaseSection<ChannelVideoModel> {
    private int itemWidth;

    public TitleInSection(
            @NonNull Context context, @NonNull List<ChannelVideoModel> data,
            ChannelModuleListBean headInfo) {
        super(context, data, headInfo);
        // Scaled once here and returned by getItemWidth for every item.
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_two_big_hor_item_width);
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A null model means no field of the holder is touched, so a recycled view keeps what it
        // showed before.
        final ChannelVideoModel model = getItem(position);
        if (model != null) {
            // Holders of other types are skipped, so view type 23 has to produce a TitleInHolder.
            if (holder instanceof TitleInHolder) {
                TitleInHolder titleHolder = (TitleInHolder) holder;
                VodPlayUtils.loadViewImage(context, titleHolder.titleView, VodPlayUtils.getOttImage(model));
                // Set on every bind so that a recycled view opens the model it currently displays.
                titleHolder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpToVodPlayer(model, context);
                    }
                });
                titleHolder.titleView.setMainTitle(model.getName());
                titleHolder.titleView.setSubTitle(model.getSubName());
                titleHolder.titleView.setBottomTag(model.getUpdateInfo());
                // The corner text is passed as given, while the corner type goes through
                // parseColorSafe before reaching the view.
                titleHolder.titleView.setTopTag(model.getRightCorner(), VodPlayUtils.parseColorSafe(model.getCornerType()));
            }
        }
    }


    @Override
    public int getSpanCount() {
        // Two per row here, held as a literal rather than a field as in the other sections.
        return 2;
    }

    @Override
    public int getViewType(int position) {
        // The same for every position in this section.
        return 23;
    }

    public static class TitleInHolder extends BaseViewHolder {

        private TitleInView titleView;

        @Override
        public void refresh() {
            // Only the image is reloaded; texts and the click listener stay from the last bind.
            loadImage(titleView);
        }

        public TitleInHolder(TitleInView itemView) {
            super(itemView);
            this.titleView = itemView;
        }
    }
}

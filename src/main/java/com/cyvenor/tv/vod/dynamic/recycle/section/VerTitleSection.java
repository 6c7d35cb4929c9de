/*
 * Fills a six-span row of vertical poster items, each with its title below, from ChannelVideoModel
 * data, and reports view type 4. The constructor passes data and head info to BaseSection and
 * resolves the scaled widths once. bindItem loads the model's image into the holder's
 * TitleOutVerView through getOttImageAlt rather than getOttImage, and sets a click that opens the
 * VOD player. It then fills the title, the update info as the bottom tag and the corner text with
 * its mapped colour. VerTitleHolder.refresh reloads only the image.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class VerTitleSection extends BaseSection<ChannelVideoModel> {
    /**
     * Returned unchanged by getSpanCount; six per row, as in CircleTitleSection.
     */
    private final int spanCount = 6;
    private int bottomOffset;
    private int width;

    public VerTitleSection(@NonNull Context context, @NonNull List<ChannelVideoModel> data,
                           ChannelModuleListBean headInfo) {
        super(context, data, headInfo);
        // Scaled once from the vertical item width and returned by getItemWidth.
        width = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_ver_item_width);
        bottomOffset = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_ver_item_offset_bottom);
    }

    @Override
    protected int getItemWidth() {
        return width;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A null model leaves the holder as last bound.
        final ChannelVideoModel model = getItem(position);
        if (model != null) {
            // Any other holder type is skipped, so view type 4 must produce a VerTitleHolder.
            if (holder instanceof VerTitleHolder) {
                VerTitleHolder verHolder = (VerTitleHolder) holder;
                // The image comes from getOttImageAlt, unlike the other sections shown here, which
                // use getOttImage.
                VodPlayUtils.loadViewImage(context, verHolder.verView, VodPlayUtils.getOttImageAlt(model));
                // Replaced on each bind so that a recycled view opens the model it now shows.
                verHolder.verView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpToVodPlayer(model, context);
                    }
                });
                verHolder.verView.setTitle(model.getName());
                verHolder.verView.setBottomTag(model.getUpdateInfo());
                // The corner type is mapped to a colour through parseColorSafe; the corner text
                // goes in unchanged.
                verHolder.verView.setTopTag(model.getRightCorner(), VodPlayUtils.parseColorSafe(model.getCornerType()));
            }
        }
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        // Constant for every position.
        return 4;
    }

    public static class VerTitleHolder extends BaseViewHolder {
        private TitleOutVerView verView;

        public VerTitleHolder(TitleOutVerView itemView) {
            super(itemView);
            this.verView = itemView;
        }

        @Override
        public void refresh() {
            // Refresh reloads only the poster image.
            loadImage(verView);
        }
    }

}

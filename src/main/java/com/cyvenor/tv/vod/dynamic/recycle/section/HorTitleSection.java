/*
 * Fills a four-span row of horizontal items, each with its image below the titles, from
 * ChannelVideoModel data, and reports view type 3. The constructor hands the data and head info to
 * BaseSection and resolves the scaled horizontal width once. bindItem takes the model for a
 * position and loads its OTT image into the holder's TitleOutHorView. It then sets a click that
 * opens the VOD player and fills in the name, the sub name, the update info as the bottom tag and
 * the corner text with its mapped colour. HorTitleHolder.refresh reloads only the image.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class HorTitleSection extends BaseSection<ChannelVideoModel> {
    /**
     * Returned unchanged by getSpanCount; the same as HorNewTitleSection and UpgcSection.
     */
    private final int spanCount = 4;
    private int width;

    public HorTitleSection(@NonNull Context context, @NonNull List<ChannelVideoModel> data,
                           ChannelModuleListBean headInfo) {
        super(context, data, headInfo);
        // Shares the width dimension with HorNewTitleSection and UpgcSection; it is scaled once
        // and kept for getItemWidth.
        width = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
    }

    @Override
    protected int getItemWidth() {
        return width;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // getItem may give null here; in that case the holder keeps whatever it was last bound to.
        final ChannelVideoModel model = getItem(position);

        if (model != null) {
            // Other holder types fall through without effect, so view type 3 must map to a
            // HorTitleHolder.
            if (holder instanceof HorTitleHolder) {
                HorTitleHolder horHolder = (HorTitleHolder) holder;
                VodPlayUtils.loadViewImage(context, horHolder.horView, VodPlayUtils.getOttImage(model));
                // Set again on every bind so the click follows the model now shown, not one from
                // before the view was recycled.
                horHolder.horView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpToVodPlayer(model, context);
                    }
                });
                horHolder.horView.setMainTitle(model.getName());
                // This subtitle line is the only difference from HorNewTitleSection's bindItem.
                horHolder.horView.setSubTitle(model.getSubName());
                horHolder.horView.setBottomTag(model.getUpdateInfo());
                // The corner text goes in as given, and the corner type is mapped through
                // parseColorSafe first.
                horHolder.horView.setTopTag(model.getRightCorner(),
                        VodPlayUtils.parseColorSafe(model.getCornerType()));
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
        return 3;
    }

    public static class HorTitleHolder extends BaseViewHolder {
        private TitleOutHorView horView;

        public HorTitleHolder(TitleOutHorView itemView) {
            super(itemView);
            this.horView = itemView;
        }

        @Override
        public void refresh() {
            // Refresh reloads the image alone through the base holder's loadImage.
            loadImage(horView);
        }
    }
}

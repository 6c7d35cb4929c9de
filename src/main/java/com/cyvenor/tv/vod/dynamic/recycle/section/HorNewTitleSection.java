/*
 * Fills a four-span row of horizontal items, each with its image below the title, from a list of
 * ChannelVideoModel, and reports view type 10. The constructor passes the data and head info to
 * BaseSection and resolves the scaled width once. bindItem looks up the model for a position and
 * loads its OTT image into the holder's TitleOutHorNewView. It then sets a click that opens the
 * VOD player and fills in the main title, the update info as the bottom tag and the corner text
 * with its mapped colour. refresh reloads only the image.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorNewView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class HorNewTitleSection extends BaseSection<ChannelVideoModel> {
    /**
     * Returned unchanged by getSpanCount.
     */
    private final int spanCount = 4;
    private int width;

    public HorNewTitleSection(@NonNull Context context, @NonNull List<ChannelVideoModel> data,
                              ChannelModuleListBean headInfo) {
        super(context, data, headInfo);
        // Uses the same width dimension as HorTitleSection and UpgcSection, so changing it resizes
        // all three.
        width = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
    }

    @Override
    protected int getItemWidth() {
        return width;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A null model leaves the holder as it was, including any listener and texts from an
        // earlier bind.
        final ChannelVideoModel model = getItem(position);
        if (model != null) {
            // A holder of any other type is ignored, so view type 10 must be paired with a
            // HorNewTitleHolder.
            if (holder instanceof HorNewTitleHolder) {
                HorNewTitleHolder hornewHolder = (HorNewTitleHolder) holder;
                VodPlayUtils.loadViewImage(context, hornewHolder.horNewView, VodPlayUtils.getOttImage(model));
                // Replaced on each bind so that a recycled view opens the model it currently
                // shows.
                hornewHolder.horNewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelJumpUtils.jumpToVodPlayer(model, context);
                    }
                });
                // Unlike HorTitleSection, no subtitle is set, so this view only carries the main
                // title and the two tags.
                hornewHolder.horNewView.setMainTitle(model.getName());
                hornewHolder.horNewView.setBottomTag(model.getUpdateInfo());
                // The corner text goes in as given, and the corner type is mapped through
                // parseColorSafe first.
                hornewHolder.horNewView.setTopTag(model.getRightCorner(),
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
        // The same for every position; it differs from the 3 used by HorTitleSection although both
        // show horizontal items.
        return 10;
    }

    public static class HorNewTitleHolder extends BaseViewHolder {
        private TitleOutHorNewView horNewView;

        public HorNewTitleHolder(TitleOutHorNewView itemView) {
            super(itemView);
            this.horNewView = itemView;
        }

        @Override
        public void refresh() {
            // Reloads the image only; texts and the click stay from the last bindItem.
            loadImage(horNewView);
        }
    }

}

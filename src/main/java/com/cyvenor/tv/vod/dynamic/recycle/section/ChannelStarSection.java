/*
 * Shows a module of videos as a six-column grid of ChannelStarView items and binds only each
 * video's image; no click listener or tag is set here. The scaled item width feeds BaseSection's
 * left margins, and outside debug mode the count is cut to whole rows of six.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ChannelStarView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class ChannelStarSection extends BaseSection<ChannelVideoModel> {
    private int itemWidth;

    public ChannelStarSection(@NonNull Context context, @NonNull List<ChannelVideoModel> list,
                              ChannelModuleListBean moduleInfo) {
        super(context, list, moduleInfo);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_star_width);
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel model = getItem(position);

        // Skips binding when the position has no video or the holder is of another type.
        if (model != null && holder instanceof ChannelStarHolder) {
            ChannelStarHolder starHolder = (ChannelStarHolder) holder;
            VodPlayUtils.loadViewImage(context, starHolder.starView,
                    VodPlayUtils.getOttImage(model));
        }
    }

    /**
     * Six per row, which also sets the row trimming in BaseSection.getCount.
     */
    private final int spanCount = 6;

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        // bindItem only binds a ChannelStarHolder, so the holder made for type 8 must be one.
        return 8;
    }

    public static class ChannelStarHolder extends BaseViewHolder {
        private ChannelStarView starView;

        public ChannelStarHolder(ChannelStarView starView) {
            super(starView);
            this.starView = starView;
        }

        @Override
        public void refresh() {
            loadImage(starView);
        }
    }
}

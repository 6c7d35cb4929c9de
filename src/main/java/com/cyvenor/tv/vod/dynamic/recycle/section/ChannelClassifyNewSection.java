/*
 * Shows a module of videos as a six-column grid of ChannelClassifyNewView cards, each loaded with
 * the video's image and corner tag and opening the video in the player on click. The width from a
 * scaled dimension lets BaseSection spread leftover row space into left margins, and outside debug
 * mode the count is cut to whole rows of six.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ChannelClassifyNewView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

import java.util.List;

/**
 * 新频道分类模板
 */
public class ChannelClassifyNewSection extends BaseSection<ChannelVideoModel> {


    private int itemWidth;


    public ChannelClassifyNewSection(@NonNull Context context,
                                     @NonNull List<ChannelVideoModel> list,
                                     ChannelModuleListBean moduleInfo) {
        super(context, list, moduleInfo);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_new_width);
    }


    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel model = getItem(position);

        // A null model leaves the recycled view as it was, with no image, tag or listener set.
        if (model != null && holder instanceof ChannelClassifyNewHolder) {
            ChannelClassifyNewHolder classifyHolder = (ChannelClassifyNewHolder) holder;
            VodPlayUtils.loadViewImage(context, classifyHolder.view,
                    VodPlayUtils.getOttImage(model));
            // The listener keeps the model bound at this position; each rebind replaces it.
            classifyHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            classifyHolder.view.setTopTag(model.getRightCorner(),
                    VodPlayUtils.parseColorSafe(model.getCornerType()));
        }
    }

    /**
     * Six per row: 20 videos show as 18 outside debug mode.
     */
    private final int spanCount = 6;

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        // bindItem only binds a ChannelClassifyNewHolder, so the holder made for type 22 must be
        // one.
        return 22;
    }

    public static class ChannelClassifyNewHolder extends BaseViewHolder {

        private ChannelClassifyNewView view;

        public ChannelClassifyNewHolder(ChannelClassifyNewView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void refresh() {
            loadImage(view);
        }
    }
}

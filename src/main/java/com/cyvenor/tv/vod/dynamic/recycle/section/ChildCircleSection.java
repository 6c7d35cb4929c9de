/*
 * Shows a module of videos as a six-column grid of ChildCircleView items, each with the video's
 * image and name and a click that opens it in the player. The header is bound by BaseSection as
 * for other sections, the scaled item width feeds its left margins, and outside debug mode the
 * count is cut to whole rows of six.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ChildCircleView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class ChildCircleSection extends BaseSection<ChannelVideoModel> {
    private int itemWidth;

    public ChildCircleSection(@NonNull Context context, @NonNull List<ChannelVideoModel> list,
                              ChannelModuleListBean moduleInfo) {
        super(context, list, moduleInfo);
        // Sets the same header flag BaseSection's constructor already set, so the header row stays
        // on.
        setHeader(true);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_child_circle_item_width);
    }


    @Override
    public void bindHolder(RecyclerView.ViewHolder holder) {
        // Only delegates, so showing or hiding the header follows BaseSection's rule.
        super.bindHolder(holder);
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel model = getItem(position);

        // A null model leaves the recycled view's image, title and listener as they were.
        if (model != null && holder instanceof ChildCircleHolder) {
            ChildCircleHolder circleHolder = (ChildCircleHolder) holder;
            circleHolder.circleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            VodPlayUtils.loadViewImage(context, circleHolder.circleView,
                    VodPlayUtils.getOttImage(model));
            circleHolder.circleView.setTitle(model.getName());
        }
    }

    /**
     * Six per row: 13 videos show as 12 outside debug mode.
     */
    private final int spanCount = 6;

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        // bindItem only binds a ChildCircleHolder, so the holder made for type 21 must be one.
        return 21;
    }

    public static class ChildCircleHolder extends BaseViewHolder {
        private ChildCircleView circleView;

        public ChildCircleHolder(ChildCircleView circleView) {
            super(circleView);
            this.circleView = circleView;
        }

        @Override
        public void refresh() {
            loadImage(circleView);
        }
    }

}

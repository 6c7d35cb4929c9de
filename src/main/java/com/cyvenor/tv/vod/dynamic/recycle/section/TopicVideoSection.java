/*
 * Fills a three-span row of short-video topic items from ChannelVideoModel data and reports view
 * type 17. The constructor hands data and head info to BaseSection and resolves the scaled topic
 * width once. bindItem loads the OTT image into the holder's ShortVideoTopicView and sets a click
 * that goes to the short-video page through jumpShortVideo rather than the VOD player. It then
 * sets the main title and subtitle. ShortVideoTopicHolder.refresh reloads only the image.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ShortVideoTopicView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class TopicVideoSection extends BaseSection<ChannelVideoModel> {
    /**
     * Returned unchanged by getSpanCount.
     */
    private final int spanCount = 3;
    private int width;


    public TopicVideoSection(@NonNull Context context, @NonNull List<ChannelVideoModel> data,
                             ChannelModuleListBean headInfo) {
        super(context, data, headInfo);
        // Shares this dimension with VideoClipsSection, so both sections size their items alike.
        width = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_video_clips_topic_width);
    }

    @Override
    protected int getItemWidth() {
        return width;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // With a null model the holder is left as last bound, listener included.
        final ChannelVideoModel model = getItem(position);
        if (model != null) {
            // Any other holder is ignored, so view type 17 must map to a ShortVideoTopicHolder.
            if (holder instanceof ShortVideoTopicHolder) {
                ShortVideoTopicHolder topicHolder = (ShortVideoTopicHolder) holder;
                VodPlayUtils.loadViewImage(context, topicHolder.topicView, VodPlayUtils.getOttImage(model));
                topicHolder.topicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the title sections, which call jumpToVodPlayer, a click here goes
                        // through jumpShortVideo.
                        ChannelJumpUtils.jumpShortVideo(model, context);
                    }
                });
                // No corner or bottom tags are set for topics, only the two titles.
                topicHolder.topicView.setMainTitle(model.getName());
                topicHolder.topicView.setSubTitle(model.getSubName());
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
        return 17;
    }

    public static class ShortVideoTopicHolder extends BaseViewHolder {
        private ShortVideoTopicView topicView;

        public ShortVideoTopicHolder(ShortVideoTopicView itemView) {
            super(itemView);
            this.topicView = itemView;
        }

        @Override
        public void refresh() {
            // Refresh reloads the image alone through the base holder's loadImage.
            loadImage(topicView);
        }
    }
}

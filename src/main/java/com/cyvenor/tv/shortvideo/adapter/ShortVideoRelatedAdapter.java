/*
 * Shows related video entries as topic cards in a TV recycler list. Each bind renders the item's
 * image and writes its name into both the main and sub title; every holder is created with a fresh
 * topic view. When a holder is recycled, releaseHolder runs the superclass recycling and then
 * recycle(), which releases the topic view's image.
 */
package com.cyvenor.tv.shortvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ShortVideoTopicView;
import com.cyvenor.tv.shortvideo.data.model.VideoListItemModel;
import com.cyvenor.tv.shortvideo.utils.VipViewUtils;

import java.util.List;

public class ShortVideoRelatedAdapter extends TvRecyclerAdapter {

    public ShortVideoRelatedAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        bindTopicItem((TopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((TvViewHolder) holder);
    }

    protected void bindTopicItem(TopicViewHolder holder, int position) {
        List<VideoListItemModel> videoList = getItems();
        // A null list or an out-of-range position skips binding entirely, leaving the holder
        // unchanged.
        if (videoList != null && position >= 0 && videoList.size() > position) {
            VideoListItemModel video = videoList.get(position);
            VipViewUtils.renderView(context, holder.topicView, video.getImage());
            holder.topicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            holder.topicView.setMainTitle(video.getName());
            holder.topicView.setSubTitle(video.getName());
        }
    }

    public TvViewHolder createTopicHolder(ViewGroup parent, int viewType) {
        ShortVideoTopicView topicView = new ShortVideoTopicView(context);
        return new TopicViewHolder(topicView);
    }

    public void releaseHolder(TvViewHolder viewHolder) {
        // onViewRecycled is overridden to call here, so the superclass recycling is invoked
        // explicitly before the image is released; holders of other types only get that step.
        super.onViewRecycled(viewHolder);
        if (viewHolder instanceof BaseImageViewHolder) {
            ((BaseImageViewHolder) viewHolder).recycle();
        }
    }

    public static class TopicViewHolder extends BaseImageViewHolder {

        private ShortVideoTopicView topicView;

        public TopicViewHolder(ShortVideoTopicView view) {
            super(view);
            topicView = view;
        }

        @Override
        public void recycle() {
            releaseImage(topicView);
        }
    }
}

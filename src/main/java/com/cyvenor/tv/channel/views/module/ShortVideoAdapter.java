/*
 * Renders a short-video module from grouped wrapper models, three per row. Each wrapper's own type
 * is its view type, so bindItem binds either a single clip card or a list view depending on the
 * holder it receives. A single card shows only the wrapper's first content, while the list view
 * gets all of it. Both pass the module title along with the content.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.VideoClipsWrapperModel;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.channel.views.item.VideoClipsContentListView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ShortVideoContentView;

import java.util.List;

/**
 * 短视频模块
 */

public class ShortVideoAdapter extends BaseChannelAdapter<VideoClipsWrapperModel> {

    /**
     * Three items per row, returned by getSpanCount.
     */
    private final int spanCount = 3;

    /**
     * 单个模块宽度
     */
    private int topicWidth;
    /**
     * Title passed to jumps and to the content list; it stays null when no bean is given.
     */
    private String moduleTitle;

    public ShortVideoAdapter(@NonNull Context context, @NonNull List<VideoClipsWrapperModel> items, ChannelModuleListBean listBean) {
        super(context, items, listBean);
        if (listBean != null) {
            this.moduleTitle = listBean.getModuleTitle();
        }
        topicWidth = ViewDrawUtils
                .scaleWidthRes(context, R.dimen.sdk_template_video_clips_topic_width);
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    protected int getItemWidth() {
        return topicWidth;
    }

    @Override
    public int getViewType(int position) {
        // A missing wrapper falls back to type 12; otherwise the wrapper's own type decides which
        // holder it gets.
        return (getItem(position) == null ? 12 : getItem(position).getType());
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final VideoClipsWrapperModel item = getItem(position);
        if (item == null) {
            return;
        }
        if (holder instanceof ShortVideoHolder) {
            // Dispatches by holder class; holders of any other class are left unbound.
            bindShortVideo(((ShortVideoHolder) holder), item);
        } else if (holder instanceof ContentListHolder) {
            bindContentList(((ContentListHolder) holder), item);
        }
    }

    private void bindShortVideo(@NonNull ShortVideoHolder holder, @NonNull VideoClipsWrapperModel item) {
        List<IShortVideoContent> modelList = item.getModelList();
        // A wrapper with no contents leaves the card as it was.
        if (modelList == null || modelList.size() <= 0) {
            return;
        }

        // Only the first content feeds this card; any others are not shown by it.
        final IShortVideoContent content = modelList.get(0);

        ChannelDataUtils.bindTemplate(context, holder.shortVideoView, content.getShowImage());
        holder.shortVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExposureReporter.getInstance().reportItemClick(content);
                ChannelJumpUtils.jumpShortVideoContent(content, moduleTitle, context);
            }
        });
        holder.shortVideoView.setTitle(content.getShowName());
    }

    private void bindContentList(@NonNull ContentListHolder holder, @NonNull VideoClipsWrapperModel item) {
        List<IShortVideoContent> modelList = item.getModelList();
        if (modelList == null || modelList.size() <= 0) {
            return;
        }
        // The whole content list goes to the list view along with the module title.
        holder.contentListView.bindContents(modelList, moduleTitle);
    }

    public static class ShortVideoHolder extends BaseViewHolder {
        private ShortVideoContentView shortVideoView;

        public ShortVideoHolder(ShortVideoContentView view) {
            super(view);
            shortVideoView = view;
        }

        @Override
        public void refresh() {
            loadImage(shortVideoView);
        }
    }

    public static class ContentListHolder extends BaseViewHolder {
        private VideoClipsContentListView contentListView;

        public ContentListHolder(VideoClipsContentListView view) {
            super(view);
            contentListView = view;
        }

        @Override
        public void refresh() {
            // Refresh recycles the list's child items instead of loading an image.
            contentListView.recycleItems();
        }
    }
}

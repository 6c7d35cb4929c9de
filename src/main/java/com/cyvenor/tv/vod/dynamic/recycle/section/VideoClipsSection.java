/*
 * Lays out short video clips in a three-span section where each item is a VideoClipsWrapperModel
 * holding a list of IShortVideoContent. The view type of each position is taken from its wrapper,
 * so one section can contain two kinds of holder. bindItem sends a ShortVideoContentHolder to
 * bindContent, which shows only the first content of its wrapper. It sends a VideoClipsListHolder
 * to bindList, which hands the whole list to a VideoClipsContentListView. Both paths carry the
 * module title from the head info, and on refresh the list holder calls release on its view
 * instead of reloading an image.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.ShortVideoContentView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.vod.dynamic.data.VideoClipsWrapperModel;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;
import com.cyvenor.tv.vod.dynamic.recycle.view.VideoClipsContentListView;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class VideoClipsSection extends BaseSection<VideoClipsWrapperModel> {
    /**
     * Taken from the head info once in the constructor and passed to both the click jump and the
     * list view.
     */
    private String moduleTitle;
    private final int spanCount = 3;
    private int width;

    public VideoClipsSection(@NonNull Context context, @NonNull List<VideoClipsWrapperModel> data,
                             ChannelModuleListBean headInfo) {
        super(context, data, headInfo);
        // With no head info, moduleTitle stays null and is passed on as null to the jump and to the
        // list view.
        if (headInfo != null) {
            moduleTitle = headInfo.getModuleTitle();
        }
        // Shares the topic width dimension with TopicVideoSection.
        width = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_video_clips_topic_width);
    }

    @Override
    protected int getItemWidth() {
        return width;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A null wrapper binds nothing, and any holder type other than the two checked below is
        // also left untouched.
        VideoClipsWrapperModel item = getItem(position);
        if (item != null) {
            if (holder instanceof ShortVideoContentHolder) {
                bindContent((ShortVideoContentHolder) holder, item);
            } else if (holder instanceof VideoClipsListHolder) {
                bindList((VideoClipsListHolder) holder, item);
            }
        }
    }


    /**
     * Shows the first content of the wrapper: its image, its name and a click that jumps to that
     * content with the module title.
     */
    private void bindContent(@NonNull ShortVideoContentHolder holder, @NonNull VideoClipsWrapperModel model) {
        List<IShortVideoContent> list = model.getModelList();
        // A null or empty list returns without touching the view, so a recycled view keeps its
        // earlier image and listener.
        if (list != null && list.size() > 0) {
            // Only element 0 is used; a wrapper holding three contents still shows one.
            final IShortVideoContent item = list.get(0);
            VodPlayUtils.loadViewImage(context, holder.view, item.getShowImage());
            // Captures the final item, so the click opens the content bound here even if the view
            // is rebound later.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelJumpUtils.jumpShortVideoContent(item, moduleTitle, context);
                }
            });
            holder.view.setTitle(item.getShowName());
        }
    }

    /**
     * Passes the wrapper's whole content list, with the module title, to the list view's
     * bindContents.
     */
    private void bindList(@NonNull final VideoClipsListHolder holder, @NonNull final VideoClipsWrapperModel model) {
        List<IShortVideoContent> modelList = model.getModelList();
        // As in bindContent, a null or empty list leaves the list view with whatever it held
        // before.
        if (modelList != null && modelList.size() > 0) {
            holder.listView.bindContents(modelList, moduleTitle);
        }
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        // 18 for a position whose wrapper is null, otherwise the wrapper's own type. For example,
        // a wrapper reporting the list type is bound through bindList.
        return getItem(position) == null ? 18
                : getItem(position).getType();
    }

    public static class ShortVideoContentHolder extends BaseViewHolder {
        private ShortVideoContentView view;

        public ShortVideoContentHolder(ShortVideoContentView itemView) {
            super(itemView);
            this.view = itemView;
        }

        @Override
        public void refresh() {
            // Reloads the single content image through the base holder's loadImage.
            loadImage(view);
        }
    }

    public static class VideoClipsListHolder extends BaseViewHolder {
        private VideoClipsContentListView listView;

        public VideoClipsListHolder(VideoClipsContentListView itemView) {
            super(itemView);
            this.listView = itemView;
        }

        @Override
        public void refresh() {
            // Unlike every other holder here, refresh does not load an image but calls release on
            // the list view.
            listView.release();
        }
    }
}

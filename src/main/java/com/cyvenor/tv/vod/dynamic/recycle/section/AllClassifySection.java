/*
 * Binds a module where each row is one AllClassifyView fed a whole list of videos, since every
 * item of this section is itself a List<ChannelVideoModel>. BaseSection keeps the rows and handles
 * the header, count and offsets; this class sets one item per row at the full content width.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.dynamic.recycle.view.AllClassifyView;

import java.util.List;

public class AllClassifySection extends BaseSection<List<ChannelVideoModel>> {

    public AllClassifySection(@NonNull Context context,
                              @NonNull List<List<ChannelVideoModel>> list,
                              ChannelModuleListBean moduleInfo) {
        super(context, list, moduleInfo);
    }

    @Override
    protected int getItemWidth() {
        // With one span the row fills the content width, and BaseSection.getItemOffsets adds no
        // left margin.
        return contentWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AllClassifyHolder) {
            List<ChannelVideoModel> video = getItem(position);
            // A null or empty list skips bindData and hides the view, so no earlier content shows.
            if (video != null && video.size() > 0) {
                ((AllClassifyHolder) holder).view.setVisibility(View.VISIBLE);
                ((AllClassifyHolder) holder).view.bindData(video);
            } else {
                ((AllClassifyHolder) holder).view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * One span keeps every row in BaseSection.getCount, since size / 1 * 1 equals size.
     */
    private final int spanCount = 1;

    @Override
    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public int getViewType(int position) {
        // bindItem only binds an AllClassifyHolder, so the holder made for type 6 must be one.
        return 6;
    }

    public static class AllClassifyHolder extends BaseViewHolder {

        private AllClassifyView view;

        public AllClassifyHolder(AllClassifyView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void refresh() {

        }
    }

}

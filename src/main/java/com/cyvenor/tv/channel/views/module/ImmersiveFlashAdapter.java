/*
 * Section with a single item that shows the first six videos, present only when at least six
 * arrived. flashItems is filled once in the constructor and drives both the count and the data
 * given to the view.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.views.item.ImmersiveFlashView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 沉浸式闪投头部，只有一个item，展示固定6个视频
 */

public class ImmersiveFlashAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    private List<ChannelVideoModel> flashItems;
    private int itemWidth;

    public ImmersiveFlashAdapter(@NonNull Context context,@NonNull List<ChannelVideoModel> items) {
        super(context, items, null);
        // addAll copies the six references into this adapter's own list, so flashItems does not
        // change size when items does.
        flashItems = new ArrayList<>();
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
        // With fewer than six videos flashItems stays empty and the section shows nothing. Videos
        // past the sixth are ignored.
        if (items.size() >= 6) {// 需要6个横版
            flashItems.addAll(items.subList(0, 6));
        }
    }

    @Override
    public int getCount() {
        // The section is either empty or one item holding all six videos.
        return flashItems.size() <= 0 ? 0 : 1;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImmersiveFlashViewHolder) {
            ImmersiveFlashViewHolder flashViewHolder = (ImmersiveFlashViewHolder) holder;
            flashViewHolder.flashView.setItems(flashItems);
        }
    }

    @Override
    public int getSpanCount() {
        // With one column the base offsets add no left gap. Position 0 is the last row, so it gets
        // the big bottom margin.
        return 1;
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getViewType(int position) {
        return 26;
    }

    public static class ImmersiveFlashViewHolder extends BaseViewHolder{
        private ImmersiveFlashView flashView;

        public ImmersiveFlashViewHolder(ImmersiveFlashView view) {
            super(view);
            this.flashView = view;
        }

        @Override
        public void refresh() {
            // Refresh updates the focus translation instead of reloading images.
            flashView.updateFocusTranslation();
        }
    }
}

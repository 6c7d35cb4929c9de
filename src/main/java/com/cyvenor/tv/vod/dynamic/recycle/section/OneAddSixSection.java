/*
 * A single-cell section that shows the whole video list in one OneAddSixView; the factory builds
 * it for "head1" modules. The bottom gap is computed once in the constructor, so offsets are
 * correct even before the first bind.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.dynamic.recycle.view.OneAddSixView;

import java.util.List;

public class OneAddSixSection extends BaseSection<ChannelVideoModel> {
    private final int columnCount = 1;
    private final int rowCount = 1;
    private int blockBottomMargin = 0;

    public OneAddSixSection(@NonNull Context context, @NonNull List<ChannelVideoModel> items) {
        super(context, items, "");
        // Big item margin minus the one-plus-n margin; 40 px and 16 px give a 24 px bottom gap.
        blockBottomMargin = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.vod_dynamic_recycler_view_item_margin_big_b)
                - ViewDrawUtils.scaleHeightRes(this.context, R.dimen.vod_dynamic_recycler_one_plus_n_margin);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OneAddSixViewHolder) {
            ((OneAddSixViewHolder) holder).view.bindVideos(items);
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getViewType(int position) {
        return 7;
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        outRect.bottom = blockBottomMargin;
    }

    @Override
    protected int getItemWidth() {
        return contentWidth;
    }

    public static class OneAddSixViewHolder extends BaseViewHolder {
        private OneAddSixView view;

        public OneAddSixViewHolder(OneAddSixView recyclerView) {
            super(recyclerView);
            this.view = recyclerView;
        }

        @Override
        public void refresh() {
            // Drops the view's images; the next bindItem loads them again through bindVideos.
            view.releaseImages();
        }
    }
}

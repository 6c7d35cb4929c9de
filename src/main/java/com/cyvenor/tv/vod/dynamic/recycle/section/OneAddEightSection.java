/*
 * A single-cell section that shows the whole video list in one OneAddEightView; the factory builds
 * it for "head2" modules. Its bottom gap is the big item margin minus the one-plus-n margin. The
 * gap is computed in bindItem rather than the constructor, so getItemOffsets yields 0 until the
 * first bind.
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
import com.cyvenor.tv.vod.dynamic.recycle.view.OneAddEightView;

import java.util.List;

public class OneAddEightSection extends BaseSection<ChannelVideoModel> {
    private final int columnCount = 1;
    private final int rowCount = 1;
    /**
     * Stays 0 until bindItem has run at least once.
     */
    private int blockBottomMargin = 0;

    public OneAddEightSection(@NonNull Context context, @NonNull List<ChannelVideoModel> items) {
        super(context, items, "");
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OneAddEightViewHolder) {
            OneAddEightViewHolder oneAddEightViewHolder = (OneAddEightViewHolder) holder;
            oneAddEightViewHolder.view.bindVideos(items);
            // Recomputed on every bind with the same result; a big margin of 40 px and a
            // one-plus-n margin of 16 px leave a 24 px gap.
            blockBottomMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_view_item_margin_big_b)
                    - ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_one_plus_n_margin);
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
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        outRect.bottom = blockBottomMargin;
    }

    @Override
    protected int getItemWidth() {
        return contentWidth;
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }

    public static class OneAddEightViewHolder extends BaseViewHolder {
        private OneAddEightView view;

        public OneAddEightViewHolder(OneAddEightView recyclerView) {
            super(recyclerView);
            view = recyclerView;
        }

        @Override
        public void refresh() {
            // Drops the view's images; the next bindItem loads them again through bindVideos.
            view.releaseImages();
        }
    }
}

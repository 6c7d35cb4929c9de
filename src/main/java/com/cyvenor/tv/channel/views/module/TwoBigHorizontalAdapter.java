/*
 * Lays out rows of three: one wide tag card, then two title-in cards. The wide card sits at every
 * third position starting from 0. Both card kinds open the VOD player on click after reporting the
 * item, but only the title-in cards show a main title and sub title. getTotalWidth and getRowOf
 * follow this one-wide-plus-two-normal shape.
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
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.SimpleTagView;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;

import java.util.List;

/**
 * 大图推荐
 *
 * 两个大图平铺
 */
public class TwoBigHorizontalAdapter extends BaseChannelAdapter<ChannelVideoModel> {

    /**
     * 单个大块模块宽度
     */
    private int twoBigItemWidth;
    private int horItemWidth;

    public TwoBigHorizontalAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean listBean) {
        super(context, items, listBean);
        twoBigItemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_two_big_hor_item_width);
        horItemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_hor_item_width);
    }

    @Override
    protected int getTotalWidth() {
        // Row width is one big card plus two normal cards; e.g. 800 + 2 * 400 gives 1600.
        return twoBigItemWidth + horItemWidth * 2;
    }

    @Override
    protected int getItemWidth() {
        return horItemWidth;
    }

    @Override
    public int getSpanCount() {
        // Three cells per row; getViewType uses this as the modulus.
        return 3;
    }

    @Override
    public int getViewType(int position) {
        // Positions 0, 3, 6 and so on get type 21; all others get type 20.
        if (position % getSpanCount() == 0) {
            return 21;
        } else {
            return 20;
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel item = getItem(position);
        if (item == null) {
            return;
        }

        // The click listener goes on the item view before any holder check, so holders of either
        // class open the player.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExposureReporter.getInstance().reportItemClick(item);
                ChannelJumpUtils.jumpToVodPlayer(item, context);
            }
        });

        // The wide card gets image and tags only; the title-in card also gets the main and sub
        // titles.
        if (holder instanceof SimpleTagHolder) {
            SimpleTagHolder simpleTagHolder = (SimpleTagHolder) holder;
            ChannelDataUtils.bindTemplate(context, simpleTagHolder.tagView, ChannelDataUtils.getPrimaryImageUrl(item));
            simpleTagHolder.tagView.setBottomTag(item.getUpdateInfo());
            simpleTagHolder.tagView.setTopTag(item.getRightCorner(), ChannelDataUtils.parseColorOrDefault(item.getCornerType()));
        } else if (holder instanceof TitleInHolder) {
            TitleInHolder titleInHolder = (TitleInHolder) holder;
            ChannelDataUtils.bindTemplate(context, titleInHolder.titleView, ChannelDataUtils.getPrimaryImageUrl(item));
            titleInHolder.titleView.setBottomTag(item.getUpdateInfo());
            titleInHolder.titleView.setTopTag(item.getRightCorner(), ChannelDataUtils.parseColorOrDefault(item.getCornerType()));
            titleInHolder.titleView.setMainTitle(item.getName());
            titleInHolder.titleView.setSubTitle(item.getSubName());
        }
    }

    @Override
    public int getRowOf(int count, int indexInRow) {
        // Type-20 positions return count / 4 and type-21 positions return count / 2; e.g. count 8
        // gives 2 or 4.
        if (20 == getViewType(indexInRow)) {
            return count / 4;
        } else {
            return count / 2;
        }
    }

    public static class SimpleTagHolder extends BaseViewHolder {
        private SimpleTagView tagView;

        public SimpleTagHolder(SimpleTagView view) {
            super(view);
            // The wide card is sized from the two-big width and the horizontal item height.
            view.setSize(ViewDrawUtils.scaleWidthRes(view.getContext(), R.dimen.sdk_template_two_big_hor_item_width),
                    ViewDrawUtils.scaleHeightRes(view.getContext(), R.dimen.sdk_template_hor_item_height));
            tagView = view;
        }

        @Override
        public void refresh() {
            loadImage(tagView);
        }
    }

    public static class TitleInHolder extends BaseViewHolder {
        private TitleInView titleView;

        public TitleInHolder(TitleInView view) {
            super(view);
            titleView = view;
        }

        @Override
        public void refresh() {
            // Refresh reloads the card's image.
            loadImage(titleView);
        }
    }
}

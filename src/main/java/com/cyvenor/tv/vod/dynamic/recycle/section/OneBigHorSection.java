/*
 * Shows a module of videos one per row as large OneBigHorView cards, each with the video's image,
 * its update info as a bottom tag, a coloured corner tag and a click that opens the player. The
 * card sizes itself from scaled resources and sets a focus scale of 1.05, while the section's item
 * width comes from another dimension resource and only feeds BaseSection's offset math. With one
 * span the count is the whole list and no left margin is added.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.BaseTagView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * 横向大图模板
 */
public class OneBigHorSection extends BaseSection<ChannelVideoModel> {


    private int itemWidth;

    public OneBigHorSection(@NonNull Context context, @NonNull List<ChannelVideoModel> list,
                            ChannelModuleListBean moduleInfo) {
        super(context, list, moduleInfo);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_two_big_hor_item_width);

    }


    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ChannelVideoModel model = getItem(position);
        // A null model or a holder of another type skips binding.
        if (model != null && holder instanceof OneBigHorHolder) {
            final OneBigHorHolder bigHorHolder = (OneBigHorHolder) holder;
            VodPlayUtils.loadViewImage(context, bigHorHolder.view, VodPlayUtils.getOttImage(model));
            bigHorHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelJumpUtils.jumpToVodPlayer(model, context);
                }
            });
            bigHorHolder.view.setBottomTag(model.getUpdateInfo());
            bigHorHolder.view.setTopTag(model.getRightCorner(),
                    VodPlayUtils.parseColorSafe(model.getCornerType()));
        }
    }

    @Override
    public int getSpanCount() {
        // One span: BaseSection.getCount keeps every item and getItemOffsets sets no left margin.
        return 1;
    }

    @Override
    public int getViewType(int position) {
        // bindItem only binds a OneBigHorHolder, so the holder made for type 20 must be one.
        return 20;
    }

    public static class OneBigHorHolder extends BaseViewHolder {

        private OneBigHorView view;

        @Override
        public void refresh() {
            loadImage(view);
        }

        public OneBigHorHolder(OneBigHorView itemView) {
            super(itemView);
            this.view = itemView;
        }
    }

    public static class OneBigHorView extends BaseTagView {
        public OneBigHorView(Context context) {
            super(context);
            setSize(ViewDrawUtils.scaleWidthRes(getContext(), R.dimen.sdk_template_one_big_ad_hor_item_width),
                    ViewDrawUtils.scaleHeightRes(getContext(), R.dimen.sdk_template_hor_item_height));
            setFocusScale(1.05f);
        }

        @Override
        protected int getBotTagMarginBottom() {
            // Overrides BaseTagView so the bottom tag gets a bottom margin of 0.
            return 0;
        }
    }
}

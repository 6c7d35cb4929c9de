/*
 * Adapts one locker tab's video list to a grid of cards, in one of two card shapes chosen by the
 * module type. setData stores the type and the list. getItemViewType turns the type into a view
 * type, and createItemHolder builds the matching holder. onBindItem reaches bindItem, which
 * dispatches on the holder class. Each binder releases the card's earlier elements, loads its
 * image, sets a click handler that opens the player and reports the click, and fills the text and
 * corner tags.
 */
package com.cyvenor.tv.channel.views.item.lockerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;

import java.util.List;

/**
 * 储物抽屉的内容列表适配器
 */
public class LockerContentAdapter extends TvRecyclerAdapter {

    /**
     * View types shared between getItemViewType and createItemHolder.
     */
    private static final int TYPE_V = 1;
    private static final int TYPE_H = 2;

    /**
     * 竖版
     */
    public static final String TYPE_TDRAWER1 = "Tdrawer1";

    /**
     * 横版
     */
    /* package */
    static final String TYPE_TDRAWER2 = "Tdrawer2";

    /**
     * Read on every getItemViewType call, so setData must store it before items are laid out; a
     * null or unknown type gives horizontal cards.
     */
    private String moduleType;

    public LockerContentAdapter(Context context) {
        super(context, null);
    }

    public void setData(ChannelModuleListBean initModule, String moduleType) {
        // A null module returns before moduleType is stored, so both the previous type and the
        // previous list stay.
        if (null == initModule) {
            return;
        }
        this.moduleType = moduleType;
        final List<ChannelVideoModel> newList = initModule.getVideoList();
        if (null != newList) {
            // items.contains(newList) decides between a plain refresh and handing newList to
            // setItems.
            if (null != items && items.contains(newList)) {
                notifyDataSetChanged();
            } else {
                setItems(newList);
            }
        }
    }

    /**
     * Returns null for a missing list or any position outside 0..size-1, e.g. position 5 in a list
     * of 5.
     */
    private ChannelVideoModel getVideo(int position) {
        return null != items && position >= 0 && position < items.size() ?
                (ChannelVideoModel) items.get(position) :
                null;
    }

    protected void bindItem(LockerItemViewHolder viewHolder, int position) {
        final ChannelVideoModel video = getVideo(position);
        // Nothing is bound for a missing video, and the holder's views are left as they were.
        if (null == video) {
            return;
        }
        // Dispatch is by holder class, which createItemHolder chose from the view type.
        if (viewHolder instanceof VerticalItemHolder) {
            final VerticalItemHolder itemHolder = (VerticalItemHolder) viewHolder;
            bindVerticalItem(itemHolder, video);
        } else if (viewHolder instanceof HorizontalItemHolder) {
            final HorizontalItemHolder itemHolder = (HorizontalItemHolder) viewHolder;
            bindHorizontalItem(itemHolder, video);
        }
    }

    private void bindVerticalItem(@NonNull final VerticalItemHolder viewHolder,
                                  @NonNull final ChannelVideoModel video) {
        // 终止已有的异步流程和缓存
        viewHolder.itemView.releaseElements();

        // Vertical cards use the poster image URL; horizontal cards use the primary image URL.
        ChannelDataUtils.bindTemplate(context, viewHolder.itemView, ChannelDataUtils.getPosterImageUrl(video));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this video, so each rebind replaces it with one for the
                // new video.
                ChannelJumpUtils.jumpToVodPlayer(video, context);
                ExposureReporter.getInstance().reportItemClick(video);
            }
        });

        viewHolder.itemView.setTitle(video.getName());
        viewHolder.itemView.setBottomTag(video.getUpdateInfo());
        viewHolder.itemView.setTopTag(video.getRightCorner(), ChannelDataUtils.parseColorOrDefault(video.getCornerType()));
    }

    private void bindHorizontalItem(@NonNull final HorizontalItemHolder viewHolder,
                                    @NonNull final ChannelVideoModel video) {
        // 终止已有的异步流程和缓存
        viewHolder.itemView.releaseElements();

        ChannelDataUtils.bindTemplate(context, viewHolder.itemView, ChannelDataUtils.getPrimaryImageUrl(video));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelJumpUtils.jumpToVodPlayer(video, context);
                ExposureReporter.getInstance().reportItemClick(video);
            }
        });

        // Horizontal cards add a subtitle from the sub name. Both card kinds show update info at
        // the bottom and a corner tag whose colour is parsed from the corner type.
        viewHolder.itemView.setMainTitle(video.getName());

        viewHolder.itemView.setSubTitle(video.getSubName());
        viewHolder.itemView.setBottomTag(video.getUpdateInfo());
        viewHolder.itemView.setTopTag(video.getRightCorner(), ChannelDataUtils.parseColorOrDefault(video.getCornerType()));
    }

    @NonNull
    public LockerItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_H gets a vertical card.
        if (viewType == TYPE_H) {
            return new HorizontalItemHolder(new TitleOutHorView(parent.getContext()));
        } else {
            return new VerticalItemHolder(new TitleOutVerView(parent.getContext()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, decided only by moduleType: Tdrawer1 gives vertical
        // cards and anything else gives horizontal cards.
        if (TYPE_TDRAWER1.equals(moduleType)) {
            return TYPE_V;
        } else {
            return TYPE_H;
        }
    }

    @Override
    protected void onBindItem(TvViewHolder viewHolder, int position) {
        // The cast holds because every holder this adapter creates extends LockerItemViewHolder.
        bindItem((LockerItemViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * 竖版的 holder
     */
    /* package */ static class VerticalItemHolder extends LockerItemViewHolder {

        /**
         * Hides the base ViewHolder itemView with the concrete card type, so binders can call card
         * setters without casting.
         */
        TitleOutVerView itemView;

        public VerticalItemHolder(TitleOutVerView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }

    /**
     * 横版的 holder
     */
    /* package */ static class HorizontalItemHolder extends LockerItemViewHolder {

        TitleOutHorView itemView;

        public HorizontalItemHolder(TitleOutHorView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

    }

}

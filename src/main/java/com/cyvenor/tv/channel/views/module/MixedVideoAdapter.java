/*
 * Adapts a module's video list into a row of exactly two cells, where each cell is either a sports
 * list or a play-anchor card, chosen by the video's jump kind. The constructor copies only the
 * first two videos, and only when at least two are given, so the row shows either nothing or
 * exactly two cells. The sports game lists come from the module bean's sparse array, keyed by the
 * same cell position. getViewType picks the holder type and bindItem fills whichever holder it
 * receives. Anchor clicks go through one shared listener that reads the bound video back from the
 * view's tag.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.channel.views.item.ChannelPlayAnchorView;
import com.cyvenor.tv.channel.views.item.sports.SportsListView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 混合专题视频列表适配器
 */
public class MixedVideoAdapter extends BaseChannelAdapter<ChannelVideoModel> {
    /**
     * Holds either zero or exactly two videos; bindItem and getViewType index into this list
     * rather than the base adapter's list.
     */
    private List<ChannelVideoModel> videos = new ArrayList<>();
    /**
     * Game lists keyed by cell position; it stays an empty array when the bean supplies none, so
     * lookups in bindItem then return null.
     */
    private SparseArray<List<SportGameBean>> sportsGames = new SparseArray<>();
    private int bigTitleWidth;
    private int bigTitleHeight;

    /**
     * One instance is shared by every anchor view: on click it reports and opens the player for
     * whatever video bindAnchor last stored under the click tag, and does nothing if the tag holds
     * anything else.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.channel_page_tag_click);
            if (tag instanceof ChannelVideoModel) {
                ChannelVideoModel channelVideoModel = (ChannelVideoModel) tag;
                ExposureReporter.getInstance().reportItemClick(channelVideoModel);
                ChannelJumpUtils.jumpToVodPlayer(channelVideoModel, context);
            }
        }
    };

    /**
     * 播放锚点视图的ViewHolder
     */
    public static class AnchorHolder extends BaseViewHolder {
        private ChannelPlayAnchorView circleAnchorView;

        public AnchorHolder(ChannelPlayAnchorView itemView) {
            super(itemView);
            circleAnchorView = itemView;
        }

        @Override
        public void refresh() {
            loadImage(circleAnchorView);
        }
    }

    /**
     * 体育列表的ViewHolder
     */
    public static class SportsListHolder extends BaseViewHolder {
        private SportsListView sportsView;

        public SportsListHolder(SportsListView itemView) {
            super(itemView);
            sportsView = itemView;
        }

        @Override
        public void refresh() {
            sportsView.recycleChildImages();
        }
    }

    /**
     * 构造方法
     */
    public MixedVideoAdapter(@NonNull Context contexts, @NonNull List<ChannelVideoModel> list, ChannelModuleListBean bean) {
        super(contexts, list, bean);

        bigTitleWidth = ViewDrawUtils.scaleWidthRes(contexts, R.dimen.channel_home_title_in_big_view_width);
        bigTitleHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_title_in_big_view_height);

        // With one video nothing is copied, so getCount returns 0; with five videos only indices 0
        // and 1 are kept, so later positions never reach bindItem.
        if (list.size() >= 2) {
            if (bean != null && bean.getSportsListArray() != null) {
                sportsGames = bean.getSportsListArray();
            }
            videos.addAll(list.subList(0, 2));
        }
    }

    @Override
    protected int getItemWidth() {
        return bigTitleWidth;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // Positions past the copied videos, or null entries, return early instead of throwing or
        // binding null fields.
        if (this.videos == null || this.videos.size() <= position || this.videos.get(position) == null) {
            return;
        }
        ChannelVideoModel model = this.videos.get(position);
        if (viewHolder instanceof SportsListHolder) {
            SportsListView sportsListView = ((SportsListHolder) viewHolder).sportsView;
            // The game list for this position may be null when the bean's sparse array has no
            // entry at that key.
            sportsListView.bindData(model, sportsGames.get(position), model.getRightCorner());
        } else if (viewHolder instanceof AnchorHolder) {
            bindAnchor(model, ((AnchorHolder) viewHolder).circleAnchorView);
        }
    }

    private void bindAnchor(ChannelVideoModel model, ChannelPlayAnchorView anchorView) {
        if (model == null || anchorView == null) {
            return;
        }
        // The size and the shared listener are reapplied on each bind, so a recycled anchor view
        // always ends up in the same state.
        anchorView.setSize(bigTitleWidth, bigTitleHeight);
        anchorView.setOnClickListener(clickListener);
        //设置绑定事件
        anchorView.setTag(R.id.channel_page_tag_click, model);

        anchorView.setVideoId(model.getAutoPlayVideoId());
        ChannelDataUtils.bindTemplate(context, anchorView, ChannelDataUtils.getPrimaryImageUrl(model));

        anchorView.setMainTitle(model.getName());
        anchorView.setSubTitle(model.getSubName());
        anchorView.setBottomTag(model.getUpdateInfo());
        anchorView.setTopTag(model.getRightCorner(), ChannelDataUtils.parseColorOrDefault(model.getCornerType()));
    }

    @Override
    public int getCount() {
        // Returns 0 or 2, matching the constructor, which copies either no videos or exactly two.
        return videos.size() <= 0 ? 0 : 2;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public int getViewType(int position) {
        // With fewer than two copied videos this falls back to 27, so an empty list is never
        // indexed.
        if (this.videos != null && this.videos.size() >= 2) {
            ChannelVideoModel model = this.videos.get(position);
            if (model != null && isSportsJumpKind(model.getJumpKind())) {
                return 28;
            }
        }
        return 27;
    }

    private boolean isSportsJumpKind(String jumpKind) {
        // The comparison is on text, so a jumpKind of "32" matches, while null or " 32" falls
        // through to the anchor type.
        return String.valueOf(32).equals(jumpKind);
    }

}

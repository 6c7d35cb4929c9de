/*
 * Lays out a preview module as thirteen fixed cells: six time labels, one spacer, then six
 * posters. getRowOf, getSpanSize and getSpanWidth give matching row shapes of 6, 1 and 6.
 * getItemOffsets gives the time-label row a negative bottom offset, so the row below is pulled up
 * onto it. When poster i gains focus it highlights time label i through noticeViews, and it stores
 * its index in selectedIndex so a label that is bound later shows the same highlight.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.channel.views.item.NoticeTimeView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.List;

/**
 * 预告
 */
public class NoticeAdapter extends BaseModuleAdapter<ChannelVideoModel> {

    /**
     * Item index of the focused poster, or -1 when none is focused.
     */
    private int selectedIndex = -1;
    /**
     * Bound time views keyed by item index 0 to 5; each rebind replaces the entry, so focus
     * changes reach the latest view for that index.
     */
    private SparseArray<NoticeTimeView> noticeViews = new SparseArray<>();
    /**
     * 单个模块宽度
     */
    private int itemWidth;
    /**
     * 即将上映 默认值
     */
    private String comingSoonText;
    /**
     * 预告内容对应的时间条高度
     */
    private int timeLineHeight;

    public NoticeAdapter(@NonNull Context context, @NonNull List<ChannelVideoModel> items, ChannelModuleListBean listBean) {
        super(context, items, listBean);
        itemWidth = ViewDrawUtils
                .scaleWidthRes(context, R.dimen.sdk_template_ver_item_width);
        comingSoonText = context.getString(R.string.channel_notice_coming_soon);
        timeLineHeight = ViewHelper.getScaledDimensionPx(
                context, R.dimen.channel_notice_item_time_line_height
        );
    }

    @Override
    public int getCount() {
        // The count is fixed whatever the list size. Cells whose item is missing are left unbound
        // by bindTimeLine and bindVideo.
        return 13;
    }

    @Override
    public int getViewType(int position) {
        // Positions 0 to 5 get type 22, position 6 alone gets type 23 (the earlier branch already
        // took anything below 6), and 7 to 12 get type 4.
        if (position < 6) {// 前六个为时间轴
            return 22;
        } else if (position <= 6) {// spacer
            return 23;
        } else {
            return 4;
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoticeTimeHolder) {
            bindTimeLine(holder, position);
        } else if (holder instanceof TitleOutVerAdapter.TitleOutVerHolder) {
            // Subtracting 7 maps poster cells 7 to 12 onto items 0 to 5, so poster i and time
            // label i show the same item.
            bindVideo(holder, position - 7);//第一个形象海报在index=7的位置
        }
    }

    /**
     * 绑定时间轴数据
     */
    private void bindTimeLine(RecyclerView.ViewHolder holder, final int position) {
        NoticeTimeHolder noticeTimeHolder = (NoticeTimeHolder) holder;
        // Guards against positions with no matching item, for example a list shorter than six.
        if (position >= 0 && position < items.size()) {
            final ChannelVideoModel item = getItem(position);
            if (item == null) {
                return;
            }
            String timeLineDateTime = item.getTimeLineDateTime();
            if (StringUtils.isEmpty(timeLineDateTime)) {
                //为空时显示默认内容
                timeLineDateTime = comingSoonText;
            }
            noticeTimeHolder.timeView.setText(timeLineDateTime);
            // Restores the highlight when the matching poster already had focus before this label
            // was rebound.
            noticeTimeHolder.timeView.setItemSelected(position == selectedIndex);
            noticeViews.put(position, noticeTimeHolder.timeView);
        }

    }

    /**
     * 绑定详情数据
     */
    private void bindVideo(RecyclerView.ViewHolder holder, final int position) {
        if (position >= 0 && position < items.size()) {
            final ChannelVideoModel item = getItem(position);
            if (item == null) {
                return;
            }
            TitleOutVerAdapter.TitleOutVerHolder titleOutVerHolder = (TitleOutVerAdapter.TitleOutVerHolder) holder;
            ChannelDataUtils.bindTemplate(context, titleOutVerHolder.verView, ChannelDataUtils.getPosterImageUrl(item));
            titleOutVerHolder.verView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExposureReporter.getInstance().reportItemClick(item);
                    ChannelJumpUtils.jumpToVodPlayer(item, context);
                }
            });

            titleOutVerHolder.verView.setImitateFocusChangedListener(new SimpleView.FocusChangeListener() {
                @Override
                public void onImitateFocusChanged(View view, boolean hasFocus) {
                    // Highlights only a label that is still attached to a parent; a detached view
                    // from an earlier bind is skipped.
                    NoticeTimeView noticeTimeView = noticeViews.get(position);
                    if (noticeTimeView != null && noticeTimeView.getParent() != null) {
                        noticeTimeView.setItemSelected(hasFocus);
                    }
                    // Losing focus resets the index to -1.
                    selectedIndex = hasFocus ? position : -1;
                }
            });

            titleOutVerHolder.verView.setTitle(item.getName());
            titleOutVerHolder.verView.setBottomTag(item.getUpdateInfo());
            titleOutVerHolder.verView.setTopTag(item.getRightCorner(), ChannelDataUtils.parseColorOrDefault(item.getCornerType()));
        }
    }

    @Override
    public int getSpanSize(int row) {
        // Row 1 is the lone spacer; rows 0 and 2 hold six cells each.
        if (row == 1) {
            return 1;
        } else {
            return 6;
        }
    }

    @Override
    protected int getSpanWidth(int row) {
        // The spacer row claims the full content width, so the base class finds no spare width;
        // six-cell rows report six item widths, and the base class spreads what is left over.
        if (row == 1) {
            return contentWidth;
        } else {
            return itemWidth * 6;
        }
    }

    @Override
    public int getRowOf(int count, int indexInRow) {
        // Time and poster cells return count / 6 (e.g. 12 gives 2), while the spacer at index 6
        // returns count unchanged.
        if (indexInRow < 6) {
            count /= 6;
        } else if (indexInRow > 6) {
            count /= 6;
        }
        return count;
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        super.getItemOffsets(position, outRect);
        // Replaces the base bottom margin for the six time labels with minus the time-line height,
        // so the row below is pulled up by that height and overlaps them.
        if (position < 6) {
            //如果是时间轴，则另其位于下条电影的头部
            outRect.bottom = -timeLineHeight;
        }
    }

    public static class NoticeTimeHolder extends BaseViewHolder {

        private NoticeTimeView timeView;

        public NoticeTimeHolder(NoticeTimeView view) {
            super(view);
            // Kept so bindTimeLine can set the text and highlight, and so the adapter can store it
            // in noticeViews.
            timeView = view;
        }

        @Override
        public void refresh() {
            loadImage(timeView);
        }
    }

    public static class SpacerHolder extends BaseViewHolder {

        public SpacerHolder(View view) {
            super(view);
            // The spacer height comes from the same time-line dimension, with a floor of 1 px, and
            // spans the parent's full width over a colour-resource background.
            int spacerHeight = Math.max(
                    1, ViewHelper.getScaledDimensionPx(
                    view.getContext(), R.dimen.channel_notice_item_time_line_height)
            );
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight));
            ViewHelper.setBackgroundColorRes(view, R.color.sdk_template_white_20);

        }

        @Override
        public void refresh() {
            // NOOP
        }
    }


}

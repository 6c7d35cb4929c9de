/*
 * Shows a sports module as a single column of four tiles: three SportsItemView game tiles followed
 * by one TotalSportsItem entry tile. initView builds the children once. bindData then fills the
 * first three tiles from a game list and sets every click handler. A game click reports the click
 * and then opens a live activity, a video part or the sports topic page; the entry tile reports
 * and opens the topic page. recycleChildImages releases the drawing elements of each SimpleView
 * child.
 */
package com.cyvenor.tv.channel.views.item.sports;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.channel.sports.appoint.GameClickHandler;
import com.cyvenor.tv.channel.sports.appoint.SportsGameUtils;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.channel.views.item.BaseGridLayout;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.List;

/**
 * 赛类视频组件
 */
public class SportsListView extends BaseGridLayout {
    /**
     * One row per child. initView passes this to setRowCount but sets the column count to 1
     * directly.
     */
    private final int rowCount = 4;
    private final int columnCount = 3;

    private int itemSpace;
    private int itemWidth;
    private int itemHeight;
    private int totalItemHeight;
    private int listPadding;
    private Drawable allGameIcon;
    private String allGameText;
    private Drawable allGameBg;
    private String cornerTypeValue;

    public SportsListView(Context context) {
        super(context);
    }


    @Override
    protected void initView(Context context) {
        super.initView(context);
        cornerTypeValue = context.getResources().getString(R.string.channel_sports_corner_type);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_sports_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_game_item_height);
        totalItemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_item_total_item_height);
        // Passed to createLayoutParams for the game tiles only; the entry tile passes 0 in that
        // position.
        itemSpace = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_item_extra_space);
        listPadding = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_recycler_view_padding_l);

        allGameText = getResources().getString(R.string.channel_sports_all_game);
        allGameIcon = getResources().getDrawable(R.drawable.channel_sport_all_icon);
        allGameBg = getResources().getDrawable(R.drawable.channel_sport_all_item_bg);
        // Must run after listPadding is read, since the margins and padding are both built from
        // it.
        adjustLayoutMargins();

        setRowCount(rowCount);
        setColumnCount(1);
        // The loop count matches the three games bindData keeps. bindData pairs children with
        // games by child index, so the entry tile must be added last, at index 3.
        for (int i = 0; i < 3; i++) {
            addSportsItem();
        }
        addTotalItem();
    }

    /**
     * Negative margins of listPadding cancel equal padding on every side. With a listPadding of
     * 20, the view reaches 20 pixels past its slot on each side while its children stay where they
     * would be without any padding. Existing layout params are kept where present; otherwise
     * wrap-content params are used.
     */
    private void adjustLayoutMargins() {
        ViewGroup.LayoutParams oldParams = getLayoutParams();
        if (oldParams == null) {
            oldParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(oldParams);
        newParams.setMargins(-listPadding, -listPadding, -listPadding, -listPadding);
        setLayoutParams(newParams);
        setPadding(listPadding, listPadding, listPadding, listPadding);
    }

    private void addSportsItem() {
        SportsItemView item = new SportsItemView(getContext());
        item.setSize(itemWidth, itemHeight);
        LayoutParams layoutParams = createLayoutParams(item, 1, 1, 0, 0, 0, itemSpace);
        addView(item, layoutParams);
    }

    private void addTotalItem() {
        TotalSportsItem totalItem = new TotalSportsItem(getContext());
        totalItem.setSize(itemWidth, totalItemHeight);
        LayoutParams params = createLayoutParams(totalItem, 1, 1, 0, 0, 0, 0);
        addView(totalItem, params);
    }

    /**
     * 绑定数据
     *
     * @param model      视频模型
     * @param gameList   对阵列表
     * @param cornerType 角标
     */
    public void bindData(final ChannelVideoModel model, List<SportGameBean> gameList, String cornerType) {
        // A null model or list, or fewer than three games, returns early and leaves the previous
        // binding in place.
        if (model == null || gameList == null || gameList.size() < 3) {
            return;
        }
        // 只保留3条数据更新到界面
        gameList = SportsGameUtils.sortGamesByTime(gameList.subList(0, 3));

        // The child index doubles as the list index: children 0 to 2 take games 0 to 2 after the
        // time sort, and the size check skips any game tile without a matching entry.
        int childCount = getChildCount();
        for (int ii = 0; ii < childCount; ii++) {
            View view = getChildAt(ii);
            if (view instanceof SportsItemView) {
                if (ii < gameList.size()) {
                    final SportGameBean bean = gameList.get(ii);
                    final SportsItemView sportsItem = (SportsItemView) view;
                    sportsItem.setData(bean);
                    // cornerTypeValue is the receiver and is never null here, so a null cornerType
                    // simply hides the badge.
                    if (cornerTypeValue.equals(cornerType)) {
                        sportsItem.setCornerEnable(true);
                    } else {
                        sportsItem.setCornerEnable(false);
                    }
                    // The listener captures this bind's model and bean and replaces any listener
                    // from an earlier bind.
                    sportsItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onGameClick(model, bean);
                        }
                    });
                }

            } else if (view instanceof TotalSportsItem) {
                ((TotalSportsItem) view).setIcon(allGameIcon);
                ((TotalSportsItem) view).setBackgroundImage(allGameBg);
                ((TotalSportsItem) view).setTitle(allGameText);
                // Clicking the entry tile reports the click for the model and opens the topic
                // page, the same target as a game that has neither id.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 设置曝光
                        ExposureReporter.getInstance().reportItemClick(model);
                        ChannelJumpUtils.jumpSportsTopicPage(model);
                    }
                });
            }
        }
    }

    private void onGameClick(final ChannelVideoModel model, SportGameBean bean) {
        // A null bean becomes an empty one, so the id reads below run on an instance instead of
        // throwing.
        if (bean == null) {
            bean = new SportGameBean();
        }
        // 设置曝光元素
        ExposureReporter.getInstance().reportItemClick(model);
        // 根据不同类型点击赛事，进入不同页面
        String activityId = bean.getActivityId();
        String partId = bean.getPartId();
        // An activity id takes precedence over a part id. The part id string is converted to int
        // by StringParser before the jump.
        if (!StringUtils.isEmpty(activityId)) {
            GameClickHandler.jumpToLiveActivity(bean.getActivityId());
        } else if (!StringUtils.isEmpty(partId)) {
            GameClickHandler.jumpToVodPart(StringParser.parseInt(bean.getPartId()));
        } else {
            // 既没有activityId也没有partId，跳 sports 品类页
            ChannelJumpUtils.jumpSportsTopicPage(model);
        }
    }

    /**
     * 释放子视图的元素
     */
    @Override
    public void recycleChildImages() {
        // Only SimpleView children are released. SportsItemView qualifies; the entry tile is
        // released only if it also extends SimpleView.
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int ii = 0; ii < childCount; ii++) {
                View view = getChildAt(ii);
                if (view instanceof SimpleView) {
                    ((SimpleView) view).releaseElements();
                }
            }
        }
    }

}

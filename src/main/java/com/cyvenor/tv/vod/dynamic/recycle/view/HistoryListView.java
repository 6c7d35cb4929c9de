/*
 * Shows the local play history as a vertical column of focusable tiles: an entrance tile when
 * there is no history, or one or two history items followed by a look-all item. On attach it reads
 * the list from PlayHistoryManager, rebuilds its children and registers with the event bus. While
 * attached, each main-thread PlayHistoryDataMessage tagged localPlayHistoryChanged triggers the
 * same read and rebuild, and on detach it unregisters. Every rebuild removes all children first
 * and tries to put focus back on the child at the same index.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.templateview.item.HistoryEntranceView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 历史列表
 */
public class HistoryListView extends DrawingOrderLinearLayout implements View.OnFocusChangeListener {
    /**
     * 播放进度百分比上限
     */
    private static final int MAX_PERCENT = 100;

    /**
     * Context from the constructor, used to build children and read resources after construction.
     */
    private Context mContext;

    public HistoryListView(Context context) {
        super(context);
        initView(context);
    }

    public HistoryListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HistoryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int itemWidth;

    private int titleHeight;

    private int itemHeight;

    private int lookAllItemHeight;

    private int titleTextSize;

    private String allHistoryPadding;
    private String playText;
    private String rateText;
    private String suffixDi;
    private String suffixEpisodes;
    private String suffixPeriods;

    /**
     * Called by every constructor. It makes the layout focusable with children offered focus
     * first, scales the item sizes, sets its own wrap-content params with a scaled right margin,
     * and caches the strings used for titles and progress text.
     */
    private void initView(Context context) {
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mContext = context;
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_one_plus_n_history_item_width);
        titleHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_title_in_view_height);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_one_plus_n_history_item_height);
        lookAllItemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_one_plus_n_history_look_all_item_height);
        titleTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_title_in_big_text_size);
        setOrientation(VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_one_plus_n_margin);
        setLayoutParams(lp);

        allHistoryPadding = mContext.getResources().getString(R.string.channel_home_all_history_text_padding);
        rateText = mContext.getResources().getString(R.string.channel_home_history_item_rate);
        playText = mContext.getResources().getString(R.string.channel_home_history_text_play);
        suffixDi = mContext.getResources().getString(R.string.channel_home_history_suffix_di);
        suffixEpisodes = mContext.getResources().getString(R.string.channel_home_history_suffix_episodes);
        suffixPeriods = mContext.getResources().getString(R.string.channel_home_history_suffix_periods);
    }

    /**
     * Delivered on the main thread, so refreshHistory can touch views directly; null messages,
     * empty tags and any other tag are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayHistoryEvent(PlayHistoryDataMessage msg) {
        if (msg != null) {
            final String tag = msg.getTag();
            if (!StringUtils.isStringEmpty(tag)) {
                switch (tag) {
                    case "localPlayHistoryChanged":
                        refreshHistory(getLocalPlayHistoryData());
                        break;

                }
            }
        }
    }

    /**
     * 根据本地历史刷新子View，并尽量保持原来的焦点位置
     *
     * @param historyList 本地历史数据，为null时显示入口
     */
    private void refreshHistory(List<PlayHistoryModel> historyList) {
        // A null list, such as getLocalPlayHistoryData returns when there is no manager instance,
        // shows the same entrance as an empty list.
        if (historyList == null) {
            showEntrance();
        } else {
            int size = historyList.size();
            // Index of the child holding focus, or -1 when focus is not inside this layout.
            int index = indexOfChild(getFocusedChild());
            if (index >= 0) {
                // Before the children are removed, focus is parked on this layout with descendants
                // blocked, so removing the focused child does not move focus elsewhere on the
                // screen.
                setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS | ViewGroup.FOCUS_AFTER_DESCENDANTS);
                requestFocus();
            }
            // Only the first two entries are shown; a list of five still gives two history items
            // plus look-all.
            if (size <= 0) {
                showEntrance();
            } else if (size == 1) {
                showSingleHistory(historyList.get(0));
            } else {
                showHistoryPair(historyList.get(0), historyList.get(1));
            }
            // Restores child-first focus, then focuses the child at the old index if one exists.
            // Example: focus on the second history item (index 1), list shrinks to one entry, and
            // focus lands on look-all, now at index 1. If the new children are fewer, focus stays
            // on this layout.
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            if (index >= 0 && getChildCount() > index) {
                View child = getChildAt(index);
                child.requestFocus();
            }
        }
    }

    /**
     * Shared by the entrance and look-all items; opens the full history with jump code 14.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ChannelJumpUtils.jumpHistory(mContext, 14);
        }
    };

    /**
     * 显示入口
     */
    private void showEntrance() {
        removeAllViews();
        HistoryEntranceView entranceView = new HistoryEntranceView(mContext);
        addView(entranceView);
        entranceView.setOnClickListener(clickListener);
        entranceView.setOnFocusChangeListener(this);
    }

    /**
     * One history item followed by a look-all item sized with lookAllItemHeight.
     */
    private void showSingleHistory(PlayHistoryModel history) {
        removeAllViews();
        addHistoryItem(history, true);
        addLookAllItem(true);
    }

    /**
     * 两条历史和查看全部
     *
     * @param one   第一条历史
     * @param other 第二条历史
     */
    private void showHistoryPair(PlayHistoryModel one, PlayHistoryModel other) {
        removeAllViews();
        addHistoryItem(one, true);
        addHistoryItem(other, false);
        addLookAllItem(false);
    }

    /**
     * A null model adds nothing, so later items move up one position. The item gets a copy of any
     * existing layout params, or wrap-content ones, plus a scaled bottom margin. Its click opens
     * that entry with jump code 16 when isTop is set and 17 otherwise.
     */
    private void addHistoryItem(PlayHistoryModel model, boolean isTop) {
        if (model != null) {
            HistoryItemView historyItem = new HistoryItemView(mContext);
            historyItem.setMainTitle(buildTitle(model));
            historyItem.setSubTitle(formatProgress(model.getWatchTime(), model.getDuration()));
            LayoutParams lp;
            ViewGroup.LayoutParams itemParams = historyItem.getLayoutParams();
            if (itemParams == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                lp = new LayoutParams(itemParams);
            }
            lp.bottomMargin = ViewDrawUtils.scaleHeightRes(mContext, R.dimen.vod_dynamic_recycler_one_plus_n_history_item_ver_padding);
            historyItem.setLayoutParams(lp);
            addView(historyItem);
            historyItem.setOnClickListener(new HistoryClickListener(isTop ? 16 : 17, model));
            historyItem.setOnFocusChangeListener(this);
        }
    }

    /**
     * Static, so it holds only the jump code and the model; the jump uses the clicked view's
     * context and is skipped for a null view.
     */
    private static class HistoryClickListener implements OnClickListener {
        private int jumpType;
        private PlayHistoryModel model;

        public HistoryClickListener(int jumpType, PlayHistoryModel model) {
            this.jumpType = jumpType;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                ChannelJumpUtils.jumpByHistoryItem(model, v.getContext(), jumpType);
            }
        }
    }

    /**
     * Sized itemWidth by lookAllItemHeight when isTop is true (second child, after a single
     * history) and by itemHeight when it is the third child.
     */
    private void addLookAllItem(boolean isTop) {
        HistoryItemView historyItem = new HistoryItemView(mContext);
        historyItem.setMainTitle(mContext.getString(R.string.channel_home_history_look_all));
        historyItem.setStrokeAreaSize(itemWidth, isTop? lookAllItemHeight : itemHeight);
        addView(historyItem);
        historyItem.setOnClickListener(clickListener);
        historyItem.setOnFocusChangeListener(this);
    }

    /**
     * Returns playText + whole percent + rateText, or an empty string when either value is zero or
     * negative. The percent is computed in long arithmetic before becoming a float: 30 of 120
     * gives 3000 / 120 = 25, while 5 of 1000 gives 0 and an empty string. Results of 100 or more,
     * such as 108 for 130 of 120, show as MAX_PERCENT, with no fraction digits.
     */
    private String formatProgress(long watchedtime, long duration) {
        String historyProgress;
        if (watchedtime > 0 && duration > 0) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(0);
            float v = watchedtime * 100 / duration;
            if (v <= 0) {
                historyProgress = "";
            } else {
                String rate = nf.format(v >= 100 ? MAX_PERCENT : v) + rateText;
                historyProgress = playText + rate;
            }
        } else {
            historyProgress = "";
        }
        return historyProgress;
    }

    /**
     * Builds allHistoryPadding + name, optionally followed by a space, suffixDi, the serial number
     * and an episode suffix; a null model yields an empty string.
     */
    private String buildTitle(PlayHistoryModel model) {
        String historyTitle;
        if (model == null) {
            historyTitle = "";
        } else {
            StringBuilder titleBuffer = new StringBuilder();
            titleBuffer.append(allHistoryPadding);

            // videoType为1且pType不为2时用pName，其它的用vName
            if (model.getVideoType() == 1 && model.getPType() != 2) {
                titleBuffer.append(model.getPName());
            } else {
                titleBuffer.append(model.getVName());
            }

            // 根据更新信息选择集数后缀
            String periods;
            // suffixPeriods is chosen when updateInfo contains it or is not a number;
            // suffixEpisodes when it contains that suffix, is a number or is null. The contains
            // checks run first, so text holding both suffixes takes suffixPeriods.
            String updateInfo = model.getUpdateInfo();
            if (updateInfo != null) {
                if (updateInfo.contains(suffixPeriods)) {
                    periods = suffixPeriods;
                } else if (updateInfo.contains(suffixEpisodes)) {
                    periods = suffixEpisodes;
                } else if (!StringUtils.isNumber(updateInfo)) {
                    periods = suffixPeriods;
                } else {
                    periods = suffixEpisodes;
                }
            } else {
                periods = suffixEpisodes;
            }

            // 满足条件时在标题后追加集数
            if (!StringUtils.isStringEmpty(model.getSerialno()) &&
                    model.getShowMode() != 3 &&
                    model.getVideoType() == 1 &&
                    model.getPType() == 3) {
                titleBuffer.append(" ");
                titleBuffer.append(suffixDi);
                titleBuffer.append(model.getSerialno());
                titleBuffer.append(periods);
            }
            historyTitle = titleBuffer.toString();
        }
        return historyTitle;
    }

    /**
     * 获取拉取本地历史数据列表
     *
     * @return 本地历史数据列表
     */
    private List<PlayHistoryModel> getLocalPlayHistoryData() {
        // Null-checks the singleton and returns whatever list it gives, which may itself be null.
        PlayHistoryManager mManager = PlayHistoryManager.getInstance();
        if (null != mManager) {
            return mManager.getLocalHistory();
        } else {
            return null;
        }
    }

    /**
     * Rebuilds from the current local history before registering, so the view is filled on every
     * attach, including changes made while it was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshHistory(getLocalPlayHistoryData());
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

    /**
     * Set on every child tile: when one gains focus, its parent, this layout, is asked to lay out
     * again.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }
}

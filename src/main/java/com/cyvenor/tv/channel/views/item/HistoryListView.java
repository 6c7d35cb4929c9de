/*
 * Builds a vertical column of watch-history entries from the locally stored play history and
 * rebuilds it whenever that history changes. On attach it reads the local list through
 * PlayHistoryManager and registers with the event bus, and on detach it unregisters; a
 * PlayHistoryDataMessage tagged "localPlayHistoryChanged" triggers the same rebuild on the main
 * thread. updateHistory picks one of three layouts: an entrance view when there is no data, one
 * history item plus a tall look-all item, or the first two items plus a normal-height look-all
 * item. During a rebuild focus is parked on the container and then handed back to the child at the
 * same index. Every child shares this view as its focus listener.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.templateview.item.HistoryEntranceView;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史列表布局
 */
public class HistoryListView extends DrawingOrderLinearLayout implements View.OnFocusChangeListener {
    private final int historyLimit = 100;
    //上下文
    private Context context;
    //播放进度前缀文案
    private String playText;
    //进度百分比后缀文案
    private String rateText;
    //单个历史记录的宽度
    private int itemWidth;
    //单个历史记录的高度
    private int itemHeight;
    //主标题高度
    private int titleHeight;
    // 查看全部节点高度
    private int lookAllItemHeight;
    //字体大小
    private int textSize;
    //主标题后缀文案
    private String suffixDi;
    /**
     * Unit suffixes placed after the serial number in buildItemTitle; which one is chosen depends
     * on the model's update info text.
     */
    private String suffixEpisodes;
    private String suffixPeriods;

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

    /**
     * Shared by all three constructors: scaled sizes and label strings are read once here, so the
     * item builders only reuse the cached values.
     */
    private void initView(Context context) {
        setFocusable(true);
        // The container is focusable itself, but FOCUS_AFTER_DESCENDANTS lets it take focus only
        // when no child takes it; updateHistory switches this temporarily.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        this.context = context;

        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_one_plus_n_history_item_width);
        titleHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_title_in_view_height);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_one_plus_n_history_item_height);
        // itemHeight sizes the look-all item when two history entries are shown, lookAllItemHeight
        // when only one is.
        lookAllItemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_one_plus_n_history_look_all_item_height);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_title_in_big_text_size);
        setOrientation(LinearLayout.VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_one_plus_n_margin);
        setLayoutParams(lp);

        rateText = this.context.getResources().getString(R.string.channel_home_history_item_rate);
        playText = this.context.getResources().getString(R.string.channel_home_history_text_play);
        suffixDi = this.context.getResources().getString(R.string.channel_home_history_suffix_di);
        suffixEpisodes = this.context.getResources().getString(R.string.channel_home_history_suffix_episodes);
        suffixPeriods = this.context.getResources().getString(R.string.channel_home_history_suffix_periods);
    }

    /**
     * 观看历史数据变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayHistoryEvent(PlayHistoryDataMessage message) {
        // A null message or one with an empty tag is ignored.
        if (message != null) {
            String messageTag = message.getTag();
            if (StringUtils.isStringEmpty(messageTag)) {
                return;
            }
            //观看历史数据变化
            switch (messageTag) {
                // Only this tag reloads; the list is read again from PlayHistoryManager rather
                // than taken from the message.
                case "localPlayHistoryChanged":
                    updateHistory(getLocalPlayHistoryData());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新历史节点数据
     */
    private void updateHistory(List<PlayHistoryModel> historyModelList) {
        // A null list, for example when no PlayHistoryManager instance exists, shows the entrance
        // just like an empty list.
        if (historyModelList == null) {
            showEntrance();
            return;
        }

        int sumSize = historyModelList.size();

        //暂时阻止子节点获取焦点
        int focusIndex = indexOfChild(getFocusedChild());
        if (focusIndex >= 0) {
            // Blocking descendants and focusing the container keeps focus on this view while
            // removeAllViews discards the focused child, instead of letting it move elsewhere.
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            requestFocus();
        }

        if (sumSize <= 0) {
            showEntrance();
        } else if (sumSize == 1) {
            //只有一组历史记录
            showSingleHistory(historyModelList.get(0));
        } else {
            //两组以上历史记录，只显示两组
            showPairHistory(historyModelList.get(0), historyModelList.get(1));
        }

        //恢复状态
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Focus returns to the same position: with the second item of a pair (index 1) focused,
        // index 1 is focused again after the rebuild. If the new layout has fewer children, e.g.
        // the look-all item at index 2 of a pair when only one entry remains (two children), the
        // container keeps focus.
        if (focusIndex >= 0 && getChildCount() > focusIndex) {
            getChildAt(focusIndex).requestFocus();
        }
    }

    //显示观看历史入口节点
    private void showEntrance() {
        // Clicking the entrance opens the history page through the same listener as the look-all
        // item.
        removeAllViews();
        HistoryEntranceView entrance = new HistoryEntranceView(context);
        addView(entrance);
        entrance.setOnClickListener(clickListener);
        entrance.setOnFocusChangeListener(this);
    }

    //显示单个历史记录
    private void showSingleHistory(PlayHistoryModel model) {
        removeAllViews();
        addHistoryItem(model, true);
        addLookAllItem(true);
    }

    //显示两个历史记录
    private void showPairHistory(PlayHistoryModel model1, PlayHistoryModel model2) {
        removeAllViews();
        addHistoryItem(model1, true);
        // Entries beyond the second are not shown.
        addHistoryItem(model2, false);
        addLookAllItem(false);
    }

    //添加历史记录节点
    private void addHistoryItem(PlayHistoryModel model, boolean isOne) {
        // A null model adds no child, so the column then has one child fewer and the focus index
        // restored in updateHistory shifts.
        if(model == null) {
            return;
        }

        HistoryItemView itemView = new HistoryItemView(context);
        itemView.setMainTitle(buildItemTitle(model));
        // The subtitle is empty when there is no watch time or duration.
        itemView.setSubTitle(formatProgress(model.getWatchTime(), model.getDuration()));
        if(model.getDuration()>0){
            // Example: 30 of 3000 gives 0.01 and is kept; 20 of 3000 gives about 0.0067 and is
            // shown as 0. With a duration of 0 or less the percentage is never set.
            float process = (float) model.getWatchTime() / (float) model.getDuration();
            if(process < 0.01f){
                process = 0.0f;
            }
            itemView.setPercentage(process);
        }

        LayoutParams lp;
        // Any params already on the new item are copied, so only the bottom margin is added to its
        // width and height.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            lp = new LayoutParams(layoutParams);
        }
        lp.bottomMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_one_plus_n_history_item_ver_padding);
        itemView.setLayoutParams(lp);
        addView(itemView);
        // Type 16 marks the first entry and 17 the second; the model is captured per item, so each
        // rebuild creates new listeners.
        itemView.setOnClickListener(new HistoryItemClickListener(isOne ? 16 : 17, model));
        itemView.setOnFocusChangeListener(this);
    }

    //添加查看全部节点
    private void addLookAllItem(boolean isSingle) {
        HistoryItemView itemView = new HistoryItemView(context);
        itemView.setMainTitle(context.getString(R.string.channel_home_history_look_all));
        int itemHeightNew = itemHeight;
        if (isSingle) {
            itemHeightNew = lookAllItemHeight;
        }
        itemView.setSize(itemWidth, itemHeightNew);
        addView(itemView);
        itemView.setOnClickListener(clickListener);
        itemView.setOnFocusChangeListener(this);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the entrance and the look-all item, always passing type 14.
            ChannelJumpUtils.jumpHistory(context, 14);
        }
    };

    /**
     * 拼装播放进度及百分比
     */
    private String formatProgress(long position, long duration) {
        String spanText = "";
        if (position > 0 && duration > 0) {
            NumberFormat formatter = NumberFormat.getInstance();
            //设置小数点后输出几位
            formatter.setMaximumFractionDigits(0);
            // The division is done in long arithmetic and truncated before the float conversion:
            // 1234 of 5000 gives 123400 / 5000 = 24, shown as playText + "24" + rateText. 40 of
            // 5000 gives 0 and returns an empty string; watch time past the duration is capped at
            // 100.
            float ratio = 100 * position / duration;
            if (ratio <= 0) {
                return spanText;
            }
            if (ratio >= 100) {
                ratio = 100;
            }
            spanText = formatter.format(ratio);
            spanText = spanText + rateText;
            return playText + spanText;
        } else {
            return spanText;
        }
    }

    /**
     * 解析主标题
     */
    private String buildItemTitle(PlayHistoryModel model) {
        String mainTitle = "";
        if(model == null) {
            return mainTitle;
        }

        StringBuilder sb = new StringBuilder();
        // Type 1 entries use getPName unless pType is 2; all others use getVName.
        if (model.getVideoType() == 1
                && model.getPType() != 2) {
            sb.append(model.getPName());
        } else {
            sb.append(model.getVName());
        }
        String updateInfo = model.getUpdateInfo();
        String updateSource;
        // Periods is tested before episodes, so text containing both picks periods; text
        // containing neither picks episodes if numeric, otherwise periods.
        if (updateInfo == null) {
            updateSource = suffixEpisodes;
        } else {
            if (updateInfo.contains(suffixPeriods)) {
                updateSource = suffixPeriods;
            } else if (updateInfo.contains(suffixEpisodes)) {
                updateSource = suffixEpisodes;
            } else {
                if(StringUtils.isNumeric(updateInfo)) {
                    updateSource = suffixEpisodes;
                } else {
                    updateSource = suffixPeriods;
                }
            }
        }

        // The serial suffix is added only when the serial number is non-empty, showMode is not 3,
        // videoType is 1 and pType is 3, giving name + " " + suffixDi + serialno + updateSource.
        if (!StringUtils.isStringEmpty(model.getSerialno())) {
            if (model.getShowMode() != 3) {
                if (model.getVideoType() == 1) {
                    if (model.getPType() == 3) {
                        sb.append(" ");
                        sb.append(suffixDi);
                        sb.append(model.getSerialno());
                        sb.append(updateSource);
                    }
                }
            }
        }
        mainTitle = sb.toString();
        return mainTitle;
    }

    /**
     * 从本地获取观看历史
     */
    private List<PlayHistoryModel> getLocalPlayHistoryData() {
        List<PlayHistoryModel> historyModels = null;
        PlayHistoryManager manager = PlayHistoryManager.getInstance();
        if (manager != null) {
            historyModels = manager.getLocalHistory();
        }
        return historyModels;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //刷新历史数据
        updateHistory(getLocalPlayHistoryData());
        EventBusUtils.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any child gaining focus makes this container lay out again; losing focus does nothing.
        if(hasFocus) {
            ViewParent parent = v.getParent();
            if(parent != null) {
                parent.requestLayout();
            }
        }
    }

    /**
     * Opens the entry's own target with the click type fixed when the item was built.
     */
    private static class HistoryItemClickListener implements View.OnClickListener {
        private int clickType;
        private PlayHistoryModel model;

        public HistoryItemClickListener(int clickType, PlayHistoryModel model) {
            this.clickType = clickType;
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            if (view != null) {
                ChannelJumpUtils.jumpByHistoryItem(model, view.getContext(), clickType);
            }
        }
    }
}

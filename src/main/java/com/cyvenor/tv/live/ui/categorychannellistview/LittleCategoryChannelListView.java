/*
 * A compact category-and-channel panel built on the same LinkageView and
 * CategoryChannelController, with the small adapters and no idle timer. It keeps its own copy of
 * the model alongside the controller's, so clearMainSelection can map the playing channel back to
 * list positions. Clicks are forwarded with needHideListView false. A click on the already-playing
 * channel therefore asks for a window mode change, and a switch leaves this view visible.
 */
package com.cyvenor.tv.live.ui.categorychannellistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.ui.LinkageView;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.sdk.recyclerview.SpacingItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

public class LittleCategoryChannelListView extends LinkageView implements LinkageView.MainItemSelectedListener,
        LinkageView.SubItemClickListener, LinkageView.SubDataUpdateListener {

    private LittleChannelListAdapter channelAdapter;
    private LittleCategoryAdapter categoryAdapter;
    private CategoryChannelController controller;
    /**
     * Set by updateModel and updateChannels, even when the controller ignores a model that has no
     * categories.
     */
    private CategoryChannelListModel model;

    public LittleCategoryChannelListView(Context context) {
        super(context);
        initView();
    }

    public LittleCategoryChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LittleCategoryChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Unlike the full view, the channel column gets margins instead of padding. The main column's
     * padding is scaled, while the channel column's margins use the raw value.
     */
    private void initView() {
        categoryAdapter = new LittleCategoryAdapter(context, null);
        channelAdapter = new LittleChannelListAdapter(context, null);
        setAdapters(categoryAdapter, channelAdapter);
        // One decoration instance is shared by both columns.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(context.getResources().getDimensionPixelOffset(
                R.dimen.ottlive_little_channel_item_padding), false);
        addItemDecorations(itemDecoration, itemDecoration);

        setSubItemClickedListener(this);
        setSubRVDataUpDateListener(this);
        setMainItemSelectedChangeListener(this);
        setMainRVBackgroundResource(R.drawable.ottlive_little_categoty_list_bg);
        setSubRVBackgroundResource(R.color.ottlive_transparent);
        setScrollBarEnabled(true);

        int padding = context.getResources().getDimensionPixelOffset(R.dimen.ottlive_little_channel_recycler_view_padding);
        setMainRVPadding(0, ViewDrawUtils.scaleHeight(padding), 0, ViewDrawUtils.scaleHeight(padding));
        setSubRVMargins(0, padding, 0, padding);

        int scrollOffSet = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_little_item_scroll_offset);
        setScrollOffset(scrollOffSet, scrollOffSet);
        controller = new CategoryChannelController(this, categoryAdapter, channelAdapter, null);
    }

    /**
     * Stores the model without refreshing either list; init or updateChannels loads it.
     */
    public void updateModel(CategoryChannelListModel model) {
        this.model = model;
        if (controller != null) {
            controller.setModel(model);
        }
    }

    /**
     * Always marks the channel at (categoryPosition, channelPosition) as playing, because
     * isUpdateAdapter is fixed to true.
     */
    public void updateChannels(CategoryChannelListModel model, int categoryPosition, int channelPosition) {
        this.model = model;
        if (controller != null) {
            controller.updateChannels(model, categoryPosition, channelPosition, true);
        }
    }

    /**
     * Reloads the channels of the focused category row from the controller's model.
     */
    public void init() {
        if (categoryAdapter != null && controller != null) {
            int currentPosition = categoryAdapter.getFocusedPosition();
            Logger.info("LittleCategoryChannelListView", "currentPosition :" + currentPosition);
            controller.refreshChannelList(currentPosition);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {

        return super.focusSearch(focused, direction);
    }

    @Override
    public void onSubItemClick(int categoryPosition, int channelPosition) {
        if (controller != null) {
            controller.onChannelClicked(categoryPosition, channelPosition, false);
        }
    }

    @Override
    public void onSubDataUpdate(TvRecyclerAdapter adapter, int position) {
        if (controller != null) {
            controller.bindChannelAdapter(adapter, position);
        }
    }

    @Override
    public void onMainItemSelected(TvRecyclerView recyclerView, int position, boolean isSelected) {
        if (recyclerView == null || context == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView instanceof ScaleTextView) {
            ScaleTextView textView = (ScaleTextView) holder.itemView;
            Logger.d("LittleCategoryChannelListView", "onMainItemSelectedChanged,isSelected:" + isSelected);
            if (isSelected) {
                textView.setTextColor(context.getResources().getColor(R.color.ottlive_white));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.ottlive_category_list_normal_text_color));
            }
        }
    }

    /**
     * Returns -1 when the adapter is missing; otherwise it returns the category adapter's focused
     * row.
     */
    public int getMainRVItemPosition() {
        if (categoryAdapter == null) {
            return -1;
        }
        return categoryAdapter.getFocusedPosition();
    }

    public void restoreSelection() {
        // Only detaches the category list's child views; the adapter data is untouched.
        TvRecyclerView mainRV = getMainRV();
        if (mainRV != null) {
            mainRV.removeAllViews();
        }
    }

    /**
     * Moves the lists to the playing channel. It takes the focused category's id and the adapter's
     * selected channel id, asks LivePlayBillUtils for a {category, channel} index pair, clamps
     * each negative index to 0 and calls setPosition. For example, {2, -1} becomes (2, 0), and
     * {-1, -1} falls back to the first channel of the first category.
     */
    public void clearMainSelection() {
        if (model != null && channelAdapter != null) {
            int currentPosition = categoryAdapter.getFocusedPosition();
            String categoryId = LivePlayBillUtils.getCategoryIdAt(model, currentPosition);
            String channelId = channelAdapter.getSelectedId();
            int[] channelIndex = LivePlayBillUtils.findChannelPosition(model, categoryId, channelId);
            int mainIndex = channelIndex[0];
            int subIndex = channelIndex[1];
            if (mainIndex < 0) {
                mainIndex = 0;
            }
            if (subIndex < 0) {
                subIndex = 0;
            }
            setPosition(mainIndex, subIndex, true);
        }
    }
}

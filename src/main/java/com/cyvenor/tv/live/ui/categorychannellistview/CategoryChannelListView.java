/*
 * A full-size two-column panel of categories and their channels that hides itself after idle time.
 * initView builds the two adapters and a CategoryChannelController and wires this view's listeners
 * to it. List updates, clicks and sub-list binding are forwarded to the controller, while this
 * view owns visibility and timing. A one-shot timer starts on show, restarts on each navigation
 * key or touch, and stops whenever the view stops being visible. As a TipOverlay, it reports D-pad
 * and Enter keys as consumed.
 */
package com.cyvenor.tv.live.ui.categorychannellistview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.report.LivePageReportInfo;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.ui.LinkageView;
import com.cyvenor.tv.live.ui.popup.TipOverlay;
import com.cyvenor.tv.live.util.OneShotHandler;
import com.cyvenor.tv.sdk.playerframework.util.BackButtonStyler;
import com.cyvenor.tv.sdk.recyclerview.SpacingItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModelProvider;

public class CategoryChannelListView extends LinkageView implements LinkageView.MainItemSelectedListener,
        LinkageView.SubItemClickListener, LinkageView.SubDataUpdateListener, TipOverlay {

    // 空闲5秒自动隐藏listView
    private static final int IDLE_TIME = 5000;
    private CategoryChannelController controller;
    private CategoryAdapter categoryAdapter;
    private ChannelListAdapter channelAdapter;

    // 5秒定时器 用户操作重置定时器
    private OneShotHandler hideTimer = new OneShotHandler() {
        @Override
        protected int getDelay() {
            return IDLE_TIME;
        }

        // Hides through handleEndEdge, so the overlay report and timer stop match an edge exit,
        // then records the timeout as a separate action.
        @Override
        protected void onTimeout() {
            // 关闭播放列表
            handleEndEdge(false);
            LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.CHANNEL_LIST_HIDE_TIMEOUT);
        }
    };

    public CategoryChannelListView(Context context) {
        super(context);
        initView();
    }

    public CategoryChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The adapters must exist before setAdapters runs and before the controller is built from
     * them. The controller starts with a null model, so nothing is loaded until updateChannelList
     * supplies one.
     */
    private void initView() {
        categoryAdapter = new CategoryAdapter(context, null);
        channelAdapter = new ChannelListAdapter(context, null);
        setAdapters(categoryAdapter, channelAdapter);
        setSubItemClickedListener(this);
        setSubRVDataUpDateListener(this);
        setMainItemSelectedChangeListener(this);
        setMainRVBackgroundResource(R.color.ottlive_category_list_bg);
        setSubRVBackgroundResource(R.drawable.ottlive_channel_list_bg);
        setScrollBarEnabled(false);
        // The same scaled value serves as both scroll offsets, and both columns get the same
        // scaled top and bottom padding.
        int scrollOffSet = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_category_channel_scroll_offset);
        setScrollOffset(scrollOffSet, scrollOffSet);
        int paddingTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_category_channel_padding_top);
        int paddingBottom = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_category_channel_padding_bottom);

        setMainRVPadding(0, paddingTop, 0, paddingBottom);
        setSubRVPadding(0, paddingTop, 0, paddingBottom);

        // One decoration instance is shared by both columns.
        SpacingItemDecoration space = new SpacingItemDecoration(context.getResources().getDimensionPixelOffset(
                R.dimen.ottlive_channel_item_padding), false);
        addItemDecorations(space, space);
        controller = new CategoryChannelController(this, categoryAdapter, channelAdapter, null);

        // The back button appears only when touch mode is enabled, and only if this layout has an
        // action_back view.
        if (FeatureFlags.isTouchModeEnabled()) {
            View back = findViewById(R.id.action_back);
            if (back != null) {
                BackButtonStyler.adjustBackButton(back);
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes the tap through key dispatch by injecting Back events via an
                        // input connection bound to this view.
                        BaseInputConnection mInputConnection = new BaseInputConnection(CategoryChannelListView.this, true);
                        mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                });
            }
        }
    }

    /**
     * Passing false for isUpdateAdapter clears the playing mark instead of pointing it at
     * channelPosition.
     */
    public void updateChannelList(CategoryChannelListModel model, int categoryPosition, int channelPosition, boolean isUpdateAdapter) {
        if (controller != null) {
            controller.updateChannels(model, categoryPosition, channelPosition, isUpdateAdapter);
        }
    }

    /**
     * Only clears the playing channel id through the controller.
     */
    public void releaseListeners() {
        if (controller != null) {
            controller.clearSelectedChannel();
        }
    }

    public void refreshChannels(int position) {
        if (controller != null) {
            controller.refreshChannelList(position);
        }
    }

    /**
     * Reloads the channels of whichever category row currently has focus.
     */
    public void refreshCurrentChannel() {
        if (categoryAdapter != null && controller != null) {
            int currentPosition = categoryAdapter.getFocusedPosition();
            Logger.info("CategoryChannelView", "currentPosition :" + currentPosition);
            controller.refreshChannelList(currentPosition);
        }
    }

    @Override
    public void onSubItemClick(int categoryPosition, int channelPosition) {
        if (controller != null) {
            controller.onChannelClicked(categoryPosition, channelPosition, true);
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
            if (isSelected) {
                textView.setTextColor(context.getResources().getColor(R.color.ottlive_white));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.ottlive_category_list_normal_text_color));
            }
        }
    }

    @Override
    public void show() {
        // Every show restarts the idle countdown from the start.
        super.show();
        startHideTimer();
    }

    private void startHideTimer() {
        if (hideTimer != null) {
            // Stop followed by start restarts the countdown rather than leaving an earlier
            // deadline pending.
            hideTimer.stop();
            hideTimer.start();
        }
    }

    private void resetHideTimer() {
        hideTimer.stop();
        hideTimer.start();
    }


    @Override
    public boolean init() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any change to a value other than VISIBLE stops the timer, including one caused by hiding
        // an ancestor, so no timeout fires while the panel is hidden.
        if (visibility != VISIBLE && hideTimer != null) {
            hideTimer.stop();
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean needConsume = false;
        if (event != null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    needConsume = true;
                    break;
                default:
                    break;
            }
        }
        return needConsume;
    }

    @Override
    public boolean restoreSelection() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void handleEndEdge(boolean isForward) {
        if (getVisibility() == VISIBLE) {
            LiveReportController.getInstance().reportOverlayPV((LivePageReportInfo) null, false);
            setVisibility(View.GONE);
            if (hideTimer != null) {
                hideTimer.stop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending timeout message so onTimeout cannot run after the view leaves the
        // window.
        super.onDetachedFromWindow();
        if (hideTimer != null) {
            hideTimer.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (onKeyEvent(event)) {
            resetHideTimer();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hideTimer.stop();
        hideTimer.start();
        return super.dispatchTouchEvent(event);
    }
}

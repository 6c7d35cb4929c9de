/*
 * Shows the top status row as a horizontal, reverse-laid-out RecyclerView whose TopStatusAdapter
 * is built in the constructor and filled by refreshData from TopStatusManager. Task, ad and VIP
 * bubble updates that arrive before refreshData are stored and replayed right after it, because
 * they look up and edit adapter positions. A Handler refreshes item status every 60 seconds while
 * the window is visible and dismisses the welcome popup 5.5 seconds after a login; hiding or
 * detaching clears its queue. Focus entering the row goes to a single child, and leaving at the
 * left or bottom edge returns focus to the view given to setFromFocusView.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.activity.tv.signin.SignInType;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.controller.DailyTaskController;
import com.cyvenor.tv.channel.data.bean.TopStatusItem;
import com.cyvenor.tv.channel.data.dailytasks.job.TaskStatus;
import com.cyvenor.tv.channel.data.provider.TopStatusManager;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.views.UserWelcomePopup;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.SpaceItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;

import java.util.ArrayList;

public class TopStatusView extends TvRecyclerView implements TopStatusAdapter.OnItemRemovedListener, TopStatusAdapter.OnUserInfoListener,
        BorderListener, TvRecyclerAdapter.OnItemClickListener {

    private TopStatusAdapter topStatusAdapter;

    private boolean isAttachedToWindow;
    /**
     * Set by refreshData and never cleared here, so only updates that arrive before the first
     * refreshData are deferred.
     */
    private boolean isDataPrepared;

    /**
     * Each flag sits beside its value because null is a real update: a null task status or ad info
     * removes the item, so the flag, not the value, marks a pending call. Only the latest call of
     * each kind is kept.
     */
    private boolean taskUpdatePending;
    private TaskStatus pendingTaskStatus;
    private boolean adUpdatePending;
    private VipDynamicEntryBean pendingAdInfo;
    private boolean vipBubblePending;
    private VipDynamicEntryBean pendingVipBubbleInfo;
    private UserInfo userInfo;

    private View focusView;

    private final int MSG_REFRESH = 3;
    private final int MSG_DISMISS_POPUP = 4;
    private final int REFRESH_INTERVAL_MS = 60_000;
    private final int POPUP_DURATION_MS = 5_500;

    private UserWelcomePopup popupWindow;

    /**
     * The no-argument Handler uses the looper of the thread that creates the view, so its messages
     * run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_POPUP:
                    dismissPopup();
                    break;

                case MSG_REFRESH:
                    if (topStatusAdapter != null) {
                        topStatusAdapter.refreshStatusItem();
                        // Removing first drops any duplicate queued refresh, so several sends
                        // collapse into one 60-second chain; with no adapter the chain stops.
                        removeMessages(MSG_REFRESH);
                        sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_MS);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public TopStatusView(Context context) {
        this(context, null);
    }

    public TopStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        //设置adapter
        topStatusAdapter = new TopStatusAdapter(null, context);
        // reverseLayout is true, so in a left-to-right layout adapter position 0 sits at the right
        // edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        setLayoutManager(layoutManager);
        setAdapter(topStatusAdapter);
        addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelOffset(
                R.dimen.channel_home_top_status_item_margin), false));
        //焦点监听
        setBorderListener(this);
        //设置监听
        topStatusAdapter.setOnItemClickListener(this);
        topStatusAdapter.setOnUserInfoListener(this);
        topStatusAdapter.setOnItemRemovedListener(this);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // When focus is not already inside, only one candidate is offered: the first child that is
        // visible and focusable, scanning from the highest child index down. With no such child
        // the default search runs, and with focus inside, normal movement within the row applies.
        if (!hasFocus()) {
            View presenter = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View view = getChildAt(i);
                if (view != null && view.getVisibility() == View.VISIBLE && view.isFocusable()) {
                    presenter = view;
                    break;
                }
            }
            if (presenter != null) {
                views.add(presenter);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public boolean isLeftBorder() {
        // Moving past the left or bottom edge tries to give focus back to the view from
        // setFromFocusView; this returns false when no view is set or the view refuses focus.
        return requestFocusOnView();
    }

    @Override
    public boolean isTopBorder() {
        // Top and right edges always report true, the same value as a successful hand-back.
        return true;
    }

    @Override
    public boolean isRightBorder() {
        return true;
    }

    @Override
    public boolean isBottomBorder() {
        return requestFocusOnView();
    }

    /**
     * 将焦点重新定位到view上
     *
     * @return 是否成功获取焦点
     */
    private boolean requestFocusOnView() {
        return focusView != null && focusView.requestFocus();
    }

    @Override
    public void onItemClick(int position) {
        if (topStatusAdapter != null) {
            TopStatusItem item = topStatusAdapter.getItem(position);
            if (null == item) {
                return;
            }
            // For the login item, a user logged in at both the pay manager and UserCenter opens
            // the collection page, a user logged in only at the pay manager refreshes the channel,
            // and anyone else opens the login page.
            if (item.isLoginItem()) {
                if (AdapterUserPayManager.getInstance().isLoggedIn()) {
                    if (UserCenter.getInstance().isLogin()) {
                        ChannelJumpUtils.jumpCollection(getContext());
                    } else {
                        ChannelJumpUtils.refreshChannel();
                    }

                } else {
                    ChannelJumpUtils.jumpLogin(getContext());
                }
            } else if (item.isVipItem()) {
                ChannelJumpUtils.jumpDefaultPayPage(getContext());
                // VIP and ad clicks also send the item's click report URLs after the jump.
                ChannelReportController.getInstance().reportUrls(item.getClickReportUrls());
            } else if (item.isSearchItem()) {
                ChannelJumpUtils.jumpSearch(getContext());
            } else if (item.isTaskItem()) {
                DailyTaskController.INSTANCE.showTaskOfType(SignInType.AppSignIn);
            } else if (item.isAdItem()) {
                SchemaJumper.jump(item.getJumpUrl(), "11402", "14");
                ChannelReportController.getInstance().reportUrls(item.getClickReportUrls());
            } else if (item.isHistoryItem()) {
                ChannelJumpUtils.jumpHistory(getContext(), 13);
            } else {
                // Any other item kind opens its jump URL as a parsed URI.
                UriJumper.jump(UriUtil.parseUri(item.getJumpUrl()));
            }
        }
    }

    @Override
    public void onLoginStateChanged() {
        UserInfo userInfo = AdapterUserPayManager.getInstance().getUserInfo();
        // Needs non-null user info and an attached view; otherwise no popup is shown.
        if (null == userInfo || !isAttachedToWindow) {
            return;
        }

        Context context = getContext();
        // Passes for a non-Activity context, or for an Activity that is not finishing and, on API
        // 17 and up where isDestroyed exists, not destroyed.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()
                && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
            if (popupWindow == null) {
                popupWindow = new UserWelcomePopup(context);
            }

            popupWindow.setAvatar(userInfo.getAvatar());
            popupWindow.setUserName(userInfo.getNickName());
            int topMargin = ViewHelper.getScaledDimensionPx(context, R.dimen.channel_home_top_status_area_margin_top);
            popupWindow.showAt(this, 0, topMargin);
            // Clearing the old dismiss message first restarts the timer, so a second login within
            // 5.5 seconds keeps the popup up for a full 5.5 seconds from the latest login.
            mHandler.removeMessages(MSG_DISMISS_POPUP);
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_POPUP, POPUP_DURATION_MS);
        }
    }

    @Override
    public void onItemRemoved(int position) {
        View currentFocus = getLayoutManager().findViewByPosition(position);
        // Focus moves only when the removed position's view held it, and it goes to position - 1;
        // at position 0, or when that view is not laid out, nothing takes focus.
        if (currentFocus != null && currentFocus.hasFocus()) {
            View focusable = getLayoutManager().findViewByPosition(position - 1);
            if (focusable != null) {
                focusable.requestFocus();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info("TopStatusView", "onAttachedToWindow registerReceiver");
        isAttachedToWindow = true;
        if (topStatusAdapter != null) {
            // Each attach refreshes the items and re-reads user info from AdapterUserPayManager;
            // setUserInfo skips the adapter refresh if the info's hash code is unchanged.
            topStatusAdapter.refreshStatusItem();
        }

        setUserInfo(AdapterUserPayManager.getInstance().getUserInfo());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("TopStatusView", "onDetachedFromWindow unregisterReceiver");
        isAttachedToWindow = false;
        // Dropping all messages stops the refresh chain and any pending popup dismissal.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.info("TopStatusView", "onWindowVisibilityChanged:" + visibility);
        if (visibility == View.VISIBLE) {
            if (topStatusAdapter != null) {
                topStatusAdapter.refreshStatusItem();
            }
            // Sent without removing first; if a refresh is already queued, the first one to run
            // removes the other, so only one chain remains.
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_MS);
        } else {
            dismissPopup();
            // Hiding dismisses the popup at once and cancels the refresh chain, which restarts the
            // next time the window becomes visible.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 数据加载完成，更新到adapter
     */
    public void refreshData() {
        if (null != topStatusAdapter) {
            // Items are set before the flag and the replays, because each update reads adapter
            // positions in the current list.
            topStatusAdapter.setItems(TopStatusManager.getInstance().getVisibleItems());
        }
        isDataPrepared = true;
        if (taskUpdatePending) {
            updateTaskState(pendingTaskStatus);
        }
        if (adUpdatePending) {
            updateUserAdInfo(pendingAdInfo);
        }
        if (vipBubblePending) {
            updateVipBubbleInfo(pendingVipBubbleInfo);
        }
    }

    public void setFromFocusView(View view) {
        focusView = view;
    }

    public void setUserInfo(UserInfo userInfo) {
        // Equal hash codes are treated as unchanged: the new object is stored but the adapter is
        // not refreshed. A null on either side always refreshes.
        if (this.userInfo != null && userInfo != null
                && this.userInfo.hashCode() == userInfo.hashCode()) {
            Logger.debug("TopStatusView", "userInfo not change ！");
            this.userInfo = userInfo;
            return;
        }
        this.userInfo = userInfo;
        if (topStatusAdapter != null) {
            topStatusAdapter.refreshUserItems();
        }
    }

    /**
     * 更新任务状态
     *
     * @param taskStatus
     */
    public void updateTaskState(TaskStatus taskStatus) {
        // Before the first refreshData the status is stored for replay, replacing any earlier
        // pending status.
        if (!isDataPrepared) {
            pendingTaskStatus = taskStatus;
            taskUpdatePending = true;
            Logger.debug("TopStatusView", "updateTaskState !but data not prepared!");
            return;
        }
        taskUpdatePending = false;
        if (topStatusAdapter == null) {
            return;
        }

        int taskIndex = topStatusAdapter.getTaskIndex();
        TopStatusItem existItem = null;
        if (taskIndex >= 0) {
            existItem = topStatusAdapter.getItem(taskIndex);
        }

        boolean hasTask = taskStatus != null && taskStatus.isHasTask();
        // The hot note shows only when there is a task and its flag is set; a null status counts
        // as no task.
        boolean showHotNote = hasTask && taskStatus.isHasFlag();

        // An existing task item is updated in place, or removed when there is no task; if no task
        // item exists and a task does, the manager's task item is inserted at the index the
        // manager gives for it.
        if (existItem != null && existItem.isTaskItem()) {
            if (hasTask) {
                existItem.setShowHotNote(showHotNote);
                topStatusAdapter.notifyItemChanged(taskIndex);
            } else {
                topStatusAdapter.removeItem(taskIndex);
            }
        } else if (hasTask) {
            int pos = TopStatusManager.getInstance().getTaskItemIndex();
            existItem = TopStatusManager.getInstance().getItem(pos);
            if (existItem != null) {
                existItem.setShowHotNote(showHotNote);
                topStatusAdapter.insertItem(existItem, pos);
            }
        }
    }

    /**
     * 更新广告
     *
     * @param adInfo
     */
    public void updateUserAdInfo(VipDynamicEntryBean adInfo) {
        Logger.info("TopStatusView", "updateUserAdInfo ---");
        if (!isDataPrepared) {
            pendingAdInfo = adInfo;
            adUpdatePending = true;
            Logger.debug("TopStatusView", "updateUserAdInfo !but data not prepared!");
            return;
        }
        adUpdatePending = false;
        if (topStatusAdapter == null) {
            return;
        }

        int adIndex = topStatusAdapter.getSpecialIndex();
        TopStatusItem existItem = null;
        if (adIndex >= 0) {
            existItem = topStatusAdapter.getItem(adIndex);
        }
        String imageUrl = adInfo != null ? adInfo.getPromotion_img() : null;
        Logger.debug("TopStatusView", "updateUserAdInfo imageUrl = " + imageUrl);
        // The ad is shown only when its promotion image URL is non-empty; an empty URL or null
        // info removes an existing ad item.
        boolean showHotNote = !StringUtils.isEmpty(imageUrl);

        if (existItem != null && existItem.isAdItem()) {
            // Binding happens before the show-or-remove decision, so even a removed item carries
            // the latest info.
            bindAdToItem(existItem, adInfo);
            if (showHotNote) {
                topStatusAdapter.notifyItemChanged(adIndex);
            } else {
                topStatusAdapter.removeItem(adIndex);
            }
        } else if (showHotNote) {
            int pos = TopStatusManager.getInstance().getAdItemIndex();
            existItem = TopStatusManager.getInstance().getItem(pos);
            if (existItem != null) {
                bindAdToItem(existItem, adInfo);
                topStatusAdapter.insertItem(existItem, pos);
            }
        }
    }

    /**
     * 更新VIP气泡
     *
     * @param vipBubbleInfo
     */
    public void updateVipBubbleInfo(VipDynamicEntryBean vipBubbleInfo) {
        Logger.info("TopStatusView", "updateVipBubbleInfo ---");
        if (!isDataPrepared) {
            pendingVipBubbleInfo = vipBubbleInfo;
            vipBubblePending = true;
            Logger.debug("TopStatusView", "updateVipBubbleInfo !but data not prepared!");
            return;
        }
        vipBubblePending = false;
        String bubbleText = vipBubbleInfo != null ? vipBubbleInfo.getBubble_text() : null;
        if (topStatusAdapter != null) {
            Logger.info("TopStatusView", "updateVipItem!bubbleText:" + bubbleText);
            // Null info passes null for the text and for both report URL lists.
            topStatusAdapter.updateSubTitle(bubbleText,
                    vipBubbleInfo == null ? null : vipBubbleInfo.getClick_report_urls(),
                    vipBubbleInfo == null ? null : vipBubbleInfo.getShow_report_urls());
        }
    }

    /**
     * 将广告信息绑定到item上
     */
    private void bindAdToItem(@NonNull TopStatusItem item, VipDynamicEntryBean adInfo) {
        // Null info leaves the item's current image, jump URL and report URLs untouched.
        if (adInfo != null) {
            item.setIconUrl1(adInfo.getPromotion_img());
            item.setJumpUrl(adInfo.getUrl());
            item.setClickReportUrls(adInfo.getClick_report_urls());
            item.setShowReportUrls(adInfo.getShow_report_urls());
        }
    }

    private void dismissPopup() {
        // Uses the same Activity check as onLoginStateChanged, so the popup of a finishing or
        // destroyed Activity is not dismissed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            Context context = getContext();
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()
                    && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                popupWindow.dismiss();
            }
        }
    }
}

/*
 * Builds and runs the channel's personal page. On content creation it registers for event-bus
 * messages and user-info changes and looks up its views. It then adapts the ticket, voucher and
 * card tiles to the pay manager's channel and status values, fills a play-history row of at most
 * three entries, and requests the activity banners and the user's asset counts. Login and logout
 * notices from the observer repeat those requests and switch the visible views, while the async
 * callbacks write back through updateCounts and showActEntries, which do nothing once the activity
 * is gone or finishing. Page selection reports page views with elapsed time, moves focus by paging
 * direction and resets the scroll position, and onDestroyView undoes the registrations made in
 * createContentView.
 */
package com.cyvenor.tv.channel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.fragment.ChannelBaseFragment;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.adapter.PlayHistoryAdapter;
import com.cyvenor.tv.channel.adapter.PlayHistoryHeadAdapter;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.SpacingItemDecoration;
import com.cyvenor.tv.channel.controller.HomeController;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.views.ChannelMineActLayout;
import com.cyvenor.tv.channel.views.ChannelMineRelativeLayout;
import com.cyvenor.tv.channel.views.ChannelMineTicketView;
import com.cyvenor.tv.channel.views.OffsetScrollView;
import com.cyvenor.tv.channel.views.item.ChannelMineInfoView;
import com.cyvenor.tv.channel.views.item.ChannelMineOneTextView;
import com.cyvenor.tv.channel.views.item.ChannelOpenVipView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.usercenter.vipmsg.VipMsgController.ChannelIdProvider;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserAssetsBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserAssetsParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道-我的
 */
public class MineFragment extends ChannelBaseFragment implements ChannelIdProvider {

    /**
     * 会员动态入口请求的source
     */
    private final String bannerSource = "ott_profile_banner";

    /**
     * Set from getActivity() in initViews(View) and used as the context for dimension scaling and
     * for both play-history adapters.
     */
    private Context activity;
    private TvRecyclerView playHistoryRecyclerView;
    private View loginLayout;
    private OffsetScrollView scrollView;
    private ChannelMineActLayout actLayout;
    private ChannelMineRelativeLayout playHistoryLayout;
    private ChannelMineOneTextView cardPurchaseView, cardExchangeView, aboutView, settingView,
        logoutView;
    private ChannelMineTicketView ticketView, voucherView;
    private ChannelOpenVipView openVipView;
    private ChannelMineInfoView infoView;

    private TextView ticketCountText, voucherCountText;
    private BorderListener borderListener;

    /**
     * Scaled from the scroll-offset dimension resource for the current screen when the views are
     * set up.
     */
    private int scrollOffset;

    /**
     * Stamped on each page selection; the gap to the time of unselection is the elapsed value
     * passed to the page-view report.
     */
    private long startTime;

    /**
     * Set at login to whether the scroll view held focus, so the next onResume moves focus to the
     * open-VIP tile once and clears the flag.
     */
    private boolean scrollViewFocused;

    /**
     * Stays true until loadChannel runs and is passed with every page-view report.
     */
    private boolean isFirstLoad = true;

    /**
     * Left empty here; views are set up by the initViews(View) overload called from
     * createContentView.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollViewFocused && openVipView != null) {
            scrollViewFocused = false;
            openVipView.requestFocus();
        }
    }

    /**
     * Order matters: initViews must run before refreshPlayHistory, because updatePlayHistory uses
     * the adapter and layout that initViews creates.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        EventBusUtils.register(this);
        View view = inflater.inflate(R.layout.channel_fragment_mine, container, false);
        initViews(view);
        AdapterUserPayManager.getInstance().addUserInfoObserver(userObserver);
        refreshPlayHistory();
        return view;
    }

    /**
     * Reports a page view with zero elapsed time and restarts the timer, then returns early if the
     * tab strip holds focus, leaving focus and scroll untouched. When logged in with the vip-only
     * flag set, asset counts are fetched again.
     */
    @Override
    public void onPageSelected(int lastIndex, int currentIndex) {
        super.onPageSelected(lastIndex, currentIndex);
        startTime = TimeUtil.currentTimeMillis();
        reportPageView(0, isFirstLoad);
        //判断tabview 是否有焦点。tabview有焦点的时候，内部view不首先获取焦点
        View tabView = HomeController.getInstance().getTabView(currentIndex);
        if (tabView != null && tabView.hasFocus()) {
            return;
        }
        if (AdapterUserPayManager.getInstance().isLoggedIn() && AdapterUserPayManager.getInstance()
            .isVipOnly()) {
            //登录且仅支持包月时，先请求用户中心资产信息
            fetchUserAssets();
        }

        // Paging back, e.g. from index 3 to 2, focuses the voucher tile. Paging forward focuses
        // open-VIP when logged in, or the login prompt otherwise. The same index returns without
        // scrolling, and every other path resets the scroll to the top.
        if (lastIndex > currentIndex && voucherView != null) {
            voucherView.requestFocus();
        } else if (lastIndex < currentIndex && openVipView != null && loginLayout != null) {
            if (AdapterUserPayManager.getInstance().isLoggedIn()) {
                openVipView.requestFocus();
            } else {
                loginLayout.requestFocus();
            }
        } else {
            if (lastIndex == currentIndex) {
                return;
            }
        }
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Reports the time since the last selection, then registers the navigate message from
     * getEventType. The scroll resets only when the index really changes.
     */
    @Override
    public void onPageUnselected(int lastIndex, int currentIndex) {
        super.onPageUnselected(lastIndex, currentIndex);
        reportPageView(TimeUtil.currentTimeMillis() - startTime, isFirstLoad);
        registerEvent(this.getEventType());
        if (scrollView != null && lastIndex != currentIndex) {
            //频道切换时候 恢复到初始态
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Builds a new navigate-request message on each call, with the same type and id strings used
     * in the page-view report.
     */
    @Override
    public DeviceInfo.EventMessage getEventType() {
        DeviceInfo.EventMessage.NavigateRequestBuilder builder =
            new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setType("A");
        builder.setId("55");
        return builder.build();
    }

    /**
     * Puts focus back on the first control: open-VIP when logged in, the login prompt when not.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        if (openVipView != null && loginLayout != null) {
            if (AdapterUserPayManager.getInstance().isLoggedIn()) {
                openVipView.requestFocus();
            } else {
                loginLayout.requestFocus();
            }
        }
    }

    /**
     * After this call, page-view reports pass false as the first-load flag.
     */
    @Override
    public void loadChannel() {
        isFirstLoad = false;
    }

    private void reportPageView(long elapsedTime, boolean isFirstLoad) {
        ChannelReportController.getInstance()
            .reportPV("A", "55", elapsedTime, isFirstLoad);
    }

    private void refreshPlayHistory() {
        updatePlayHistory(getPlayHistory());
    }

    /**
     * Returns null when the history manager has no instance; updatePlayHistory treats null like an
     * empty list.
     */
    private List<PlayHistoryModel> getPlayHistory() {
        PlayHistoryManager instance = PlayHistoryManager.getInstance();
        return instance == null ? null : instance.getLocalHistory();
    }

    private void initViews(View view) {
        activity = getActivity();
        scrollOffset = ViewDrawUtils
            .scaleHeightRes(activity, R.dimen.channel_fragment_mine_scroll_offset);
        loginLayout = view.findViewById(R.id.channel_fragment_mine_login_layout);
        // The login prompt is only made visible here; when logged in it keeps the visibility set
        // in the layout.
        if (!AdapterUserPayManager.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
        }

        ticketCountText = (TextView) view.findViewById(R.id.channel_fragment_mine_ticket_count_tv);
        voucherCountText = (TextView) view
            .findViewById(R.id.channel_fragment_mine_voucher_count_tv);
        settingView = (ChannelMineOneTextView) view
            .findViewById(R.id.channel_fragment_mine_setting_view);
        aboutView = (ChannelMineOneTextView) view.findViewById(R.id.channel_fragment_mine_about_view);
        ticketView = (ChannelMineTicketView) view
            .findViewById(R.id.channel_fragment_mine_ticket_view);
        voucherView = (ChannelMineTicketView) view
            .findViewById(R.id.channel_fragment_mine_voucher_view);

        cardPurchaseView = (ChannelMineOneTextView) view
            .findViewById(R.id.channel_fragment_mine_card_purchase_view);
        cardExchangeView = (ChannelMineOneTextView) view
            .findViewById(R.id.channel_fragment_mine_card_exchange_view);
        // Channel 1 or status 1 turns the voucher tile into a message tile. Otherwise status 2
        // merges the tiles to double width, and any other status keeps the layout as inflated.
        if (AdapterUserPayManager.getInstance().getChannel() == 1
            || AdapterUserPayManager.getInstance().getStatus() == 1) {
            showVoucherTicket(view);
        } else {
            if (AdapterUserPayManager.getInstance().getStatus() == 2) {
                applyDoubleWidthLayout();
            }
        }

        infoView = (ChannelMineInfoView) view.findViewById(R.id.channel_fragment_mine_info_view);
        infoView.setLoginView(loginLayout);
        logoutView = (ChannelMineOneTextView) view
            .findViewById(R.id.channel_fragment_mine_logout_view);

        openVipView = (ChannelOpenVipView) view
            .findViewById(R.id.channel_fragment_mine_open_vip_view);
        scrollView = (OffsetScrollView) view.findViewById(R.id.channel_fragment_mine_scroll_view);
        actLayout = (ChannelMineActLayout) view.findViewById(R.id.channel_fragment_mine_act_layout);
        actLayout.setScrollView(scrollView);
        playHistoryLayout = (ChannelMineRelativeLayout) view
            .findViewById(R.id.channel_fragment_mine_play_history_layout);
        playHistoryRecyclerView = (TvRecyclerView) view.findViewById(R.id.channel_mine_play_history_rv);

        // Banners are requested whether or not the user is logged in. Assets are fetched only when
        // logged in; otherwise both counts show zero and the logout entry is hidden.
        initPlayHistoryList();
        fetchVipEntry();

        if (!AdapterUserPayManager.getInstance().isLoggedIn()) {
            //未登录，不显示退出登录
            logoutView.setVisibility(View.GONE);
            updateCounts(0, 0);
        } else {
            fetchUserAssets();
        }
        initBorderListener();
    }

    /*
     * 事件分发
     * */
    private void initBorderListener() {
        // The listener is kept in borderListener so handleKey can call isTopBorder directly. Each
        // callback passes the focused descendant of the scroll view (null if none) to its dispatch
        // method, or calls dispatchHide for the top, and always reports the border as handled.
        scrollView.setBorderListener(borderListener = new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                //如果scrollView内有焦点 处理左边界
                View focusView = scrollView.findFocus();
                dispatchShow(focusView);
                return true;
            }

            @Override
            public boolean isTopBorder() {
                dispatchHide();
                return true;
            }

            @Override
            public boolean isRightBorder() {
                //scrollView内有 焦点变化 view有变化
                View focusView = scrollView.findFocus();
                dispatchFocus(focusView);
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                View focusView = scrollView.findFocus();
                dispatchBlur(focusView);
                return true;
            }
        });
    }

    /**
     * Hides the voucher and card-purchase tiles and widens the ticket and card-exchange tiles to
     * the scaled double width. It then points voucherView and cardPurchaseView at those widened
     * tiles, so the later focus requests and focus checks in onPageSelected, handleKey and
     * hasFocusInControls act on the visible ones.
     */
    private void applyDoubleWidthLayout() {
        //改为兑换卡单独显示
        voucherView.setVisibility(View.GONE);
        int width = ViewDrawUtils
            .scaleWidthRes(AppContext.getContext(), R.dimen.channel_fragment_mine_view_double_width);
        RelativeLayout.LayoutParams ticketViewParams = (RelativeLayout.LayoutParams) ticketView.getLayoutParams();
        ticketViewParams.width = width;
        ticketView.setLayoutParams(ticketViewParams);
        voucherView = ticketView;
        cardPurchaseView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams cardExchangeViewParams =
            (RelativeLayout.LayoutParams) cardExchangeView.getLayoutParams();
        cardExchangeViewParams.width = width;
        cardExchangeView.setLayoutParams(cardExchangeViewParams);
        cardExchangeView.setBgWidth(width);
        cardPurchaseView = cardExchangeView;
    }

    /**
     * Hides the voucher count, centres the voucher label in its parent, replaces its text with the
     * message string and sets the voucher tile's type to -1.
     */
    private void showVoucherTicket(View view) {
        voucherCountText.setVisibility(View.GONE);
        TextView voucherTextView = (TextView) view.findViewById(R.id.channel_fragment_mine_voucher_tv);
        RelativeLayout.LayoutParams voucherTextViewParams = (RelativeLayout.LayoutParams) voucherTextView
            .getLayoutParams();
        voucherTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        voucherTextView.setLayoutParams(voucherTextViewParams);
        voucherTextView.setText(R.string.channel_mine_message);
        voucherView.setType(-1);
    }

    private PlayHistoryAdapter playHistoryListAdapter;
    private PlayHistoryHeadAdapter playHistoryAdapter;
    /**
     * Shared backing list given to PlayHistoryAdapter. updatePlayHistory changes it in place and
     * notifies the wrapping head adapter, so the instance must not be replaced.
     */
    private List<PlayHistoryModel> playHistoryList = new ArrayList<>();

    /**
     * The list itself is not focusable and its layout manager refuses horizontal scrolling, so the
     * row stays fixed with scaled spacing between items.
     */
    private void initPlayHistoryList() {
        playHistoryListAdapter = new PlayHistoryAdapter(activity, playHistoryList);
        playHistoryAdapter = new PlayHistoryHeadAdapter(playHistoryListAdapter, activity);
        playHistoryRecyclerView.setAdapter(playHistoryAdapter);
        playHistoryRecyclerView.setFocusable(false);
        int spacing = ViewDrawUtils.scaleWidthRes(activity, R.dimen.channel_history_item_space);
        //设置布局管理器
        playHistoryRecyclerView.setLayoutManager(new TvLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,
                false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        playHistoryRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
    }

    /**
     * Removes the observer and the event-bus registration added in createContentView before the
     * base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        AdapterUserPayManager.getInstance().removeUserInfoObserver(userObserver);
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread; only the localPlayHistoryChanged tag reloads the row, and other
     * tags and null messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayHistoryEvent(final PlayHistoryDataMessage playHistoryDataMessage) {

        if (playHistoryDataMessage != null) {
            switch (playHistoryDataMessage.getTag()) {
                case "localPlayHistoryChanged":

                    updatePlayHistory(getPlayHistory());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Keeps the first three entries; a list of 5 becomes subList(0, 3), whose elements addAll
     * copies into playHistoryList. A null or empty list clears the row and hides its layout.
     */
    private void updatePlayHistory(List<PlayHistoryModel> list) {
        if (list != null && list.size() > 0) {
            if (list.size() > 3) {
                list = list.subList(0, 3);
            }
            playHistoryList.clear();
            playHistoryList.addAll(list);
            playHistoryAdapter.notifyDataSetChanged();
            playHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            playHistoryList.clear();
            playHistoryAdapter.notifyDataSetChanged();
            playHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An up press while one of the top tiles holds focus is handled as the top border and
     * consumed. Back is consumed on every action and scrolls smoothly to the top. A down press
     * from the card-purchase tile, with neither history nor banners visible, searches downward
     * only within the scroll view and returns whether focus moved. If nothing is found, the base
     * class handles the key.
     */
    @Override
    public boolean handleKey(KeyEvent event, boolean isTabFocused) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    //如果分发给scrollView 视为顶部边界
                    if (hasFocusInControls() && borderListener != null) {
                        return borderListener.isTopBorder();
                    }
                    break;
                default:
                    break;
            }
        }
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        } else if (cardPurchaseView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN &&
                KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && playHistoryLayout.getVisibility() != View.VISIBLE
                    && actLayout.getVisibility() != View.VISIBLE) {
            //焦点在卡券控件时  处理方向键下keycode 不被父控件获取
            FocusFinder finder = FocusFinder.getInstance();
            View nextFocus = finder.findNextFocus(scrollView, cardPurchaseView, View.FOCUS_DOWN);
            if (null != nextFocus) {
                return nextFocus.requestFocus();
            }
        }
        return super.handleKey(event, isTabFocused);
    }

    /**
     * After applyDoubleWidthLayout, voucherView and ticketView are the same tile, so only three
     * distinct views are checked.
     */
    private boolean hasFocusInControls() {
        return (loginLayout != null && loginLayout.hasFocus()) || (openVipView != null
            && openVipView.hasFocus()) || (voucherView != null && voucherView.hasFocus()) || (
            ticketView != null && ticketView.hasFocus());
    }

    /**
     * A null payload means logout: it refetches banners, hides logout, zeroes the counts, scrolls
     * to the top and focuses the login prompt. Any other payload means login: it refetches banners
     * and assets, shows logout and records whether the scroll view had focus, for onResume.
     */
    private BaseObserver userObserver = new BaseObserver() {
        @Override
        public void onUpdate(Observable o, Object arg) {

            onUserInfoChanged(o, (UserInfo) arg);
        }

        public void onUserInfoChanged(Observable o, UserInfo data) {

            if (data == null) {
                //login out
                fetchVipEntry();
                logoutView.setVisibility(View.GONE);
                infoView.updateLoginState(false);
                openVipView.updateVipState();
                scrollView.scrollTo(0, 0);
                updateCounts(0, 0);
                loginLayout.requestFocus();
            } else {
                // login in
                fetchVipEntry();
                logoutView.setVisibility(View.VISIBLE);
                infoView.updateLoginState(true);

                openVipView.updateVipState();
                fetchUserAssets();
                scrollViewFocused = scrollView.hasFocus();
            }
        }
    };

    /**
     * A success code of "200" shows the banners. Any other code is logged and reported as a server
     * error mapped with "2010204", and a request failure reports the error itself.
     */
    private void fetchVipEntry() {
        final GetVipDynamicEntryParams userParams = new GetVipDynamicEntryParams.Builder()
            .source(bannerSource).build();

        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<VipDynamicEntryBean>() {
            @Override
            public void onSuccess(VipDynamicEntryBean result) {
                if ("200".equals(result.getMgtvUserCenterErrorCode())) {
                    showActEntries(result);
                } else {
                    Logger.info("MineFragment",
                        "fetchActList errorcode=" + result.getMgtvUserCenterErrorCode() + "--errormsg="
                            + result.getMgtvUserCenterErrorMsg());
                    ChannelReportController.getInstance().reportCommonError("A",
                            null,
                            ErrorMapper.toServerError(result, "2010204"));
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                ChannelReportController.getInstance()
                    .reportCommonError("A", error, null);
            }
        }, userParams);
    }

    /**
     * Clears the vip-only flag before requesting, so later page selections skip this refetch while
     * the flag stays false. Here success is code "0", not "200" as for the banners. Any other code
     * zeroes the counts and reports unless ret is "2003", which the inline comment marks as empty
     * data. Request failures report and zero the counts.
     */
    private void fetchUserAssets() {
        //重置仅支持包月的标志
        AdapterUserPayManager.getInstance().setVipOnly(false);
        final GetUserAssetsParams userParams = new GetUserAssetsParams.Builder().build();
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserAssetsBean>() {
            @Override
            public void onSuccess(UserAssetsBean result) {
                if ("0".equals(result.getMgtvUserCenterErrorCode())) {
                    updateCounts(result.getOttcoupon(), result.getRedeem());
                } else {
                    Logger.info("MineFragment",
                        "fetchMineAssets errorcode=" + result.getMgtvUserCenterErrorCode() + "--errormsg="
                            + result.getMgtvUserCenterErrorMsg());
                    if (!"2003".equals(result.getRet())) {//空数据不上报
                        ChannelReportController.getInstance().reportCommonError("A",
                                null,
                                ErrorMapper.toServerError(result, "2010204"));
                    }
                    updateCounts(0, 0);
                }
            }

            @Override
            public void onError(RequestError error, String errorMsg) {
                ChannelReportController.getInstance().reportCommonError("A", error, null);
                updateCounts(0, 0);
            }
        }, userParams);

    }

    /**
     * The ticket value goes to the ticket count text and the voucher value to the voucher count
     * text. Nothing is written after the fragment is detached or its activity is gone or
     * finishing, because async callbacks may arrive late.
     */
    private void updateCounts(int ticket, int voucher) {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing() && ticketCountText != null
            && voucherCountText != null) {
            ChannelDataUtils.setTicketCount(ticket, ticketCountText);
            ChannelDataUtils.setTicketCount(voucher, voucherCountText);
        }
    }

    /**
     * Skips late results once the activity is gone. A null or empty element list hides the banner
     * row, which also lets handleKey take over down presses from the card tile.
     */
    private void showActEntries(VipDynamicEntryBean result) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result.getElements() != null && result.getElements().size() > 0) {
            actLayout.bindBanners(result.getElements(), result.getShow_report_urls());
            actLayout.setVisibility(View.VISIBLE);
        } else {
            actLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the same id string used in the page-view report and the navigate message.
     */
    @Override
    public String getChannelId() {
        return "55";
    }
}

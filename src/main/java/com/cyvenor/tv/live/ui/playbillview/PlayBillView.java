/*
 * Shows a play bill as a bottom overlay with a horizontal list, a title and a setup button, and
 * turns clicks on its rows into channel, camera or on-demand playback changes. setData builds an
 * adapter matching the play bill type, and onItemClick later branches on that same type, so the
 * two must agree. show starts a five second hide timer that key, touch and hover input restart;
 * the timer, the setup button, row clicks and the bottom border all close the overlay through
 * handleEndEdge. For activity live play bills, clicking the head row toggles the list between the
 * main play bill and its attached one, and the adapter's show mode then decides whether a row
 * click switches camera or channel.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.data.model.PlayBillModel.PlayBillItemModel;
import com.cyvenor.tv.live.data.model.PlayBillModel.PlayBillType;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.report.LivePageReportInfo;
import com.cyvenor.tv.live.report.LiveReportController;
import com.cyvenor.tv.live.ui.playbillview.LivePlayBillItem.LiveShowMode;
import com.cyvenor.tv.live.ui.popup.TipOverlay;
import com.cyvenor.tv.live.util.JumpUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.LivePlayBillUtils;
import com.cyvenor.tv.live.util.OneShotHandler;
import com.cyvenor.tv.live.util.ToastUtils;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.reporter.data.ActionEventModelProvider;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

/**
 * 节目单弹层
 */

public class PlayBillView extends ScaleLinearLayout
        implements Animation.AnimationListener, TipOverlay, PlayBillViewHolder.SelectListener,
        BorderListener, TvRecyclerAdapter.OnItemClickListener {
    private TvRecyclerView recyclerView;
    private ScaleTextView titleView;
    private ScaleTextView setUpView;
    private Context context;
    private OneShotHandler hideTimer;
    private PlayBillBaseAdapter adapter;
    private TvLinearLayoutManager layoutManager;
    private LivePlayerData channel;
    /**
     * Idle time in milliseconds before the overlay hides itself: 5 * 1000 = 5000.
     */
    private final int hideTimeout = 5 * 1000;
    private PlayBillModel playBillModel;
    /**
     * Second play bill of an activity live bill, shown when the head row toggles out of live room
     * mode.
     */
    private PlayBillModel attachPlayBillModel;
    private Animation shakeAnimation;
    /**
     * Cleared while the shake animation runs so border hits do not restart it mid-run.
     */
    private boolean canAnimate = true;
    /**
     * Saved from setData and used by onItemClick to choose how a clicked position is turned into
     * an action.
     */
    private PlayBillModel.PlayBillType playBillType;

    public PlayBillView(Context context) {
        super(context);
        initView();
    }

    public PlayBillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayBillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        setOrientation(ScaleLinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM);
        setClipChildren(false);
        // The shake animation reports to this view so canAnimate follows its start and end.
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ottlive_anim_shake_x);
        shakeAnimation.setAnimationListener(this);
        setBackgroundColor(context.getResources().getColor(R.color.ottlive_playbill_bg));
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.ottlive_playbill_view, this, true);
        titleView = (ScaleTextView) findViewById(R.id.ottlive_playbill_title_stv);
        setUpView = (ScaleTextView) findViewById(R.id.ottlive_set_up_stv);
        recyclerView = (TvRecyclerView) findViewById(R.id.ottlive_playbill_recycler_view);
        layoutManager = new TvLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // Items are laid out left to right in a single row.
        layoutManager.setAlignEnabled(true);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBorderListener(this);
        setUpView.setFocusable(true);
        ViewHelper.setBackgroundCompat(setUpView, ViewHelper
                .createDefaultStateDrawable(context,
                        ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_setup_view_height) / 2));
        setUpView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewAnimUtil.scaleFocus(setUpView, true, 100);
                } else {
                    ViewAnimUtil.scaleFocus(setUpView, false, 100);
                }
            }
        });
        setUpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetUpClick();
            }
        });
        // On timeout the overlay hides without the fade and reports a timeout hide action.
        hideTimer = new OneShotHandler() {

            @Override
            protected int getDelay() {
                return hideTimeout;
            }

            @Override
            protected void onTimeout() {
                PlayBillView.this.handleEndEdge(false);
                LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_TIMEOUT);
            }
        };
        // The overlay starts hidden until show is called.
        setVisibility(GONE);
    }

    public void setData(PlayBillModel playBillModel, LivePlayerData channel) {
        // Nothing is changed when the model is null, so a previous adapter and list stay in place.
        if (playBillModel == null || recyclerView == null || setUpView == null) {
            return;
        }
        this.playBillModel = playBillModel;
        this.channel = channel;
        List<PlayBillItemModel> dataList = playBillModel.getItemList();
        playBillType = playBillModel.getType();
        // Carousel bills also get a taller list, scaled from the carousel height dimension.
        if (playBillType == PlayBillType.TYPE_CAROUSEL) {
            adapter = new CarouselPlayBillAdapter(context, dataList);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            int carouseHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.ottlive_playbill_recycler_view_carousel_height);
            params.height = ScaleManager.getInstance().scaleHeight(carouseHeight);
            recyclerView.setLayoutParams(params);
        } else if (playBillType == PlayBillType.TYPE_TV_LIVE) {
            adapter = new LivePlayBillAdapter(context, dataList);
            ((LivePlayBillAdapter) adapter).setPlayingId(this.playBillModel.getPlayingId());
        } else if (playBillType == PlayBillType.TYPE_ACTIVITY_LIVE) {
            // Activity live bills start in live room mode, with the head row showing how many
            // items the attached bill holds.
            attachPlayBillModel = this.playBillModel.getAttachPlayBillModel();
            adapter = new PlayBillAdapter(context, dataList, this.channel);
            PlayBillAdapter playBillAdapter = (PlayBillAdapter) adapter;
            if (attachPlayBillModel != null) {
                List<PlayBillItemModel> mAttachDataList = attachPlayBillModel.getItemList();
                if (mAttachDataList != null && mAttachDataList.size() >= 0) {
                    playBillAdapter.setAttachItemCount(attachPlayBillModel.getItemList().size());
                }
            }
            playBillAdapter.setLiveShowMode(LiveShowMode.MODE_LIVE_ROOM);
            playBillAdapter.setPlayingId(this.playBillModel.getPlayingId());
        }
        recyclerView.setAdapter(adapter);
        adapter.setHolderConfig(recyclerView.getLongPressHandler());
        adapter.setOnItemClickListener(this);
        adapter.setSelectListener(this);
        titleView.setText(LivePlayBillUtils.emptyIfBlank(playBillModel.getTitle()));
        // Focus starts on the adapter's playing position, or position 0 when that is negative.
        int position = adapter.getPlayingPosition();
        scrollToPosition(position < 0 ? 0 : position, true);
    }

    public void show() {
        setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        ViewAnimUtil.fadeIn(this);
        // The timer is started on every show, so the overlay closes 5000 ms later unless input
        // restarts it.
        if (hideTimer != null) {
            hideTimer.start();
        }
    }

    /**
     * Toggles an activity live list between live room mode with the main bill and other-live mode
     * with the attached bill, then refocuses the head at position 0.
     */
    private void switchActivityLiveMode() {
        if (adapter == null || !(adapter instanceof PlayBillAdapter)) {
            Logger.e("PlayBillView", "data error ,can't changeActivityLivePlayBillMode");
            return;
        }
        // Both bills are needed since each toggle direction loads one of them.
        if (attachPlayBillModel == null || playBillModel == null) {
            Logger.e("PlayBillView", "data error ,can't changeActivityLivePlayBillMode");
            return;
        }
        PlayBillAdapter playBillAdapter = (PlayBillAdapter) adapter;
        if (playBillAdapter.getLiveShowMode() == LiveShowMode.MODE_LIVE_ROOM) {
            refreshActivityLiveData(LiveShowMode.MODE_OTHER_LIVE, attachPlayBillModel, playBillAdapter);
            titleView.setText(attachPlayBillModel.getTitle());
        } else {
            refreshActivityLiveData(LiveShowMode.MODE_LIVE_ROOM, playBillModel, playBillAdapter);
            titleView.setText(playBillModel.getTitle());
        }
        // Scrolling without offset keeps the list in place while focus returns to the head row.
        setVisibility(VISIBLE);
        scrollToPosition(0, false);
        Logger.d("PlayBillView", "changeActivityLivePlayBillMode");
    }

    /**
     * 根据类型刷新直播数据
     *
     * @param mode 显示模式
     * @param dataMode 数据模式
     */
    private void refreshActivityLiveData(LiveShowMode mode, PlayBillModel dataMode,
            PlayBillAdapter playBillAdapter) {
        if (dataMode == null || playBillAdapter == null) {
            Logger.e("PlayBillView", "data error ,can't refreshActivityLiveData");
            return;
        }
        // The mode is set before the list check, so an empty list leaves the previous items on
        // screen under the new mode.
        playBillAdapter.setLiveShowMode(mode);
        List<PlayBillItemModel> dataList = dataMode.getItemList();
        if (dataList != null && dataList.size() > 0) {
            adapter.setItems(dataList);
        } else {
            Logger.e("PlayBillView", "data error ,can't refreshActivityLiveData");
        }
    }

    /**
     * With needSmooth the position is scrolled to with a 400 pixel offset; in both cases focus is
     * requested in a posted runnable so it runs after the pending adapter and layout work has been
     * handled.
     */
    private void scrollToPosition(final int position, boolean needSmooth) {
        if (layoutManager != null && needSmooth) {
            layoutManager.scrollToPositionWithOffset(position, 400);
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.requestFocusAtPosition(position);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts true so that every key is consumed while the setup button has focus, including
        // keys with no case below.
        boolean handled = true;
        // Only key-down events of the keys onKeyEvent accepts restart the hide timer, and this
        // happens before the null checks below.
        if (event.getAction() == KeyEvent.ACTION_DOWN && onKeyEvent(event) && hideTimer != null) {
            hideTimer.stop();
            hideTimer.start();
        }
        if (recyclerView == null || setUpView == null) {
            return false;
        }
        if (setUpView.isFocused() && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down leaves the setup button and returns focus to the row the adapter last
                    // had focused.
                    recyclerView.requestFocusAtPosition(adapter.getFocusedPosition());
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    onSetUpClick();
                    break;
                default:
                    break;
            }
        } else {
            // While the list has focus every key goes to the recycler view, whose result becomes
            // this method's result.
            handled = recyclerView.dispatchKeyEvent(event);
        }
        return handled;
    }

    private void onSetUpClick() {
        if (recyclerView == null || setUpView == null) {
            return;
        }
        // The setup button posts a menu event and then hides the overlay at once.
        LiveEventPoster.postMenu(true);
        handleEndEdge(false);
        LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_CANCEL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideTimer != null) {
            // Pending timer messages are dropped so the timeout cannot fire after the view leaves
            // the window.
            hideTimer.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean init() {
        // Reports whether the overlay is currently visible.
        return getVisibility() == VISIBLE;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Only the centre, enter and four direction keys count as handled; all others, and a null
        // event, return false.
        boolean dealt = false;
        if (event != null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    dealt = true;
                    break;
                default:
                    break;
            }
        }
        return dealt;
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
    public void handleEndEdge(boolean isHandleFromUser) {
        // Returns early when already hidden, so repeated calls do nothing, report nothing and
        // leave the timer as is.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (isHandleFromUser) {
            // A user-triggered hide fades out and sets GONE 200 ms later; other hides set GONE at
            // once.
            ViewAnimUtil.fadeOut(this);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, 200);
        } else {
            setVisibility(GONE);
        }
        if (hideTimer != null) {
            hideTimer.stop();
        }
        LiveReportController.getInstance().reportOverlayPV((LivePageReportInfo) null, false);
    }

    @Override
    public void release() {
        // Registers a carousel callback; on success the adapter's items are replaced with the
        // carousel play bill list if both exist, and failure is ignored.
        LiveDataProvider.getInstance().addCarouselCallback(new LiveDataProvider.Callback() {
            @Override
            public void onSuccess() {
                PlayBillModel data = LiveDataProvider.getInstance().getCarouselPlayBill();
                if (data != null && adapter != null) {
                    adapter.setItems(data.getItemList());
                }
            }

            @Override
            public void onFailure() {

            }

        });
    }
    
    /**
     * Position 0 is the head row, which toggles the list mode; position p above 0 maps to item p -
     * 1, so with 3 items position 4 is rejected by the size check.
     */
    private void switchActivityLiveItem(final int position, List<PlayBillItemModel> dataList) {
        if (dataList == null || position > dataList.size()) {
            return;
        }
        if (position == 0) {
            switchActivityLiveMode();
        } else {
            PlayBillItemModel itemData = dataList.get(position - 1);
            if (!(adapter instanceof PlayBillAdapter)) {
                Logger.e("PlayBillView", "mAdapter isn't instanceof ActivityLivePlayBillAdapter");
                return;
            }
            // The overlay is hidden before switching, so a later hide in switchCamera or
            // switchChannel returns at its visibility check but still sends its cancel report.
            handleEndEdge(false);
            // In other-live mode a row is a separate channel; in live room mode it is a camera of
            // the current activity.
            if (((PlayBillAdapter) adapter).getLiveShowMode() == LiveShowMode.MODE_OTHER_LIVE) {
                switchChannel(itemData);
            } else {
                switchCamera(itemData);
            }
            LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_SWITCH);
        }
    }

    /**
     * TV live lists have no head row, so the position is the item index directly.
     */
    private void switchTvLiveItem(final int position, List<PlayBillItemModel> dataList) {
        if (dataList == null || position >= dataList.size()) {
            return;
        }
        PlayBillItemModel itemData = dataList.get(position);
        handleEndEdge(false);
        switchChannel(itemData);
        LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_SWITCH);
    }

    /**
     * Used for carousel bills and any type not matched in onItemClick; positions map directly to
     * items.
     */
    private void switchVodItem(final int position, List<PlayBillItemModel> dataList) {
        if (dataList == null || position >= dataList.size()) {
            return;
        }
        handleEndEdge(false);
        jumpToVodPlay(dataList.get(position));
        LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_SWITCH);
    }

    private void jumpToVodPlay(PlayBillItemModel itemData) {
        if (itemData == null || playBillModel == null) {
            Logger.e("PlayBillView", "PlayBillItemModel is null ,can't jump to vodPlayer");
            return;
        }
        Logger.d("PlayBillView", "JumpToVodPlay");
        String tip = context.getResources().getString(R.string.ottlive_tip_goto_vod_play);
        ToastUtils.showToast(context, tip);
        // The item's part id is what identifies the on-demand program to open.
        JumpUtils.jumpToVodByString(itemData.getPartId(), context);
    }

    private void switchCamera(PlayBillItemModel itemData) {
        if (itemData == null || playBillModel == null) {
            Logger.e("PlayBillView", "PlayBillItemModel is null ,can't change camera");
            return;
        }
        String playingId = playBillModel.getPlayingId();
        // Clicking the program that is already playing only closes the overlay and reports a
        // cancel instead of switching.
        if (!StringUtils.isEmpty(playingId) && playingId.equals(itemData.getId())) {
            Logger.d("PlayBillView", "current program is playing ! !");
            handleEndEdge(false);
            LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_CANCEL);
            return;
        }
        Logger.d("PlayBillView", "switchCamera");
        LiveEventPoster.postSwitchCamera(itemData);
    }

    private void switchChannel(PlayBillItemModel itemData) {
        if (itemData == null) {
            Logger.e("PlayBillView", "PlayBillItemModel is null ,can't change channel");
            return;
        }
        String playingId = playBillModel.getPlayingId();
        if (!StringUtils.isEmpty(playingId) && playingId.equals(itemData.getId())) {
            Logger.d("PlayBillView", "current program is playing ! !");
            handleEndEdge(false);
            LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_CANCEL);
            return;
        }
        Logger.d("PlayBillView", "switchChannel");
        LivePlayerData channelData = new LivePlayerData();
        // Activity channel types are addressed by activity id, all others by channel id, both
        // taken from the item id.
        if (LivePlayerData.isActivityLiveChannel(itemData.getChannelType())) {
            channelData.setActivityId(itemData.getId());
        } else {
            channelData.setChannelId(itemData.getId());
        }
        channelData.setChannelType(itemData.getChannelType());
        // The switch is posted only when the compatibility check returns false.
        boolean playCheckPass = !PlayCompatLogic.getInstance().runChannelPlayStatusLogic(channelData);
        if (playCheckPass) {
            LiveEventPoster.postSwitchVideo(channelData);
        }
    }

    @Override
    public boolean isLeftBorder() {
        // Left and right border hits shake the list as feedback and are always consumed.
        if (recyclerView != null && canAnimate) {
            recyclerView.startAnimation(shakeAnimation);
        }
        return true;
    }

    @Override
    public boolean isTopBorder() {
        if (null != setUpView) {
            // Moving up past the list moves focus to the setup button.
            setUpView.requestFocus();
        }
        return true;
    }

    @Override
    public boolean isRightBorder() {
        if (recyclerView != null && canAnimate) {
            recyclerView.startAnimation(shakeAnimation);
        }
        return true;
    }

    @Override
    public boolean isBottomBorder() {
        // Moving down past the list closes the overlay with the fade and reports a cancel.
        handleEndEdge(true);
        LiveReportController.getInstance().reportAction(ActionEventModelProvider.ActionType.PLAYBILL_HIDE_CANCEL);
        return true;
    }


    @Override
    public void onItemClick(int position) {
        if (adapter == null) {
            return;
        }
        List<PlayBillItemModel> dataList = adapter.getItems();
        // The branch must match the adapter built in setData for the same type, since each branch
        // reads positions differently.
        if (playBillType == PlayBillType.TYPE_ACTIVITY_LIVE) {
            switchActivityLiveItem(position, dataList);
        } else if (playBillType == PlayBillType.TYPE_TV_LIVE) {
            switchTvLiveItem(position, dataList);
        } else {
            switchVodItem(position, dataList);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch and hover restart the hide timer like key input does.
        hideTimer.stop();
        hideTimer.start();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        hideTimer.stop();
        hideTimer.start();
        return super.dispatchHoverEvent(event);
    }

    @Override
    public void onSelectChanged(boolean selected) {
        // Position 1 is the first row after the head; it gets the scaled left margin while
        // selected and zero otherwise, and nothing happens if that row is not laid out.
        View view = layoutManager.findViewByPosition(1);
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        RecyclerView.LayoutParams layoutParams;
        if (lp instanceof RecyclerView.LayoutParams) {
            layoutParams = (RecyclerView.LayoutParams) lp;
        } else {
            // Params of another type are wrapped so the margin can be set on them.
            layoutParams = new RecyclerView.LayoutParams(lp);
        }
        int leftMargin = 0;
        if (selected && context != null) {
            leftMargin = ViewDrawUtils
                    .scaleWidthRes(context, R.dimen.ottlive_second_item_left_margin);
        }
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // canAnimate is false from the start to the end of the shake, which blocks new shakes.
        canAnimate = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        canAnimate = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

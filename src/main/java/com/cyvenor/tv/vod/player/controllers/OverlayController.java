/*
 * Builds and drives the on-screen layers of a video player inside one container: a title bar with
 * clock and quality label, a loading view, an overlay holding a card list, a continue-play tip and
 * a try-see tip. The owner first calls updateTitle with video data and then calls showOverlay,
 * hideOverlay, bindCardList and the tip methods as playback and key events occur. A main-thread
 * Handler runs three delayed jobs: hiding the overlay after a timeout, hiding the continue tip,
 * and refreshing the clock each minute. Flags such as isFirstShow, needContinueTip and cardBuilt
 * are shared across these calls and are restored by reset. Each time the overlay is shown and
 * hidden, a playback report is sent with the time that passed between the two.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.coreplayer.drm.DrmManager;
import com.cyvenor.tv.sdk.playerframework.model.BitStream;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.playerframework.view.PlayLoadingView;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.card.CardListController;
import com.cyvenor.tv.sdk.templateview.item2.FocusHolder;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.controllers.callback.ControllerListener;
import com.cyvenor.tv.vod.player.controllers.callback.SwitchListener;
import com.cyvenor.tv.vod.player.overlay.VodPlayLoadingView;
import com.cyvenor.tv.vod.player.overlay.VodPlayerOverlayView;
import com.cyvenor.tv.vod.player.overlay.VodPlayerTrySeeView;
import com.cyvenor.tv.vod.util.CdnPenetrateUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

/**
 * 浮层Controller
 */
public class OverlayController {
    /**
     * Delay in milliseconds, used both for auto-hiding the overlay and for hiding the
     * continue-play tip.
     */
    private final int AUTO_HIDE_DELAY = 5000;
    private final int CARD_SHOW_DELAY = 5000;

    /**
     * The three message codes handled by uiHandler must stay distinct, because removeMessages acts
     * on each code separately.
     */
    private final int MSG_HIDE_CONTINUE_TIP = 1;
    private final int MSG_AUTO_HIDE_EPG = 2;
    private final int MSG_UPDATE_CLOCK = 3;
    /**
     * True until the overlay is first shown after construction or reset; showOverlay uses it to
     * choose between a full overlay and just the continue tip.
     */
    private boolean isFirstShow = true;
    /**
     * Set by showOverlay so that a later hideOverlay also offers the continue-play tip.
     */
    private boolean needContinueTip;
    /**
     * One-shot request set by setContinuePlayInfo; showContinuePlayTipView clears it once the tip
     * is shown.
     */
    private boolean showContinuePlayTip;
    private boolean continuePlayDisabled;
    private boolean trySeeTipEnabled = false;
    private String nextVideoName;
    private Activity activity;

    private VodPlayLoadingView loadingView;
    private VodPlayerOverlayView overlayView;
    private VodPlayerTrySeeView trySeeView;
    private View continuePlayTipView;
    private View cardView;
    private CardListController cardList;
    /**
     * False until the delayed focus task in bindCardList has run once; it picks the 300 ms or 100
     * ms delay and decides whether focus is requested.
     */
    private boolean cardBuilt = false;

    private ControllerListener controlListener;
    private View titleLayout;
    private ScaleTextView titleView;
    private ScaleTextView bitStreamView;
    private ScaleTextView clockView;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the controller; every view change below therefore happens on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTINUE_TIP:
                    hideContinuePlayTip();
                    break;
                case MSG_AUTO_HIDE_EPG:
                    Logger.d("OverLayController", "MSG_AUTO_HIDE_EPG_VIEW is ok");
                    hideOverlay();
                    break;
                // The clock job sends itself again with a one-minute delay, so once started it
                // keeps refreshing until reset or release removes all messages.
                case MSG_UPDATE_CLOCK:
                    if (clockView != null) {
                        clockView.setText(TimeUtil.formatTime(TimeUtil.now(), "HH:mm"));
                    }
                    uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_CLOCK, 60 * 1000);
                    break;
                default:
                    break;
            }
        }
    };
    private VideoInfoDataModel videoInfo;
    private String backgroundUrl;
    private ViewGroup overlayContainer;
    private String sourceTag;
    private long startTime;
    private PlaybackReport.Builder reportInfo;
    private boolean exitPending;

    /**
     * 构造函数
     */
    public OverlayController(ViewGroup container, Activity activity,
            ControllerListener controlListener) {
        // Views are added to the container in this order: title, loading, overlay, continue tip,
        // try-see tip. Views added later are drawn above earlier ones.
        this.controlListener = controlListener;
        this.overlayContainer = container;
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleLayout = inflater
                .inflate(R.layout.vodplayer_title_layout, container, false);
        initTitleView();
        // The title bar stays hidden until showOverlayWithOptions or showCouponTip makes it
        // visible.
        titleLayout.setVisibility(View.GONE);
        ScaleManager.getInstance().scaleView(titleLayout);

        this.overlayContainer.addView(titleLayout);

        // The same scale factors applied to the title layout are handed to the loading view, so
        // both size to the screen in the same way.
        float[] scale = {ScaleManager.getInstance().getWidthScale(),
                ScaleManager.getInstance().getHeightScale()};
        loadingView = new VodPlayLoadingView(this.activity, scale,
                R.layout.vodplayer_loading_with_img_layout);
        // In touch mode the loading view starts with a back button visible.
        if (FeatureFlags.isTouchModeEnabled()) {
            loadingView.setBackBtnVisible(true);
        }
        this.overlayContainer.addView(loadingView);

        overlayView = new VodPlayerOverlayView(activity);
        overlayView.setCloseEpgListener(this.controlListener);
        // A touch on the overlay cancels the pending auto-hide, so the overlay stays up while the
        // user works with it.
        overlayView.setOnTouchCallback(new VodPlayerOverlayView.TouchCallback() {
            @Override
            public void onTouch() {
                cancelAutoHide();
            }
        });
        this.overlayContainer.addView(overlayView);

        //继续播放提示
        continuePlayTipView = LayoutInflater.from(activity)
                .inflate(R.layout.vodplayer_continue_play_tip_layout,
                        this.overlayContainer, false);
        continuePlayTipView.setVisibility(View.GONE);
        this.overlayContainer.addView(continuePlayTipView);

        trySeeView = new VodPlayerTrySeeView(activity);
        trySeeView.setVisibility(View.GONE);
        this.overlayContainer.addView(trySeeView);
    }

    /**
     * Looks up the title, quality and clock text views. It must run after titleLayout is inflated,
     * which the constructor ensures; any later use of these views checks them for null.
     */
    private void initTitleView() {
        if (null != titleLayout) {
            Logger.d("OverLayController", "initView");
            titleView = (ScaleTextView) titleLayout
                    .findViewById(R.id.vod_player_title);
            // The title is capped at 21 ems and cut off at the end with an ellipsis, so long names
            // cannot push the quality and clock labels out of view.
            titleView.setMaxEms(21);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            bitStreamView = (ScaleTextView) titleLayout
                    .findViewById(R.id.vod_player_title_bitstream);
            clockView = (ScaleTextView) titleLayout
                    .findViewById(R.id.vod_player_title_clock);
            // In touch mode the back container is moved to the left and centred vertically before
            // the back button is bound.
            if (FeatureFlags.isTouchModeEnabled() && activity != null) {
                alignBackContainer();
                ViewHelper.bindBackButton(activity, titleLayout, 1.f);
            }

        } else {
            Logger.e("OverLayController", "initView error : mTitleLayout is null");
        }
    }

    /**
     * 将返回容器的位置靠左
     */
    private void alignBackContainer() {
        // The rules are added only when the back container sits inside a RelativeLayout; with any
        // other parent the layout is left as it is.
        View backButton = titleLayout.findViewById(R.id.action_back_container);
        if (backButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton
                    .getLayoutParams();
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backButton.setLayoutParams(backParams);
        }
    }

    /**
     * 更新播放标题栏
     */
    public void updateTitle(VideoInfoModel videoInfo) {
        if (null == videoInfo) {
            Logger.d("OverLayController", "updateTitle data is null -----");
            return;
        }
        // New video data means the card list will be built again, so the next bindCardList uses
        // the longer first-build delay and requests focus again.
        cardBuilt = false;
        VideoInfoDataModel data = videoInfo.getData();
        if (data != null) {
            int playMode = VodPlayUtils.getPlayMode(data);
            // Stored only when the data is non-null; reportLoadVV and setLoadingText read this
            // field later.
            this.videoInfo = data;
            String videoName = data.getVideoName();
            if (playMode == 3 && data.getFstlvlId() != null
                    && !data.getFstlvlId().equals("1")
                    && data.getIndex() >= 0) {
                String clipName = data.getClipName();
                String info = data.getInfo();
                if (clipName != null) {
                    videoName = clipName + " " + info;
                }
            } else if (playMode == 2) {
                String plName = data.getPlName();
                if (plName != null) {
                    videoName = plName;
                }
            }

            if (null != titleView) {
                titleView.setText(videoName);
            }
            if (this.bitStreamView != null) {
                String videoBiStream = null;
                if (data.getAttach() != null && data.getAttach().getDefault() != null) {
                    videoBiStream = data.getAttach().getDefault().getName();
                }
                // With no default stream name in the attachment, the label falls back to
                // BitStream.getString(1).
                if (videoBiStream == null) {
                    this.bitStreamView.setText(BitStream.getString(1));
                } else {
                    this.bitStreamView.setText(videoBiStream);
                }
            }
            if (this.loadingView != null) {
                // The loading title follows its own order. In play mode 1 a non-empty title is
                // used; otherwise a non-empty show title is used; if neither applies, the video
                // name is shown.
                String showTitle = data.getVideoName();
                if (VodPlayUtils.getPlayMode(data) == 1
                        && !StringUtils.isEmpty(data.getTitle())) {
                    showTitle = data.getTitle();
                } else if (!StringUtils.isEmpty(data.getShowTitle())) {
                    showTitle = data.getShowTitle();
                }
                this.loadingView.showMessage(showTitle);
                // Passes the video id and clip id to the loading view's ad request.
                setLoadingText(this.videoInfo.getVideoId(),
                        this.videoInfo.getClipId());
            }
            if (this.clockView != null) {
                // 设置当前时间
                this.clockView.setText(TimeUtil.formatTime(TimeUtil.now(), "HH:mm"));
            }
            if (this.uiHandler != null) {
                // 从获取播放信息后一分钟刷新他
                this.uiHandler.removeMessages(MSG_UPDATE_CLOCK);
                this.uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_CLOCK, 60 * 1000);
            }
        }
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        if (null != loadingView) {
            if (FeatureFlags.isTouchModeEnabled()) {
                // In touch mode the loading view's back button is hidden while the overlay is
                // visible, so only one back button shows.
                if (isOverlayShowing()) {
                    loadingView.setBackBtnVisible(false);
                } else {
                    loadingView.setBackBtnVisible(true);
                }
            }
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载中
     */
    public void hideLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void updateBitStream(QualityInfo streamInfo) {
        if (null != bitStreamView && null != streamInfo) {
            bitStreamView.setText(streamInfo.getName());
        }
    }

    public void setContinuePlayDisabled(boolean isDisabled) {
        continuePlayDisabled = isDisabled;
    }

    /**
     * Removes all pending handler jobs and clears the focus held in FocusHolder, then falls back
     * to reset for the flags and views.
     */
    public void release() {
        uiHandler.removeCallbacksAndMessages(null);
        FocusHolder.getInstance().clearFocusView();
        reset();
    }

    // check the KeyEvent whether is navigation key
    public boolean isNavigationKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Only stores the values. The tip itself appears later, when showOverlay or hideOverlay calls
     * showContinuePlayTipView.
     */
    public void setContinuePlayInfo(String nextVideoTitle, boolean show) {
        showContinuePlayTip = show;
        nextVideoName = nextVideoTitle;
    }

    /**
     * Returns the controller to its state before the first show. It cancels all delayed jobs,
     * including the clock refresh, which restarts only with the next updateTitle. It also clears
     * the one-shot flags, removes the card list, and hides the tips, overlay, title and loading
     * view.
     */
    public void reset() {
        uiHandler.removeCallbacksAndMessages(null);
        isFirstShow = true;
        showContinuePlayTip = false;
        nextVideoName = null;
        needContinueTip = false;
        trySeeTipEnabled = false;
        cardBuilt = false;

        if (null != trySeeView) {
            trySeeView.setVisibility(View.GONE);
        }

        hideContinuePlayTip();
        releaseCardList();

        if (null != overlayView) {
            // The overlay is set back to its EPG loading state and made INVISIBLE.
            // isOverlayShowing tests for VISIBLE only, so it reports false after this.
            overlayView.showEpgLoading();
            overlayView.setVisibility(View.INVISIBLE);
        }

        if (null != titleLayout) {
            titleLayout.setVisibility(View.INVISIBLE);
        }

        if (loadingView != null && loadingView instanceof PlayLoadingView) {
            loadingView.setVisibility(View.INVISIBLE);
        }

        if (overlayContainer != null) {
            // Clearing backgroundUrl here also makes any image callback still in flight skip its
            // update, because the URL no longer matches.
            overlayContainer.setBackgroundDrawable(null);
        }
        backgroundUrl = null;
        // After this, isShowingBackground is false until a new background or exit is requested.
        exitPending = false;
    }

    /**
     * Does nothing until bindCardList has stored a controller. Otherwise it removes the card view
     * from the EPG container, then releases the controller and the static pool of
     * CardListController.
     */
    private void releaseCardList() {
        if (null != cardList) {
            if (null != overlayView && overlayView.getEpgView() != null) {
                overlayView.getEpgView().removeView(cardView);
            }
            cardList.release();

            //静态释放
            CardListController.releasePool();
        }
    }

    /**
     * Clears the pending flag as well as hiding the view, so the tip is not shown again until
     * setContinuePlayInfo requests it once more.
     */
    private void hideContinuePlayTip() {
        showContinuePlayTip = false;

        if (continuePlayTipView != null) {
            continuePlayTipView.setVisibility(View.GONE);
        }
    }

    public void hideIntroduceButton() {
        overlayView.hideIntroduceButton();
    }

    public void showVipEntry(VipDynamicEntryBean entry) {
        overlayView.updateUserTips(entry);
    }

    /**
     * @param enable 试看是否可用
     */
    public void setTrySeeEnabled(boolean enable) {
        this.trySeeTipEnabled = enable;
    }

    /**
     * Has an effect only after setTrySeeEnabled(true). The title bar is hidden while the try-see
     * tip is visible.
     */
    public void showTrySeeTip() {
        if (trySeeTipEnabled) {
            if (null != titleLayout) {
                titleLayout.setVisibility(View.GONE);
            }

            if (null != trySeeView) {
                //试看提示隐藏了title
                trySeeView.setVisibility(View.VISIBLE);
            }

            Logger.d("OverLayController", "showTrySeeTip");
        }
    }

    public void hideTrySeeTip() {
        if (null != trySeeView) {
            Logger.d("OverLayController", "hideTrySeeTip");
            trySeeView.setVisibility(View.GONE);
        }
    }

    public void resetOverlay() {
        if (null != overlayView) {
            overlayView.hideVipButton();
        }
    }

    public boolean isOverlayShowing() {
        return null != overlayView && overlayView.getVisibility() == View.VISIBLE;
    }

    public boolean isContinuePlayTipShowing() {
        return null != continuePlayTipView
                && continuePlayTipView.getVisibility() == View.VISIBLE;
    }

    /**
     * EPG显示的时候的按键点击逻辑
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (hideOverlay()) {
                    return true;
                }
            }
        }
        // 按任意键停止自动隐藏
        cancelAutoHide();
        return false;
    }

    /**
     * Pending auto-hide messages are always removed. The rest runs only when the overlay is
     * VISIBLE, and only then is true returned.
     */
    public boolean hideOverlay() {
        boolean isOverlayShowing = false;
        uiHandler.removeMessages(MSG_AUTO_HIDE_EPG);
        if (isOverlayShowing()) {
            overlayView.setVisibility(View.GONE);
            if (null != titleLayout) {
                titleLayout.setVisibility(View.GONE);
            }
            isOverlayShowing = true;

            // The card list is released on every hide, so it has to be bound again through
            // bindCardList before it can show again.
            releaseCardList();

            if (controlListener != null) {
                controlListener.onDismiss();
            }

            //试看提示逻辑
            showTrySeeTip();
            if (needContinueTip) {
                showContinuePlayTipView();
            }
            if (null != controlListener) {
                controlListener.onShowCards();
            }

            //播放时长上报
            reportPlayDuration();
        }

        return isOverlayShowing;
    }

    /**
     * The first call after construction or reset shows the full overlay with auto-hide and title.
     * Later calls show only the continue-play tip, and only if the overlay is hidden. The loading
     * view is hidden in both cases.
     */
    public void showOverlay(int vipState) {
        needContinueTip = true;

        if (isFirstShow) {
            showOverlayWithOptions(true, true, vipState);
            isFirstShow = false;
        } else if (!isOverlayShowing()) {
            showContinuePlayTipView();
        }
        hideLoading();

        // When the overlay stays hidden, as on later calls, the try-see tip is shown in its place.
        if (!isOverlayShowing()) {
            showTrySeeTip();
        }
    }

    /**
     * @param autoHide 自动隐藏控制
     */
    public void showOverlayWithOptions(boolean autoHide, boolean showTitle, int vipState) {
        // Before the first show the card list is not focused here, because bindCardList handles
        // its own first focus; on later shows focus goes to the first focusable card after 10 ms.
        if (!isFirstShow) {
            // 延迟请求焦点
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != cardList) {
                        cardList.scrollToFirstFocusable();
                    }
                }
            }, 10);
        }
        if (null != overlayView) {

            //试看是否开启
            if (trySeeTipEnabled) {
                overlayView.updateVipButton(vipState);
            } else {
                overlayView.hideVipButton();
            }
            overlayView.setVisibility(View.VISIBLE);
        }

        isFirstShow = false;

        // Each show starts a new report and resets startTime, so the duration sent on hide covers
        // only the latest showing.
        reportLoadVV();

        if (null != titleLayout && showTitle) {
            titleLayout.setVisibility(View.VISIBLE);
            if (null != bitStreamView) {
                bitStreamView.setVisibility(View.VISIBLE);
            }
            if (clockView != null) {
                clockView.setVisibility(View.VISIBLE);
                // The clock text is set right away, so it does not wait up to a minute for the
                // next scheduled refresh.
                clockView.setText(TimeUtil.formatTime(TimeUtil.now(), "HH:mm"));
            }
        }

        hideTrySeeTip();
        // 发送自动隐藏
        if (autoHide) {
            uiHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_EPG, AUTO_HIDE_DELAY);
        } else {
            if (overlayView != null) {
                overlayView.reportUserTipShow();
            }
        }
    }

    /**
     * 构建卡片列表
     */
    public void bindCardList(CardListController cardList) {
        if (cardList == null) {
            return;
        }

        this.cardList = cardList;
        this.cardList.notifyLoaded();
        int initSuccessSize = this.cardList.getChildCount();
        if (initSuccessSize <= 0) {
            Logger.d("OverLayController", "buildCardList not have validate card, show failed tips");
            overlayView.showEpgLoadFailed();
            return;
        }

        Logger.d("OverLayController", " buildCardList cardList initData size : " + initSuccessSize);

        final View listView = (View) this.cardList.createView(activity);

        // The old card view is removed before the new one is added, so binding again never leaves
        // two lists in the container.
        overlayView.getEpgView().removeView(cardView);

        //把list加入overlaytview
        overlayView.getEpgView().addView(listView);
        listView.setVisibility(View.VISIBLE);
        cardView = listView;

        this.cardList.flushLayout();

        // This delay lets the new list lay out before focus is requested. The first build after
        // updateTitle or reset waits 300 ms; later builds wait 100 ms.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d("OverLayController", "forceFocus begin  mHasBuild : " + cardBuilt);
                overlayView.hideEpgLoading();
                OverlayController.this.cardList.scrollToFirstFocusable();
                // Focus is restored from FocusHolder only on the first build. If that fails and
                // there is exactly one card, focus goes to the VIP button instead.
                if (!cardBuilt) {
                    boolean focused = FocusHolder.getInstance().requestFocus();
                    if (OverlayController.this.cardList.getChildCount() == 1 && !focused) {
                        //只有一张卡时，焦点给vip
                        if (overlayView != null) {
                            overlayView.requestVipFocus();
                        }
                    }
                }

                cardBuilt = true;
            }
        }, cardBuilt ? 100 : 300); //第二次构造card，延时短暂
    }

    /**
     * 取消自动隐藏
     */
    private void cancelAutoHide() {
        if (isOverlayShowing()) {
            uiHandler.removeMessages(MSG_AUTO_HIDE_EPG);
        }
    }

    /**
     * When the tip is visible, it hides the tip, tells the listener to seek to 0 and returns true
     * so the caller treats the key as handled. Otherwise it returns false and changes nothing.
     */
    public boolean dismissContinuePlayTip() {
        if (null != continuePlayTipView
                && continuePlayTipView.getVisibility() == View.VISIBLE) {
            hideContinuePlayTip();
            if (null != controlListener) {
                controlListener.onSeek(0);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the tip only when it was requested, its view exists and continue play is not disabled.
     * The request is used up here, and the tip hides itself after AUTO_HIDE_DELAY.
     */
    public void showContinuePlayTipView() {
        if (showContinuePlayTip && continuePlayTipView != null
                && !continuePlayDisabled) {
            showContinuePlayTip = false;
            continuePlayTipView.setVisibility(View.VISIBLE);
            TextView view = (TextView) continuePlayTipView
                    .findViewById(R.id.continue_play_tip_text);
            StringBuilder textBuilder = new StringBuilder();
            // A null or empty name becomes an empty string, so the length check below cannot fail
            // on null.
            if (StringUtils.isEmpty(nextVideoName)) {
                nextVideoName = "";
            }

            textBuilder.append(activity
                    .getString(R.string.vod_player_continue_play_first));
            textBuilder.append(nextVideoName);
            // The middle text is added only when a name exists. For example, "Ep 2" gives first
            // text + "Ep 2" + middle text + ending, while an empty name gives first text + ending.
            if (nextVideoName.length() > 0) {
                textBuilder.append(activity
                        .getString(R.string.vod_player_continue_play_ops));
            }

            String lastText = FeatureFlags.isTouchModeEnabled() ? activity
                    .getString(R.string.vod_player_continue_play_end_touch) : activity
                        .getString(R.string.vod_player_continue_play_end);
            textBuilder.append(lastText);

            if (FeatureFlags.isTouchModeEnabled()) {
                String tipText = textBuilder.toString();
                // The position is where the ending text starts. For example, a 20-character tip
                // with a 6-character ending gives 14, so characters 14 to 17 are underlined.
                int position = tipText.length() - lastText.length();
                SpannableString spanString = new SpannableString(textBuilder.toString());
                UnderlineSpan underlineSpan = new UnderlineSpan();
                // In touch mode only the first four characters of the ending text are underlined,
                // so that string must be at least four characters long or setSpan throws.
                spanString.setSpan(underlineSpan, position, position + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(spanString);
                // In touch mode, tapping the tip text acts like dismissing it, which also seeks to
                // 0.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissContinuePlayTip();
                    }
                });
            } else {
                view.setText(textBuilder.toString());
            }
            // Removing first means that a tip shown again restarts its full hide delay instead of
            // closing early.
            uiHandler.removeMessages(MSG_HIDE_CONTINUE_TIP);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTINUE_TIP, AUTO_HIDE_DELAY);
        }

    }

    /**
     * 设置试看点击回调
     */
    public void setPayClickCallback(SwitchListener listener) {
        if (trySeeView != null) {
            trySeeView.setPayClickCallback(listener);
        }

    }

    public void setSourceTag(String channelId) {
        sourceTag = channelId;
    }

    /**
     * Sends the report for the start of an overlay showing with a stay time of "0" and keeps the
     * builder for reportPlayDuration. The video-related fields are set only when updateTitle has
     * stored video data.
     */
    private void reportLoadVV() {
        startTime = TimeUtil.now();
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        String deviceName = DeviceInfo.getInstance().getDeviceName();
        // This local variable holds the source tag set through setSourceTag, not the Activity
        // field.
        String activity = sourceTag;
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setCpn("IF");
        if (videoInfo != null) {
            builder.setCma(CdnPenetrateUtils
                    .joinDataTypes(videoInfo.getCategoryList()));
        }
        builder.setFpn(deviceId);
        builder.setFpa(activity);
        builder.setFpid(deviceName);

        builder.setStaytime(String.valueOf(0));
        builder.setLot("1");

        if (videoInfo != null) {
            String reportPlayType = VodPlayUtils.getPlayTypeCodeFromIds(
                    videoInfo.getVideoId() + "", videoInfo.getPlId(),
                    videoInfo.getClipId());
            builder.setPt(reportPlayType);
            builder.setFpt(DeviceInfo.getInstance().getFpt());

            builder.setBdid(videoInfo.getPlId());
            if (!StringUtils.isEmpty(videoInfo.getSeriesId())) {
                builder.setBsid(videoInfo.getSeriesId());
            }
            builder.setCpid(videoInfo.getVideoId());
        }
        VodReporter.getInstance().reportEventWithFlag(
                "http://report.example/dispatcher.do", builder.build(), false);

        reportInfo = builder;
    }

    /**
     * Works only after reportLoadVV has stored a builder. The stay time is the gap between two
     * TimeUtil.now() readings: the last show and this hide.
     */
    private void reportPlayDuration() {
        if (reportInfo == null) {
            Logger.e("OverLayController", "state error, should report Load VV frist");
        } else {
            long playTime = TimeUtil.now() - startTime;
            // The stored report itself now carries this stay time until the next reportLoadVV
            // replaces it.
            reportInfo.setStaytime(String.valueOf(playTime));
            VodReporter.getInstance().reportEventWithFlag(
                    "http://report.example/dispatcher.do",
                    reportInfo.build(), false);
        }
    }

    /**
     * Turns true as soon as a background is requested, before its bitmap arrives, or once onExit
     * has run.
     */
    public boolean isShowingBackground() {
        return backgroundUrl != null || exitPending;
    }

    /**
     * An empty URL is ignored and leaves any earlier background and URL in place.
     */
    public void showBackgroundImage(String url) {
        if (!StringUtils.isEmpty(url)) {
            backgroundUrl = url;
            // Captures the requested URL, so the callback can compare it with the latest
            // backgroundUrl.
            final String requestUrl = url;
            ImageLoader.getInstance().loadBitmapCallback(activity, url,
                    new ValueCallback<Bitmap>() {
                        @Override
                        public void onValue(Bitmap bitmap) {
                            // Skip if reset ran or another image was requested while this one was loading.
                            if (requestUrl.equals(backgroundUrl) && overlayContainer != null) {
                                hideLoading();
                                ViewHelper.setBackgroundCompat(overlayContainer,
                                        new BitmapDrawable(bitmap));
                                // In touch mode the title bar is reused as a back bar over the
                                // background image.
                                if (FeatureFlags.isTouchModeEnabled()) {
                                    showCouponTip();

                                }
                            }
                        }
                    });
        }
    }

    /**
     * Hides the quality and clock labels and replaces the title text. They become visible again
     * the next time showOverlayWithOptions shows the title.
     */
    private void showCouponTip() {
        if (null != titleLayout && activity != null) {
            titleLayout.setVisibility(View.VISIBLE);

            if (null != bitStreamView) {
                bitStreamView.setVisibility(View.GONE);
            }
            if (null != clockView) {
                clockView.setVisibility(View.GONE);
            }

            if (null != titleView) {
                // 显示返回标题
                titleView.setText(activity.getResources().getString(R.string.vod_player_coupon_tip_title_back));
            }

        }
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it marks the exit as pending, which
     * makes isShowingBackground true, hides loading and shows the DRM rooted-device dialog.
     */
    public void onExit() {
        if (activity != null && !activity.isFinishing()) {
            exitPending = true;
            hideLoading();
            DrmManager.getInstance().showRootedDialog(activity);
        }
    }

    /**
     * Forwards both values to the loading view's ad request. Nothing happens if the loading view
     * is null.
     */
    public void setLoadingText(String actorText, String director) {
        if (loadingView != null) {
            loadingView.loadLoadingAd(actorText, director);
        }
    }
}

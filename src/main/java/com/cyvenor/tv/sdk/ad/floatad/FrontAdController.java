/*
 * Plays a queue of pre-roll video ads in a layout it inflates into a host view. It shows a
 * countdown, reports start, quartile, complete and error tracking for each ad, and turns OK and Up
 * keys (or taps in touch mode) into VIP-skip and jump-to-page events. attachToParent must run
 * before loadModel, because it sets the context, views and player that loadModel needs. Each ad
 * runs playCurrentAd, then startVideoAd, then player callbacks, and ends in playNextAd. The queue
 * finishes in complete, which tears everything down and then dispatches a completion type. A
 * handler message drives the countdown every 500 ms until a pause or release removes it.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.impl.DefaultPlayerConfig;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.scale.ScaleController;
import com.cyvenor.tv.lib.scale.ScaleUtils;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.ad.parse.model.FrontAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;
import com.cyvenor.tv.sdk.ad.util.AdGlobalState;
import com.cyvenor.tv.sdk.ad.util.AdKeyReporter;
import com.cyvenor.tv.sdk.ad.util.AdUtils;
import com.cyvenor.tv.sdk.ad.vipskip.VipSkipAdInfo;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.function.UiFunction;
import com.cyvenor.tv.sdk.playerframework.util.BackButtonStyler;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 视频播放前贴片广告
 */
public class FrontAdController {

    private final String logTag = "FrontAdController";
    private final ScaleController scaleController;
    /**
     * Quartile fractions held in nextProgressMark; exact float == comparison works because the
     * mark is only ever assigned these constants or 0.
     */
    private final float quarterProgress = 0.25f;
    private final float halfProgress = 0.5f;
    private final float threeQuarterProgress = 0.75f;
    /**
     * Receives every tracking report: start, quartiles, complete, click, errors and generic play
     * events.
     */
    private TrackingReporter adCallback;
    /**
     * Set in attachToParent and cleared in release; filterInvalidVideos, onPlayError and
     * showRemainTime do nothing while it is null.
     */
    private Context context;
    /**
     * Created in attachToParent and released and nulled in reset, so a second reset skips the
     * end-type report.
     */
    private PlayerOverlay player;
    /**
     * Root of the inflated ad layout; null after release, and onOkPressed treats null as not
     * attached.
     */
    private ViewGroup frontLayout;
    private ViewGroup playerLayout;
    private ViewGroup playerFloatLayout;
    private ViewGroup parentLayout;

    /**
     * Set by loadModel and cleared by the first frame, so only the first ad's first frame
     * dispatches the first-frame event and reveals the float layout.
     */
    private boolean firstFramePending;
    /**
     * Index of the playing ad in videoAds; reaches videoAds.size() once the queue is exhausted.
     */
    private int videoAdIndex = 0;
    /**
     * Sum of declared durations from the current ad to the end, recomputed for each ad; the
     * countdown subtracts the current ad's played seconds from it.
     */
    private int totalRemainDuration = 0;
    private TextView remainTimeText;

    private ViewGroup floatAdLayout;
    private List<VideoAdTab> videoAds;
    private FrontAdModel adModel;
    /**
     * Picks the initial tip visibility in initModeFlags and is included in play error messages.
     */
    private int mode;

    private AdEventListener eventListener;
    // 底部按键提示view
    private RelativeLayout pressDownTipLayout;
    /**
     * Wanted visibility, stored even before the views exist; initViews applies it once they are
     * inflated.
     */
    private boolean pressDownTipVisible;
    // vip跳过广告tip
    private View vipTipLayout;
    private TextView vipTipText;
    private String vipTipString;
    /**
     * Also gates onKeyEvent: no key is handled while the VIP tip is hidden.
     */
    private boolean vipTipVisible;
    private boolean paused;
    /**
     * Next fraction of the current ad to report; 0 means all three quartiles are done for this ad.
     */
    private float nextProgressMark = 0f;
    /**
     * Player position in milliseconds captured by pauseAd and used as the start position on
     * resume.
     */
    private int savedPosition = 0;
    // 二维码tip
    private View pressUpTipContent;
    private boolean pressUpTipVisible;
    private ImageView qrCodeView;
    /**
     * Cleared at the start of each ad and set on error, so only an error on the last ad makes
     * playNextAd finish with type 3.
     */
    private boolean playError;
    /**
     * Set only by onPlayPosition at the start of an ad; ticks refresh the display only once the
     * position passes this second.
     */
    private int lastPlayedSeconds;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the controller; it
     * only handles the progress tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgId.MSG_ID_PROGRESS_TICK:
                    onProgressTick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Scale values from ScaleUtils.computeScale, applied to the float ad layout through
     * scaleController.
     */
    private float[] layoutBounds;

    /**
     * Read from AdGlobalState each time the VIP tip is shown; decides which form of the OK event
     * is dispatched.
     */
    private VipSkipAdInfo vipSkipInfo;
    /**
     * Only sets mode flags; no views or player exist until attachToParent.
     */
    public FrontAdController(TrackingReporter adCallback, int mode) {
        this.adCallback = adCallback;
        this.mode = mode;

        scaleController = new ScaleController();

        initModeFlags();
    }

    /**
     * The player's adjust type changes only while a player and parent exist, but the scale is
     * recomputed and applied even for a null rect.
     */
    public void setPlayerRect(Rect playerRect) {
        if (playerRect != null && player != null && parentLayout != null) {
            player.setAdjustType(new AdjustType(4, playerRect.width(), playerRect.height()));
        }

        layoutBounds = ScaleUtils.computeScale(playerRect);
        scaleController.setScale(layoutBounds);
    }

    /**
     * layoutBounds must be computed before initViews, because initViews hands it to
     * scaleController. Views must exist before attachViews.
     */
    public void attachToParent(ViewGroup parentLayout, final AdjustType adjustType) {
        this.parentLayout = parentLayout;
        this.context = AppContext.getContext();

        Rect rect = adjustType != null ? adjustType.getRect() : null;
        layoutBounds = ScaleUtils.computeScale(rect);

        initViews();

        player = PlayerFactory.getInstance().createController();
        // Registers a UiFunction whose view builders all return null.
        FunctionRegistry.register(new EmptyPlayerViewBuilder());

        // The config's getDecoder returns the adjustType given here.
        DefaultPlayerConfig config = new DefaultPlayerConfig() {
            @Override
            public AdjustType getDecoder() {
                return adjustType;
            }
        };

        player.attachViews(playerLayout, playerFloatLayout);
        player.setup(config, context);
    }

    /**
     * Only ACTION_DOWN while the VIP tip is visible is handled. Enter, play/pause and center go to
     * onOkPressed; Up goes to onUpPressed. The return value tells whether the key was consumed;
     * any other key returns false.
     */
    public boolean onKeyEvent(KeyEvent event) {
        int eventAction = event.getAction();
        int keyCode = event.getKeyCode();
        boolean flag = false;
        if (vipTipVisible && eventAction == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    flag = onOkPressed();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    flag = onUpPressed();
                    break;
                default:
                    break;
            }
        }
        return flag;
    }

    /**
     * Does nothing before initViews has found the layout.
     */
    public void applyPressDownTip(boolean show) {
        if (pressDownTipLayout == null) {
            return;
        }
        if (show) {
            pressDownTipLayout.setVisibility(View.VISIBLE);
        } else {
            pressDownTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With global VIP skip info, the tip shows its text (empty when blank) and dispatches a show
     * report with its report URL each time it is shown. Without it, the default string chosen in
     * initViews is used.
     */
    private void applyVipTip(boolean show) {
        if (vipTipLayout == null) {
            return;
        }
        if (show) {
            vipTipLayout.setVisibility(View.VISIBLE);
            vipSkipInfo = AdGlobalState.getVipSkipInfo();
            if (null != vipSkipInfo) {
                String vipskipText = StringUtils.isEmpty(vipSkipInfo.getText()) ? "" : vipSkipInfo.getText();
                vipTipText.setText(vipskipText);
                dispatchEvent(AdEventType.EVENT_TYPE_AD_VIP_SKIP_REPORT, vipSkipInfo.getShow_report_url());
            } else {
                vipTipText.setText(vipTipString);
            }
        } else {
            vipTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tip appears only when the current ad has a click URI. showQrCode re-applies it for each
     * ad, so it follows the current ad.
     */
    private void applyPressUpTip(boolean show) {
        if (pressUpTipContent == null) {
            return;
        }
        if (show && hasClickUri()) {
            pressUpTipContent.setVisibility(View.VISIBLE);
        } else {
            pressUpTipContent.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these setters stores the flag and applies it right away. If views are not ready, the
     * apply is a no-op and the stored flag is used later.
     */
    public void setPressDownTipVisible(boolean pressDownTipVisible) {
        this.pressDownTipVisible = pressDownTipVisible;
        applyPressDownTip(this.pressDownTipVisible);
    }

    public void setVipTipVisible(boolean vipTipVisible) {
        this.vipTipVisible = vipTipVisible;
        applyVipTip(this.vipTipVisible);
    }

    public void setPressUpTipVisible(boolean pressUpTipVisible) {
        this.pressUpTipVisible = pressUpTipVisible;
        applyPressUpTip(this.pressUpTipVisible);
    }

    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Requires attachToParent first. Without a context, filterInvalidVideos returns null and the
     * queue finishes at once with type 4.
     */
    public void loadModel(FrontAdModel model) {
        adModel = filterInvalidVideos(model);
        if (adModel == null || adModel.getVideoInfos() == null || adModel.getVideoInfos().size() <= 0) {
            Logger.debug(logTag, " no front ad.");
            complete(4);
            return;
        }

        videoAds = adModel.getVideoInfos();
        videoAdIndex = 0;
        firstFramePending = true;

        playCurrentAd(0);
    }

    /**
     * Returns whether the layout was removed from its parent. complete passes 0, which maps to no
     * end-type report.
     */
    public boolean reset(int endType) {
        Logger.debug(logTag, "reset---> mPlayer: " + player + " , mParent: " + parentLayout + " , mFrontLayout: "
                + frontLayout + " , endType:" + endType);
        if (player != null) {
            reportEndType(endType);
            player.release();
            player = null;
        }

        return release();
    }

    /**
     * Maps an end type to a play event code and extra. For example, endType 4 gives code "3" with
     * extra "13"; 0 and unknown types report nothing.
     */
    private void reportEndType(int endType) {
        String code = null;
        String extra = null;
        switch (endType) {
            case 1:
                code = "4";
                break;
            case 2:
                code = "1";
                break;
            case 3:
                code = "3";
                extra = "1";
                break;
            case 4:
                code = "3";
                extra = "13";
                break;
            case 5:
                code = "3";
                extra = "14";
                break;
            case 6:
                code = "9";
                break;
            default: break;
        }

        if (code != null) {
            reportPlayEvent(code, extra);
        }
    }

    /**
     * Keeps only non-null entries that have a media file with a video URL, and replaces the
     * model's list with them. Unsupported URLs are reported as VIDEO_NOT_SUPPORT; null entries or
     * entries without a media file are dropped without a report.
     */
    private FrontAdModel filterInvalidVideos(FrontAdModel model) {
        if (context == null) {
            return null;
        }

        if (model != null && model.getVideoInfos() != null) {
            // Despite its name, this list collects the entries that pass the check.
            List<VideoAdTab> invalidVideos = new ArrayList<VideoAdTab>();
            for (VideoAdTab video : model.getVideoInfos()) {
                if (video != null && video.getMediaFile() != null) {
                    String url = video.getMediaFile().getUrl();
                    if (!AdUtils.isVideoUrl(url)) {
                        String errMsg = context.getString(R.string.sdk_ad_video_error_not_support);
                        adCallback.reportFrontAdPlayError(video.getErrorUrl(), AdErrorCode.VIDEO_NOT_SUPPORT, errMsg, url, model);
                        Logger.warn("AdModule", "front ad invalidate url:" + url);
                    } else {
                        invalidVideos.add(video);
                    }
                }
            }

            model.setVideoInfos(invalidVideos);
        }

        return model;
    }

    /**
     * Clears playback state and context, so a new loadModel needs another attachToParent. Removing
     * all handler messages stops the countdown. The player itself is released in reset.
     */
    private boolean release() {
        boolean success = false;
        if (parentLayout != null && frontLayout != null) {
            parentLayout.removeView(frontLayout);
            frontLayout = null;
            parentLayout = null;
            success = true;
        }

        paused = false;
        totalRemainDuration = 0;
        firstFramePending = false;
        context = null;
        handler.removeCallbacksAndMessages(null);
        return success;
    }

    public void pauseAd() {
        Logger.debug(logTag, "pauseAd ");
        paused = true;
        // The position is read before stopping, so resumeAd can restart from it.
        savedPosition = player.getCurrentPosition();
        stopPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Replays the current ad from the saved position through playCurrentAd. That rebinds
     * listeners, resets the quartile mark and reports the ad start again.
     */
    public void resumeAd() {
        Logger.debug(logTag, "resumeAd: " + paused);
        if (paused) {
            paused = false;
            playCurrentAd(savedPosition);
            savedPosition = 0;
        }
    }

    /**
     * Pauses before dispatching, so the ad stays paused until resumeAd, for example through the
     * pay observer's failure path. Without VIP info it also sends a key report.
     */
    private boolean onOkPressed() {
        if (frontLayout == null) {
            return false;
        }
        pauseAd();
        if (null == vipSkipInfo) {
            AdKeyReporter.report(adModel == null ? null : adModel.getVid(),
                    adModel == null ? null : adModel.getMainAssetId(),
                    "10201");
            dispatchEvent(AdEventType.EVENT_TYPE_AD_FRONT_PRESS_OK_KEY);
        } else {
            dispatchEvent(AdEventType.EVENT_TYPE_AD_FRONT_PRESS_OK_KEY, vipSkipInfo);
        }
        return true;
    }

    /**
     * Does nothing when the current ad has no click URI. Otherwise it reports the click and play
     * event "5", then dispatches a jump with the URI, without pausing.
     */
    private boolean onUpPressed() {
        VideoAdTab current = currentVideoTab();
        if (!hasClickUri()) {
            return false;
        }

        adCallback.reportFrontAdClick(adModel, videoAdIndex);

        reportPlayEvent("5", "");
        dispatchEvent(AdEventType.EVENT_TYPE_AD_JUMP_TO_PAGE, current.getClickUri());

        return true;
    }

    private boolean hasClickUri() {
        VideoAdTab current = currentVideoTab();
        if (current == null || current.getClickUri() == null) {
            return false;
        }

        return true;
    }

    /**
     * Returns null when the index is past the list, for example after the last ad.
     */
    private VideoAdTab currentVideoTab() {
        VideoAdTab current = null;
        if (videoAds != null && videoAds.size() > videoAdIndex) {
            current = videoAds.get(videoAdIndex);
        }

        return current;
    }

    /**
     * Finishes with type 4 when the player or list is missing. A null entry or a non-video URL
     * skips to the next ad. Otherwise it sets up the QR code and up tip, starts playback, then
     * renders the countdown at once and schedules ticks.
     */
    private void playCurrentAd(int startPosition) {
        Logger.debug(logTag, "dealVideoAd---> index: " + videoAdIndex + " ,seekTo:" + startPosition);
        if (player == null || videoAds == null || videoAds.size() <= videoAdIndex) {
            Logger.debug(logTag, "dealVideoAd---> prepare error! index: " + videoAdIndex);
            complete(4);
            return;
        }

        playError = false;
        // Computed before the current entry is checked, so a skipped entry still counts until
        // playNextAd recomputes the total.
        totalRemainDuration = remainingDuration();
        VideoAdTab current = videoAds.get(videoAdIndex);
        if (current == null || current.getMediaFile() == null) {
            Logger.error(logTag, " error get ad info: null. index: " + videoAdIndex);
            playNextAd();
            return;
        }

        String url = current.getMediaFile().getUrl();
        if (!AdUtils.isVideoUrl(url)) {
            Logger.error(logTag, " error get ad info: url not valid. url: " + url + " ,index: " + videoAdIndex);
            playNextAd();
            return;
        }

        String qrcode = current.getQrCodeUrl();
        showQrCode(qrcode);

        startVideoAd(current.getMediaFile().getUrl(), startPosition);

        onPlayPosition(startPosition);
    }

    /**
     * Example: declared durations 15, 30 and 10 with index 1 give 30 + 10 = 40 seconds.
     */
    private int remainingDuration() {
        int remaining = 0;

        if (videoAds != null && videoAds.size() > videoAdIndex) {
            for (int i = videoAdIndex; i < videoAds.size(); ++i) {
                VideoAdTab tab = videoAds.get(i);
                if (tab != null) {
                    remaining += tab.getDuration();
                }
            }
        }

        return remaining;
    }

    private void playNextAd() {
        if (videoAds == null) {
            complete(4);
            return;
        }

        // Pre-increment; with 2 ads and index 1, the index becomes 2, which equals the size, so
        // the queue is complete.
        boolean completed = (videoAds.size() == ++videoAdIndex);
        if (completed) {
            if (playError) {
                complete(3);
            } else {
                complete(1);
            }
        } else {
            playCurrentAd(0);
        }
    }

    /**
     * Listeners are rebound for each ad so error reports carry this ad's URL. The quartile mark
     * restarts at one quarter before the start report.
     */
    private void startVideoAd(final String url, int startPosition) {
        Logger.debug(logTag, "startVideoAdPlay---> " + url);
        paused = false;

        bindPlayerListeners(url);

        PlayerInfo playerInfo = new PlayerInfo();
        if (startPosition > 0) {
            playerInfo.setStartPosition(startPosition);
        }

        playerInfo.setVideoType(PlayerUtils.ContentType.AD_PRE);
        playerInfo.setPath(url);
        // The file size field receives the model's ad get timeout multiplied by 1000.
        playerInfo.setFileSize((long) (adModel.getAdGetTimeout() * 1000));
        player.setPlayerInfo(playerInfo);

        nextProgressMark = quarterProgress;
        adCallback.reportFrontAdStart(adModel, videoAdIndex);
    }

    private void bindPlayerListeners(final String url) {
        player.setOnPauseListener(new PlayerCallback.OnPauseListener() {
            @Override
            public void onCompletion(Player player) {
                onPlayCompletion();
            }
        });

        player.setOnPreparedListener(new PlayerCallback.OnPreparedListener() {
            @Override
            public void onFirstFrame() {
                onPlayFirstFrame();
            }
        });

        // The interceptor handles the error here and returns false to the player.
        player.setErrorInterceptor(new PlayerCallback.ErrorInterceptor() {
            @Override
            public boolean onError(Player player, int errType, String errMsg) {
                onPlayError(url, errType, errMsg);
                return false;
            }
        });
    }

    /**
     * Stops the player before reporting completion and moving on.
     */
    private void onPlayCompletion() {
        Logger.debug(logTag, "onPlayCompletion---> " + videoAdIndex);
        stopPlayer();
        adCallback.reportFrontAdComplete(adModel, videoAdIndex);
        playNextAd();
    }

    private void onPlayFirstFrame() {
        Logger.debug(logTag, "onPlayFirstFrame ,mVideoAdInfoIndex: " + videoAdIndex);
        if (firstFramePending) {
            firstFramePending = false;

            dispatchEvent(AdEventType.EVENT_TYPE_AD_FRONT_FIRST_VIDEO_FIRST_FRAME);
            if (floatAdLayout != null) {
                floatAdLayout.setVisibility(View.VISIBLE);
            }
        }

        // Called on every ad's first frame, unlike the first-frame event above.
        adCallback.reportFrontAdSkip(adModel, videoAdIndex);
    }

    /**
     * Ignored after release, since context is null then. Error type 7002001 reports play event
     * "6"; any other type sends a server error with code "2010307". Either way the ad is stopped
     * and the queue advances.
     */
    private void onPlayError(String url, int errType, String errMsg) {
        if (context == null) {
            return;
        }

        playError = true;

        errMsg = context.getString(R.string.sdk_ad_video_error_msg_front, String.valueOf(mode), String.valueOf(errType), errMsg);
        Logger.warn("AdModule", "front ad onPlayError---> " + errMsg);

        adCallback.reportFrontAdPlayError(currentErrorUrl(), AdErrorCode.DEFAULT_PLAY_ERROR, errMsg, url, adModel);

        if (errType != 7002001) {
            reportError(url, "2010307", errMsg);
        } else {
            reportPlayEvent("6", "");
        }

        stopPlayer();
        playNextAd();
    }

    private void reportError(String url, String errCode, String errMsg) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildRequestUrl(url);
        builder.buildErrorCode(errCode);
        builder.buildErrorMessage(errMsg);
        ErrorReporter.getInstance().reportServerError("", null, builder.build());
    }

    /**
     * Can go negative when an ad runs past its declared duration; showRemainTime clamps it.
     * Example: total 40, played 12, gives 28.
     */
    private int calcRemaining(int playedSeconds) {
        return totalRemainDuration - playedSeconds;
    }

    /**
     * Milliseconds from the player, truncated to whole seconds; 0 without a player.
     */
    private int currentPositionSeconds() {
        int position = 0;
        if (player != null) {
            position = player.getCurrentPosition() / 1000;
        }

        return position;
    }

    /**
     * Falls back to the ad's declared duration while the player reports 0 or less.
     */
    private int currentDurationSeconds() {
        int duration = 0;

        if (player != null) {
            duration = player.getDuration() / 1000;
        }

        if (duration <= 0) {
            if (videoAds != null && videoAds.size() > videoAdIndex) {
                VideoAdTab current = videoAds.get(videoAdIndex);
                if (current != null) {
                    duration = current.getDuration();
                }
            }
        }

        return duration;
    }

    /**
     * Needs context and parentLayout to be set. The layout is inflated without attaching and then
     * added explicitly. With the touch mode flag on, the tips become clickable and the up tip shows its
     * alternative text.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        frontLayout = (ViewGroup) inflater.inflate(R.layout.sdk_ad_vod_front_ad_layout, parentLayout, false);
        // Inflated with attachToRoot false so the parent's layout params apply, then added here.
        parentLayout.addView(frontLayout);

        playerLayout = (ViewGroup) frontLayout.findViewById(R.id.player_layout);
        playerFloatLayout = (ViewGroup) frontLayout.findViewById(R.id.player_float_layout);
        pressDownTipLayout = (RelativeLayout) frontLayout.findViewById(R.id.press_down_tip_layout);

        vipTipLayout = frontLayout.findViewById(R.id.open_vip_tip_layout);
        vipTipText = (TextView) frontLayout.findViewById(R.id.open_vip_tip_text);
        if (FeatureFlags.isTouchModeEnabled()) {
            vipTipString = context.getString(R.string.sdk_ad_vod_front_open_vip_tip_touch);
        } else {
            vipTipString = context.getString(R.string.sdk_ad_vod_front_open_vip_tip);
        }

        pressUpTipContent = frontLayout.findViewById(R.id.press_up_tip_content);

        floatAdLayout = (ViewGroup) frontLayout.findViewById(R.id.front_ad_float_layout);
        // Depends on layoutBounds set in attachToParent or setPlayerRect.
        scaleController.attachTo(floatAdLayout, layoutBounds);
        remainTimeText = (TextView) frontLayout.findViewById(R.id.ad_remaind_time);
        qrCodeView = (ImageView) frontLayout.findViewById(R.id.ad_qrcode);

        applyVipTip(vipTipVisible);
        applyPressDownTip(pressDownTipVisible);

        // Kept invisible until the first ad's first frame.
        floatAdLayout.setVisibility(View.INVISIBLE);

        if (FeatureFlags.isTouchModeEnabled()) {
            vipTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkPressed();
                }
            });

            // Touch mode hides the down tip whatever the stored flag is; a later
            // setPressDownTipVisible can show it again.
            pressDownTipLayout.setVisibility(View.GONE);

            View backButtonView = frontLayout.findViewById(
                    com.cyvenor.tv.sdk.playerframework.R.id.sdkplayer_loading_back_container);
            if (null != backButtonView) {
                BackButtonStyler.adjustBackButton(backButtonView);
                backButtonView.setVisibility(View.VISIBLE);
                backButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Synthesizes a BACK down/up pair through an input connection on the float
                        // layout, so the back button acts like a BACK key press.
                        BaseInputConnection inputConnection = new BaseInputConnection(floatAdLayout, true);

                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                });
            }

            View pressUpPre = frontLayout.findViewById(R.id.press_up_tip_text_pre);
            View upKeyIcon = frontLayout.findViewById(R.id.press_up_tip_key_icon);
            TextView pressUpText = (TextView) frontLayout.findViewById(R.id.press_up_tip_text);

            pressUpPre.setVisibility(View.GONE);
            upKeyIcon.setVisibility(View.GONE);
            pressUpText.setText(R.string.sdk_ad_vod_front_press_up_touch);

            pressUpTipContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUpPressed();
                }
            });
        }
    }

    /**
     * An empty URL makes the QR view invisible, keeping its space; otherwise the image is loaded
     * into it.
     */
    private void showQrCode(String url) {
        applyPressUpTip(pressUpTipVisible);
        qrCodeView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(url)) {
            qrCodeView.setVisibility(View.INVISIBLE);
        } else {
            qrCodeView.setVisibility(View.VISIBLE);
            ImageLoader.showQrCode(qrCodeView, url);
        }
    }

    /**
     * Success reports play event "4" and finishes with type 2; failure resumes the paused ad from
     * savedPosition.
     */
    private void onPayCallback(boolean isSuccess) {
        Logger.debug(logTag, "dealOnPayCallback---> isSuccess:" + isSuccess + "," + savedPosition);

        if (isSuccess) {
            reportPlayEvent("4", "");
            complete(2);
        } else {
            resumeAd();
        }
    }

    private static class MsgId {
        private static final int MSG_ID_PROGRESS_TICK = 100;
    }

    /**
     * Reschedules every time, so ticks continue until pauseAd or release clears the handler.
     */
    private void onProgressTick() {
        int seconds = currentPositionSeconds();
        if (seconds > lastPlayedSeconds) {
            refreshProgress(seconds);
        }
        scheduleProgressTick();
    }

    /**
     * Converts milliseconds to seconds, renders at once, then starts the 500 ms ticks.
     */
    private void onPlayPosition(int position) {
        lastPlayedSeconds = position / 1000;
        refreshProgress(lastPlayedSeconds);
        scheduleProgressTick();
    }

    private void refreshProgress(int position) {
        int remaining = calcRemaining(position);
        showRemainTime(remaining);
        checkProgressEvents(position);
    }

    /**
     * Removing first keeps at most one pending tick.
     */
    private void scheduleProgressTick() {
        handler.removeMessages(MsgId.MSG_ID_PROGRESS_TICK);

        Message msg = handler.obtainMessage();
        msg.what = MsgId.MSG_ID_PROGRESS_TICK;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Advances at most one mark per call. Example: with a 20 s ad, the first quartile fires at 5 s
     * and then needs 10 s for the midpoint. A mark of 0 stops further reports.
     */
    private void checkProgressEvents(int playedSeconds) {
        int totalSeconds = currentDurationSeconds();
        if (totalSeconds <= 0 || playedSeconds <= 0 || nextProgressMark <= 0) {
            return;
        }

        if (playedSeconds >= totalSeconds * nextProgressMark) {
            if (nextProgressMark == quarterProgress) {
                adCallback.reportFrontAdFirstQuartile(adModel, videoAdIndex);
                nextProgressMark = halfProgress;
            } else if (nextProgressMark == halfProgress) {
                adCallback.reportFrontAdMidPoint(adModel, videoAdIndex);
                nextProgressMark = threeQuarterProgress;
            } else if (nextProgressMark == threeQuarterProgress) {
                adCallback.reportFrontAdThirdQuartile(adModel, videoAdIndex);
                nextProgressMark = 0;
            }
        }
    }

    /**
     * Duration is sent in seconds with one decimal, for example 15500 ms gives "15.5", or "0.0"
     * without a player. reset reports the end type before releasing the player, so the duration is
     * still available.
     */
    private void reportPlayEvent(String event, String ext) {
        String duration = "0.0";
        if (player != null) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            duration = decimalFormat.format((float) player.getDuration() / 1000);
        }

        VideoAdTab current = currentVideoTab();
        adCallback.reportAdEvent(current == null ? null : current.getErrorUrl(), event, ext, duration);
    }

    private void showRemainTime(int remainingSeconds) {
        if (context == null) {
            return;
        }

        if (remainingSeconds < 0) {
            remainingSeconds = 0;
        }

        // The formatted resource is parsed as HTML before display.
        String remainTime = context.getResources().getString(R.string.sdk_ad_vod_front_remaind_time,
                String.valueOf(remainingSeconds));
        remainTimeText.setText(ViewUtils.fromHtml(remainTime));
    }

    /**
     * Tears down first, so listeners see a released controller. Types used here: 1 all played, 2
     * pay success, 3 last ad errored, 4 nothing to play or setup failed.
     */
    private void complete(int type) {
        reset(0);
        dispatchEvent(AdEventType.EVENT_TYPE_AD_FRONT_COMPLETED, type);
    }

    private void dispatchEvent(AdEventType eventType, Object... args) {
        Logger.debug(logTag, "onEvent---> " + eventType.name());
        if (eventListener != null) {
            eventListener.onEvent(eventType, args);
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * All view builders return null.
     */
    class EmptyPlayerViewBuilder implements UiFunction {
        @Override
        public View buildPlayBackView(RelativeLayout container) {
            return null;
        }

        @Override
        public View buildLoadingView(RelativeLayout container) {
            return null;
        }

        @Override
        public View buildBufferView(RelativeLayout container) {
            return null;
        }

        @Override
        public View buildMenuView(RelativeLayout container) {
            return null;
        }
    }

    /**
     * Treats paySucResult 1 as success and null data as failure. The observer unregisters itself
     * after its first update, so it acts once.
     */
    private BaseObserver<PayResultInfo> payObserver = new BaseObserver<PayResultInfo>() {
        @Override
        public void onUpdate(Observable o, PayResultInfo data) {
            if (data != null && 1 == data.getPaySucResult()) {
                onPayCallback(true);
            } else {
                onPayCallback(false);
            }
            AdapterUserPayManager.getInstance().removePayResultObserver(payObserver);
        }
    };

    private String currentErrorUrl() {
        VideoAdTab current = currentVideoTab();
        return current != null ? current.getErrorUrl() : null;
    }

    /**
     * Mode 1 hides both tips, mode 2 shows both, and any other mode shows only the VIP tip.
     */
    private void initModeFlags() {
        switch (mode) {
            case 1:
                pressDownTipVisible = false;
                vipTipVisible = false;
                break;
            case 2:
                pressDownTipVisible = true;
                vipTipVisible = true;
                break;
            default:
                pressDownTipVisible = false;
                vipTipVisible = true;
                break;
        }
    }
}

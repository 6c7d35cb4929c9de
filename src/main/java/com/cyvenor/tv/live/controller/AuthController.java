/*
 * Runs the authorization step that live, interactive-activity and carousel channels need before
 * they play, and decides what happens when it fails. startAuth records the channel and whether a
 * user quality switch caused the call, checks the data, then runs a LiveAuthJob or CarouselAuthJob
 * whose callback posts the result through LiveEventPoster. Job error codes arrive through
 * mErrorListener and lead to a VIP-payment dialog, a login dialog or a jump to the next non-VIP
 * channel. The outcome of each dialog, payment or login either restarts authorization or falls
 * into handleAuthFailure. mChannelData, mIsFromUser, mIsCancelled, mDefinitionFlag and the retry
 * counter are shared by all callbacks, so a new startAuth replaces the state that every pending
 * callback reads.
 */
package com.cyvenor.tv.live.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.function.view.CommonDialog.OnDialogButtonClickListener;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.data.model.LiveAuthModel;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.player2.LivePlayerAdapter;
import com.cyvenor.tv.live.fetch.CarouselAuthJob;
import com.cyvenor.tv.live.fetch.LiveAuthJob;
import com.cyvenor.tv.live.util.DialogHelper;
import com.cyvenor.tv.live.util.ErrorCodeMapper;
import com.cyvenor.tv.live.util.JumpUtils;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.live.util.QualityHelper;
import com.cyvenor.tv.live.util.ToastUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.util.List;
import java.util.Observable;

public class AuthController {
    /**
     * Set by cancel() and cleared by startAuth(); while it is set, both job callbacks drop their
     * results.
     */
    private boolean mIsCancelled;
    private boolean mIsFromUser;//是否是用户切换码流引起的鉴权
    private LivePlayerData mChannelData;
    private Context mContext;

    /**
     * Computed once when the class loads: "1" if PlayerUtils.shouldSwitchPlayer accepts a fresh
     * LivePlayerAdapter, otherwise "0"; cancel() restores mDefinitionFlag to this value.
     */
    private static final String sDefaultCodecFlag = PlayerUtils.shouldSwitchPlayer(new LivePlayerAdapter()) ? "1" : "0";
    private final String mFlagTrue = "1";
    private final String mFlagFalse = "0";

    /**
     * Limit checked by canRetryPlay(); the retry that reaches it also switches mDefinitionFlag to
     * "1".
     */
    private final int mMaxRetryTimes = 3;
    protected int mPlayErrorRetryTimes = 0;
    /**
     * Value passed to setForceAvc on every auth job; retryPlay, retryWithH264 and cancel change
     * it.
     */
    private String mDefinitionFlag = sDefaultCodecFlag;

    public AuthController(Context context) {
        mContext = context;
    }

    /**
     * Receives the result of a live or interactive-activity authorization job.
     */
    public class LiveAuthCallback implements JobListener<LiveAuthJob> {

        @Override
        public void onJobStateChanged(LiveAuthJob job) {
            if (!isCancelled()) {
                LiveAuthModel authResult = job.getResult();
                // A missing model or an empty play URL counts as failure: playback moves to the
                // next non-VIP channel, and a user-triggered quality switch is reported as failed.
                if (authResult == null || StringUtils.isEmpty(authResult.getUrl())) {
                    Logger.error("LiveModule", "Live Auth fail ,the result is null or the url is wrongful");
                    PlayCompatLogic.getInstance().playNextNonVip(mChannelData);
                    if (mIsFromUser) {
                        LiveEventPoster.postChangeQuality(false);
                    }
                } else {
                    Logger.info("AuthController", ">>>>>>>> 直播鉴权成功");
                    if (mIsFromUser) {
                        LiveEventPoster.postChangeQuality(true);
                    }
                    // The carousel slot of postAuth is null here; the live model travels with the
                    // user-triggered flag.
                    LiveEventPoster.postAuth(null, authResult, mIsFromUser);
                }
                // Cleared after every outcome so that a later automatic re-auth is not mistaken
                // for a user quality switch.
                mIsFromUser = false;
            }
        }
    }

    /**
     * Receives carousel results. A null model or a null or empty play list is only logged and
     * reported as a failed user switch; unlike the live callback, it does not move to another
     * channel.
     */
    public class CarouselAuthCallback implements JobListener<CarouselAuthJob> {
        @Override
        public void onJobStateChanged(CarouselAuthJob job) {
            if (!isCancelled()) {
                CarouselAuthModel authResult = job.getResult();
                if (null == authResult || authResult.getPlay_list() == null || authResult.getPlay_list().size() <= 0) {
                    Logger.error("LiveModule", "Carousel Auth fail ,the result is null or the play list is wrongful");
                    if (mIsFromUser) {
                        LiveEventPoster.postChangeQuality(false);
                    }
                } else {
                    Logger.info("AuthController", ">>>>>>>> 轮播鉴权结束");
                    LiveEventPoster.postAuth(authResult, null, mIsFromUser);
                }
                mIsFromUser = false;
            }
        }
    }

    /**
     * Repeats authorization with the stored channel and user flag; used after a successful VIP
     * payment.
     */
    private void reAuth() {
        startAuth(mChannelData, mIsFromUser);
    }

    /**
     * Called from every dialog dismissal, every negative button and every failed pay or login
     * result. When mIsFromUser is false, mChannelData must be non-null because its type is read.
     */
    private void handleAuthFailure() {//Live auth fail
        if (mIsFromUser) {//当前播放状态不变
            LiveEventPoster.postChangeQuality(false);
        } else if (LivePlayerData.isInteractiveActivityType(mChannelData.getType())) {
            //互动直播鉴权失败，尝试播放下一机位或者切换到下一直播频道
            playNextActivityCamera();
        } else {
            //常规直播鉴权失败，切换到电视直播下一频道并播放
            playNextChannel();
        }
    }

    /**
     * Looks for the next free camera of the current activity, starting from the camera whose id
     * matches mChannelData; if there is none, it falls back to the next non-VIP channel.
     */
    private void playNextActivityCamera() {
        List<ActivityLiveInfoModel.CameraBean> cameraList = LiveDataProvider.getInstance().getCameraList();
        int curIndex = findCurrentChannelIndex(cameraList);
        ActivityLiveInfoModel.CameraBean cameraBean = findNextFreeCamera(cameraList, curIndex);
        if (cameraBean == null) {
            PlayCompatLogic.getInstance().playNextNonVip(mChannelData);
            Logger.info("LiveModule", "dealRejectOfActivityLive!play next channel!");
        } else {
            // The chosen camera's id and default quality overwrite the stored channel data before
            // startAuth runs again, so a later failure continues the search from this camera.
            if (mChannelData != null) {
                mChannelData.setCameraId(cameraBean.getChannel_id());
                QualityInfo defaultQuality = getDefaultQualityOfCamera(cameraBean);
                mChannelData.setPlayQuality(defaultQuality);
                startAuth(mChannelData, mIsFromUser);
                Logger.info("LiveModule", "dealRejectOfActivityLive!try next camera:" + cameraBean.getChannel_id());
            }
        }
    }

    /**
     * Returns the quality of the first source whose is_default is "1", parsed by QualityHelper
     * from its definition and description. With no camera, no sources or no default source, it
     * returns a new QualityInfo(2).
     */
    private QualityInfo getDefaultQualityOfCamera(ActivityLiveInfoModel.CameraBean cameraBean) {
        QualityInfo result = new QualityInfo(2);
        if (cameraBean != null) {
            List<ActivityLiveInfoModel.CameraBean.SourcesBean> sources = cameraBean.getSources();
            if (sources != null && sources.size() > 0) {
                for (ActivityLiveInfoModel.CameraBean.SourcesBean cameraItemBean : sources) {
                    if (cameraItemBean != null && "1".equals(cameraItemBean.getIs_default())) {
                        result = QualityHelper.parseQuality(cameraItemBean.getDefinition(), cameraItemBean.getDefinition_desc());
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void playNextChannel() {
        PlayCompatLogic.getInstance().playNextNonVip(mChannelData);
    }

    public int getPlayErrorRetryTimes() {
        return mPlayErrorRetryTimes;
    }

    /**
     * find the current channel index
     *
     * @param list   list
     * @return the index
     */
    public int findCurrentChannelIndex(List<ActivityLiveInfoModel.CameraBean> list) {
        // Returns 0 when the list or channel data is null, the camera id is empty or no camera
        // matches, so "not found" looks the same as the first camera. Example: camera id "b" in
        // [a, b, c] gives 1.
        int index = 0;
        if (list != null && mChannelData != null) {
            int cameraSize = list.size();
            String cameraId = mChannelData.getCameraId();
            if (cameraSize > 0 && !StringUtils.isEmpty(cameraId)) {
                for (int i = 0; i < cameraSize; i++) {
                    ActivityLiveInfoModel.CameraBean item = list.get(i);
                    if (item != null && cameraId.equals(item.getChannel_id())) {
                        return i;
                    }
                }
            }
        }
        return index;
    }


    /**
     * find the next not vip camera
     *
     * @param list         list
     * @param currentIndex current camera index
     * @return the next free camera
     */
    private ActivityLiveInfoModel.CameraBean findNextFreeCamera(List<ActivityLiveInfoModel.CameraBean> list, int currentIndex) {
        // If the camera at currentIndex is itself free, it is returned unchanged. Otherwise the
        // search walks forward from currentIndex + 1, wraps to 0 and stops when it comes back to
        // currentIndex.
        ActivityLiveInfoModel.CameraBean item = null;
        // Returns null for a null list, a negative index, or when currentIndex is the last
        // element, because the size must exceed currentIndex + 1.
        if (list != null && list.size() > currentIndex + 1 && currentIndex >= 0) {
            int cameraSize = list.size();
            item = list.get(currentIndex);
            if (!isFreePayIcon(item.getPayicon())) {
                for (int i = currentIndex + 1; i != currentIndex; i++) {
                    // Wrap example: with size 4 and currentIndex 2, index 3 is checked, then i
                    // resets to 0 and indexes 0 and 1 are checked before i reaches 2 and the loop
                    // ends. With currentIndex 0 there is nothing before it, so passing the end
                    // means no free camera.
                    if (i >= cameraSize) {
                        if (currentIndex != 0) {
                            i = 0;
                        } else {
                            item = null;
                            break;
                        }
                    }

                    item = list.get(i);

                    if (item != null && isFreePayIcon(item.getPayicon())) {
                        return item;
                    }
                }
                // The loop came back to currentIndex without finding a free camera.
                item = null;
            }
        }
        return item;
    }

    /**
     * Only the exact string "0" counts as free; null or any other value is treated as paid.
     */
    private boolean isFreePayIcon(String payIcon) {
        return "0".equals(payIcon);
    }

    /**
     * Error codes from the auth jobs are first normalised by ErrorCodeMapper; the mapped value
     * picks the branch and is the one forwarded to playNextNonVipWithCode.
     */
    private void handleErrorCode(String errorCode) {
        String dealedCode = ErrorCodeMapper.mapErrorCode(errorCode);

        switch (dealedCode) {
            case "needPay":
                DialogHelper.showVipDialog(mContext, mPayDialogCallback, mCancelListener);
                break;
            // The login dialog receives the raw error code, not the mapped one.
            case "userKicked":
                DialogHelper.showCustomDialog(mContext, errorCode, mLoginDialogCallback, mCancelListener);
                break;
            default:
                //播放下一个不需要vip直播频道
                PlayCompatLogic.getInstance().playNextNonVipWithCode(mChannelData, dealedCode);
                break;
        }
    }

    /**
     * Dismissing the VIP dialog or the login dialog counts as a refusal.
     */
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            handleAuthFailure();
        }
    };

    /**
     * Used by the VIP dialog's pay flow. A pay result of 1 re-authorizes; anything else, including
     * a null result, takes the failure path. The observer unregisters itself after one update.
     */
    private BaseObserver<PayResultInfo> mPayObserver = new BaseObserver<PayResultInfo>() {

        @Override
        public void onUpdate(Observable o, PayResultInfo t) {
            // 支付结果回调
            if (t != null && 1 == t.getPaySucResult()) {
                reAuth();
            } else {
                handleAuthFailure();
            }
            AdapterUserPayManager.getInstance().removePayResultObserver(mPayObserver);
        }

    };

    private OnDialogButtonClickListener mPayDialogCallback = new OnDialogButtonClickListener() {

        @Override
        public void onPositiveClick() {
            // mPayObserver is registered before the pay page opens so the page's result is
            // received. The channel id falls back to the activity id when empty, and the stream
            // comes from the pre-play quality, or is null when none is set.
            if (mChannelData != null) {
                //去支付
                AdapterUserPayManager.getInstance().addPayResultObserver(mPayObserver);
                String playId = mChannelData.getSourceId();
                String channelId = StringUtils.isEmpty(mChannelData.getChannelId())
                        ? mChannelData.getActivityId() : mChannelData.getChannelId();
                QualityInfo info = mChannelData.getPrePlayQuality();
                String stream = null;
                if (info != null) {
                    stream = String.valueOf(info.getStream());
                }
                JumpUtils.jumpToPay(mContext, playId, channelId, stream);
            }
        }

        @Override
        public void onNegativeClick() {
            handleAuthFailure();
        }
    };

    private OnDialogButtonClickListener mLoginDialogCallback = new OnDialogButtonClickListener() {

        @Override
        public void onPositiveClick() {
            // One-shot observer: a non-null user after login restarts authorization with the same
            // data, a null user takes the failure path, and the observer removes itself either
            // way.
            BaseObserver<UserInfo> userInfoObserver = new BaseObserver<UserInfo>() {

                @Override
                public void onUpdate(Observable o, UserInfo userInfo) {
                    if (userInfo != null) {
                        startAuth(mChannelData, mIsFromUser);
                    } else {
                        handleAuthFailure();
                    }
                    AdapterUserPayManager.getInstance().removeUserInfoObserver(this);
                }
            };
            // Registered before the login jump so the login outcome is not missed.
            AdapterUserPayManager.getInstance().addUserInfoObserver(userInfoObserver);
            JumpUtils.jumpToLogin((UserLoginJumpParams) null, mContext);
        }

        @Override
        public void onNegativeClick() {
            handleAuthFailure();
        }
    };

    public boolean isCancelled() {
        return mIsCancelled;
    }

    /**
     * Only marks results to be ignored; jobs that are already running are not stopped. It also
     * resets the codec flag so the next start uses the default.
     */
    public void cancel() {
        mIsCancelled = true;
        mDefinitionFlag = sDefaultCodecFlag;
    }

    /**
     * Entry point for every authorization. It overwrites the shared channel and user flag and
     * clears cancellation, then picks the job by type: interactive activities go through the
     * VIP-quality check, carousel channels use the carousel job and other types authorize
     * directly. Invalid data goes straight to the next non-VIP channel.
     */
    public void startAuth(LivePlayerData channelData, boolean isFromUser) {
        mIsFromUser = isFromUser;
        mChannelData = channelData;
        mIsCancelled = false;
        if (checkDataValid(channelData)) {
            String liveType = channelData.getType();
            if (LivePlayerData.isInteractiveActivityType(liveType)) {
                doAuth(channelData, true);
            } else if (LivePlayerData.isCarouselType(liveType)) {
                doAuth(channelData);
            } else {
                doAuth(channelData, false);
            }
        } else {
            PlayCompatLogic.getInstance().playNextNonVip(mChannelData);
        }
    }

    private void doAuth(@NonNull LivePlayerData channelData) {
        Logger.info("AuthController", ">>>>>>>> 轮播鉴权开始");
        CarouselAuthJob job = new CarouselAuthJob(channelData, new CarouselAuthCallback());
        job.setErrorListener(mErrorListener);
        job.setForceAvc(mDefinitionFlag);
        job.run();
    }

    /**
     * onlyForQuality is true only for interactive activities. For them, a VIP quality chosen by a
     * user who is not all-VIP opens a dialog: paying calls payForQuality, while declining or
     * dismissing drops to a free quality. Every other case sends the request at once.
     */
    private void doAuth(@NonNull LivePlayerData channelData, boolean onlyForQuality) {
        Logger.info("AuthController", ">>>>>>>> 直播鉴权开始");
        if (onlyForQuality && channelData.hasVipQuality() && !AdapterUserPayManager.getInstance().isAllVip()) {
            Logger.info("AuthController", ">>>>>>>> 该清晰度需要付费:" + channelData.getPlayQuality());
            DialogHelper.showVipWatchDialog(
                    channelData.getPlayQuality() == null ? "" : channelData.getPlayQuality().getName(),
                    mContext, new OnDialogButtonClickListener() {

                        @Override
                        public void onPositiveClick() {
                            payForQuality();
                        }

                        @Override
                        public void onNegativeClick() {
                            switchToAvailableQuality();
                        }
                    }, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            switchToAvailableQuality();
                        }
                    });
        } else {
            doAuthRequest(channelData);
        }
    }

    /**
     * The current retry count goes into the job, and mErrorListener routes the job's error codes
     * to handleErrorCode.
     */
    private void doAuthRequest(@NonNull LivePlayerData channelData) {
        LiveAuthJob job = new LiveAuthJob(channelData, new LiveAuthCallback(), mPlayErrorRetryTimes);
        job.setErrorListener(mErrorListener);
        job.setForceAvc(mDefinitionFlag);
        job.run();
    }

    /**
     * The observer is registered before the pay page opens and removes itself on its first update.
     * It re-authorizes only if payment reports 1 and the user is now all-VIP; otherwise a free
     * quality is chosen. The pay page receives the stream of the requested quality.
     */
    private void payForQuality() {
        AdapterUserPayManager.getInstance().addPayResultObserver(new BaseObserver<PayResultInfo>() {

            @Override
            public void onUpdate(Observable o, PayResultInfo t) {
                // 支付结果回调
                AdapterUserPayManager.getInstance().removePayResultObserver(this);
                if (t != null && 1 == t.getPaySucResult() && AdapterUserPayManager.getInstance().isAllVip()) {
                    if (mChannelData != null) {
                        doAuthRequest(mChannelData);
                    }
                } else {
                    switchToAvailableQuality();
                }
            }

        });
        if (mChannelData != null) {
            String playId = mChannelData.getSourceId();
            String channelId = StringUtils.isEmpty(mChannelData.getChannelId())
                    ? mChannelData.getActivityId() : mChannelData.getChannelId();
            QualityInfo info = mChannelData.getPlayQuality();
            JumpUtils.jumpToPay(mContext, playId, channelId, String.valueOf(info.getStream()));
        }
    }

    /**
     * Shows a toast naming the fallback quality and saves that quality both as the player setting
     * and on the channel. It then calls doAuthRequest directly, so the VIP-quality check and its
     * dialog are not shown again.
     */
    private void switchToAvailableQuality() {
        if (mContext != null && mChannelData != null) {
            String tipStr = mContext.getString(R.string.ottlive_tip_changing_to_bitstream);
            QualityInfo availableQuality = findFallbackQuality();
            tipStr = String.format(tipStr, availableQuality.getName());
            ToastUtils.showToast(mContext, tipStr);
            PlayerSettings.setQuality(availableQuality);
            mChannelData.setPlayQuality(availableQuality);
            doAuthRequest(mChannelData);
        }
    }

    /**
     * Picks the non-VIP quality with the highest stream and skips nulls. Example: for [stream 1
     * free, stream 3 VIP, stream 2 free], it keeps 1, skips 3 as VIP, then takes 2. With no
     * channel data, a missing or empty list, or only VIP entries, it returns new QualityInfo(2).
     */
    private QualityInfo findFallbackQuality() {
        QualityInfo result = new QualityInfo(2);

        if (mChannelData == null) {
            return result;
        }

        List<QualityInfo> qualityList = mChannelData.getQualityList();
        if (qualityList != null && qualityList.size() > 0) {
            result = null;
            for (QualityInfo quality : qualityList) {
                if (quality == null) {
                    continue;
                }

                if (result == null && !quality.isVip()) {
                    result = quality;
                } else if (result == null || quality.getStream() > result.getStream()) {
                    if (!quality.isVip()) {
                        result = quality;
                    }
                }
            }

            if (result == null || result.isVip()) {
                result = new QualityInfo(2);
            }
        }

        return result;
    }

    private ErrorListener mErrorListener = new ErrorListener() {

        @Override
        public void onError(String errorCode) {
            handleErrorCode(errorCode);
        }
    };

    public interface ErrorListener {
        void onError(String errorCode);
    }

    /**
     * Non-carousel types need a camera id and carousel types need a channel id; null data or a
     * missing id returns false.
     */
    private boolean checkDataValid(LivePlayerData channelData) {
        boolean result = false;
        if (null == channelData) {
            Logger.error("AuthController", "鉴权数据数据有误，不能鉴权");
        } else {
            boolean isLiveDataOk = false;
            boolean isCarouselDataOk = false;
            String liveType = channelData.getType();
            if (!LivePlayerData.isCarouselType(liveType) && !StringUtils.isEmpty(channelData.getCameraId())) {
                isLiveDataOk = true;
            }
            if (LivePlayerData.isCarouselType(liveType) && !StringUtils.isEmpty(channelData.getChannelId())) {
                isCarouselDataOk = true;
            }
            Logger.info("LiveModule", "doAuth and checkDataOk isLiveDataOk :" + isLiveDataOk + "  isCarouselDataOk:" + isCarouselDataOk);
            if (isLiveDataOk || isCarouselDataOk) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判定播放失败后是否还能重试
     *
     * @return true:能重试    false:不能重试
     */
    public boolean canRetryPlay() {
        // Example: after three retryPlay calls the count is 3, and no further retry is allowed.
        if (mPlayErrorRetryTimes >= mMaxRetryTimes) {
            Logger.debug("AuthController", "mPlayErrorRetryTimes >= " + mMaxRetryTimes + " ,can't do retry");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 重试播放直播资源
     *
     * @param channelData 播放数据
     */
    public void retryPlay(LivePlayerData channelData) {
        // The flag becomes "1" only on the call that reaches mMaxRetryTimes: the first two retries
        // send "0" and the third sends "1". A retry is always treated as automatic, never as a
        // user quality switch.
        mPlayErrorRetryTimes++;
        mDefinitionFlag = mPlayErrorRetryTimes == mMaxRetryTimes ? mFlagTrue : mFlagFalse;
        startAuth(channelData, false);
    }

    /**
     * Sets the flag to "1" for this job and later ones, until cancel() or retryPlay changes it.
     */
    public void retryWithH264(LivePlayerData channelData) {
        Logger.info("carousel play H265 video failed !try H264");
        mDefinitionFlag = mFlagTrue;
        startAuth(channelData, false);
    }
}

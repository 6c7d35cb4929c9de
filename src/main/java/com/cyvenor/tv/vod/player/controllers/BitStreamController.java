/*
 * Chooses and tracks the playback quality for one video. setVideoInfo clears all state and then
 * picks a starting quality from the video data, the saved player setting and the video's list of
 * definitions. confirmQualitySwitch shows a VIP dialog, and the user's choice sets the
 * degradeStream and fromQualityPay flags. onAuthDone later reads and clears those flags to decide
 * whether to cancel, switch or just record the stream. The ready flag is mirrored into the
 * PlayerManager singleton, and the chosen quality is saved to PlayerSettings. release drops the
 * listener and context, so switchBitStream does nothing after it.
 */
package com.cyvenor.tv.vod.player.controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.DefBean;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 播放器码流控制器
 */
public class BitStreamController {

    private static final String TAG = "BitStreamController";

    /**
     * Callbacks fired from the VIP dialog buttons and from onAuthDone when a paid-quality
     * authorization fails.
     */
    public interface BitStreamListener {
        void onBitStreamSelected(@NonNull QualityInfo quality);
        void onBitStreamCancelled();
    }

    private BitStreamListener listener;
    private Context context;

    /**
     * Changed through setReady, which also copies it into PlayerManager; reset clears only this
     * local copy.
     */
    private boolean ready;
    // 当前码流
    private QualityInfo curBitStream;
    // 选中的码流
    private QualityInfo selectedBitStream;
    /**
     * Set when the user accepts the paid quality, or declines while degrading is allowed.
     * onAuthDone consumes it so the next successful authorization always switches streams.
     */
    private boolean degradeStream;
    /**
     * Set only by the dialog's positive button and cleared by onAuthDone, which cancels when this
     * authorization fails.
     */
    private boolean fromQualityPay;
    private boolean authPending;

    private VideoInfoDataModel videoInfo;

    public BitStreamController(Context context, BitStreamListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * reset also nulls videoInfo, so it has to run before the assignment. videoInfo must be
     * non-null because resolveBitStream calls methods on it directly.
     */
    public void setVideoInfo(VideoInfoDataModel videoInfo) {
        reset();
        this.videoInfo = videoInfo;
        this.selectedBitStream = resolveBitStream(videoInfo);
    }

    /**
     * 清晰度鉴权
     * @param quality 试图切换的码流
     * @param canDegrade 是否允许降低清晰度播放
     */
    public void confirmQualitySwitch(final VideoInfoDataModel sourceData, @NonNull final QualityInfo quality, final boolean canDegrade) {
        // The listener is told about the new quality before selectedBitStream is updated, so
        // during the callback the getter still returns the previous selection.
        VodPlayUtils.showVipDialog(quality.getName(), context, new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick() {
                degradeStream = true;
                fromQualityPay = true;

                if (listener != null) {
                    listener.onBitStreamSelected(quality);
                }
                selectedBitStream = quality;
            }

            @Override
            public void onNegativeClick() {
                // When canDegrade is false, declining or dismissing the dialog leaves every flag
                // unchanged and the listener is not called.
                if (canDegrade) {
                    degradeStream = true;
                    if (listener != null) {
                        listener.onBitStreamCancelled();
                    }
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (canDegrade) {
                    degradeStream = true;
                    if (listener != null) {
                        listener.onBitStreamCancelled();
                    }
                }
            }
        });
    }

    public void switchBitStream(@NonNull QualityInfo bitStream) {
        // context is null after release, so the call does nothing then.
        if (context == null || bitStream == null) {
            return;
        }

        String qualityChangingDec = context.getString(R.string.vod_player_changing_to_bitstream);
        selectedBitStream = bitStream;
        MgtvToast.makeToast(context, String.format(qualityChangingDec, bitStream.getName()), 
                1, R.drawable.vodplayer_tip_icon).show();
    }

    public void showBitStreamTip() {
        // Before the first successful authorization curBitStream is null, and an empty name is
        // inserted into the message.
        String curBitStreamName = curBitStream == null ? "" : curBitStream.getName();
        String msg = context.getString(R.string.vod_player_change_bitstream, curBitStreamName);
        MgtvToast.makeToast(context, msg, 1, R.drawable.vodplayer_tip_icon).show();
    }

    /**
     * 鉴权完成回调
     *
     * @param authSuccess 是否通过鉴权
     * @return 是否中断当前播放流程
     */
    public boolean onAuthDone(boolean authSuccess, @NonNull QualityInfo bitStream) {
        // Stays false. The method returns true only through the early return for a failed
        // paid-quality authorization.
        boolean intercept = false;
        if (bitStream != null) {
            QualityInfo qualityInfo = curBitStream;
            Logger.d(TAG, "onAuthDone,mIsFromQualityPay:" + fromQualityPay + ",authSuccess:" + authSuccess
                    + ",mIsDegradeStream:" + degradeStream + ",mCurBitStream:" + qualityInfo + ",bitStream:" + bitStream);
            // A paid-quality attempt clears both flags whatever the result. On failure with a
            // listener, it cancels and stops here. Without a listener, it falls through to the
            // normal handling.
            if (fromQualityPay) {
                authPending = false;
                fromQualityPay = false;
                if (!authSuccess && listener != null) {
                    listener.onBitStreamCancelled();
                    return true;
                }
            }

            boolean needSwitch = false;
            // Worked example: current quality 2, authorized 3, no degrade flag. The third branch
            // runs, so ready becomes true and a switch is needed. If the saved setting is not 3,
            // then 3 is stored. When the previous quality equals bitStream, ready is left as it
            // was.
            if (authSuccess) {
                curBitStream = bitStream;
                // 如果是由于鉴权失败引起的清晰度降级，则需要重新播放
                if (degradeStream) {
                    degradeStream = false;
                    setReady(true);
                    needSwitch = true;
                } else if (qualityInfo == null) {
                    // This is the first authorization for this video, so the stream is recorded
                    // without marking ready or saving a preference.
                    setReady(false);
                    needSwitch = false;
                } else if (!qualityInfo.equals(bitStream)) {
                    setReady(true);
                    needSwitch = true;
                }

                // 记录更改的清晰度
                if (needSwitch && !bitStream.equals(PlayerSettings.getQuality())) {
                    PlayerSettings.setQuality(bitStream);
                }
            }
        }
        return intercept;
    }

    public QualityInfo getCurBitStream() {
        return curBitStream;
    }

    public QualityInfo getSelectedBitStream() {
        return selectedBitStream;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        // The current session keeps the same flag.
        PlayerManager.getInstance().setReady(ready);
    }

    /**
     * Returns false after reset or release because videoInfo is null then.
     */
    public boolean hasStream(int stream) {
        return hasDefinition(videoInfo, stream);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFromQualityPay() {
        return fromQualityPay;
    }

    public void setAuthPending(boolean authPending) {
        this.authPending = authPending;
    }

    public boolean isAuthPending() {
        return authPending;
    }

    /**
     * ready is assigned directly, so PlayerManager keeps its last value.
     */
    public void reset() {
        ready = false;
        curBitStream = null;
        selectedBitStream = null;
        degradeStream = false;
        fromQualityPay = false;
        authPending = false;
        videoInfo = null;
    }

    public void release() {
        reset();
        listener = null;
        context = null;
    }

    /**
     * The candidates are tried in order: the video's first stream, the forced attachment quality,
     * the saved menu quality, then the default attachment quality. The first non-null one must
     * still exist in the definitions list; if not, findBitStream picks the nearest entry using its
     * stream, or the default setting when every candidate was null.
     */
    public static QualityInfo resolveBitStream(VideoInfoDataModel sourceData) {
        QualityInfo bitStream = sourceData.getFristBitStrem();
        Logger.d(TAG, "first bitStream = " + bitStream);
        if (bitStream == null && sourceData.getAttach() != null && sourceData.getAttach().getForce() != null) {
            bitStream = sourceData.getAttach().getForce();
            Logger.d(TAG, "getForce bitStream = " + bitStream);
        }

        if (bitStream == null) {
            bitStream = getMenuBitStream(sourceData);
            Logger.d(TAG, "PlayerConstants.getMenuQuality() bitStream = " + bitStream);
        }

        if (bitStream == null && sourceData.getAttach() != null && sourceData.getAttach().getDefault() != null) {
            bitStream = sourceData.getAttach().getDefault();
            Logger.d(TAG, "sourceData.getAttach().getDefault() bitStream = " + bitStream);
        }

        if (bitStream == null || !hasDefinition(sourceData, bitStream.getStream())) {
            int stream = bitStream != null ? bitStream.getStream() : PlayerSettings.getDefaultQuality();
            bitStream = findBitStream(sourceData, stream);
        }
        Logger.d(TAG, "last bitStream = " + bitStream);

        return bitStream;
    }

    /**
     * The forward scan returns the first definition whose type is at or below the expected one. If
     * none is, the backward scan takes the last one at or above it. Example: defs [4,3,2] with
     * expected 3 give 3, and with expected 1 the forward scan fails and the backward scan returns
     * 2. When the list is missing or empty, the result is QualityInfo(2).
     */
    private static QualityInfo findBitStream(VideoInfoDataModel sourceData, int expectedStream) {
        if (sourceData != null && sourceData.getAttach() != null) {
            List<DefBean> defBeanList = sourceData.getAttach().getDefs();
            if (defBeanList != null) {
                for (DefBean def : defBeanList) {
                    if (def.getType() <= expectedStream) {
                        return new QualityInfo(def.getType(), def.getName());
                    }
                }

                if (defBeanList.size() > 0) {
                    for (int i = defBeanList.size() - 1;  i >= 0; i--) {
                        DefBean def = defBeanList.get(i);
                        if (def.getType() >= expectedStream) {
                            return new QualityInfo(def.getType(), def.getName());
                        }
                    }
                }
            }
        }
        return new QualityInfo(2);
    }

    /**
     * Returns null when nothing is saved. If the saved stream matches a definition, it is replaced
     * with one carrying that definition's name. Otherwise the saved value is returned as is, and
     * resolveBitStream later checks it with hasDefinition.
     */
    private static QualityInfo getMenuBitStream(VideoInfoDataModel sourceData) {
        QualityInfo qualityInfo = PlayerSettings.getQualityWithoutDefault();
        if (qualityInfo != null) {
            if (sourceData != null && sourceData.getAttach() != null) {
                List<DefBean> defBeanList = sourceData.getAttach().getDefs();
                if (defBeanList != null) {
                    for (DefBean def : defBeanList) {
                        if (def != null) {
                            if (def.getType() == qualityInfo.getStream()) {
                                qualityInfo = new QualityInfo(def.getType(), def.getName());
                                break;
                            }
                        }
                    }
                }
            }
        }
        return qualityInfo;
    }

    /**
     * Requires an exact type match. A null model, attachment or definitions list gives false.
     */
    private static boolean hasDefinition(VideoInfoDataModel sourceData, int quality) {
        boolean hasDef = false;
        if (sourceData != null && sourceData.getAttach() != null) {
            List<DefBean> defBeans = sourceData.getAttach().getDefs();
            if (defBeans != null && defBeans.size() > 0) {
                for (DefBean bean : defBeans) {
                    if (bean.getType() == quality) {
                        hasDef = true;
                        break;
                    }
                }
            }

        }

        return hasDef;
    }
}

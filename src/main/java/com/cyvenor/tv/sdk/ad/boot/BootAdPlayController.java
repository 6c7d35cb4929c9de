/*
 * Drives one boot ad on screen. setup picks an image or video player, play starts it, and a 500 ms
 * tick reads the player position to refresh a remaining-seconds text and fire quartile reports.
 * The up key becomes a click event when the bean allows it. Once the countdown text has been
 * shown, center, enter or play/pause close the ad. setListener must come before setup, because
 * setup hands the current listener to the player. setup must come before play, or no player starts
 * and the countdown text is skipped. stop and finishAd clear the bean and pending ticks.
 */
package com.cyvenor.tv.sdk.ad.boot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.BootAdEventListener;
import com.cyvenor.tv.sdk.ad.api.BootAdEventType;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.report.BootAdReporter;

import java.util.UUID;

public class BootAdPlayController {
    private final String logTag = "BootAdPlayController";
    /**
     * Message 100 is the only one handled; each tick reschedules itself until clearState removes
     * all messages.
     */
    private Handler tickHandler;
    private BootAdReporter presenterCallback;

    private TextView remindText;
    private BootAdEventListener listener;
    private Context context;
    /**
     * Set by the first countdown update; close keys are ignored until then.
     */
    private boolean remindShown;
    private BootAdPlayer imgPlayer;
    private int elapsedSeconds;
    private BootAdBean bootAd;

    /** 上报进度相关 */
    private final float quarterRatio = 0.25f; // 播放1/4
    private final float halfRatio = 0.5f;
    private final float threeQuarterRatio = 0.75f;
    /**
     * The next milestone to report. play sets it to 0.25, each report advances it to 0.5 and then
     * 0.75, and 0 means all three have been sent.
     */
    private float reportRatio = 0f;

    public BootAdPlayController(BootAdReporter callback) {
        tickHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        onTick();
                        break;
                    default:
                        break;
                }
            }
        };

        presenterCallback = callback;
    }

    /**
     * 初始化广告数据
     *
     * @param isVideo   如果是视频，则为true，否则为图片
     */
    public void setup(boolean isVideo, ViewGroup container, ViewGroup remindContainer,
            TextView remindTv) {
        remindText = remindTv;
        context = AppContext.getContext();
        if (isVideo) {
            imgPlayer = new BootAdVideoPlayer();
        } else {
            imgPlayer = new BootAdImgPlayer();
        }
        // The player gets the listener set at this moment; a later setListener does not reach it.
        imgPlayer.init(container, remindContainer, presenterCallback, listener);

        if (container != null && FeatureFlags.isTouchModeEnabled()) {
            // A tap on the remind container is turned into an up-key press, so it acts exactly
            // like the up key.
            remindContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
                    onKeyEvent(event);
                }
            });
        }
    }

    /**
     * 播放启动页广告
     */
    public void play(BootAdBean bootAd, Context context) {
        this.bootAd = bootAd;
        if (this.bootAd != null) {
            // A fresh UUID per play, set on the bean before the player and the reports see it.
            this.bootAd.setSuuid(UUID.randomUUID().toString());
        }
        reportRatio = quarterRatio;

        if (imgPlayer != null) {
            imgPlayer.startPlay(currentUrl(), 0, this.bootAd, context);
        }
        // The impression is reported even when the player could not start the ad.
        presenterCallback.reportImpression(bootAd);
        startTimer(0);
    }

    /**
     * 关闭启动页广告
     */
    public void stop() {
        if (imgPlayer != null) {
            imgPlayer.reset();
        }
        clearState();
    }

    /**
     * 设置事件监听
     */
    public void setListener(BootAdEventListener listener) {
        this.listener = listener;
    }


    /**
     * 按键事件
     */
    public boolean onKeyEvent(KeyEvent event) {
        // 不做处理，继续处理
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            // Only key-down events are handled; other actions are left to the caller.
            return false;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Without a bean, or when the bean does not allow the VOD page, the up key is not
                // consumed.
                if (bootAd != null && bootAd.canGotoVodPage()) {
                    presenterCallback.reportClick(bootAd);
                    dispatchEvent(BootAdEventType.EVENT_TYPE_BOOT_AD_CLICK_UP_KEY, bootAd);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // 踢广告
                if (remindShown) {
                    // Reported before finishAd, whose stop clears bootAd.
                    presenterCallback.reportClose(bootAd);
                    finishAd(2);
                    return true;
                }
            // Close keys pressed before the countdown shows fall through here and are not
            // consumed.
            default:
                break;
        }
        // 不做处理，继续处理
        return false;
    }

    /**
     * 清楚播放状态参数
     */
    private void clearState() {
        bootAd = null;
        remindShown = false;
        // Removing every message ends the tick loop.
        tickHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 当前播放url
     */
    private String currentUrl() {
        return bootAd != null ? bootAd.getLocalUrl() : null;
    }

    private void showRemind(int seconds) {
        if (context == null) {
            return;
        }

        // A negative remaining time shows as 0.
        if (seconds < 0) {
            seconds = 0;
        }
        remindShown = true;

        String content = context.getResources().getString(R.string.sdk_ad_vod_front_remaind_time,
                String.valueOf(seconds));
        remindText.setText(ViewUtils.fromHtml(content));
    }

    private void onTick() {
        int seconds = 0;
        if (imgPlayer != null) {
            seconds = imgPlayer.getCurrentPosition();
        }

        // 避免重复更新
        if (seconds > elapsedSeconds) {
            // elapsedSeconds is set only in startTimer, so after play any position above 0
            // triggers an update on every tick.
            updateProgress(seconds);
        }

        scheduleTick();
    }

    private void startTimer(int delay) {
        // Converts the delay from milliseconds. play passes 0, so the first update shows the full
        // duration at once and marks the countdown as shown.
        elapsedSeconds = delay / 1000;
        updateProgress(elapsedSeconds);
        scheduleTick();
    }

    private void scheduleTick() {
        // Dropping any queued tick first keeps only one pending at a time.
        tickHandler.removeMessages(100);
        Message timerMessage = tickHandler.obtainMessage();
        timerMessage.what = 100;
        tickHandler.sendMessageDelayed(timerMessage, 500);
    }

    private void updateProgress(int seconds) {
        showRemind(getDurationSeconds() - seconds);

        checkReportProgress(seconds);
    }

    private int getDurationSeconds() {
        int duration = 0;
        if (imgPlayer != null) {
            duration = imgPlayer.getDuration();
        }

        return duration;
    }

    /**
     * 检测是否需要上报播放进度
     */
    private void checkReportProgress(int seconds) {
        int duration = getDurationSeconds();
        if (duration <= 0 || seconds <= 0) {
            return;
        }

        if (reportRatio <= 0) {
            return;
        }

        // Example with a 10-second ad: 3 ≥ 2.5 reports the first quartile, 5 ≥ 5 the midpoint, and
        // 8 ≥ 7.5 the third quartile. Only one milestone is reported per call, so a jump past
        // several reports them on successive ticks.
        if (seconds < duration * reportRatio) {
            return;
        }

        if (reportRatio == quarterRatio) {
            presenterCallback.reportFirstQuartile(bootAd);
            reportRatio = this.halfRatio;
        } else if (reportRatio == halfRatio) {
            presenterCallback.reportMidpoint(bootAd);
            reportRatio = this.threeQuarterRatio;
        } else if (reportRatio == threeQuarterRatio) {
            presenterCallback.reportThirdQuartile(bootAd);
            reportRatio = 0f;
        }
    }

    /**
     * 结束开屏广告
     */
    private void finishAd(int reason) {
        // stop runs first, so the player and the tick are stopped before the listener hears the
        // reason.
        stop();
        dispatchEvent(BootAdEventType.EVENT_TYPE_BOOT_AD_COMPLETED, reason);
    }

    private void dispatchEvent(BootAdEventType eventType, Object... extra) {
        Logger.d(logTag, "onEvent---> " + eventType.name());
        if (listener != null) {
            listener.onEvent(eventType, extra);
        }
    }
}

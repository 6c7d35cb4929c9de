/*
 * Shows a boot ad image full-screen and ends it once the ad's duration has passed. init keeps the
 * reporter, the listener and the view group that the image goes into. startPlay adds a
 * ScaleImageView, loads the bean's local URL into it, and in the load callback reports play or a
 * load error, records the start second and posts a completion runnable. Completion reports
 * complete, resets, and sends a COMPLETED event with reason 1; a null bean or an empty URL sends
 * that event at once with reason 4. reset drops the bean and all pending runnables, so a reset ad
 * never completes late.
 */
package com.cyvenor.tv.sdk.ad.boot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.sdk.ad.api.BootAdEventListener;
import com.cyvenor.tv.sdk.ad.api.BootAdEventType;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.report.BootAdReporter;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;

public class BootAdImgPlayer implements BootAdPlayer {
    private final String logTag = "BootAdImgPlayer";
    private ViewGroup parentView;
    private BootAdReporter container;
    private BootAdBean bootAd;
    private BootAdEventListener listener;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the player; the
     * completion runnable runs there.
     */
    private Handler handler = new Handler();
    private long startTimeSeconds = 0L;

    @Override
    public void init(ViewGroup container, ViewGroup parent,
            BootAdReporter adContainer,
            BootAdEventListener listener) {
        this.container = adContainer;
        this.listener = listener;
        // The image view goes into the first ViewGroup argument; the parent argument is not kept.
        this.parentView = container;
    }

    @Override
    public void startPlay(String url, int position, final BootAdBean ad, final Context context) {
        bootAd = ad;
        Logger.d(logTag, "startPlay---> " + url);
        if (ad == null || StringUtils.isEmpty(url)) {
            finishPlay(4);
            return;
        }

        final ScaleImageView view = new ScaleImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.addView(view);

        // The image loaded is the bean's local URL, not the url argument, which is only checked
        // for emptiness and logged.
        ImageLoader.getInstance().loadBitmapIntoView(context, ad.getLocalUrl(), view, new ValueCallback<Bitmap>() {
            @Override
            public void onValue(Bitmap bitmap) {
                // Drops a callback from an earlier play: after reset bootAd is null, and after a
                // new startPlay it is a different bean.
                if (bootAd != ad) {
                    return;
                }
                if (container != null) {
                    if (bitmap == null) {
                        container.reportBootRequestError(bootAd, AdErrorCode.LOAD_PIC_FAIL, "300000", "bitmap is null");
                    } else {
                        container.reportBootPlay(ad);
                    }
                }
                // The countdown starts here, after the load result, whether or not a bitmap
                // arrived; with a 5-second duration the completion runs 5000 ms later.
                startTimeSeconds = TimeUtil.currentTimeMillis() / 1000;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPlayFinished();
                    }
                }, getDuration() * 1000);
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        // Whole seconds since the load callback; e.g. start 1000, now 1003.7 s gives 3. A negative
        // value or one past the duration reads as 0.
        long current = TimeUtil.currentTimeMillis() / 1000 - startTimeSeconds;
        return (int) (current < 0 || current > getDuration() ? 0 : current);
    }

    @Override
    public int getDuration() {
        return bootAd != null ? bootAd.getDuration() : 0;
    }

    @Override
    public void reset() {
        Logger.d(logTag, "reset---> ");
        bootAd = null;
        startTimeSeconds = 0L;
        handler.removeCallbacksAndMessages(null);
    }

    private void onPlayFinished() {
        // Reported before finishPlay because the reset inside it clears bootAd.
        container.reportComplete(bootAd);
        finishPlay(1);
    }

    /**
     * 结束开屏广告
     */
    private void finishPlay(int reason) {
        reset();
        dispatchEvent(BootAdEventType.EVENT_TYPE_BOOT_AD_COMPLETED, reason);
    }

    /**
     * 触发开屏广告事件
     */
    private void dispatchEvent(BootAdEventType eventType, Object... extra) {
        Logger.d(logTag, "onEvent---> " + eventType.name());
        if (listener != null) {
            listener.onEvent(eventType, extra);
        }
    }
}

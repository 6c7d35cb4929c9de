/*
 * Rotates a float ad through a list of image URLs, showing each for four seconds with an entry
 * animation and then wrapping back to the first. canShow rejects a missing model, or one with no
 * URLs, by dispatching the null-ad event. onAttached sets the playing flag and starts at index 0.
 * Each showImageAt call posts a delayed rollWhat message carrying the current index in arg1.
 * onMessage passes that index to showNextImage, which picks the next index and calls showImageAt
 * again, so the cycle runs until messages are removed or the view or model goes away.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;

public class FloatAdRollAnimPlayer extends BaseFloatAdView {
    private final String TAG = "FloatAdRollAnimPlayer";

    private final int rollWhat = 1;

    private final int rollIntervalMs = 4000;

    private Animation animation;
    /**
     * True from attach until the first successful image load or clear; it limits success reporting
     * to once per attach.
     */
    private boolean playing;

    public FloatAdRollAnimPlayer(TrackingReporter reporter) {
        super(reporter);
    }

    @Override
    public void clear() {
        if (animation != null) {
            animation.cancel();
        }
        playing = false;
        super.clear();
    }

    @Override
    protected boolean canShow() {
        boolean flag = false;
        if (floatAdModel == null) {
            Logger.d(TAG, " on play float ad completed.");
            dispatchEvent(AdEventType.EVENT_TYPE_AD_FLOAT_NULL);
        } else if (floatAdModel.getImgUrls() == null
                || floatAdModel.getImgUrls().length == 0) {
            reportLoadFailure();
            floatAdModel = null;
            dispatchEvent(AdEventType.EVENT_TYPE_AD_FLOAT_NULL);
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onAttached() {
        if (floatAdModel != null) {
            playing = true;
            // Drops any rollWhat message left from an earlier attach, so two rotation chains
            // cannot run at once.
            handler.removeMessages(1);
            showImageAt(0, floatAdModel.getImgUrls());
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case rollWhat:
                showNextImage(msg.arg1);
                break;
            default:
                break;
        }
    }

    private void showImageAt(final int index, final String[] imgUrls) {
        if (adImageView != null && imgUrls != null && imgUrls.length > index) {
            if (animation == null) {
                animation = AnimationUtils.loadAnimation(context, R.anim.sdk_ad_float_img_anim);
            }
            adImageView.startAnimation(animation);
            ImageLoader.getInstance().loadBitmapIntoView(context, imgUrls[index], adImageView,
                    new ValueCallback<Bitmap>() {
                        @Override
                        public void onValue(Bitmap value) {
                            // Failures are reported on every rotation, unlike success.
                            if (value == null) {
                                reportLoadFailure();
                            } else if (playing) {
                                // Only the first successful load is reported.
                                playing = false;
                                reportLoadSuccess();
                            }
                        }
                    });

            Message message = Message.obtain();
            message.what = rollWhat;
            message.arg1 = index;
            handler.sendMessageDelayed(message, rollIntervalMs);
        }
    }

    private void showNextImage(int index) {
        if (animation != null) {
            animation.cancel();
        }
        if (floatAdModel != null && floatAdModel.getImgUrls() != null) {
            String[] imgs = floatAdModel.getImgUrls();
            // Wraps to the start after the last URL; with 3 URLs, index 2 goes to 0 and index 1
            // goes to 2.
            if (imgs.length - 1 == index) {
                showImageAt(0, floatAdModel.getImgUrls());
            } else {
                showImageAt(index + 1, floatAdModel.getImgUrls());
            }
        }
    }
}

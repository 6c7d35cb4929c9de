/*
 * Shows a float ad either as one static image or as a frame animation cut from a single sprite
 * sheet, chosen by the model's anim flag. canShow gates display on a model with a non-empty image
 * URL, then onAttached starts the load. For the animated case, the loaded bitmap is split into
 * frames and handed to setFrames. That kicks off a chain of frameWhat messages, each handled by
 * showNextFrame, which shows one frame and schedules the next. Load success or failure is reported
 * once per load through the base reporting methods.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.graphics.Bitmap;
import android.os.Message;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.util.BitmapSplitUtils;

import java.util.List;

public class FloatAdImgPlayer extends BaseFloatAdView {
    private final String TAG = "FloatAdImgPlayer";
    private final int frameWhat = 0;
    /**
     * Delay between frames, giving eight frames per second.
     */
    private final int frameDelayMs = 125;

    /**
     * Index of the next frame to draw; reset to 0 whenever a new frame list is installed.
     */
    private int pieceIndex;
    private List<Bitmap> frames;

    public FloatAdImgPlayer(TrackingReporter reporter) {
        super(reporter);
    }

    @Override
    public void clear() {
        // Empties the list before dropping it so any other holder of the same list also sees no
        // frames.
        if (frames != null) {
            frames.clear();
            frames = null;
        }
        super.clear();
    }

    @Override
    protected boolean canShow() {
        // When false, the null-ad event lets listeners move on instead of waiting for this ad.
        boolean flag = floatAdModel != null && !StringUtils.isEmpty(floatAdModel.getImgUrl());
        if (!flag) {
            Logger.d(TAG, " on play float ad completed.");
            dispatchEvent(AdEventType.EVENT_TYPE_AD_FLOAT_NULL);
        }
        return flag;
    }

    @Override
    protected void onAttached() {
        if (floatAdModel != null) {
            // Animated ads need the raw bitmap for splitting, so they go through the callback-only
            // load instead of loading straight into the view.
            if (floatAdModel.isAnim()) {
                loadSplitImage(floatAdModel.getImgUrl(), floatAdModel.getxPieceNum(),
                        floatAdModel.getyPieceNum());
            } else {
                loadImage(floatAdModel.getImgUrl());
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case frameWhat:
                showNextFrame();
                break;
            default:
                break;
        }
    }

    private void loadImage(String url) {
        // Static path: the loader fills adImageView itself, and the callback is only used to
        // report the outcome.
        ImageLoader.getInstance().loadBitmapIntoView(context, url, adImageView,
                new ValueCallback<Bitmap>() {
                    @Override
                    public void onValue(Bitmap value) {
                        if (value == null) {
                            reportLoadFailure();
                        } else {
                            reportLoadSuccess();
                        }
                    }
                });
    }

    // Loads a sprite sheet and splits it into frames for the frame animation.
    private void loadSplitImage(String url, final int xPieceNum, final int yPieceNum) {
        ImageLoader.getInstance().loadBitmapCallback(context, url,
                new ValueCallback<Bitmap>() {
                    @Override
                    public void onValue(Bitmap value) {
                        if (value == null) {
                            reportLoadFailure();
                        } else {
                            List<Bitmap> bitmaps = BitmapSplitUtils.splitBitmap(value, xPieceNum,
                                    yPieceNum, 300, 300);
                            setFrames(bitmaps);
                            reportLoadSuccess();
                        }
                    }
                });
    }

    /**
     * Restarts playback at frame 0 and schedules the first frame with no delay.
     */
    private void setFrames(List<Bitmap> bitmaps) {
        pieceIndex = 0;
        frames = bitmaps;
        scheduleMessage(frameWhat, 0);
    }

    // Advances to the next frame and schedules the following one.
    private void showNextFrame() {
        // Playback stops once pieceIndex reaches the frame count, leaving the last frame on
        // screen; with 8 frames, frame k appears about k×125 ms after the first and the last stays
        // from about 875 ms. A cleared list or missing view also ends the chain, because no
        // further message is scheduled.
        if (adImageView != null && frames != null && frames.size() > pieceIndex) {
            adImageView.setImageBitmap(frames.get(pieceIndex++));
            scheduleMessage(frameWhat, frameDelayMs);
        }
    }
}

/*
 * Displays one float ad inside a host ViewGroup and removes it again. attach stores the model and
 * keeps the parent only when the subclass's canShow accepts. show then inflates the ad layout with
 * a back hint, places it from the model's position and size, and reports the show. parentView and
 * floatView being both non-null is what isShowing and close treat as "on screen". The Handler is
 * shared with subclasses: it delivers the delayed back-hint hide and forwards every other message
 * to onMessage, and clear drops all pending messages, so calls must run attach, then show, then
 * close or clear.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.parse.model.FloatAdModel;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.ad.report.event.CdnAdDataReporter;

/**
 * Base for a single float ad view. It keeps the model, inflates the view into the parent and tears
 * it down again. Subclasses decide acceptance in canShow, finish setup in onAttached and handle
 * their own messages in onMessage.
 */
public abstract class BaseFloatAdView implements FloatAdView {

    /**
     * Set by attach and nulled by clear; show and close check it first, so after clear both do
     * nothing.
     */
    protected FloatAdModel floatAdModel;
    /**
     * Root of the inflated ad layout, non-null only from showView until clear.
     */
    private ViewGroup floatView;
    private ViewGroup backView;
    protected ImageView adImageView;
    /**
     * Stays null when attach is rejected, which keeps showView from inflating anything.
     */
    private ViewGroup parentView;
    protected Context context;
    private AdEventListener eventListener;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs this object, which therefore needs one; subclasses post through scheduleMessage.
     */
    protected Handler handler;
    protected TrackingReporter eventReporter;
    
    /**
     * Message code handled here; subclass messages must use other codes or they would hide the
     * back hint instead of reaching onMessage.
     */
    private final int MSG_HIDE_BACK = 5;
    private final int MS_PER_SECOND = 1000;
    private final int DESIGN_WIDTH = 1920;
    private final int DESIGN_HEIGHT = 1080;
    private final int hideDelaySeconds = 3;

    public BaseFloatAdView(TrackingReporter reporter) {
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE_BACK:
                        hideBackView();
                        break;
                    default:
                        onMessage(msg);
                        break;
                }
            }

        };
        context = AppContext.getContext();
        eventReporter = reporter;
    }
    
    /**
     * Receives every handler message except MSG_HIDE_BACK, on the handler's thread.
     */
    protected abstract void onMessage(final Message msg);

    @Override
    public FloatAdModel getAdModel() {
        return floatAdModel;
    }

    @Override
    public void attach(ViewGroup parent, FloatAdModel model) {
        // The model is stored before the check, so getAdModel returns it even when canShow
        // rejects it. In that case parentView stays null and showView does nothing.
        this.floatAdModel = model;
        if (!canShow() || floatAdModel == null) {
            return;
        }
        parentView = parent;
    }

    /**
     * Called by attach after the model is stored, so subclasses can inspect floatAdModel;
     * returning false leaves the ad without a parent.
     */
    protected abstract boolean canShow();

    @Override
    public void show() {
        if (floatAdModel != null) {
            showView();
        }
    }

    /**
     * Reports a close and returns true only when the ad was on screen, so callers can tell whether
     * a key press closed something. The teardown through clear runs whenever a model is held, even
     * if the view never showed; with no model it does nothing and returns false.
     */
    @Override
    public boolean close() {
        boolean ret = false;
        if(floatAdModel != null) {
            if (parentView != null && floatView != null) {
                eventReporter.reportFloatAdClose(floatAdModel);
                ret = true;
            }
            clear();
        }
        return ret;
    }
    
    /**
     * Detaches the view if shown, then resets all state and cancels every pending message,
     * including a queued back-hint hide and subclass messages, so nothing fires on a torn-down
     * view; a second call has no further effect.
     */
    @Override
    public void clear() {
        if (parentView != null && floatView != null) {
            parentView.removeView(floatView);
        }
        floatView = null;
        parentView = null;
        floatAdModel = null;
        handler.removeCallbacksAndMessages(null);
        eventListener = null;
    }

    @Override
    public boolean isShowing() {
        return parentView != null && floatView != null;
    }

    protected abstract void onAttached();

    /**
     * Helpers for subclasses: the error URL comes from the model's tab data and is null once clear
     * has run.
     */
    String getErrorUrl() {
        return floatAdModel == null ? null : floatAdModel.getBaseAdTab().getErrorUrl();
    }

    /**
     * Goes through the static CDN reporter rather than eventReporter; does nothing after clear.
     */
    void reportLoadSuccess() {
        if (floatAdModel != null) {
            CdnAdDataReporter.reportPlaySuccess("float", floatAdModel.getImgUrl(), floatAdModel.getSuuid(), floatAdModel.getVid());
        }
    }
    
    void reportLoadFailure() {
        // Skipped without a model or reporter, so a late image callback after clear reports
        // nothing.
        if (floatAdModel != null && eventReporter != null) {
            eventReporter.reportAdPlayError("float", getErrorUrl(), AdErrorCode.LOAD_PIC_FAIL,
                "bitmap is null", floatAdModel.getImgUrl(),
                floatAdModel.getSuuid(), floatAdModel.getVid());
        }
    }

    /**
     * inflateView must run first because it sets backView and adImageView, which the visibility
     * and layout steps use. The back hint hides after 3 * 1000 = 3000 ms unless touch mode is on, in
     * which case it stays as a click target.
     */
    private void showView() {
        if (floatAdModel != null && parentView != null) {
            inflateView();
            // The hint starts visible when the model allows closing or in touch mode, where it is
            // also the close button; otherwise it starts invisible.
            if(floatAdModel.isFloatAdCloseEnable() || FeatureFlags.isTouchModeEnabled()) {
                backView.setVisibility(View.VISIBLE);
            } else {
                backView.setVisibility(View.INVISIBLE);
            }
            layoutView(floatAdModel.getFloatAdPos(), floatAdModel.getWidth(),
                floatAdModel.getHeight());
            // Runs after layoutView, so subclasses see adImageView already sized for the model.
            onAttached();
            if (!FeatureFlags.isTouchModeEnabled()) {
                scheduleMessage(MSG_HIDE_BACK, hideDelaySeconds * MS_PER_SECOND);
            }
            eventReporter.reportFloatAdShow(floatAdModel);
        }
    }

    private void inflateView() {
        // Inflated against parentView without attaching, so the root gets layout params generated
        // by the parent, which layoutView casts to MarginLayoutParams.
        floatView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.sdk_ad_vod_float_ad_layout, parentView, false);
        // The touch-mode back layout gets a click listener that closes this ad; the other back
        // layout gets none.
        if (FeatureFlags.isTouchModeEnabled()) {
            backView = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.sdk_ad_float_ad_back_touch_layout, floatView, false);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFloatAdView.this.close();
                }
            });
        } else {
            backView = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.sdk_ad_float_ad_back_layout, floatView, false);
        }

        floatView.addView(backView);
        parentView.addView(floatView);
        adImageView = (ImageView) floatView.findViewById(R.id.ad_float_anim_view);
    }

    // Positions are given on a 1920x1080 design canvas and scaled to the screen.
    private void layoutView(Rect floatPos, int width, int height) {
        int x = 1080;
        int y = DESIGN_HEIGHT;
        int subImgH = context.getResources().getDimensionPixelSize(R.dimen.sdk_ad_float_view_sub_h);
        ViewGroup.MarginLayoutParams pl = (ViewGroup.MarginLayoutParams) floatView.getLayoutParams();
        // A missing position, or one with all four sides negative, is treated as bottom = right =
        // 0; the all-negative Rect is changed in place.
        if (floatPos == null) {
            floatPos = new Rect();
            floatPos.bottom = 0;
            floatPos.right = 0;
        } else if (floatPos.bottom < 0 && floatPos.right < 0
                && floatPos.top < 0 && floatPos.left < 0) {
            floatPos.bottom = 0;
            floatPos.right = 0;
        }

        // Bottom anchoring, e.g. height 200, subImgH 30 and bottom 50 give y = 1080 - 230 - 50 =
        // 800; width 300 and right 40 give x = 1920 - 300 - 40 = 1580. Right wins over left when
        // both are positive.
        if (floatPos.bottom > 0) {
            y -= height + subImgH;
            y -= floatPos.bottom;
            if (floatPos.right > 0) {
                x = DESIGN_WIDTH;
                x -= width;
                x -= floatPos.right;
            } else if (floatPos.left > 0) {
                x = floatPos.left;
            }

        } else if (floatPos.top > 0) {
            y = floatPos.top;
            if (floatPos.right > 0) {
                x = DESIGN_WIDTH;
                x -= width;
                x -= floatPos.right;
            } else if (floatPos.left > 0) {
                x = floatPos.left;
            }
        }
        // Margins and the image size are converted from design units to screen pixels by
        // ScaleManager.
        pl.leftMargin = ScaleManager.getInstance().scaleWidth(x);
        pl.topMargin = ScaleManager.getInstance().scaleHeight(y);
        floatView.setLayoutParams(pl);
        width = ScaleManager.getInstance().scaleWidth(width);
        height = ScaleManager.getInstance().scaleHeight(height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        adImageView.setLayoutParams(lp);
    }

    private void hideBackView() {
        // Reached only after inflateView has set backView, because the message is posted from
        // showView and clear removes it.
        if (backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.INVISIBLE);
        }
    }

    void scheduleMessage(int what, int msDelay) {
        Message msg = Message.obtain();
        msg.what = what;
        // A delay of zero or less sends the message at once.
        if (msDelay > 0) {
            handler.sendMessageDelayed(msg, msDelay);
        } else {
            handler.sendMessage(msg);
        }
    }

    void dispatchEvent(AdEventType event, Object... objects) {
        // Events are dropped when no listener is set, as after clear.
        if (eventListener != null) {
            eventListener.onEvent(event, objects);
        }
    }
}

/*
 * Draws the preview overlay: a highlight or small tip view, plus a text banner that slides down
 * from a hidden top margin to a shown one. setTipText stores the text and resets tipShown.
 * applyScale, or updateTipMode in highlight mode, then either runs the 500 ms slide the first time
 * or puts the banner straight at its shown margin. Show and click reports use URL lists from a
 * VipDynamicEntryBean held in the view's tag, and each URL is requested through AdUrlReporter with
 * the result only logged. The slide animator is cancelled when the view is hidden or detached, or
 * when the tip is hidden.
 */
package com.cyvenor.tv.vod.player.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.ad.report.AdUrlReporter;
import com.cyvenor.tv.sdk.playerframework.view.BasePlayScaleView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.player.controllers.callback.SwitchListener;
import com.cyvenor.tv.vod.player.setting.subview.MarqueeTextView;

import java.util.List;

/**
 * 试看
 */

public class VodPlayerTrySeeView extends BasePlayScaleView {

    // 滑入动画+上报
    private boolean tipShown = false;

    /**
     * Only one slide runs at a time, because slideTipIn cancels any earlier animator before
     * replacing it.
     */
    private ValueAnimator slideAnimator;
    private View tipTextBg;
    private MarqueeTextView tipTextView;

    /**
     * Scaled top margins of the banner in its hidden and shown positions; the slide interpolates
     * between them.
     */
    private int hideMarginTop, showMarginTop;

    private HighLightView highLightView;
    private View smallTipView;

    private SwitchListener payClickCallback;

    private Context context;

    /**
     * Uses the global width and height scales and highlight mode.
     */
    public VodPlayerTrySeeView(Context context) {
        this(context, new float[]{ScaleManager.getInstance().getWidthScale(),
                ScaleManager.getInstance().getHeightScale()}, true);
    }

    public VodPlayerTrySeeView(Context context, float[] scales, boolean isHighLight) {
        super(context);
        this.context = context;
        initViews(scales, isHighLight);
    }

    /**
     * Switching mode first may slide, show or hide the banner; the scales are then applied through
     * the base class.
     */
    public void applyScaleAndMode(float[] scales, boolean isHighLight) {
        updateTipMode(isHighLight);
        super.setScales(scales);
    }

    public void setPayClickCallback(SwitchListener callback) {
        payClickCallback = callback;
    }

    /**
     * New text clears tipShown, so the next applyScale slides the banner in again. Empty text
     * hides the banner at once.
     */
    public void setTipText(@NonNull String text) {
        tipTextView.setText(text);
        tipShown = false;
        if (StringUtils.isStringEmpty(text)) {
            hideTipText();
        }
    }

    /**
     * Does nothing for empty text. The first call after setTipText animates. Later calls make the
     * banner visible and post a Runnable that sets the shown margin and reports the show again.
     */
    public void applyScale() {
        if (StringUtils.isStringEmpty(tipTextView.getText().toString())) {
            return;
        }
        if (!tipShown) {
            slideTipIn();
        } else {
            tipTextBg.setVisibility(VISIBLE);
            post(
                    new Runnable() {
                        @Override
                        public void run() {
                            MarginLayoutParams mp =
                                    (MarginLayoutParams) tipTextBg.getLayoutParams();
                            mp.topMargin = showMarginTop;
                            tipTextBg.setLayoutParams(mp);
                            reportTipShow();
                        }
                    });
        }
    }

    /**
     * Each time visibility turns VISIBLE while the banner is visible, the show URLs are reported
     * again.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && tipTextBg.getVisibility() == VISIBLE) {
            reportTipShow();
        }
    }

    /**
     * Reports only when the tag holds a VipDynamicEntryBean with a non-null click list.
     */
    public void reportTipClick() {
        if(getTag() instanceof  VipDynamicEntryBean) {
            VipDynamicEntryBean bean = (VipDynamicEntryBean) getTag();
            if(bean.getClick_report_urls() != null) {
                reportUrls(bean.getClick_report_urls());
            }
        }
    }

    /**
     * Any non-visible state stops a running slide, and the cancel path skips the show report.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE && slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    private void initViews(float[] scales, boolean isHighLight) {
        LayoutInflater.from(context).inflate(R.layout.vodplayer_epg_trysee_layout, this, true);
        ViewGroup trySeeLayout = findViewById(R.id.vodplayer_trysee_layout);

        tipTextBg = findViewById(R.id.vodplayer_preview_tip_text_bg);
        tipTextView = findViewById(R.id.vodplayer_preview_try_see_tip_tv);
        highLightView = findViewById(R.id.vodplayer_preview_try_see_tip);
        smallTipView = findViewById(R.id.vodplayer_preview_tip_small_sv);
        // Both margins are read before updateTipMode, which may use them through applyScale or
        // hideTipText.
        hideMarginTop =
                ViewHelper.getScaledDimensionPx(
                        context, R.dimen.vodplayer_preview_tip_text_bg_top_margin_hide);
        showMarginTop =
                ViewHelper.getScaledDimensionPx(
                        context, R.dimen.vodplayer_preview_tip_text_bg_top_margin_show);

        // Runs before the touch-mode setup below, so the initial mode decides which tip view is
        // visible first.
        updateTipMode(isHighLight);
        // With touch mode enabled, only the highlight view takes clicks and forwards them to
        // payClickCallback.
        if (FeatureFlags.isTouchModeEnabled()) {
            highLightView.setBackgroundSrc(R.drawable.vodplayer_preview_tip_bg_touch);
            setClickable(false);
            highLightView.setClickable(true);
            highLightView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (payClickCallback != null) {
                                payClickCallback.onSwitch();
                            }
                        }
                    });
        }

        bindScale(trySeeLayout, scales);
    }

    /**
     * Cancels any slide, resets the banner to the hidden margin and hides it, so a later slide
     * starts from the hidden position.
     */
    private void hideTipText() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        MarginLayoutParams mp = (MarginLayoutParams) tipTextBg.getLayoutParams();
        mp.topMargin = hideMarginTop;
        tipTextBg.setLayoutParams(mp);
        tipTextBg.setVisibility(GONE);
    }

    /**
     * The banner is shown only in highlight mode with non-empty text; small mode always hides it.
     */
    private void updateTipMode(boolean isHighLight) {
        if (isHighLight) {
            highLightView.setVisibility(VISIBLE);
            smallTipView.setVisibility(GONE);
        } else {
            highLightView.setVisibility(GONE);
            smallTipView.setVisibility(VISIBLE);
        }

        if (isHighLight && !StringUtils.isNullOrEmpty(tipTextView.getText().toString())) {
            applyScale();
        } else {
            hideTipText();
        }
    }

    /**
     * tipShown is set before animating, so a later applyScale takes the direct path even if this
     * slide gets cancelled. Marquee stays off while the banner moves.
     */
    private void slideTipIn() {
        tipShown = true;
        tipTextBg.setVisibility(VISIBLE);
        final MarginLayoutParams mp = (MarginLayoutParams) tipTextBg.getLayoutParams();
        tipTextView.setCanMarquee(false);
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        slideAnimator =
                ValueAnimator.ofFloat(0f, 1.0f)
                        .setDuration(500);
        slideAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animation != null) {
                            // The margin follows the animated fraction. For example, hidden at
                            // 20px and shown at 80px with a fraction of 0.5 gives 20 + 0.5 * 60 =
                            // 50px.
                            float success =
                                    animation.getAnimatedFraction()
                                            * (showMarginTop - hideMarginTop)
                                            + hideMarginTop;
                            mp.topMargin = (int) success;
                            tipTextBg.setLayoutParams(mp);
                        }
                    }
                });
        slideAnimator.addListener(
                new Animator.AnimatorListener() {
                    // cancel() also calls onAnimationEnd, so this per-animator flag keeps a
                    // cancelled slide from reporting a show.
                    private boolean cancelled = false;

                    @Override
                    public void onAnimationStart(Animator animation) {
                        tipTextView.setCanMarquee(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Marquee is re-enabled whether the slide finished or was cancelled.
                        tipTextView.setCanMarquee(true);
                        if (!cancelled) {
                            reportTipShow();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                        tipTextView.setCanMarquee(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
        slideAnimator.start();
    }

    /**
     * The bean is read from the tag at call time, so changing the tag changes what gets reported.
     * A null show list is skipped.
     */
    private void reportTipShow() {
        if (getTag() instanceof VipDynamicEntryBean) {
            VipDynamicEntryBean bean = (VipDynamicEntryBean) getTag();
            if (bean.getShow_report_urls() != null) {
                reportUrls(bean.getShow_report_urls());
            }
        }
    }

    /**
     * Null or empty entries are skipped, and each remaining URL gets its own request.
     */
    private void reportUrls(@NonNull List<String> urls) {
        if (urls.size() > 0) {
            for (String curUrl : urls) {
                if (!StringUtils.isNullOrEmpty(curUrl)) {
                    reportUrl(curUrl);
                }
            }
        }
    }

    /**
     * Success and failure are only logged; nothing is retried.
     */
    private void reportUrl(@NonNull final String url) {
        AdUrlReporter.requestUrl(
                url,
                new TaskCallback<String>() {
                    @Override
                    public void onSuccess(NetworkResult<String> response) {
                        Logger.d("VodPlayerTrySeeView", "do report success:" + url);
                    }

                    @Override
                    public void onFailure(RequestError error, String olds) {
                        Logger.error("VodPlayerTrySeeView", "do report failed." + url);
                    }
                });
    }
}

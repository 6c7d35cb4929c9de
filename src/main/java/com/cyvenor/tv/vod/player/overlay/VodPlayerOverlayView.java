/*
 * Builds the transparent VOD player overlay: an EPG area with a loading indicator, a row of
 * buttons (VIP, introduction, settings, close) and a user-tip image. Button clicks go either to
 * the ControllerListener set through setCloseEpgListener, or straight to page jumps built from
 * PlayerManager's current video info. dispatchKeyEvent turns D-pad UP on any row item into a close
 * request. It turns LEFT or RIGHT on the edge item of the row into a shake animation, throttled by
 * the shared lastShakeTime. The tip image, its click jump data and its reports depend on the bean
 * passed to updateUserTips.
 */
package com.cyvenor.tv.vod.player.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.templateview.item.LightWaveImageView;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.controllers.callback.ControllerListener;
import com.cyvenor.tv.vod.util.CdnPenetrateUtils;
import com.cyvenor.tv.vod.util.VodJumper;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.vod.util.VodReporter;

public class VodPlayerOverlayView extends RelativeLayout {
    /**
     * Minimum gap in milliseconds between two shake animations started by shakeView.
     */
    public final static int INTERVAL_TIME_SHAKE = 500;

    private Activity activity;

    private ScaleButton vipButton;
    private ScaleButton introduceButton;
    private ScaleButton settingButton;
    private ScaleButton closeButton;
    private LightWaveImageView userTipView;
    private ScaleTextView epgLoadText;
    private VodEpgLoadingView epgLoadingView;

    /**
     * Receives close, settings and coupon events from the buttons and from D-pad handling.
     */
    private ControllerListener closeEpgListener;

    private TouchCallback touchCallback;

    /**
     * The last bean passed to updateUserTips. It stays null until then, and the show and click URL
     * reports are skipped while it is null.
     */
    private VipDynamicEntryBean userTipBean;

    /**
     * Animation-clock time of the last shake that actually started. It starts at 0.
     */
    private long lastShakeTime = 0;

    /**
     * Called for every motion event that reaches this overlay, before normal dispatch.
     */
    public interface TouchCallback {
        void onTouch();
    }

    public VodPlayerOverlayView(Activity activity) {
        this(activity, null);
    }

    public VodPlayerOverlayView(Activity activity, AttributeSet attrs) {
        this(activity, attrs, 0);
    }

    public VodPlayerOverlayView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        this.activity = activity;
        initView();
    }

    /**
     * setBackground exists only from API 16, so older versions fall back to setBackgroundDrawable.
     * The layout is inflated directly into this view.
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(getResources().getDrawable(R.color.sdk_templeteview_transparent));
        } else {
            setBackgroundDrawable(getResources().getDrawable(R.color.sdk_templeteview_transparent));
        }
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vodplayer_overlayer_layout, this);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // ScaleManager converts the 410 to the current screen height's scale before it is used as
        // the EPG block's top margin.
        layoutParams.topMargin = ScaleManager.getInstance().scaleHeight(410);
        findViewById(R.id.epg_layout).setLayoutParams(layoutParams);
        epgLoadText = (ScaleTextView) findViewById(R.id.vod_epg_load_text);
        epgLoadingView = (VodEpgLoadingView) findViewById(R.id.vod_epg_load_view);
        initButtons();
    }

    private void initButtons() {
        introduceButton = findViewById(R.id.lib_view_introduce_btn);
        settingButton = findViewById(R.id.lib_view_setting_btn);
        closeButton = findViewById(R.id.lib_view_close_btn);
        vipButton = findViewById(R.id.lib_view_vip_btn);
        userTipView = findViewById(R.id.lib_view_user_tip);
        // The tip size comes from scaled dimension resources, and the light-wave radius is half
        // the scaled height. For example, a height of 60px gives a radius of 30.
        int lightRadius = ViewDrawUtils.scaleWidthRes(activity, R.dimen.vod_player_epg_user_tips_wight);
        int lightHeight = ViewDrawUtils.scaleHeightRes(activity, R.dimen.vod_player_epg_user_tips_height);
        userTipView.setLightWaveRadius(lightHeight / 2);
        userTipView.setSize(lightRadius, lightHeight);

        vipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until video info with data is loaded.
                VideoInfoModel videoInfoModel = PlayerManager.getInstance().getCurrentVideoInfo();
                if (videoInfoModel == null || videoInfoModel.getData() == null) {
                    return;
                }
                // When the feature flag is on and the VIP info mark equals 3, the click goes to
                // onCouponResult(false) instead of opening the pay page.
                if (VodPlayUtils.isFeatureEnabled() && videoInfoModel.getData().getVipInfoOtt() != null
                        && videoInfoModel.getData().getVipInfoOtt().getMark() == 3) {

                    closeEpgListener.onCouponResult(false);
                } else {
                    // vodId falls back to getPlId when the clip id is empty. The other pay
                    // parameters are fixed strings.
                    PageJumper.openPay(new PayJumperParams.PayJumperParamsBuilder()
                            .partId(videoInfoModel.getData().getVideoId() + "")
                            .vodId(StringUtils.isStringEmpty(videoInfoModel.getData().getClipId()) ?
                                    videoInfoModel.getData().getPlId() :
                                    videoInfoModel.getData().getClipId())
                            .productType("2").ftype("3").clocation("10304").build());
                }
            }
        });


        introduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("VodOverlayView", " open detail page");
                VodJumper.jumpToVodDetail(activity);
            }
        });

        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeEpgListener != null) {
                    closeEpgListener.onSettingClick();
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeEpgListener != null) {
                    closeEpgListener.onClose();
                }
            }
        });

        userTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump runs even without a bean, passing a null url. Click report URLs are
                // sent only when a bean exists.
                reportUserTipClick(userTipBean == null ? null : userTipBean.getUrl());
                if (userTipBean != null) {
                    CdnPenetrateUtils.reportUrls(userTipBean.getClick_report_urls());
                }
            }
        });
    }

    /**
     * Only visibility changes here; the text keeps whatever was last set, including the failure
     * message from showEpgLoadFailed.
     */
    public void showEpgLoading() {
        if (epgLoadText != null && epgLoadText.getVisibility() != VISIBLE) {
            epgLoadText.setVisibility(VISIBLE);
        }

        if (epgLoadingView != null && epgLoadingView.getVisibility() != VISIBLE) {
            epgLoadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Reports only while the tip image is visible and a bean is set. The image becomes visible
     * only in updateUserTips' load callback, which also reports the show.
     */
    public void reportUserTipShow() {
        if(userTipView.getVisibility() == VISIBLE && userTipBean != null) {
            CdnPenetrateUtils.reportUrls(userTipBean.getShow_report_urls());
        }
    }

    /**
     * Replaces the loading text with the failure message and hides the spinner.
     */
    public void showEpgLoadFailed() {
        if (epgLoadText != null) {
            epgLoadText
                    .setText(activity.getString(R.string.vod_play_epg_loading_tip_failed));
            epgLoadText.setVisibility(VISIBLE);
        }

        if (epgLoadingView != null && epgLoadingView.getVisibility() == VISIBLE) {
            epgLoadingView.setVisibility(GONE);
        }
    }

    public void hideEpgLoading() {
        if (epgLoadText != null && epgLoadText.getVisibility() == VISIBLE) {
            epgLoadText.setVisibility(GONE);
        }
        if (epgLoadingView != null && epgLoadingView.getVisibility() == VISIBLE) {
            epgLoadingView.setVisibility(GONE);
        }
    }

    /**
     * Looks up the child with id content in the inflated layout and casts it to ViewGroup.
     */
    public ViewGroup getEpgView() {
        return (ViewGroup) findViewById(R.id.content);
    }


    /**
     * Each motion event of any action fires the callback without being consumed, and normal
     * dispatch follows.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchCallback != null) {
            touchCallback.onTouch();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Key-up events always go to normal dispatch. Other events are matched in order, and only the
     * first matching branch runs. Branches that close or shake return true without dispatching, so
     * focus does not move. LEFT shakes the leftmost shown button: VIP if visible, otherwise
     * introduction when VIP is GONE, otherwise settings when both are GONE. RIGHT shakes close
     * only while the tip is not visible, and otherwise shakes the focused tip. For example, with
     * VIP GONE and introduction focused, LEFT shakes introduction instead of moving focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts as true so that the close and shake branches consume the key.
        boolean result = true;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            result = super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                && (vipButton.hasFocus() || introduceButton.hasFocus() || settingButton.hasFocus()
                || closeButton.hasFocus() || userTipView.hasFocus())) {
            if (closeEpgListener != null) {
                closeEpgListener.onClose();
            }
        } else if (vipButton.getVisibility() == VISIBLE && vipButton.hasFocus()
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            shakeView(vipButton, activity);
        } else if (vipButton.getVisibility() == GONE && introduceButton.getVisibility() == VISIBLE
                && introduceButton.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            shakeView(introduceButton, activity);
        } else if (vipButton.getVisibility() == GONE && introduceButton.getVisibility() == GONE
                && settingButton.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            shakeView(settingButton, activity);
        } else if (closeButton.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && userTipView.getVisibility() != VISIBLE) {
            shakeView(closeButton, activity);
        } else if (userTipView.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            shakeView(userTipView, activity);
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    /**
     * Focuses VIP when it is shown and otherwise tries the introduction button.
     */
    public void requestVipFocus() {
        if (vipButton != null && vipButton.getVisibility() == VISIBLE) {
            vipButton.requestFocus();
        } else if (introduceButton != null) {
            introduceButton.requestFocus();
        }
    }

    public void setOnTouchCallback(TouchCallback callback) {
        touchCallback = callback;
    }

    public void setCloseEpgListener(ControllerListener listener) {
        closeEpgListener = listener;
    }

    /**
     * VodPlayUtils.isTypeThree chooses between the coupon label and the regular VIP label. The
     * button is made visible in both cases.
     */
    public void updateVipButton(int type) {
        if (VodPlayUtils.isTypeThree(type)) {
            vipButton.setText(R.string.vod_player_coupon_vip_btn);
        } else {
            vipButton.setText(R.string.vod_player_vip_btn);
        }
        vipButton.setVisibility(VISIBLE);
    }

    public void hideVipButton() {
        vipButton.setVisibility(GONE);
    }

    public void hideIntroduceButton() {
        introduceButton.setVisibility(GONE);
    }

    public void updateUserTips(VipDynamicEntryBean tipBean){
        // A null bean is logged and ignored, so the previous bean stays in use.
        if (tipBean == null) {
            Logger.error("VodOverlayView", "updateUserTips event is null");
            return;
        }
        Logger.info("VodOverlayView", "updateUserTips begin");
        // The bean is stored before the image loads, so clicks use it even if loading never
        // completes. An empty image URL leaves the tip's visibility unchanged.
        userTipBean = tipBean;
        if (userTipView != null) {
            String url = userTipBean.getPromotion_img();

            Logger.d("VodOverlayView", "updateUserAdInfo imageUrl = " + url);
            if (!StringUtils.isStringEmpty(url)) {
                // On a successful load, reports the show URLs, makes the tip visible and sets the
                // image. A null drawable changes nothing.
                ViewTarget callback = new ViewTarget<SimpleView, Drawable>(userTipView) {
                    @Override
                    protected void onResourceReady(@Nullable Drawable resource) {
                        if (resource != null) {

                            VodReporter.getInstance().reportUrls(userTipBean.getShow_report_urls());

                            view.setVisibility(VISIBLE);
                            view.setBackgroundImage(resource);
                        }
                    }
                };
                // The load is requested at the tip's own image size. An IllegalArgumentException
                // is printed and swallowed, so the tip stays as it was.
                try {
                    ImageLoader.getInstance().loadIntoTarget(activity, url, callback,
                        userTipView.getImageWidth(), userTipView.getImageHeight());
                } catch (IllegalArgumentException mE) {
                    mE.printStackTrace();
                }
            }
        }

    }

    /**
     * One throttle covers all views. A call within 500 ms of the last started shake does nothing,
     * and lastShakeTime moves only when a shake starts. For example, calls at 1000, 1300 and 1600
     * ms shake at 1000 and 1600 only.
     */
    public void shakeView(View v, Context context) {
        if (AnimationUtils.currentAnimationTimeMillis() - lastShakeTime > INTERVAL_TIME_SHAKE) {
            v.startAnimation(AnimationUtils.loadAnimation(context,
                    com.cyvenor.tv.sdk.templateview.R.anim.sdk_templateview_shake));
            lastShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    /**
     * partId and vodId stay null when no video info is loaded. vodId uses the same clip-id
     * fallback as the VIP click. The jump_url may be null.
     */
    private void reportUserTipClick(String jump_url) {
        VideoInfoModel videoInfoModel = PlayerManager.getInstance().getCurrentVideoInfo();
        String partId = null, vodId = null;
        if (videoInfoModel != null && videoInfoModel.getData() != null) {
            partId = videoInfoModel.getData().getVideoId();
            vodId = StringUtils.isStringEmpty(videoInfoModel.getData().getClipId()) ?
                    videoInfoModel.getData().getPlId() :
                    videoInfoModel.getData().getClipId();
        }
        SchemaJumper.jumpWithSource(jump_url, "10307",
                "3", partId, vodId);
    }

}

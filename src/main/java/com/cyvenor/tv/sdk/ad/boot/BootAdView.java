/*
 * Inflates the boot ad layout into a container supplied by the caller and drives a
 * BootAdPlayController with its player areas and countdown text. show and showSilently differ only
 * in the flag they pass to the controller's setup. Controller events are forwarded to the
 * presenter's dealEvent. Key events go straight to the controller, including ENTER presses built
 * from touch clicks. release removes the inflated layout and stops the controller; it should come
 * before another show, because only the latest layout is tracked.
 */
package com.cyvenor.tv.sdk.ad.boot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.BootAdEventListener;
import com.cyvenor.tv.sdk.ad.api.BootAdEventType;
import com.cyvenor.tv.sdk.ad.api.IBootAdPresenter;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.report.BootAdReporter;

/**
 * boot ad view
 */
public class BootAdView implements BootAdViewContract {

    private Context context;
    private IBootAdPresenter presenter;
    private ViewGroup adContainer;
    private ViewGroup rootView;
    private ViewGroup playerLayout;
    private ViewGroup playerFloatLayout;
    private TextView remainTimeText;
    private TextView gotoDetailText;
    private ViewGroup pressOkTipLayout;
    private BootAdPlayController controller;

    /**
     * The controller's listener is set once here and routes every event to the presenter.
     */
    public BootAdView(IBootAdPresenter presenter, @NonNull BootAdReporter eventCallback) {
        this.context = AppContext.getContext();
        this.presenter = presenter;
        this.controller = new BootAdPlayController(eventCallback);
        controller.setListener(new BootAdEventListener() {
            @Override
            public void onEvent(BootAdEventType type, Object... params) {
                BootAdView.this.onEvent(type, params);
            }
        });
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return controller.onKeyEvent(keyEvent);
    }

    @Override
    public void show(BootAdBean adInfo, ViewGroup adContainer, Context ctx) {
        showAd(true, adInfo, adContainer, ctx);
    }

    @Override
    public void showSilently(BootAdBean adInfo, ViewGroup adContainer, Context ctx) {
        showAd(false, adInfo, adContainer, ctx);
    }

    @Override
    public void release() {
        // Both references are needed to detach the layout; controller.stop runs even if nothing
        // was shown.
        if (adContainer != null && rootView != null) {
            adContainer.removeView(rootView);
            rootView = null;
            adContainer = null;
        }
        controller.stop();
    }

    /**
     * 开屏广告显示
     *
     * @param show        控制开屏广告是否显示
     * @param adInfo      开屏广告内容
     */
    private void showAd(boolean show, BootAdBean adInfo, ViewGroup adContainer, Context ctx) {
        // The container is stored first because inflateViews adds the layout to it.
        this.adContainer = adContainer;
        inflateViews();
        // In touch mode the remote-key parts of the hint are hidden and its text is replaced.
        if (FeatureFlags.isTouchModeEnabled()) {
            gotoDetailText.setText(R.string.sdk_ad_boot_ad_goto_detail_touch);
            pressOkTipLayout.findViewById(R.id.press_ok_tip_text_pre).setVisibility(View.GONE);
            pressOkTipLayout.findViewById(R.id.press_ok_tip_key_icon).setVisibility(View.GONE);
            ((TextView) pressOkTipLayout.findViewById(R.id.press_ok_tip_text)).setText(R.string.sdk_ad_boot_ad_press_ok_tip_ext_touch);

            // A tap builds an ENTER ACTION_DOWN event and feeds it through onKeyEvent, so touch
            // follows the same controller path as the OK key.
            pressOkTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                    onKeyEvent(keyEvent);
                }
            });
            remainTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                    onKeyEvent(keyEvent);
                }
            });
        } else {
            gotoDetailText.setText(R.string.sdk_ad_boot_ad_goto_detail);
        }
        // INVISIBLE keeps the hint's space in the layout; a null bean counts as having no detail
        // page.
        if (adInfo != null && adInfo.canGotoVodPage()) {
            gotoDetailText.setVisibility(View.VISIBLE);
        } else {
            gotoDetailText.setVisibility(View.INVISIBLE);
        }
        // The views are handed to the controller before play starts.
        controller.setup(show, playerLayout, playerFloatLayout, remainTimeText);
        controller.play(adInfo, ctx);
    }

    /**
     * 视图初始化并添加的父容器
     */
    private void inflateViews() {
        // Inflated without attaching and then added by hand, so adContainer must be non-null; each
        // call adds a new layout.
        rootView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.sdk_ad_boot_ad_layout, adContainer, false);
        adContainer.addView(rootView);

        gotoDetailText = (TextView) rootView.findViewById(R.id.goto_detail_tip_text);
        pressOkTipLayout = (ViewGroup) rootView.findViewById(R.id.press_ok_tip_layout);
        remainTimeText = (TextView) rootView.findViewById(R.id.ad_remaind_time);
        playerLayout = (ViewGroup) rootView.findViewById(R.id.player_layout);
        playerFloatLayout = (ViewGroup) rootView.findViewById(R.id.player_float_layout);
    }

    private void onEvent(BootAdEventType type, Object... params) {
        presenter.dealEvent(type, params);
    }

}

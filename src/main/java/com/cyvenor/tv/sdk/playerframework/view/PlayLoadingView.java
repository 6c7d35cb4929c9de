/*
 * Loading hint view with a message line, a speed line driven by SpeedTextUpdater, and an optional
 * back button. Refreshing is tied to the view's own visibility: it starts only while that is
 * VISIBLE. Hiding the view or detaching it resets the updater and puts the default loading string
 * back. showMessage replaces the text and starts refreshing. When the layout has a back container,
 * the button sends a BACK key press from this view.
 */
package com.cyvenor.tv.sdk.playerframework.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.ui.SpeedTextUpdater;
import com.cyvenor.tv.sdk.playerframework.util.BackButtonStyler;

/**
 * 播放器loading提示视图, 显示提示字符及速度
 */
public class PlayLoadingView extends BasePlayScaleView {

    private ViewGroup loadingLayout;
    private TextView loadingText;
    private TextView speedText;
    private SpeedTextUpdater speedRefresher;

    private View backContainer;

    public PlayLoadingView(Context context) {
        this(context, new float[]{ScaleManager.getInstance().getWidthScale(), ScaleManager.getInstance().getHeightScale()});
    }

    public PlayLoadingView(Context context, float[] scales) {
        this(context, scales, R.layout.sdkplayer_loading_layout);
    }

    /**
     * The fields are found during inflation, so initView must come before bindScale.
     */
    public PlayLoadingView(Context context, float[] scales, int layoutId) {
        super(context);
        initView(layoutId);
        bindScale(loadingLayout, scales);
    }

    private void initView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this,
                true);
        loadingLayout = (ViewGroup) findViewById(R.id.sdkplayer_loading_layout);
        loadingText = (TextView) findViewById(R.id.sdkplayer_loading_loading_tv);
        speedText = (TextView) findViewById(R.id.sdkplayer_loading_speed_tv);
        // Refreshing does not start here. setVisibility(VISIBLE), showMessage or an attach while
        // visible starts it.
        speedRefresher = new SpeedTextUpdater(speedText);

        backContainer = findViewById(R.id.sdkplayer_loading_back_container);
        // The back container is optional. Without it no back button appears and setBackBtnVisible
        // does nothing.
        if (backContainer != null) {
            backContainer.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // A key-down then key-up BACK pair is sent through an input connection on this
                    // view, so the window handles it like a pressed back key.
                    BaseInputConnection connection = new BaseInputConnection(PlayLoadingView.this, true);
                    connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            });
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startSpeedRefresh();
        } else {
            reset();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // startSpeedRefresh checks visibility, so a view attached while hidden stays idle.
        startSpeedRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止速度显示刷新
        reset();
    }

    /**
     * The message is restored as well, so text from showMessage lasts only until the next hide or
     * detach.
     */
    public void reset() {
        if (speedRefresher != null) {
            speedRefresher.reset();
        }
        if (loadingText != null) {
            loadingText.setText(R.string.sdkplayer_loading_str);
        }

    }

    public void showMessage(String message) {
        // A null or empty message is ignored: the current text stays and refreshing is not
        // started.
        if (!StringUtils.isEmpty(message)) {
            if (loadingText != null) {
                loadingText.setText(message);
            }
            startSpeedRefresh();
        }
    }

    public void setBackBtnVisible(boolean isVisible) {
        if (backContainer != null) {
            if (isVisible) {
                // The back button is restyled each time it is shown.
                BackButtonStyler.adjustBackButton(backContainer);
                backContainer.setVisibility(VISIBLE);
            } else {
                backContainer.setVisibility(GONE);
            }
        }
    }

    private void startSpeedRefresh() {
        // Only this view's own visibility flag is checked, not that of its parents.
        if (getVisibility() == VISIBLE && speedRefresher != null) {
            speedRefresher.refreshSpeed();
        }
    }
}

/*
 * Shows a centered, rounded banner that names the device a cast succeeded on, then fades it out.
 * The constructor inflates the banner into this layout, loads the text format and starts the view
 * hidden. Each showSuccess call fills in the name, fades the banner in and schedules its fade-out.
 */
package com.cyvenor.tv.vod.player.overlay.throwscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;

public class ThrowScreenSuccessTipView extends ScaleFrameLayout {
    private String tipFormat;
    private TextView deviceNameView;

    public ThrowScreenSuccessTipView(Context context) {
        this(context, null);
    }

    public ThrowScreenSuccessTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThrowScreenSuccessTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vodplayer_throwscreen_success_status_layout, this, true);
        deviceNameView = (TextView) findViewById(R.id.throw_screen_success_device_name_tv);
        tipFormat = context.getString(R.string.throw_screen_success_tips_format);
        // The corner radius is half the scaled device row height, so a banner of that height gets
        // fully rounded ends.
        ViewHelper.setBackgroundCompat(this, ViewHelper.createRoundRectDrawable(context,
                ViewHelper.getScaledDimensionPx(context, R.dimen.vodplayer_throw_screen_device_item_height) / 2,
                R.color.sdk_template_black_80));
        // These centered wrap-content params apply when the view is added in code without params
        // of its own.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setVisibility(GONE);
    }

    public void showSuccess(String deviceName) {
        deviceNameView.setText(String.format(tipFormat, deviceName));
        setVisibility(View.VISIBLE);
        ViewAnimUtil.fadeIn(this);
        // Each call posts its own fade-out 3000 ms later, and earlier ones are not cancelled, so
        // after a second call within that time the banner still fades out at the first call's
        // deadline.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.fadeOut(ThrowScreenSuccessTipView.this, true);
            }
        }, 3000);
    }

}

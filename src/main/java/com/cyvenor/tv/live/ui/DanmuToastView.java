/*
 * Shows a centred toast near the bottom of the screen with an icon and a hint about hiding
 * barrage. It uses a plain string in touch mode and otherwise a string with a menu icon inlaid.
 * show fades the toast in and queues a fade-out two seconds later on a handler; hide and detaching
 * from the window drop that queued fade-out.
 */
package com.cyvenor.tv.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.sdk.templateview.CenteredImageSpan;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class DanmuToastView extends ScaleFrameLayout {

    /**
     * Share of a 1080-high design screen used as the top margin: 1080 × 0.85 = 918 design pixels,
     * which becomes 918 × heightScale real pixels.
     */
    private static float topMarginRatio = 0.85f;
    private ImageView icon;
    private TextView message;
    private Context context;
    private Handler handler;

    public DanmuToastView(Context context) {
        super(context);
        setupView(context);
    }

    public DanmuToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public DanmuToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        handler = new Handler();
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_mgtv_toast, this, false);
        int bgWidth = ViewHelper.getScaledDimensionPx(context, R.dimen.lib_baseView_toast_bg_circle);
        // The corner radius is half the scaled size, so the rounded rectangle gets fully round
        // ends.
        ViewHelper.setBackgroundCompat(rootView, ViewHelper.createRoundRectDrawable(context, bgWidth / 2, R.color.lib_baseView_toast_bg_color));
        ScaleManager.getInstance().scaleView(rootView);
        addView(rootView);
        setId(R.id.live_danmu_toast_id);

        message = (TextView) findViewById(R.id.toast_msg);
        icon = (ImageView) findViewById(R.id.toast_icon);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.ottlive_icon_toast);
        message.setText(getToastString());

        FrameLayout.LayoutParams param = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.topMargin = (int) (1080.0f * topMarginRatio * ScaleManager.getInstance().getHeightScale());
        // The view sets its own layout params as it is built, so a FrameLayout parent places it
        // horizontally centred at the scaled margin without setting anything else.
        this.setLayoutParams(param);
    }

    private CharSequence getToastString() {
        CharSequence toast;
        if (FeatureFlags.isTouchModeEnabled()) {
            toast = context.getString(R.string.ottlive_touch_tip_hide_barrage);
        } else {
            String toastStr = context.getString(R.string.ottlive_tip_hide_barrage);
            SpannableString spannableString = new SpannableString(toastStr);
            toast = spannableString;

            Drawable drawable = context.getResources().getDrawable(R.drawable.ottlive_icon_menu);
            ScaleManager scaleManager = ScaleManager.getInstance();
            // Bounds must be set or the span would draw the image at zero size; the 60 × 34 design
            // size is scaled for each axis.
            drawable.setBounds(0, 0, scaleManager.scaleWidth(60), scaleManager.scaleHeight(34));

            // Replaces characters 5 and 6 with the centred icon, so the hint string needs at least
            // 7 characters or setSpan throws IndexOutOfBoundsException.
            spannableString.setSpan(new CenteredImageSpan(drawable),
                    5,
                    7,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return toast;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        ViewAnimUtil.fadeIn(this);
        // Each call queues a fade-out after 2 s. Earlier ones are removed first.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.fadeOut(DanmuToastView.this, true);
            }
        }, 2000);
    }

    public void hide() {
        // Cancelling first stops a queued fade-out from running later and animating a toast that
        // is already hidden.
        handler.removeCallbacksAndMessages(null);
        setVisibility(View.INVISIBLE);
    }
}

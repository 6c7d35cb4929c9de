/*
 * Draws the background layer behind the VIP dialog on the player: an upper and a lower tip text
 * and, in touch mode, a back control. initView must run first, because it finds the tip views and
 * loads both versions of the upper text. Until then, setTipShown and applyScale do nothing. The
 * tipShown and showBackButton flags together decide what is visible, and applyScale applies them
 * again whenever either one changes. show updates the back-button flag and rescales the view to
 * the given bounds.
 */
package com.cyvenor.tv.vod.player.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.playerframework.util.BackButtonStyler;
import com.cyvenor.tv.sdk.playerframework.util.PlayerUtils;
import com.cyvenor.tv.sdk.playerframework.view.BasePlayScaleView;
import com.cyvenor.tv.vod.R;

public class VodVipDialogBgView extends BasePlayScaleView {

    private View backContainer;
    private TextView upTipView;
    private TextView downTipView;
    /**
     * Starts false, so the tips stay hidden until setTipShown(true) is called after initView.
     */
    private boolean tipShown;
    private String upTipTextFull;
    private String upTipTextShort;
    /**
     * Chooses the upper text version and whether the lower tip and the back container show. Both
     * show and initView set it.
     */
    private boolean showBackButton = true;

    public VodVipDialogBgView(Context context) {
        super(context);
    }

    public VodVipDialogBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(Rect bounds,boolean showBack) {
        showBackButton = showBack;
        applyScale();
        // The scale factors come from the bounds, so the view is resized to fit the area it
        // covers. This method uses setScales, while initView uses bindScale.
        super.setScales(PlayerUtils.getScaleFactors(bounds));
    }

    public void initView(Rect bounds,boolean showBack) {
        Logger.d("VodPlayerTrySeeView", "initView");
        upTipView = (TextView) findViewById(R.id.tip_text_up);
        downTipView = (TextView) findViewById(R.id.tip_text_down);
        upTipTextShort = getContext().getString(R.string.vod_player_coupon_bg_tip_text_up_1);
        upTipTextFull = getContext().getString(R.string.vod_player_coupon_bg_tip_text_up);
        showBackButton = showBack;
        // A clickable view consumes the touches it receives, so taps on the background do not
        // reach the views underneath.
        setClickable(true);
        applyScale();
        bindScale(this, PlayerUtils.getScaleFactors(bounds));
        // The back container and the touch-specific lower text are set up only when the touch mode flag
        // is on. Otherwise backContainer stays null and applyScale skips it.
        if (FeatureFlags.isTouchModeEnabled()) {
            downTipView.setText(R.string.vod_player_coupon_bg_tip_text_down_touch);

            backContainer = findViewById(R.id.tip_title_back_container);
            if (backContainer != null) {
                if (showBackButton) {
                    backContainer.setVisibility(VISIBLE);
                }
                View actionBack = findViewById(R.id.action_back);
                if (actionBack != null) {
                    BackButtonStyler.adjustBackButton(actionBack);
                    actionBack.setAlpha(0.6f);
                    actionBack.setVisibility(VISIBLE);

                    // The click sends a synthetic BACK key down and up through an input connection
                    // on this view, so the usual back-key handling runs as if the back key had
                    // been pressed.
                    backContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseInputConnection connection = new BaseInputConnection(VodVipDialogBgView.this, true);
                            connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                            connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        }
                    });
                }
            }
        }
    }

    public void setTipShown(boolean shown) {
        // A call before initView is ignored and the flag is not stored, so the tips stay hidden
        // after a later initView.
        if (upTipView == null || downTipView == null) {
            return;
        }
        tipShown = shown;
        applyScale();
    }

    public void setOKTipClickEvent(OnClickListener l) {
        // The container is looked up on every call. If the layout has no such container, the
        // listener is not attached.
        View tipTextContainer = findViewById(R.id.tip_text_container);
        if (tipTextContainer != null) {
            tipTextContainer.setOnClickListener(l);
        }
    }

    private void applyScale() {
        if (upTipView == null || downTipView == null) {
            return;
        }
        // Hiding the tips hides both texts but leaves the back container's visibility as it was.
        if (!tipShown) {
            upTipView.setVisibility(GONE);
            downTipView.setVisibility(GONE);
        } else {
            upTipView.setVisibility(VISIBLE);
            // With the back button, the full upper text and the lower tip are shown. Without it,
            // only the short upper text is shown and the back container is hidden.
            if (showBackButton) {
                upTipView.setText(upTipTextFull);
                downTipView.setVisibility(View.VISIBLE);
                if (backContainer != null) {
                    backContainer.setVisibility(VISIBLE);
                }
            } else {
                upTipView.setText(upTipTextShort);
                downTipView.setVisibility(View.GONE);
                if (backContainer != null) {
                    backContainer.setVisibility(GONE);
                }
            }
        }
    }
}

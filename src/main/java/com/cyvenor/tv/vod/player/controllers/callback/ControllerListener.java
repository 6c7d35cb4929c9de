package com.cyvenor.tv.vod.player.controllers.callback;

/**
 * Callbacks from the VOD overlay: dismiss, settings click, close, coupon result, seek and
 * showing the cards.
 */
public interface ControllerListener {
    void onDismiss();

    void onSettingClick();

    void onClose();

    void onCouponResult(boolean isSuccess);

    void onSeek(int position);

    void onShowCards();
}

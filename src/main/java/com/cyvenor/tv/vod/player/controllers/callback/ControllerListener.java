package com.cyvenor.tv.vod.player.controllers.callback;

/**
 * Callbacks from the VOD overlay: dismiss, pause-limit restart, reset, coupon result, seek and
 * showing the cards.
 */
public interface ControllerListener {
    void onDismiss();

    void onStopLimit();

    void onReset();

    void onCouponResult(boolean isSuccess);

    void onSeek(int position);

    void onShowCards();
}

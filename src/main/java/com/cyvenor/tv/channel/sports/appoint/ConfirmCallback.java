package com.cyvenor.tv.channel.sports.appoint;

/**
 * Positive button of an appointment dialog.
 */
public interface ConfirmCallback {
    void onConfirm();
}

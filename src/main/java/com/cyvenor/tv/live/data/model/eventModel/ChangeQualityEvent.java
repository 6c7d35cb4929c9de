/*
 * Carries one boolean outcome; it defaults to false, so an unset event reads as a failure.
 */
package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 切换清晰度结果
 */
public class ChangeQualityEvent {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

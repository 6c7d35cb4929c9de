/*
 * Carries one boolean target; false, the default when unset, means the change is not to the full
 * window.
 */
package com.cyvenor.tv.live.data.model.eventModel;

/**
 * 大小窗切换
 */
public class ChangeWindowModeEvent {
    private boolean changeToFullWindow;

    public boolean isChangeToFullWindow() {
        return changeToFullWindow;
    }

    public void setChangeToFullWindow(boolean changeToFullWindow) {
        this.changeToFullWindow = changeToFullWindow;
    }
}

/*
 * Carries one flag for the history page jump on top of the shared PageJumpParams data.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 播放历史页跳转参数
 */
public class HistoryJumpParams extends PageJumpParams {

    /**
     * Defaults to false until a caller sets it.
     */
    private boolean limitLogicDone;

    public boolean isLimitLogicDone() {
        return limitLogicDone;
    }

    public void setLimitLogicDone(boolean limitLogicDone) {
        this.limitLogicDone = limitLogicDone;
    }
}

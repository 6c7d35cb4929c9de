/*
 * Adds a single day count to the base page-jump parameters. The count is a String, so the target
 * page must parse it if it needs a number.
 */
package com.cyvenor.tv.sdk.usercenter.jump;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 机卡绑定页跳转参数
 */
public class MachineCardBindJumpParams extends PageJumpParams {

    /**
     * 机卡赠送天数
     */
    private String machineDays;

    public String getMachineDays() {
        return machineDays;
    }

    public void setMachineDays(String machineDays) {
        this.machineDays = machineDays;
    }
}

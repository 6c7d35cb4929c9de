/*
 * A per-device contract combining a jump to a system page chosen by enum kind with a hook for
 * device-specific keys.
 */
package com.cyvenor.tvos.middle.deviceadapter.api;

import android.view.KeyEvent;

import com.cyvenor.tvos.middle.api.IDeviceInfoManager;

/**
 * 按设备选出的适配器：跳转系统页面、处理设备特有的按键
 */
public interface IDeviceAdapter {

    boolean jumptoTargetApp(IDeviceInfoManager.DeviceJumpEnum targetPage);

    /**
     * @return true 表示按键已处理
     */
    boolean handleKeyEvent(KeyEvent event);
}

/*
 * A contract for device information and system page jumps: string getters for identity and version
 * data, two lookups that take a Context, a platform flag, and a jump to one of five page kinds.
 */
package com.cyvenor.tvos.middle.api;

/**
 * 设备信息与设备跳转的接口
 */
public interface IDeviceInfoManager {

    /**
     * 可跳转的系统页面
     */
    enum DeviceJumpEnum {
        SETTING, NETWORK, FEEDBACK, VOICE, SOURCE
    }

    String getDeviceBrand();

    String getDeviceModel();

    String getChipModel();

    String getDeviceMacAddress();

    String getOSVersion();

    String getDeviceVersion();

    String getOSROMVersionLine();

    String getDevicePolicyNumber();

    String getDeviceJumpType(android.content.Context context);

    String getDeviceChannelCode(android.content.Context context);

    boolean isDhtPlatform();

    boolean jumptoTargetApp(DeviceJumpEnum targetPage);
}

/*
 * Holds app-level settings in one mutable bean: version names, channel, patch and report versions,
 * device id, the message switch, the auto-start flag and the default player choices. Callers fill
 * it through setters and read it through getters. Only two accessors change values: getChannelName
 * turns null into an empty string, and setAutoStartApp turns an int flag into a boolean.
 */
package com.cyvenor.tv.adapter.config.bean;

public class AppConfigInfo {
    private String appType;
    private String appVerName;// App版本号
    /**
     * Starts at 3 and keeps that value until setPlatform is called.
     */
    private int platform = 3;// 平台号
    private String channelName;// 渠道号
    private String patchVersion;//补丁版本号
    private String cdnReportVerName;//cdn上报
    private String deviceId;
    private boolean showMessageSwitch;// 消息推送弹消息
    private boolean isAutoStartApp;

    /**
     * Starts at 0, the same value as PLAYER_VIEW_TYPE_NULL; the setter takes any int without
     * checking it against the PLAYER_VIEW_TYPE_ constants.
     */
    private int defaultPlayerViewType; // 播放器的视图类型
    /**
     * Starts at 1 and keeps that value until setDefaultPlayerType is called.
     */
    private int defaultPlayerType = 1; // 播放器的类型，如系统播放器或自研播放器等

    public static final int PLAYER_VIEW_TYPE_NULL = 0;
    public static final int PLAYER_VIEW_TYPE_SURFACE = 1;
    public static final int PLAYER_VIEW_TYPE_TEXTURE = 2;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppVerName() {
        return appVerName;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getChannelName() {
        // Callers always get a non-null string here, but setChannelName(null) still stores null in
        // the field.
        return channelName == null ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getCdnReportVerName() {
        return cdnReportVerName;
    }

    public void setCdnReportVerName(String cdnReportVerName) {
        this.cdnReportVerName = cdnReportVerName;
    }

    public int getDefaultPlayerViewType() {
        return defaultPlayerViewType;
    }

    public void setDefaultPlayerViewType(int defaultPlayerViewType) {
        this.defaultPlayerViewType = defaultPlayerViewType;
    }

    public int getDefaultPlayerType() {
        return defaultPlayerType;
    }

    public void setDefaultPlayerType(int defaultPlayerType) {
        this.defaultPlayerType = defaultPlayerType;
    }

    public boolean isShowMessageSwitch() {
        return showMessageSwitch;
    }

    public void setShowMessageSwitch(boolean showMessageSwitch) {
        this.showMessageSwitch = showMessageSwitch;
    }

    public boolean isAutoStartApp() {
        return isAutoStartApp;
    }

    /**
     * Only exactly 1 gives true; 0, 2 or -1 all give false. The setter takes an int while the
     * getter returns a boolean, so the stored value can't be read back as the int that was passed
     * in.
     */
    public void setAutoStartApp(int autoStartApp) {
        isAutoStartApp = autoStartApp == 1;
    }
}

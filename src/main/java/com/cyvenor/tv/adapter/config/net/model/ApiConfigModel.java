/*
 * Top-level holder for the getConfig payload. It groups key/value items as SingleConfigElement,
 * per-API entries as CommonApiElement, per-type address lists as ApiAddressElement, and player
 * settings. Each list stays null until its setter is called, so readers must handle null as well
 * as empty lists.
 */
package com.cyvenor.tv.adapter.config.net.model;

import com.cyvenor.tv.adapter.config.bean.SysPlayerInfo;

import java.util.List;

/**
 * getConfig 下发的配置：单项配置、各接口地址、各类接口地址和播放配置
 */
public class ApiConfigModel {
    private List<SingleConfigElement> singleKeyConfig;
    private List<CommonApiElement> commonApiConfig;
    private List<ApiAddressElement> apiAddr;
    private SysPlayerInfo sysPlayer;

    public List<SingleConfigElement> getSingleKeyConfig() {
        return singleKeyConfig;
    }

    public void setSingleKeyConfig(List<SingleConfigElement> singleKeyConfig) {
        this.singleKeyConfig = singleKeyConfig;
    }

    public List<CommonApiElement> getCommonApiConfig() {
        return commonApiConfig;
    }

    public void setCommonApiConfig(List<CommonApiElement> commonApiConfig) {
        this.commonApiConfig = commonApiConfig;
    }

    public List<ApiAddressElement> getApiAddr() {
        return apiAddr;
    }

    public void setApiAddr(List<ApiAddressElement> apiAddr) {
        this.apiAddr = apiAddr;
    }

    public SysPlayerInfo getSysPlayer() {
        return sysPlayer;
    }

    public void setSysPlayer(SysPlayerInfo sysPlayer) {
        this.sysPlayer = sysPlayer;
    }
}

/*
 * Runs the startup config loads, firing the system config and player config requests together and
 * starting an AB-test sync, and tells a StartTaskCallback once both requests have finished. Static
 * loaded flags remember success across instances, so later start calls skip those requests.
 * Instance done flags track the current run, and notifyIfReady checks both after each one
 * finishes. Failures also mark a load done, so onSuccess fires whether the requests succeeded or
 * not. resetLoaded clears the static flags to force the next start to request again.
 */
package com.cyvenor.tv.netconfig;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.api.ConfigRequestCallback;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.bean.SysConfigInfo;
import com.cyvenor.tv.adapter.config.bean.SysPlayerInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.coreplayer.p2p.P2pManager;
import com.cyvenor.tv.lib.coreplayer.report.PlayerEventReporter;
import com.cyvenor.tv.lib.network.StartTaskCallback;
import com.cyvenor.tv.netconfig.bean.BaseOdinReqBean;
import com.cyvenor.tv.netconfig.params.CommonParams;
import com.cyvenor.tv.netconfig.params.SysPlayerParams;
import com.cyvenor.tv.netconfig.request.PlayerConfigRequest;
import com.cyvenor.tv.netconfig.request.SysConfigRequest;

/**
 * 网络配置初始化工具
 */
public class NetConfigInitializer {

    private static final String TAG = "NetConfigInitialTools";

    /**
     * Static and set only on a successful load, so they outlive instances until resetLoaded clears
     * them.
     */
    private static boolean sysConfigLoaded;
    private static boolean sysPlayerLoaded;
    /**
     * Per-run flags cleared by start and set on success, on failure or when a cached load is
     * skipped.
     */
    private boolean sysPlayerDone;
    private boolean sysConfigDone;

    /**
     * Static so the AB-test callback is created and registered with ConfigManager once per
     * process.
     */
    private static ConfigRequestCallback requestCallback;

    public static void resetLoaded() {
        sysConfigLoaded = false;
        sysPlayerLoaded = false;
    }

    public boolean isReady() {
        return sysPlayerDone && sysConfigDone;
    }

    public void start(final StartTaskCallback callback) {
        // Cleared before the loads begin, because a cached load sets its flag synchronously inside
        // its load method.
        sysPlayerDone = false;
        sysConfigDone = false;
        // With both loads cached, loadSysConfig sets its flag but notifyIfReady sees sysPlayerDone
        // still false; loadSysPlayer then sets the second flag and onSuccess fires synchronously
        // within start.
        loadSysConfig(callback);
        loadSysPlayer(callback);
        loadAbTest();
    }

    /**
     * 加载系统配置
     *
     * @param callback 回调
     */
    private void loadSysConfig(final StartTaskCallback callback) {
        if (sysConfigLoaded) {
            sysConfigDone = true;
            notifyIfReady(callback);
            return;
        }
        TaskCallback reqCallback = new TaskCallback<BaseOdinReqBean>() {

            @Override
            public void onSuccess(NetworkResult<BaseOdinReqBean> data) {
                Logger.log(TAG, "sysConfig success, " + data.getData());
                sysConfigDone = true;
                SysConfigInfo configInfo = null;
                String configStr = null;
                // configStr is the JSON text carried in the response bean's data field.
                if (data.getData() != null) {
                    String.valueOf(data.getData().getCode());
                    configStr = data.getData().getData();
                }
                // Empty text leaves configInfo null, and a parse exception also leaves it null and
                // keeps sysConfigLoaded false, so the next start requests again.
                if (!StringUtils.isEmpty(configStr)) {
                    try {
                        configInfo = JSON.parseObject(configStr, SysConfigInfo.class);
                        sysConfigLoaded = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        configInfo = null;
                    }
                }
                // ConfigManager is initialized even with a null config, and reportP2pStatus then
                // reports the null case.
                ConfigManager.getInstance().initNetSysConfig(configInfo);
                reportP2pStatus(configInfo);
                notifyIfReady(callback);
            }

            @Override
            public void onFailure(RequestError error, String errorMessage) {
                Logger.log(TAG, "sysConfig request failure, reason:" + errorMessage);
                // A failed request reports a fixed code together with the P2P SDK version.
                PlayerEventReporter.reportSdkLoad("502", "502",
                        P2pManager.getInstance().getSdkVersion());
                sysConfigDone = true;
                notifyIfReady(callback);
            }
        };

        CommonParams params = new CommonParams();
        SysConfigRequest req = new SysConfigRequest(reqCallback, params);
        req.execute();
    }

    /**
     * 启播调度相关配置
     *
     * @param callback 回调
     */
    private void loadSysPlayer(final StartTaskCallback callback) {
        if (sysPlayerLoaded) {
            sysPlayerDone = true;
            notifyIfReady(callback);
            return;
        }
        TaskCallback reqCallback = new TaskCallback<SysPlayerInfo>() {

            @Override
            public void onSuccess(NetworkResult<SysPlayerInfo> data) {
                Logger.log(TAG, "sysPlay success, " + data.getData());
                // Any successful reply counts as loaded, even when its data is null.
                ConfigManager.getInstance().initNetSysPlayerConfig(data.getData());
                sysPlayerLoaded = true;
                sysPlayerDone = true;
                notifyIfReady(callback);
            }

            @Override
            public void onFailure(RequestError error, String errorMessage) {
                Logger.log(TAG, "sysPlay request failure, reason:" + errorMessage);
                sysPlayerDone = true;
                notifyIfReady(callback);
            }
        };

        SysPlayerParams params = new SysPlayerParams();
        PlayerConfigRequest req = new PlayerConfigRequest(reqCallback, params);
        req.execute();
    }

    /**
     * Each done flag is set once per run, so only the completion that finds both set passes this
     * check.
     */
    private void notifyIfReady(StartTaskCallback callback) {
        if (isReady() && null != callback) {
            callback.onSuccess(null);
        }
    }

    /**
     * A null config reports "503", a config with VOD P2P disabled reports "500", and an enabled
     * one reports nothing.
     */
    private void reportP2pStatus(SysConfigInfo sysConfigInfo) {
        String errorCode = null;
        if (sysConfigInfo == null) {
            errorCode = "503";
        } else if (!sysConfigInfo.isVodP2PEnable()) {
            errorCode = "500";
        }

        if (!StringUtils.isEmpty(errorCode)) {
            PlayerEventReporter.reportSdkLoad(errorCode, errorCode, P2pManager.getInstance().getSdkVersion());
        }
    }

    /**
     * 绑定callback到ConfigManager
     */
    private void loadAbTest() {
        // Registers the callback on the first call only, so repeated starts reuse it.
        if (requestCallback == null) {
            requestCallback = new AbTestConfigCallback();
            ConfigManager.getInstance().initReqCallback(requestCallback);
        }
        // Starts an AB-test sync with no result callback; its outcome does not affect isReady.
        ServerSideConfigs.getAbtSync(null);
    }

}

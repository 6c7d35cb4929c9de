/*
 * Runs the startup network chain as nested asynchronous requests: each step's StepCallback hands
 * parsed data to onData, which stores it and only then starts the next request, so config, encrypt
 * info, auth and guid run in that order, one at a time. The caller's StartTaskCallback is passed
 * down the chain and reaches onSuccess, with a null result, only after the guid step. A step with
 * no data or a failed request ends the chain there. setAppConfigId must be called before init,
 * since init reads the static config id.
 */
package com.cyvenor.tv.lib.network;

import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.security.ApiSecurityManager;
import com.cyvenor.tv.base.network.security.model.EncryptInfoModel;
import com.cyvenor.tv.lib.network.model.AuthModel;
import com.cyvenor.tv.lib.network.model.GuidModel;
import com.cyvenor.tv.lib.network.parameter.AuthParams;
import com.cyvenor.tv.lib.network.parameter.ConfigParams;
import com.cyvenor.tv.lib.network.parameter.EncryptParameter;
import com.cyvenor.tv.lib.network.parameter.GuidParameter;
import com.cyvenor.tv.lib.network.request.AuthRequest;
import com.cyvenor.tv.lib.network.request.ConfigRequest;
import com.cyvenor.tv.lib.network.request.EncryptRequest;
import com.cyvenor.tv.lib.network.request.GuidRequest;

/**
 * 网络初始化：依次拉取后台配置、加解密信息、启动鉴权和 guid，再开始同步服务器时间。
 * 任一步失败即停止并回调失败：服务端返回错误走 onStartTaskFailure，请求失败走 onRequestFailure。
 */
public class NetworkInitialTools {
    private static final String TAG = "NetworkInitialTools";
    /**
     * Local error code sent for any step that returns no data, whichever step it is.
     */
    private static final String CODE_2010204 = "2010204";

    /**
     * Static state read by every init call; stays null until setAppConfigId runs.
     */
    private static String sAppConfigId;

    public static void setAppConfigId(String appConfigId) {
        sAppConfigId = appConfigId;
    }

    /**
     * callback may be null: the steps still run, but no outcome is reported.
     */
    public static void init(final StartTaskCallback callback) {
        ConfigParams params = new ConfigParams();
        params.setConfigId(sAppConfigId);
        new ConfigRequest(new StepCallback<String>(callback) {
            @Override
            void onData(String config) {
                ConfigManager.getInstance().initNetCommConfig(config);
                // In random response mode the default security model is refreshed before the
                // encrypt info request is sent.
                if (ServerSideConfigs.useRandomResponseMode()) {
                    ApiSecurityManager.refreshDefaultModel();
                }
                loadEncryptInfo(callback);
            }
        }, params).execute();
    }

    private static void loadEncryptInfo(final StartTaskCallback callback) {
        new EncryptRequest(new StepCallback<EncryptInfoModel>(callback) {
            @Override
            void onData(EncryptInfoModel model) {
                ApiSecurityManager.applyEncryptInfo(model);
                startAuth(callback);
            }
        }, new EncryptParameter()).execute();
    }

    private static void startAuth(final StartTaskCallback callback) {
        new AuthRequest(new StepCallback<AuthModel>(callback) {
            @Override
            void onData(AuthModel model) {
                ConfigManager.getInstance().initNetAuthConfig(model);
                loadGuid(callback);
            }
        }, new AuthParams()).execute();
    }

    private static void loadGuid(final StartTaskCallback callback) {
        new GuidRequest(new StepCallback<GuidModel>(callback) {
            @Override
            void onData(GuidModel model) {
                ConfigManager.getInstance().initNetGuid(model.getGuid());
                // The server time timer starts only after the guid is stored, and success is
                // reported after that.
                TimeHandler.getInstance().startTimer();
                if (callback != null) {
                    // Success carries a null result; the fetched values were stored in
                    // ConfigManager along the way, not passed here.
                    callback.onSuccess(null);
                }
            }
        }, new GuidParameter()).execute();
    }

    /**
     * 一步请求的回调：有数据时进入下一步，无数据（含 errno 非 "0"）或请求失败时回调失败
     */
    private abstract static class StepCallback<T> implements TaskCallback<T> {
        private final StartTaskCallback callback;

        StepCallback(StartTaskCallback callback) {
            this.callback = callback;
        }

        /**
         * Called only with non-null data; each step's override stores it and starts the next step.
         */
        abstract void onData(T data);

        @Override
        public void onSuccess(NetworkResult<T> result) {
            // A result with null data counts as a server error rather than a success, and the
            // chain stops here.
            if (result.getData() != null) {
                onData(result.getData());
                return;
            }
            Logger.e(TAG, "no data, errno:" + result.getUrl() + ", msg:" + result.getContentType());
            if (callback != null) {
                ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
                builder.buildErrorCode(CODE_2010204);
                // When this value is null the server code is set to "-1".
                builder.buildServerCode(result.getUrl() == null ? "-1" : result.getUrl());
                builder.buildErrorMessage(result.getContentType());
                builder.buildResponse(result.getResponseBody());
                builder.buildRquestParam(result.getParameter());
                callback.onStartTaskFailure(builder.build());
            }
        }

        @Override
        public void onFailure(RequestError error, String errorMessage) {
            Logger.e(TAG, "request failure:" + errorMessage);
            if (callback != null) {
                // Request failures skip the error object and pass the RequestError and message
                // straight through.
                callback.onRequestFailure(error, errorMessage);
            }
        }
    }
}

/*
 * Fetches terminal settings, stores the support value in ConfigManager and reports the outcome to
 * a StartTaskCallback. loadTerminalSettings answers at once from a static loaded flag or sends the
 * request. The request callback sorts the reply: a missing body or a non-200 code goes to
 * onStartTaskFailure with a ServerErrorObject, code 200 stores the setting and calls
 * onSuccess(null), and a transport failure goes to onRequestFailure. finished becomes true in
 * every outcome.
 */
package com.cyvenor.tv.netconfig;

import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.bean.TerminalSettingsInfo;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StartTaskCallback;
import com.cyvenor.tv.netconfig.bean.TerminalSettingsModel;
import com.cyvenor.tv.netconfig.params.TerminalSettingsParams;
import com.cyvenor.tv.netconfig.request.TerminalSettingsRequest;

public class TerminalSettingsLoader {
    /**
     * Static, set only after a code 200 reply with data, and cleared by resetLoaded.
     */
    private static boolean terminalSettingsLoaded;
    private boolean finished;
    /**
     * Holds the latest caller's callback; a later call replaces it, so a reply still in flight
     * reports to the newest caller.
     */
    private StartTaskCallback<TerminalSettingsModel> callback;

    public void loadTerminalSettings(StartTaskCallback<TerminalSettingsModel> callback) {
        this.callback = callback;
        finished = false;
        // A null callback skips the cached path, so a request is sent even when settings are
        // already loaded.
        if (terminalSettingsLoaded && this.callback != null) {
            finished = true;
            this.callback.onSuccess(null);
        } else {
            requestTerminalSettings();
        }
    }

    public static void resetLoaded() {
        terminalSettingsLoaded = false;
    }

    public boolean isFinished() {
        return finished;
    }

    private void requestTerminalSettings() {
        TaskCallback reqCallback = new TaskCallback<TerminalSettingsModel>() {

            @Override
            public void onSuccess(NetworkResult<TerminalSettingsModel> data) {
                // Set before the checks, so isFinished is true after a failed reply as well.
                finished = true;
                TerminalSettingsModel resultModel = data.getData();
                ServerErrorObject.Builder serverErrorObjectBuilder = new ServerErrorObject.Builder();
                // A missing model or missing data reports server code "-1" and uses the result's
                // error message as the response text.
                if (resultModel == null || resultModel.getData() == null) {
                    serverErrorObjectBuilder.buildErrorCode("2010204");
                    serverErrorObjectBuilder.buildServerCode("-1");
                    serverErrorObjectBuilder.buildResponse(data.getErrorMessage());
                    ServerErrorObject serverErrorObject = serverErrorObjectBuilder.build();
                    if (callback != null) {
                        callback.onStartTaskFailure(serverErrorObject);
                    }
                    return;
                }

                // For example, a reply with code 500 reports server code "500" together with the
                // server's message.
                if (200 != resultModel.getCode()) {
                    serverErrorObjectBuilder.buildErrorCode("2010204");
                    serverErrorObjectBuilder.buildServerCode(String.valueOf(resultModel.getCode()));
                    serverErrorObjectBuilder.buildErrorMessage(resultModel.getMsg());
                    serverErrorObjectBuilder.buildResponse(data.getErrorMessage());
                    ServerErrorObject serverErrorObject = serverErrorObjectBuilder.build();
                    if (callback != null) {
                        callback.onStartTaskFailure(serverErrorObject);
                    }
                } else {
                    // Only the support field is copied into ConfigManager.
                    terminalSettingsLoaded = true;
                    TerminalSettingsInfo terminalSettingsInfo = new TerminalSettingsInfo();
                    terminalSettingsInfo.setSupport(resultModel.getData().getSupport());
                    ConfigManager.getInstance().initTerminalSettingsInfo(terminalSettingsInfo);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error, String errorMessage) {
                finished = true;
                if (callback != null) {
                    callback.onRequestFailure(error, errorMessage);
                }
            }
        };

        TerminalSettingsParams params = new TerminalSettingsParams();
        TerminalSettingsRequest req = new TerminalSettingsRequest(reqCallback, params);
        req.execute();
    }
}

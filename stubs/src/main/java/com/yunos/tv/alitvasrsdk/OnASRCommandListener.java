/* Stand-in for the TV vendor's speech SDK listener (the SDK can't be had here). */
package com.yunos.tv.alitvasrsdk;

import android.os.Bundle;

public interface OnASRCommandListener {
    enum ASRListenerType { DEFAULT_LISTENER }

    enum ASRStatus { ASR_STATUS_RECORD_START, ASR_STATUS_RECORD_END }

    enum ASRServiceStatus { ASR_SERVICE_STATUS_CONNECTED, ASR_SERVICE_STATUS_DISCONNECTED }

    void onASRStatusUpdated(ASRStatus asrStatus, Bundle bundle);

    void onASRServiceStatusUpdated(ASRServiceStatus asrServiceStatus);

    ASRCommandReturn onASRResult(String asrResult, boolean finish);

    ASRCommandReturn onNLUResult(String commandDomain, String command, String commandParams, Bundle bundle);

    Bundle getSceneInfo(Bundle bundle);

    void getAppContextData(AppContextData appContextData);

    Bundle asrToClient(Bundle bundle);
}

/*
 * Connects a speech-recognition SDK's command listener to VoiceServiceManager. The constructor
 * creates the ASR manager, init() configures it and registers a listener, and release() frees it,
 * so no callbacks reach this class until init() has run. The listener turns recording start and
 * end status, and natural-language results, into JSON with actionType "2", which
 * VoiceServiceManager treats as a page operation, and passes it to parseVoiceCommand. Raw
 * recognition text is only logged.
 */
package com.cyvenor.tv.sdk.voice.manager;

import android.content.Context;
import android.os.Bundle;

import com.cyvenor.tv.base.core.log.Logger;
import com.yunos.tv.alitvasrsdk.ASRCommandReturn;
import com.yunos.tv.alitvasrsdk.AliTVASRManager;
import com.yunos.tv.alitvasrsdk.AppContextData;
import com.yunos.tv.alitvasrsdk.OnASRCommandListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TMJLRemoteController {
    private static final String TAG = "TMJLRemoteController";
    private OnASRCommandListener mOnASRCommandListener;
    private AliTVASRManager mAliTVASRManager;

    public TMJLRemoteController() {
        mAliTVASRManager = new AliTVASRManager();
    }

    public void init(Context context) {
        Logger.info(TAG, "tmjl voice init");
        mAliTVASRManager.init(context, true);

        // 设置监听器类型
        mAliTVASRManager.setASRListenerType(OnASRCommandListener.ASRListenerType.DEFAULT_LISTENER);
        // 设置识别结果返回模式
        mAliTVASRManager.setASRResultMode(0);

        // Every message built here has the shape the handler parses: actionType, command and
        // commandParams, where commandParams holds a JSON string rather than a nested object.
        mOnASRCommandListener = new OnASRCommandListener() {
            @Override
            public void onASRStatusUpdated(ASRStatus asrStatus, Bundle bundle) {
                Logger.info(TAG, "onASRStatusUpdated asrStatus= " + asrStatus);
                JSONObject jo;
                JSONObject joSub;
                try {
                    jo = new JSONObject();
                    jo.put("actionType", "2");
                    // Only the two recording statuses get a command; any other status still
                    // dispatches a message with just the action type, {"actionType":"2"}.
                    if(asrStatus == ASRStatus.ASR_STATUS_RECORD_START) {
                        jo.put("command", "RecordStateChange");
                        joSub = new JSONObject();
                        joSub.put("voice_record_state", "status_record_start");
                        // The inner object is stored as text, so the outer JSON carries a quoted
                        // string such as {"voice_record_state":"status_record_start"}.
                        jo.put("commandParams", joSub.toString());
                    }else if(asrStatus == ASRStatus.ASR_STATUS_RECORD_END) {
                        jo.put("command", "RecordStateChange");
                        joSub = new JSONObject();
                        joSub.put("voice_record_state", "status_record_end");
                        jo.put("commandParams", joSub.toString());
                    }
                    VoiceServiceManager.parseVoiceCommand(jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onASRServiceStatusUpdated(ASRServiceStatus asrServiceStatus) {

                if (asrServiceStatus == ASRServiceStatus.ASR_SERVICE_STATUS_CONNECTED) {
                    Logger.info(TAG, "语音服务注册成功..." + "(" + Thread.currentThread().getId() + ")");
                } else {
                    Logger.info(TAG, "语音服务注册失败..." + "(" + Thread.currentThread().getId() + ")");
                }
            }

            @Override
            public ASRCommandReturn onASRResult(String asrResult, boolean finish) {
                Logger.info(TAG, "onASRResult asrResult= " + asrResult + "，finish=" + finish);
                // Returning null means raw recognition text is not acted on here; only NLU results
                // are dispatched.
                return null;
            }

            @Override
            public ASRCommandReturn onNLUResult(String commandDomain, String command, String commandParams, Bundle bundle) {
                Logger.info(TAG, "onNLUResult commandDomain=" + commandDomain + ",command=" + command + ",commandParams=" + commandParams);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("actionType", "2");
                    // A leading slash is stripped, so "/play" becomes "play"; a null command, or
                    // one without the slash, leaves the command key out entirely.
                    if (command != null && command.startsWith("/")) {
                        jo.put("command", command.substring(1));
                    }
                    jo.put("commandParams", commandParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dispatch runs even if building the JSON failed partway, and sends whatever
                // fields were already set.
                VoiceServiceManager.parseVoiceCommand(jo.toString());

                ASRCommandReturn asrCommandReturn = new ASRCommandReturn();
                // Every NLU result is reported as handled, whether or not a command key was set or
                // any page acts on it.
                asrCommandReturn.mIsHandled = true;
                return asrCommandReturn;
            }

            @Override
            public Bundle getSceneInfo(Bundle bundle) {
                return null;
            }

            @Override
            public void getAppContextData(AppContextData appContextData) {
                Logger.info(TAG, "getAppContextData");
                // Only a non-null context object is filled in; it is also marked as able to exit
                // the skill.
                if (appContextData != null) {
                    appContextData.setSecretKey("<SECRET_KEY>");
                    appContextData.setCanExitSkill(true);
                }
            }

            @Override
            public Bundle asrToClient(Bundle bundle) {
                return null;
            }
        };

        // The listener is registered last, after the listener type and result mode have been set.
        mAliTVASRManager.setOnASRCommandListener(mOnASRCommandListener);
    }

    public void release() {
        Logger.info(TAG, "tmjl voice release");
        // Frees the manager created in the constructor; calling init again afterwards reuses that
        // same manager object.
        mAliTVASRManager.release();
    }


}

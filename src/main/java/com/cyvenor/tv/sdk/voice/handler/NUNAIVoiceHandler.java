/*
 * Voice handler backed by NUNAIRemoteController. bindVoiceService creates the controller, and
 * unbindVoiceService drops it. Commands arrive as JSON that maps directly onto VoiceActionModel.
 * Playback events and unsupported-operation notices go back through the controller as a JSON
 * result with a code, type "3" and a scene type.
 */
package com.cyvenor.tv.sdk.voice.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.voice.handler.IVoiceHandler;
import com.cyvenor.tv.lib.voice.model.VoiceActionModel;
import com.cyvenor.tv.sdk.voice.manager.NUNAIRemoteController;
import com.cyvenor.tv.sdk.voice.model.NUNAIResultModel;

public class NUNAIVoiceHandler implements IVoiceHandler {
    private static final String TAG = "NUNAIVoiceHandler";

    /**
     * Set only between bindVoiceService and unbindVoiceService. Results can be delivered only
     * while it holds a controller.
     */
    private NUNAIRemoteController mRemoteController;

    @Override
    public void bindVoiceService() {
        // Each call makes a new controller and replaces any earlier one.
        mRemoteController = new NUNAIRemoteController(AppContext.getContext());
    }

    @Override
    public void unbindVoiceService() {
        mRemoteController = null;
    }

    @Override
    public VoiceActionModel parseVoiceCommand(String jsonStr) {
        VoiceActionModel voiceActionModel = null;
        // Returns null on empty input or when fastjson parsing fails.
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                voiceActionModel = JSON.parseObject(jsonStr, VoiceActionModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return voiceActionModel;
    }

    @Override
    public void onNonsupportOperation() {
        // Scene type "4" means an unsupported control, following the scene list in sendResult.
        // Code 200001 marks the failure, while successful events use 0.
        NUNAIResultModel result = new NUNAIResultModel();
        result.setCode(200001);
        result.setType("3");
        result.setSceneType("4");
        try {
            // Skipped quietly when the handler is unbound, but the log line below runs either way.
            if (mRemoteController != null) {
                mRemoteController.sendResult(JSONObject.toJSONString(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "onNonsupportOperation :" + result.toString());
    }

    @Override
    public void sendResult(String operation) {
        // Maps a playback event to a scene type: startLoading gives 1, startPlay 2, exitPlay 3 and
        // pausePlay 5. Unknown or empty operations send nothing.
        if (!StringUtils.isEmpty(operation)) {
            NUNAIResultModel result = null;
            switch (operation) {
                case "startLoading":
                    result = new NUNAIResultModel();
                    result.setCode(0);
                    result.setType("3");// 被控制设备场景状态控制
                    result.setSceneType("1");// 1：开始加载，2：开始播放，3：退出，4：非支持控制，5：暂停播放
                    break;
                case "startPlay":
                    result = new NUNAIResultModel();
                    result.setCode(0);
                    result.setType("3");
                    result.setSceneType("2");
                    break;
                case "exitPlay":
                    result = new NUNAIResultModel();
                    result.setCode(0);
                    result.setType("3");
                    result.setSceneType("3");
                    break;
                case "pausePlay":
                    // Pause is reported only on builds that are not the NUNAI flavor. On that
                    // flavor result stays null and nothing is sent.
                    if (!AppUtils.isNunaiFlavor()) {
                        result = new NUNAIResultModel();
                        result.setCode(0);
                        result.setType("3");
                        result.setSceneType("5");
                    }
                    break;
                default:
                    break;
            }
            try {
                // The catch also covers failures from the controller's send, so a failed report
                // never reaches the playback caller.
                if (result != null && !StringUtils.isEmpty(result.getType())) {
                    mRemoteController.sendResult(JSON.toJSONString(result));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

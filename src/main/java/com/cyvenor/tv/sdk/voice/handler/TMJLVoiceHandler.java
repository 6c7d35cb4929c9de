/*
 * Adapts an external voice SDK's command JSON to VoiceActionModel. bindVoiceService creates and
 * initialises TMJLRemoteController, and unbindVoiceService releases it. parseVoiceCommand
 * translates command names into the app's operation strings. sendResult reports playback state
 * through MediaStatusReport instead of the controller. Definition codes are translated through
 * TMJLDefinition.
 */
package com.cyvenor.tv.sdk.voice.handler;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.voice.handler.IVoiceHandler;
import com.cyvenor.tv.lib.voice.model.VoiceActionModel;
import com.cyvenor.tv.sdk.voice.constant.TMJLDefinition;
import com.cyvenor.tv.sdk.voice.manager.TMJLRemoteController;
import com.yunos.tv.alitvasrsdk.MediaStatusReport;

import org.json.JSONException;
import org.json.JSONObject;

public class TMJLVoiceHandler implements IVoiceHandler {

    private static final String TAG = "TMJLVoiceHandler";

    /**
     * Created by bindVoiceService and released, but not cleared, by unbindVoiceService.
     */
    private TMJLRemoteController mTMJLRemoteController;

    @Override
    public void bindVoiceService() {
        // Every bind builds and initialises a fresh controller. The previous one is not released
        // here.
        mTMJLRemoteController = new TMJLRemoteController();
        mTMJLRemoteController.init(AppContext.getContext());
    }

    @Override
    public void unbindVoiceService() {
        if (mTMJLRemoteController != null) {
            // The null check allows unbind before any bind.
            mTMJLRemoteController.release();
        }
    }

    @Override
    public VoiceActionModel parseVoiceCommand(String jsonStr) {
        // Stays null unless a switch case below explicitly assigns it. That covers empty input,
        // unknown commands, DirectNlu and any JSON error.
        VoiceActionModel voiceActionModel = null;
        Logger.i(TAG, "parseVoiceCommand jsonStr = " + jsonStr);
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                JSONObject mJObj = new JSONObject(jsonStr);
                // getString throws when a key is missing. The exception is caught below, and the
                // method returns null.
                String command = mJObj.getString("command");
                if (!StringUtils.isEmpty(command)) {
                    // Reading "actionType" is required as well, so input with a command but no
                    // actionType gives null.
                    String actionType = mJObj.getString("actionType");
                    // only a fully handled command is returned
                    VoiceActionModel actionModel = new VoiceActionModel();
                    actionModel.setActionType(actionType);

                    // Parsed before the switch, so every command, even Play or Pause, needs a
                    // "commandParams" field that holds a JSON object string. Without it, the
                    // result is null.
                    JSONObject commandParams = new JSONObject(mJObj.getString("commandParams"));
                    switch (command) {
                        case "Play":// 播放
                            actionModel.setOperation("play");
                            voiceActionModel = actionModel;
                            break;
                        case "Pause":// 暂停
                            actionModel.setOperation("pause");
                            voiceActionModel = actionModel;
                            break;
                        case "FastForward":// 快进
                            actionModel.setOperation("forwardBy");
                            actionModel.setOperationValue(commandParams.getString("time"));
                            voiceActionModel = actionModel;
                            break;
                        case "FastBackward":// 快退
                            actionModel.setOperation("backwardBy");
                            actionModel.setOperationValue(commandParams.getString("time"));
                            voiceActionModel = actionModel;
                            break;
                        case "SkipTo":// 跳转时间
                            actionModel.setOperation("forwardTo");
                            actionModel.setOperationValue(commandParams.getString("time"));
                            voiceActionModel = actionModel;
                            break;
                        // Recognised but deliberately not turned into an action, so it returns
                        // null.
                        case "DirectNlu":// 语义传递
                            // 保留
                            break;
                        case "Back":// 退出播放
                            actionModel.setOperation("stop");
                            voiceActionModel = actionModel;
                            break;
                        // Open, PlayIndex and SelectPlay all become "pickVideo" with the "index"
                        // parameter as the value.
                        case "Open":// 播放甄别
                        case "PlayIndex":// 打开集合
                            actionModel.setOperation("pickVideo");
                            actionModel.setOperationValue(commandParams.getString("index"));
                            voiceActionModel = actionModel;
                            break;
                        case "SelectPlay":// 精准播放
                            actionModel.setOperation("pickVideo");
                            actionModel.setOperationValue(commandParams.getString("index"));
                            voiceActionModel = actionModel;
                            break;
                        case "Previous":// 上一集
                            actionModel.setOperation("lastVideo");
                            voiceActionModel = actionModel;
                            break;
                        case "Next":// 下一集
                            actionModel.setOperation("nextVideo");
                            voiceActionModel = actionModel;
                            break;
                        case "SwitchDefinition":// 画质切换
                            actionModel.setOperation("switch_definition");
                            // The code is converted to a bitstream id. For example, "BD" gives
                            // "4". An unrecognised code leaves the operation value null, but the
                            // model is still returned.
                            String definition = commandParams.getString("definition");
                            actionModel.setOperationValue(TMJLDefinition.getDefinitionName(definition));
                            voiceActionModel = actionModel;
                            break;
                        case "RecordStateChange":// 语音助手录制状态变更
                            actionModel.setOperation("change_record_state");
                            actionModel.setOperationValue(commandParams.getString("voice_record_state"));
                            voiceActionModel = actionModel;
                            break;

                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return voiceActionModel;
    }

    @Override
    public void onNonsupportOperation() {
        Logger.i(TAG, "tmjl voice onNonsupportOperation");
    }

    @Override
    public void sendResult(String operation) {
        // -1 is kept for unknown operations, and that status is still reported.
        int status = -1;
        if (!StringUtils.isEmpty(operation)) {
            switch (operation) {
                case "startPlay":
                    status = 0;
                    break;
                case "exitPlay":
                    status = 1;
                    break;
                case "pausePlay":
                    status = 9;
                    break;
                default:
                    break;
            }
            try {
                // Called for every non-empty operation, including unknown ones that carry status
                // -1. A failure is printed and not passed on.
                MediaStatusReport.setStatus(AppContext.getContext(), 1, status, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

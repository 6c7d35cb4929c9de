/*
 * Abstracts one voice service: bind and unbind around use, turn a command's JSON into a
 * VoiceActionModel, and send results or an unsupported-operation notice back.
 */
package com.cyvenor.tv.lib.voice.handler;

import com.cyvenor.tv.lib.voice.model.VoiceActionModel;

/**
 * 各厂商语音服务的接入：绑定服务、解析语音命令、回传处理结果
 */
public interface IVoiceHandler {

    void bindVoiceService();

    void unbindVoiceService();

    /**
     * @return 解析不了时为 null
     */
    VoiceActionModel parseVoiceCommand(String jsonStr);

    void sendResult(String result);

    /**
     * 当前页面不支持该操作
     */
    void onNonsupportOperation();
}

/*
 * Groups the barrage items parsed from one message into five lists by kind: text, big gift, little
 * gift, call and online. Each list starts null and is returned as stored, so a kind absent from a
 * message may read as null rather than empty. Callers must check each list separately.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

import java.util.List;

/**
 * 一条 MQTT 消息解析出的各类弹幕
 */
public class BarrageResponseModel {
    /**
     * The lists are independent and no order across kinds is recorded, so the interleaving of text
     * and gift items within one message cannot be recovered from this object.
     */
    private List<TxtMsgBarrageModel> txtMsgBarrageModels;
    private List<BigGiftBarrageModel> bigGiftBarrageModels;
    private List<LittleGiftBarrageModel> littleGiftBarrageModels;
    private List<CallMsgBarrageModel> callMsgBarrageModels;
    private List<OnlineMsgBarrageModel> onlineMsgBarrageModels;

    public List<TxtMsgBarrageModel> getTxtMsgBarrageModels() {
        return txtMsgBarrageModels;
    }

    public void setTxtMsgBarrageModels(List<TxtMsgBarrageModel> txtMsgBarrageModels) {
        this.txtMsgBarrageModels = txtMsgBarrageModels;
    }

    public List<BigGiftBarrageModel> getBigGiftBarrageModels() {
        return bigGiftBarrageModels;
    }

    public void setBigGiftBarrageModels(List<BigGiftBarrageModel> bigGiftBarrageModels) {
        this.bigGiftBarrageModels = bigGiftBarrageModels;
    }

    public List<LittleGiftBarrageModel> getLittleGiftBarrageModels() {
        return littleGiftBarrageModels;
    }

    public void setLittleGiftBarrageModels(List<LittleGiftBarrageModel> littleGiftBarrageModels) {
        this.littleGiftBarrageModels = littleGiftBarrageModels;
    }

    public List<CallMsgBarrageModel> getCallMsgBarrageModels() {
        return callMsgBarrageModels;
    }

    public void setCallMsgBarrageModels(List<CallMsgBarrageModel> callMsgBarrageModels) {
        this.callMsgBarrageModels = callMsgBarrageModels;
    }

    public List<OnlineMsgBarrageModel> getOnlineMsgBarrageModels() {
        return onlineMsgBarrageModels;
    }

    public void setOnlineMsgBarrageModels(List<OnlineMsgBarrageModel> onlineMsgBarrageModels) {
        this.onlineMsgBarrageModels = onlineMsgBarrageModels;
    }
}

/*
 * Receives barrage messages grouped by kind: the text, big gift, little gift and call methods each
 * take a batch list, while the online count arrives as a single int.
 */
package com.cyvenor.tv.live.barrage;

import com.cyvenor.tv.live.data.model.barragemodel.BigGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.CallMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LittleGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;

import java.util.List;

/**
 * 弹幕分发回调, 由 BarrageBuffer 按类型分批回调
 */
public interface BarrageListener {

    void onTxtMsgReceived(List<TxtMsgBarrageModel> list);

    void onBigGiftReceived(List<BigGiftBarrageModel> list);

    void onLittleGiftReceived(List<LittleGiftBarrageModel> list);

    void onCallMsgReceived(List<CallMsgBarrageModel> list);

    void onOnlineMsgReceived(int onLineCount);
}

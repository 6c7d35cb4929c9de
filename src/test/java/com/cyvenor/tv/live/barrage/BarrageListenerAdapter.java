/*
 * Gives every BarrageListener callback an empty body, so a test subclasses it and overrides only
 * the callbacks whose lists or counts it records, while the rest of a dispatch is dropped.
 */
package com.cyvenor.tv.live.barrage;

import com.cyvenor.tv.live.data.model.barragemodel.BigGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.CallMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LittleGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;

import java.util.List;

/** A barrage listener that ignores everything; tests override the callbacks they watch. */
class BarrageListenerAdapter implements BarrageListener {
    @Override
    public void onTxtMsgReceived(List<TxtMsgBarrageModel> list) {
    }

    @Override
    public void onBigGiftReceived(List<BigGiftBarrageModel> list) {
    }

    @Override
    public void onLittleGiftReceived(List<LittleGiftBarrageModel> list) {
    }

    @Override
    public void onCallMsgReceived(List<CallMsgBarrageModel> list) {
    }

    /**
     * The online count is dropped as well; a test that watches it must override this.
     */
    @Override
    public void onOnlineMsgReceived(int onLineCount) {
    }
}

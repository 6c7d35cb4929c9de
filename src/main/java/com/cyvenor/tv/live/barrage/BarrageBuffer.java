/*
 * Collects barrage responses and hands them to a BarrageListener in batches once per second.
 * enqueueResponse runs each response through the config manager's filters, queues big gifts apart
 * from the other message kinds, keeps the latest online count and makes sure the repeating timer
 * runs. On each tick the mixed queue is trimmed to at most ten entries, split by type and
 * delivered, then all queued big gifts go out, then the online count unless the config hides it.
 * Enqueueing and each flush's copy-and-clear share the instance lock, while listener calls run
 * outside it.
 */
package com.cyvenor.tv.live.barrage;

import com.cyvenor.tv.live.data.model.barragemodel.BarrageResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.BigGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.CallMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LittleGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.OnlineMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;
import com.cyvenor.tv.live.util.RepeatHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 *     视图缓存数据处理类，用于间隔时间释放，弹幕拥挤情况优化
 */
public final class BarrageBuffer {

    /**
     * The cap is applied only at flush time, so enqueueResponse can push the list past it between
     * ticks.
     */
    private final int maxPending = 10;
    private final int flushIntervalMs = 1000;
    /**
     * Little gifts, call messages and text messages share one Object list so one cap covers all
     * three; flushOtherBarrages sorts them back out with instanceof.
     */
    private CopyOnWriteArrayList<Object> pendingBarrages = new CopyOnWriteArrayList<>(); //接受的弹幕集合
    /**
     * Big gifts are never trimmed: every queued one is delivered on the next tick.
     */
    private ConcurrentLinkedQueue<BigGiftBarrageModel> pendingBigGifts = new ConcurrentLinkedQueue<>();
    private BarrageConfigManager manager;

    /**
     * Starts at 0, so ticks before the first online message report 0.
     */
    private int onlineCount;
    private BarrageListener listener;
    private RepeatHandler flushTimer = new RepeatHandler() {
        @Override
        protected int getInterval() {
            return flushIntervalMs;
        }

        @Override
        protected void onTick() {
            // Tick order is fixed: mixed messages, then big gifts, then the online count.
            flushOtherBarrages();
            flushBigGifts();
            if (!manager.isOnlineCountHidden()) {
                notifyOnlineCount();
            }
        }
    };

    public BarrageBuffer(BarrageListener listener, BarrageConfigManager manager) {
        this.listener = listener;
        this.manager = manager;
    }

    public void startTimer() {
        if (!flushTimer.isRunning()) {
            flushTimer.start();
        }
    }

    /**
     * Stopping does not clear the queues; a later enqueueResponse restarts the timer and the
     * backlog goes out on the next tick.
     */
    public void stopTimer() {
        flushTimer.stop();
    }

    /**
     * With listener null, later flushes still clear their queues but deliver nothing, since each
     * delivery checks it for null.
     */
    public void release() {
        flushTimer.stop();
        listener = null;
    }

    // 接收数据，定时发送
    public synchronized void enqueueResponse(BarrageResponseModel model) {
        if (model == null || manager == null) {
            return;
        }
        // Filters run on the model before any of its lists is read below.
        manager.cacheResponse(model);

        if (model.getBigGiftBarrageModels() != null && model.getBigGiftBarrageModels().size() != 0) {
            pendingBigGifts.addAll(model.getBigGiftBarrageModels());
        }
        if (model.getLittleGiftBarrageModels() != null && model.getLittleGiftBarrageModels().size() != 0) {
            pendingBarrages.addAll(model.getLittleGiftBarrageModels());
        }
        if (model.getCallMsgBarrageModels() != null && model.getCallMsgBarrageModels().size() != 0) {
            pendingBarrages.addAll(model.getCallMsgBarrageModels());
        }
        if (model.getTxtMsgBarrageModels() != null && model.getTxtMsgBarrageModels().size() != 0) {
            pendingBarrages.addAll(model.getTxtMsgBarrageModels());
        }
        List<OnlineMsgBarrageModel> onlineMsgBarrageModels = model.getOnlineMsgBarrageModels();
        if (onlineMsgBarrageModels != null && onlineMsgBarrageModels.size() > 0) {
            // Only the first online entry counts; later entries in the same response are ignored,
            // and a response without one keeps the previous count.
            onlineCount = onlineMsgBarrageModels.get(0).getO();
        }
        // Every enqueue makes sure the timer runs, so new data restarts delivery after stopTimer.
        startTimer();
    }

    private void flushBigGifts() {
        ArrayList<BigGiftBarrageModel> models = new ArrayList<>();
        synchronized (this) {
            // Copying and clearing under the lock means an enqueue cannot land between the two
            // steps and be lost.
            models.addAll(pendingBigGifts);
            pendingBigGifts.clear();
        }
        if (listener != null) {
            // Called every tick, even with an empty list.
            listener.onBigGiftReceived(models);
        }
    }

    private void flushOtherBarrages() {
        List<Object> snapshot;
        synchronized (this) {
            // Trimming happens before the snapshot, so at most ten entries go out per tick.
            if (hasExcess()) {
                trimPending();
            }
            snapshot = new ArrayList<>(pendingBarrages);
            pendingBarrages.clear();
        }
        ArrayList<TxtMsgBarrageModel> txtMessages = new ArrayList<>();
        ArrayList<CallMsgBarrageModel> callMessages = new ArrayList<>();
        ArrayList<LittleGiftBarrageModel> littleGifts = new ArrayList<>();
        // Each entry goes to whichever type list it matches; an entry of none of the three types
        // is dropped.
        for (Object obj : snapshot) {
            if (obj instanceof TxtMsgBarrageModel) {
                txtMessages.add((TxtMsgBarrageModel) obj);
            }
            if (obj instanceof CallMsgBarrageModel) {
                callMessages.add((CallMsgBarrageModel) obj);
            }
            if (obj instanceof LittleGiftBarrageModel) {
                littleGifts.add((LittleGiftBarrageModel) obj);
            }
        }
        if (listener != null) {
            // Within a tick, little gifts are delivered first, then call messages, then text.
            listener.onLittleGiftReceived(littleGifts);
            listener.onCallMsgReceived(callMessages);
            listener.onTxtMsgReceived(txtMessages);
        }
    }

    private void notifyOnlineCount() {
        if (listener != null) {
            listener.onOnlineMsgReceived(onlineCount);
        }
    }

    private boolean hasExcess() {
        return pendingBarrages.size() > maxPending;
    }

    // 缓存数据超出上限时，打乱顺序后删除多余部分
    private void trimPending() {
        // Shuffling first makes the dropped entries a random pick rather than the oldest; with 14
        // pending and a cap of 10, excessCount is 4 and the first 4 after shuffling are removed.
        Collections.shuffle(pendingBarrages);
        int excessCount = pendingBarrages.size() - maxPending;
        int i = 0;
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing inside the loop does not
        // disturb it; remove(obj) drops the first equal element.
        for (Object obj : pendingBarrages) {
            if (i < excessCount) {
                pendingBarrages.remove(obj);
            } else {
                break;
            }
            ++i;
        }
    }
}

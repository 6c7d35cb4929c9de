/*
 * Buffers items offered from any thread and moves them every two seconds into a queue read by
 * poll, keeping at most the ten added last. offer collects into a set and starts the timer; each
 * tick drains the set and trims the queue from its head; clear empties both and stops the timer.
 */
package com.cyvenor.tv.live.barrage;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.util.RepeatHandler;

import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

import master.flame.danmaku.b.a.d;

/**
 * <p>
 * 数据缓存队列：
 * 两秒钟释放一次数据。最多只保留10条数据，其余的丢弃
 * */
public class BarrageQueue {

    private final int maxQueueSize = 10;
    private final int flushDelayMs = 2000;
    private ConcurrentLinkedQueue<d> queue = new ConcurrentLinkedQueue<>();
    /**
     * Being a HashSet, equal items offered in one interval collapse to one, and their order in the
     * queue is not the order they were offered.
     */
    private HashSet<d> pendingItems = new HashSet<>();

    // 设置定期定时器，2000ms触发
    private RepeatHandler flushTimer = new RepeatHandler() {
        @Override
        protected int getInterval() {
            return flushDelayMs;
        }

        @Override
        protected void onTick() {
            flushPending();
        }
    };

    public synchronized void offer(d item) {
        pendingItems.add(item);
        if (!flushTimer.isRunning()) {
            scheduleFlush();
        }
    }

    private void scheduleFlush() {
        flushTimer.start();
    }

    // 定时方法执行，只保留10条数据，其余舍弃。执行后清空pendingItems
    private synchronized void flushPending() {
        queue.addAll(pendingItems);
        int queueOriginSize = queue.size();
        Logger.debug("BarrageQueue", "realOffer queueOriginSize" + queueOriginSize);

        // Drops from the head until ten remain: with 13 queued, 3 are polled away; with 10 or
        // fewer, none are.
        for (int i = 0; i < queueOriginSize - maxQueueSize; i++) {
            queue.poll();
        }
        pendingItems.clear();
    }

    public d poll() {
        return queue.poll();
    }

    public synchronized void clear() {
        queue.clear();
        pendingItems.clear();
        flushTimer.stop();
    }

}

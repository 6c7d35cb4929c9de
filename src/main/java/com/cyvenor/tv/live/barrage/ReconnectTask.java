/*
 * Subclasses supply reconnect(); the volatile flag makes a cancel() from another thread visible to
 * run(), but it cannot stop a reconnect already running.
 */
package com.cyvenor.tv.live.barrage;

/**
 * 定时重连任务, 取消后即使已经投递也不再执行
 */
public abstract class ReconnectTask implements Runnable {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (!cancelled) {
            reconnect();
        }
    }

    protected abstract void reconnect();
}

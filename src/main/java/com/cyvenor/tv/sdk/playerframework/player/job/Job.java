/*
 * Base for a state-tracked task whose end can trigger queued follow-up jobs. Everything runs
 * synchronously on the caller's thread: run() calls execute(), and the notify methods call
 * changeState, which calls the listener and then each next job's run(). A chain of jobs that
 * finish inside execute() therefore nests calls on one stack.
 */
package com.cyvenor.tv.sdk.playerframework.player.job;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个异步任务：输入数据 D，结果 R。run() 开始执行，子类在 execute() 中工作，
 * 完成时调用 notifyJobSuccess() 或 notifyJobFail()，监听者在每次状态变化时收到回调。
 * 状态：0 初始，1 执行中，2 成功，3 失败，4 已取消。
 * 监听者可在回调里用 addNextJobs() 追加后续任务，回调返回后依次开始。
 */
public abstract class Job<D, R> {
    public static final int STATE_INIT = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_CANCELLED = 4;

    private final String tag;
    private final D data;
    private final JobListener listener;
    private R result;
    private JobError error;
    /**
     * Volatile so that a cancel() from another thread is seen by run() and changeState().
     */
    private volatile int state = STATE_INIT;
    private final List<Job> nextJobs = new ArrayList<>();

    public Job(String tag, D data, JobListener listener) {
        this.tag = tag;
        this.data = data;
        this.listener = listener;
    }

    /**
     * 任务的具体工作
     */
    public abstract void execute();

    public void run() {
        // A job cancelled before it starts never calls execute(), and this includes one queued as
        // a next job.
        if (state == STATE_CANCELLED) {
            return;
        }
        state = STATE_RUNNING;
        execute();
    }

    /**
     * 取消后不再通知监听者
     */
    public void cancel() {
        state = STATE_CANCELLED;
    }

    public boolean isCancelled() {
        return state == STATE_CANCELLED;
    }

    public String getTag() {
        return tag;
    }

    public D getData() {
        return data;
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
    }

    public JobError getError() {
        return error;
    }

    /**
     * 本任务通知完监听者后开始的任务
     */
    public void addNextJobs(Job next) {
        if (next != null) {
            nextJobs.add(next);
        }
    }

    public int getState() {
        return state;
    }

    protected void notifyJobSuccess() {
        changeState(STATE_SUCCESS);
    }

    protected void notifyJobFail(JobError error) {
        this.error = error;
        changeState(STATE_FAILED);
    }

    @SuppressWarnings("unchecked")
    private void changeState(int newState) {
        // Once cancelled, the job reaches neither the listener nor its queued next jobs, so those
        // follow-ups never start.
        if (state == STATE_CANCELLED) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onJobStateChanged(this);
        }
        // Copying and then clearing lets jobs the listener adds through addNextJobs join this
        // batch, and runs each queued job at most once per state change. A job added while the
        // loop runs waits for a later change. For example, if the listener adds job B on success,
        // B.run() is called right after the callback returns.
        List<Job> jobs = new ArrayList<>(nextJobs);
        nextJobs.clear();
        for (Job job : jobs) {
            job.run();
        }
    }

    @Override
    public String toString() {
        return tag + "{state=" + state + ", data=" + data + ", result=" + result + ", error=" + error + "}";
    }
}

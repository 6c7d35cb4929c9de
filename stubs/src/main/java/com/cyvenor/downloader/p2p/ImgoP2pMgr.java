// Stand-in for the P2P downloader SDK (com.cyvenor.downloader): no peers and no running tasks.
package com.cyvenor.downloader.p2p;

public class ImgoP2pMgr {
    private static final ImgoP2pMgr INSTANCE = new ImgoP2pMgr();

    public static ImgoP2pMgr getInstance() {
        return INSTANCE;
    }

    /** 0 when the task runs; the stand-in runs none, so -1. */
    public int isTaskExist(String task) {
        return -1;
    }

    /** No task runs, so there is no info. */
    public ImgoTaskInfo getTaskInfo(String task) {
        return null;
    }

    public void startLog() {
    }
}

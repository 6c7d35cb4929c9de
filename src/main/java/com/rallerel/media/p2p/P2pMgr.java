package com.rallerel.media.p2p;

import com.cyvenor.downloader.p2p.ImgoP2pMgr;
import com.cyvenor.downloader.p2p.ImgoTaskInfo;

/**
 * P2P封装
 */
public class P2pMgr {

    /**
     * True only when the P2P classes are present and the library reports 0 for the task; a null
     * task gives false.
     */
    public static boolean isTaskExist(IP2pTask task) {
        return task != null && P2pTaskFactory.sP2pClassExist && ImgoP2pMgr.getInstance().isTaskExist(task.getImgoTask()) == 0;
    }

    /**
     * Gives the library's raw code, or -1 for a null task or absent P2P classes.
     */
    public static int isTaskExistInt(IP2pTask task) {
        return task != null && P2pTaskFactory.sP2pClassExist ? ImgoP2pMgr.getInstance().isTaskExist(task.getImgoTask()) : -1;
    }

    /**
     * Null when the task is null or the P2P classes are absent.
     */
    public static ImgoTaskInfo getTaskInfo(IP2pTask task) {
        return task != null && P2pTaskFactory.sP2pClassExist ? ImgoP2pMgr.getInstance().getTaskInfo(task.getImgoTask()) : null;
    }

    public static void startLog() {
        if (P2pTaskFactory.sP2pClassExist) {
            ImgoP2pMgr.getInstance().startLog();
        }
    }
}

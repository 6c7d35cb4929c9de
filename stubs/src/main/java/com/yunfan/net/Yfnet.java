// Stand-in for the P2P client (com.yunfan.net): no peers; a task plays its source URL directly.
package com.yunfan.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Yfnet {

    private static String appVersion;
    private static Context appContext;

    private final Map<String, String> tasks = new HashMap<>();
    private IYfCallBack callBack;
    private int nextTaskId = 1;

    public static void JSetAppVersion(String version) {
        appVersion = version;
    }

    public static void JSetAppContext(Context context) {
        appContext = context;
    }

    public static String JGetP2pSdkVersion() {
        return "0.0.0-standin";
    }

    public synchronized int JInit(String configDir, String cacheDir, String appKey, IYfCallBack cb) {
        this.callBack = cb;
        return 0;
    }

    public synchronized int JSetCacheSize(int sizeMb) {
        return 0;
    }

    /** Fills taskId[0] and the URL to play in newUrl[0]; returns 0. */
    public synchronized int JCreateTask(String url, String[] taskId, String[] newUrl) {
        String id = String.valueOf(nextTaskId++);
        tasks.put(id, url);
        taskId[0] = id;
        newUrl[0] = url;
        return 0;
    }

    public synchronized int JRunTask(String taskId) {
        return tasks.containsKey(taskId) ? 0 : -1;
    }

    public synchronized int JPauseTask(String taskId) {
        return tasks.remove(taskId) != null ? 0 : -1;
    }

    public synchronized void JSetVideoDuration(String taskId, int duration) {
    }

    public synchronized void JNotifyPlayerErrorCode(int errorType) {
    }

    public synchronized void JNotifyPlayerBuffering() {
    }

    public synchronized void JClear() {
        tasks.clear();
        callBack = null;
    }
}

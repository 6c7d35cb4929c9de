package com.cyvenor.tv.h5.aidl;

import com.cyvenor.tv.h5.aidl.GetVodPlayUrlCallback;

/** The main process service that the web page process calls. */
interface RemoteH5Manager {
    void getVodPlayUrl(int appchannel, int appsource, int vid, GetVodPlayUrlCallback cb);
    void setEnabled(boolean enabled);
    void release();
    void setConfig(String key, String value);
    String[] getH5Urls();
    void putConfig(String key, String value);
    void reportEvent(long time, boolean lot, String cpn, String cpid);
}

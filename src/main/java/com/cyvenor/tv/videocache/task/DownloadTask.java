package com.cyvenor.tv.videocache.task;

/**
 * One URL to cache under a key. Higher priority runs first; force downloads it again even when
 * it is cached.
 */
public class DownloadTask {
    private String key;
    private String url;
    private int priority;
    private boolean force;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    @Override
    public String toString() {
        return "DownloadTask{key=" + key + ", url=" + url + ", priority=" + priority + ", force=" + force + '}';
    }
}

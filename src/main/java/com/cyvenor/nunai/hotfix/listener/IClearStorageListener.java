package com.cyvenor.nunai.hotfix.listener;

/**
 * 存储清理的监听，由应用设置给HotfixSdkManager
 */
public interface IClearStorageListener {
}

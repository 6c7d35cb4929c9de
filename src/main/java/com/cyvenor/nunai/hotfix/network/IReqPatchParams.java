/*
 * Source of the identifier and version strings attached to a patch query, with one getter per
 * value.
 */
package com.cyvenor.nunai.hotfix.network;

/**
 * 补丁查询所带的设备与版本信息
 */
public interface IReqPatchParams {

    String getMacId();

    String getNetId();

    String getDevice();

    String getUUid();

    String getVersion();

    String getBaseVersion();

    String getCode();

    String getPackage();
}

/*
 * Five jump methods, one for each page kind in DeviceJumpEnum, each reporting success as a
 * boolean.
 */
package com.cyvenor.tvos.middle.deviceadapter.jumpadapter;

/**
 * 跳转到设备的各个系统页面，成功启动返回 true
 */
public interface IJumpAdapter {

    boolean jumptoSetting();

    boolean jumptoNetWork();

    boolean jumptoFeedback();

    boolean jumptoVoice();

    boolean jumptoSource();
}

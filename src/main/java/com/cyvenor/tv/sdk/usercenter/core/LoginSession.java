package com.cyvenor.tv.sdk.usercenter.core;

/**
 * 登录会话（非system实现使用）
 */
public interface LoginSession {
}

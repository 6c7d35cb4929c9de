package com.cyvenor.tv.base.core.activity.tv.signin;

/**
 * <p>
 *     签到入口
 * </p>
 *
 */
public enum SignInType {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    AppSignIn, ChannelSignIn
}

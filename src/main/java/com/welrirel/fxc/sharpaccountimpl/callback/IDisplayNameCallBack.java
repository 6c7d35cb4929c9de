/*
 * Two-way answer: the display name, or a root-cause text on failure.
 */
package com.welrirel.fxc.sharpaccountimpl.callback;

/**
 * Answer of Account.asyncGetDisplayName.
 */
public interface IDisplayNameCallBack {
    void onDisplayNamePrepared(String displayName);

    void onError(String rootCause);
}

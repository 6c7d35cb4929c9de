/*
 * Callback with a single no-argument method, fired when a state changes.
 */
package com.cyvenor.tv.base.core.activity.manager.state;

public interface ActivityStateListener {

    void onStateChanged();
}

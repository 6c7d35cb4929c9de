/*
 * Callback with one no-argument method that signals a state change.
 */
package com.cyvenor.tv.base.core.activity.manager.state;

public interface ActivityReleaseListener {

    void onStateChanged();
}

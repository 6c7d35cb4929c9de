/*
 * Receives whether PageDispatcher opened a page for the given uri.
 */
package com.cyvenor.video.dispatch.callback;

public interface JumpCallback
{
    void onResult(boolean isSuccess);
}

/*
 * Screen callbacks the presenter uses for start, error and buffering.
 */
package com.cyvenor.tv.channel.vod.presenter;

public interface VodContract {
    interface View {
        void onPlayStarted();

        boolean showError(String errorCode);

        void showBuffering();
    }
}

/*
 * Builds the live player's views: the playback and loading views are null, while the buffer and
 * menu views reuse the passed layout itself.
 */
package com.cyvenor.tv.live.player2;

import android.view.View;
import android.widget.RelativeLayout;

import com.cyvenor.tv.sdk.playerframework.function.UiFunction;

public class LiveViewBuilder implements UiFunction {
    @Override
    public View buildPlayBackView(RelativeLayout adRelativeLayout) {
        // Returning null means no separate playback or loading view is built.
        return null;
    }

    @Override
    public View buildLoadingView(RelativeLayout adRelativeLayout) {
        return null;
    }

    @Override
    public View buildBufferView(RelativeLayout adRelativeLayout) {
        return adRelativeLayout;
    }

    @Override
    public View buildMenuView(RelativeLayout adRelativeLayout) {
        return adRelativeLayout;
    }
}

/*
 * Receives show, hide, focus and blur notifications, each for any number of views, from
 * ChannelBaseFragment's dispatch helpers.
 */
package com.cyvenor.tv.base.core.fragment;

import android.view.View;

public interface ChannelViewCallback {
    void onShow(View... view);

    void onHide(View... view);

    void onFocus(View... view);

    void onBlur(View... view);
}

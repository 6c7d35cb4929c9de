/*
 * A plain View drawn as a coloured line. Each of its three methods makes it visible and sets one
 * colour resource as its background, so the last call decides its colour.
 */
package com.cyvenor.tv.network.check.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.network.check.R;

/**
 * 两个检测节点之间的连线：检测中为灰色，成功为绿色，失败为红色。
 */
public class ConnectingView extends View {

    public ConnectingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startConnecting() {
        // Each method also sets visibility, so any of them can be the first call on a hidden view.
        setVisibility(VISIBLE);
        setBackgroundResource(R.color.network_check_connecting_color);
    }

    public void showConnectSucceeded() {
        setVisibility(VISIBLE);
        setBackgroundResource(R.color.network_check_succeeded_color);
    }

    public void showConnectFailed() {
        setVisibility(VISIBLE);
        setBackgroundResource(R.color.network_check_failed_color);
    }
}

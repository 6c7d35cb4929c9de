/*
 * Linear layout that lets an outside listener handle key-down events first. When the listener
 * returns true, normal dispatch is skipped for that event.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;

public class ChannelMineLinearLayout extends ScaleLinearLayout {

    public void setDispatchEvent(KeyEventListener dispatchEvent) {
        this.dispatchListener = dispatchEvent;
    }

    public interface KeyEventListener {

        boolean dispatch(KeyEvent event);
    }

    private KeyEventListener dispatchListener;

    public ChannelMineLinearLayout(Context context) {
        super(context);
    }

    public ChannelMineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelMineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bool = false;
        // Only ACTION_DOWN goes to the listener; every other action always takes the normal path,
        // even when its down event was consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && dispatchListener != null) {
            bool = dispatchListener.dispatch(event);
        }
        // Falls through when there is no listener or the listener returns false.
        if (!bool) {
            bool = super.dispatchKeyEvent(event);
        }
        return bool;
    }
}

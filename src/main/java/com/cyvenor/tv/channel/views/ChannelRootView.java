/*
 * Frame layout that passes window visibility changes to every registered listener, in the order
 * they were added.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ChannelRootView extends ScaleFrameLayout {

    public ChannelRootView(Context context) {
        super(context);
    }

    public ChannelRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface WindowVisibilityListener {

        public void onVisibilityChanged(int visibility);
    }

    @NonNull
    private List<WindowVisibilityListener> listeners = new ArrayList<>();

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Listeners must not add or remove listeners inside the callback, or the ArrayList
        // iterator throws ConcurrentModificationException.
        for (WindowVisibilityListener listener : listeners) {
            listener.onVisibilityChanged(visibility);
        }
    }

    public void addListener(WindowVisibilityListener v) {
        // contains uses equals, so adding an equal listener again is ignored.
        if (!listeners.contains(v)) {
            listeners.add(v);
        }
    }

    public void removeListener(WindowVisibilityListener v) {
        if (listeners.contains(v)) {
            listeners.remove(v);
        }
    }
}

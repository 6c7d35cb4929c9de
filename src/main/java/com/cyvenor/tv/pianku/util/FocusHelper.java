/*
 * Process-wide singleton that moves focus on the main thread through one Handler bound to the main
 * Looper. requestFocusDelayed defers a focus request by 300 ms, and requestFocus runs at once on
 * the calling thread. scrollToVisibleAndFocus scrolls a RecyclerView only when the position is not
 * completely visible, then focuses that row on a later message. release drops every pending task
 * on the shared handler, including tasks queued by other callers.
 */
package com.cyvenor.tv.pianku.util;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 焦点帮助类
 *
 */
public class FocusHelper {

    private static FocusHelper instance;

    private Handler handler;

    private FocusHelper() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static FocusHelper getInstance() {
        if (instance == null) {
            instance = new FocusHelper();
        }
        return instance;
    }

    public void requestFocusDelayed(final View view) {
        if (view == null) {
            return;
        }
        // The runnable keeps the view reachable until it runs or release() removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        }, 300);
    }

    public void requestFocus(final View view) {
        if (view != null) {
            view.requestFocus();
        }
    }

    public void scrollToVisibleAndFocus(final LinearLayoutManager layoutManager,
                                        final RecyclerView recyclerView,
                                        final int position) {
        if (layoutManager == null || recyclerView == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // If the position is already completely visible, nothing is done, not even focus.
                // For example, with rows 3 to 8 fully visible, position 5 is left alone.
                if (position < firstPosition || position > lastPosition) {
                    recyclerView.scrollToPosition(position);
                    // Posted again so the lookup runs on a later main-loop message, giving the
                    // scroll a chance to attach the row; if the view is still missing, focus is
                    // not requested.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != layoutManager.findViewByPosition(position)) {
                                layoutManager.findViewByPosition(position).requestFocus();
                            }
                        }
                    });
                }
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}

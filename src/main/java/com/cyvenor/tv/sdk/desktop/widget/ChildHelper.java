/*
 * Forwards row-view notifications and queries to a callback fixed at construction. With a null
 * callback, notifications are dropped, isParentFocused returns false and getFakerHeight returns 0,
 * so callers get these values instead of a NullPointerException.
 */
package com.cyvenor.tv.sdk.desktop.widget;

import android.view.View;

/**
 * 勤务man，用于帮助BaseRowView处理数据
 */
public class ChildHelper {
    private ChildHelper.Callback mCallback;

    public ChildHelper(ChildHelper.Callback callback) {
        this.mCallback = callback;
    }

    public void onPreHandlerView(BaseRowView view) {
        if (null != mCallback) {
            mCallback.onPreHandlerView(view);
        }
    }

    public void onChildChange(BaseRowView view, int spec) {
        if (null != mCallback) {
            mCallback.onChildChange(view, spec);
        }
    }

    public boolean isParentFocused() {
        if (null != mCallback) {
            return mCallback.isParentFocused();
        }
        return false;
    }

    public int getFakerHeight(View child) {
        if (null != mCallback) {
            return mCallback.getFakerHeight(child);
        }
        return 0;
    }

    /**
     * Implemented by the container that owns the rows. It receives each forwarded call unchanged.
     */
    public interface Callback {
        void onPreHandlerView(BaseRowView view);

        void onChildChange(BaseRowView view, int spec);

        boolean isParentFocused();

        int getFakerHeight(View child);
    }
}

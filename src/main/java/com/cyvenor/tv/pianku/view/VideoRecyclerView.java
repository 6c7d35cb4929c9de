/*
 * A TV recycler view that records its focus and acts as its own border listener. Back or Escape
 * presses and every left-border check tell an optional focus-lost listener that focus is leaving.
 * Border answers come from an optional VideoBorderListener and default to true for every edge.
 */
package com.cyvenor.tv.pianku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

public class VideoRecyclerView extends TvRecyclerView implements BorderListener {

    public VideoRecyclerView(Context context) {
        this(context, null);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Registers this view as its own border listener, so the four border methods below answer
        // its border checks.
        setRecordFocusable(true);
        setBorderListener(this);
    }

    private OnFocusLostListener focusLostListener;
    private VideoBorderListener videoBorderListener;

    public interface OnFocusLostListener {
        void onFocusLost();
    }

    public void setFocusLostListener(OnFocusLostListener listener) {
        focusLostListener = listener;
    }

    /**
     * Has the same methods as BorderListener, as a separate type for the delegate set through
     * setVideoBorderListener.
     */
    public interface VideoBorderListener extends BorderListener {}

    public void setVideoBorderListener(VideoBorderListener listener) {
        this.videoBorderListener = listener;
    }

    // 返回键通知焦点离开列表
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // Only the key-down is consumed, and only when a focus-lost listener exists. The key-up
        // and all other keys go to the base dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) && null != focusLostListener) {
            focusLostListener.onFocusLost();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * The focus-lost listener is called on every left-border check, before the delegate answers
     * and even when that answer is false.
     */
    @Override
    public boolean isLeftBorder() {
        if (focusLostListener != null) {
            focusLostListener.onFocusLost();
        }
        return videoBorderListener != null ? videoBorderListener.isLeftBorder() : true;
    }

    /**
     * Without a delegate, each edge counts as a border.
     */
    @Override
    public boolean isTopBorder() {
        return videoBorderListener != null ? videoBorderListener.isTopBorder() : true;
    }

    @Override
    public boolean isRightBorder() {
        return videoBorderListener != null ? videoBorderListener.isRightBorder() : true;
    }

    @Override
    public boolean isBottomBorder() {
        return videoBorderListener != null ? videoBorderListener.isBottomBorder() : true;
    }
}
